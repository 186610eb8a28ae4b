/*
 * Creates the shared AppSettings and HSSESubmission once per process, before any activity runs,
 * and points Parse at the application id and server taken from string resources. Activities reach
 * both through the getters by casting getApplication(); the analytics tracker is built only on
 * first request.
 */
package mm.com.telenor.hsse;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;

import mm.com.telenor.hsse.Helpers.AppSettings;
import mm.com.telenor.hsse.Helpers.HSSESubmission;

/**
 * Holds the app-wide AppSettings, the checklist being filled in and the analytics tracker, and
 * initialises Parse against the server named in the app's resources.
 */
public class HSSEApp extends Application {
    private AppSettings appSettings;
    private HSSESubmission hsseSubmission;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        appSettings = new AppSettings(this);
        hsseSubmission = new HSSESubmission(this);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .server(getString(R.string.parse_server_url))
                .build());
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public HSSESubmission getHsseSubmission() {
        return hsseSubmission;
    }

    /**
     * Synchronized so two threads asking at once cannot build two trackers; the first call creates
     * it from the tracking id resource and every later call returns that same one.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }
}
