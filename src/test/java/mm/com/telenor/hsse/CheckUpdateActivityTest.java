/*
 * Drives CheckUpdateActivity end to end under Robolectric against the HTTP API at OPERATOR_API and
 * a Parse server on the local machine. Every step goes through the screen's single button, whose
 * tag names the next step: the phone number is fetched once a connectivity broadcast reports a
 * network, then a token and configuration are requested, after which the button offers the sites
 * download, an app download or the home screen. Network changes swap the shadow
 * ConnectivityManager's active network and broadcast CONNECTIVITY_ACTION, and idleUntil waits for
 * the asynchronous replies. Small local HttpServers supply the error and edited replies.
 */
package mm.com.telenor.hsse;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.parse.ParseInstallation;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import mm.com.telenor.hsse.Adapters.SitesDbAdapter;
import mm.com.telenor.hsse.Helpers.AppSettings;
import mm.com.telenor.hsse.Models.Site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateActivityTest extends TestSupport {
    private Application app;
    private AppSettings appSettings;
    /**
     * Reassigned by each test or by runConfiguration; button() and text() always read from the
     * latest instance.
     */
    private CheckUpdateActivity activity;

    /**
     * Runs before every test, so each starts with the base URL at OPERATOR_API and with the
     * phone-state and location permissions granted, so those reads are not refused.
     */
    @Before
    public void pointAtStandIn() {
        app = RuntimeEnvironment.getApplication();
        appSettings = ((HSSEApp) app).getAppSettings();
        appSettings.setBaseUrl(OPERATOR_API);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // the phone's own id, which the token request sends as IMEI
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c0d5e7b1a64");
    }

    @Test
    public void launcherStartsUpdateScreenWithStoredPosition() throws Exception {
        // Fails if the manifest's launcher entry ever points at another activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("mm.com.telenor.hsse");
        assertEquals(CheckUpdateActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(CheckUpdateActivity.class, launch).setup().get();

        assertTrue(activity.getApplication() instanceof HSSEApp);
        assertEquals(AppSettings.LATITUDE, text(R.id.txtLat));
        assertEquals(AppSettings.LONGITUDE, text(R.id.txtLong));
        // No connectivity broadcast has been sent yet, so no number is known and the button stays
        // disabled.
        assertFalse(button().isEnabled());
        Tracker tracker = ((HSSEApp) app).getTracker();
        // &tid and &cd are the analytics hit fields for tracking id and screen name, so creating
        // the screen must have set the screen name Updater on the shared tracker.
        assertEquals(app.getString(R.string.ga_tracking_id), tracker.get("&tid"));
        assertEquals("Updater", tracker.get("&cd"));
    }

    @Test
    public void connectivityFetchesNumberAndOfflineDisablesButton() throws Exception {
        activity = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        // Wi-Fi here and mobile later check that either connected type starts the number fetch.
        connect(ConnectivityManager.TYPE_WIFI);
        idleUntil(() -> button().isEnabled());
        String number = text(R.id.txtMobileNumber);
        // The number itself is the failure message, so a failed match shows what came back; it
        // must be digits only and match the stored value.
        assertTrue(number, number.matches("\\d+"));
        assertEquals(number, appSettings.getUserMobileNumber());

        // Going offline shows the offline label and clears the number on screen.
        disconnect();
        assertEquals(app.getString(R.string.label_offline), text(R.id.txtStatus));
        assertEquals("", text(R.id.txtMobileNumber));

        connect(ConnectivityManager.TYPE_MOBILE);
        idleUntil(() -> button().isEnabled());
        // After reconnecting the same number is shown again.
        assertEquals(number, text(R.id.txtMobileNumber));
    }

    @Test
    public void tokenAndConfigurationOfferSitesDownload() throws Exception {
        runConfiguration();

        // After the configuration step the token, number and apk URL are stored; the base URL is
        // still OPERATOR_API and the apk URL comes out under that same base.
        assertNotNull(appSettings.getApiToken());
        assertEquals(text(R.id.txtMobileNumber), appSettings.getUserMobileNumber());
        assertEquals(OPERATOR_API, appSettings.getBaseUrl());
        assertEquals(OPERATOR_API + "/app/hsse.apk", appSettings.getApkUrl());
        assertEquals(app.getString(R.string.label_done), text(R.id.txtConfiguration));
        // With no sites version recorded yet, the sites row reads the available label, a space, v
        // and the version, while the app row reads no changes because the installed version code
        // matches.
        assertTrue(text(R.id.txtSites).startsWith(app.getString(R.string.label_available) + " v"));
        assertEquals(app.getString(R.string.label_no_changes), text(R.id.txtApp));
        // Asserting the tag as well as the label pins which step the next click takes.
        assertEquals("download_sites_data", button().getTag());
        assertEquals(app.getString(R.string.label_download_sites_data), button().getText().toString());
    }

    @Test
    public void otherVersionCodeOffersAppDownload() throws Exception {
        // Forcing the installed versionCode to 7 makes it differ from the reported one, and the
        // app download is then offered instead of the sites download.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 7;
        runConfiguration();
        assertEquals("download_app", button().getTag());
        assertEquals(app.getString(R.string.button_update_require_download), button().getText().toString());

        button().performClick();
        // The download is handed to whatever app views the apk URL rather than fetched by the
        // screen.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(appSettings.getApkUrl(), view.getDataString());
    }

    @Test
    public void sitesDownloadImportsEverySiteThenLeadsHome() throws Exception {
        runConfiguration();
        // The greedy pattern strips everything up to the last " v", e.g. "<label> v12" leaves
        // "12", the version the download should record.
        String sitesNo = text(R.id.txtSites).replaceFirst(".* v", "");
        button().performClick();
        // Once the import finishes the button turns into go_to_home and is enabled again.
        idleUntil(() -> "go_to_home".equals(button().getTag()) && button().isEnabled());

        assertEquals(app.getString(R.string.label_done), text(R.id.txtStatus));
        assertEquals(sitesNo, appSettings.getSitesNo());
        // offline and back after the download: the number is fetched again and the button returns
        disconnect();
        connect(ConnectivityManager.TYPE_WIFI);
        idleUntil(() -> button().isEnabled());
        // Every served site must appear both in the saved sites file and in SitesDbAdapter, looked
        // up by SiteCode; Town and ActualPWModel serve as samples of the copied fields.
        JSONArray sites = new JSONArray(appSettings.loadFile(AppSettings.FILE_SITES));
        // Read relative to the working directory; the test takes it to be the same file the API
        // serves.
        JSONArray served = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/sites.json")), StandardCharsets.UTF_8));
        assertEquals(served.length(), sites.length());
        SitesDbAdapter db = new SitesDbAdapter(app);
        for (int i = 0; i < served.length(); i++) {
            Site site = db.getSite(served.getJSONObject(i).getString("SiteCode"));
            assertEquals(served.getJSONObject(i).getString("Town"), site.getTown());
            assertEquals(served.getJSONObject(i).getString("ActualPWModel"), site.getActualPWModel());
        }

        // The first-time flag survives the download and is cleared only by the click that leads
        // home.
        assertTrue(appSettings.isFirstTime());
        button().performClick();
        assertFalse(appSettings.isFirstTime());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second configuration, with the sites version now recorded, shows no changes for the
        // sites and offers home directly.
        runConfiguration();
        assertEquals(app.getString(R.string.label_no_changes), text(R.id.txtSites));
        assertEquals("go_to_home", button().getTag());
    }

    @Test
    public void configurationSavesNumberOnParseInstallation() throws Exception {
        runConfiguration();
        // Looks up this device's installation by its id through the Parse REST API; reading
        // installations needs the master key, which PARSE_MASTER_KEY can override.
        String where = URLEncoder.encode("{\"installationId\":\"" + ParseInstallation.getCurrentInstallation().getInstallationId() + "\"}", "UTF-8");
        URL installations = new URL("http://127.0.0.1:1337/parse/installations?where=" + where);
        // The save to Parse happens asynchronously, so the query is retried until exactly one
        // installation matches and its mobileNumber equals the number on screen.
        idleUntil(() -> {
            HttpURLConnection connection = (HttpURLConnection) installations.openConnection();
            connection.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_application_id));
            connection.setRequestProperty("X-Parse-Master-Key", System.getenv().getOrDefault("PARSE_MASTER_KEY", "hsse-master-key"));
            try (InputStream in = connection.getInputStream()) {
                JSONArray results = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("results");
                return results.length() == 1 && text(R.id.txtMobileNumber).equals(results.getJSONObject(0).optString("mobileNumber"));
            }
        });
    }

    @Test
    public void unknownTokenShowsTheRefusal() throws Exception {
        // Every request to this path gets 401 with that body, which the screen must show unchanged
        // as its status.
        HttpServer refusing = serve("/services/rollout/configurations", 401, "Unknown token");
        try {
            activity = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
            connect(ConnectivityManager.TYPE_WIFI);
            idleUntil(() -> button().isEnabled());
            button().performClick();
            // the token comes from the stand-in; the configuration is asked of a server that never issued it
            appSettings.setBaseUrl("http://127.0.0.1:" + refusing.getAddress().getPort() + "/services/rollout");
            idleUntil(() -> "Unknown token".equals(text(R.id.txtStatus)));
            // A refused configuration leaves the configuration row empty and puts the button back
            // at the token step, so the user can try again.
            assertEquals("", text(R.id.txtConfiguration));
            assertEquals("request_token", button().getTag());
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void siteWithoutAKeyStopsTheImport() throws Exception {
        // Removing Town from only the second site shows the import stopping partway: the first
        // site is stored, the second is not, and the status names the missing key.
        JSONArray served = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/sites.json")), StandardCharsets.UTF_8));
        served.getJSONObject(1).remove("Town");
        // Only the sites path is answered here; the token and configuration still come from
        // OPERATOR_API because the base URL moves only after runConfiguration.
        HttpServer sites = serve("/services/rollout/sites", 200, served.toString());
        try {
            runConfiguration();
            appSettings.setBaseUrl("http://127.0.0.1:" + sites.getAddress().getPort() + "/services/rollout");
            button().performClick();
            idleUntil(() -> text(R.id.txtStatus).contains("Town"));

            SitesDbAdapter db = new SitesDbAdapter(app);
            assertNotNull(db.getSite(served.getJSONObject(0).getString("SiteCode")));
            assertNull(db.getSite(served.getJSONObject(1).getString("SiteCode")));
            // The button stays disabled after the failed import.
            assertFalse(button().isEnabled());
            // the sites version stays unrecorded, so the next configuration offers the download again
            appSettings.setBaseUrl(OPERATOR_API);
            runConfiguration();
            assertEquals("download_sites_data", button().getTag());
        } finally {
            sites.stop(0);
        }
    }

    @Test
    public void failedSitesDownloadLeavesTheButtonToTryAgain() throws Exception {
        // A 500 on the sites path checks that a failed download re-enables the button with the
        // same download tag.
        HttpServer failing = serve("/services/rollout/sites", 500, "Internal error");
        try {
            runConfiguration();
            appSettings.setBaseUrl("http://127.0.0.1:" + failing.getAddress().getPort() + "/services/rollout");
            button().performClick();
            idleUntil(() -> button().isEnabled());
            assertEquals("download_sites_data", button().getTag());
        } finally {
            failing.stop(0);
        }
    }

    /** Number, then token and configuration, driven as the phone and the user would. */
    private void runConfiguration() throws Exception {
        // Each call builds a new activity and replaces the field that button() and text() read.
        activity = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        connect(ConnectivityManager.TYPE_WIFI);
        // Two waits: first for the number after the connectivity broadcast, then for the token and
        // configuration replies after the click.
        idleUntil(() -> button().isEnabled());
        button().performClick();
        idleUntil(() -> button().isEnabled());
    }

    private void connect(int type) {
        // A shadow NetworkInfo of the given type, connected and available, becomes the active
        // network; the broadcast then makes receivers read it, as NetworkUtil does.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void disconnect() throws Exception {
        // A null active network is what NetworkUtil reports as TYPE_NOT_CONNECTED; the wait ends
        // once the screen has disabled the button.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> !button().isEnabled());
    }

    /** A server of the test's own that answers one path, for the replies that the stand-in never gives. */
    private static HttpServer serve(String path, int status, String body) throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress; a backlog of 0
        // means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request under the path gets the same status and body, whatever its method; the
        // length is counted in bytes so multibyte text is sized correctly.
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // Callers stop it in a finally block so the port is released even when an assertion fails.
        server.start();
        return server;
    }

    private Button button() {
        return (Button) activity.findViewById(R.id.btnUpdate);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
