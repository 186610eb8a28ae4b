/*
 * Gives a quick view of what a user sees on startup by running the real launch path under
 * Robolectric instead of naming an activity. It relies on TestSupport for OPERATOR_API and for the
 * setup done before the app starts.
 */
package mm.com.telenor.hsse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part, as a phone and its launcher would. It installs the app (with
 * TestSupport's install-time grants), points it at the operator API's stand-in, asks the package manager for the app's launch intent, starts that
 * activity, idles the main looper and prints the texts that the screen shows. Left out of the normal test run; run it with mvn -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends TestSupport {

    @Test
    public void start() throws Exception {
        // Under the Robolectric runner the application object is the manifest's HSSEApp, so the
        // cast holds.
        Context context = RuntimeEnvironment.getApplication();
        ((HSSEApp) context).getAppSettings().setBaseUrl(TestSupport.OPERATOR_API);
        // the network state that Android hands to every new connectivity receiver
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Looking the activity up through the launch intent follows whatever the manifest marks as
        // the launcher, so this keeps working if that entry changes.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup runs create, start and resume and makes the window visible, which isShown needs
        // before any view can count as on screen.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs the work posted to the main looper, such as broadcast delivery, before the texts
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first; a TextView that is hidden, or sits inside a hidden parent,
     * is skipped because isShown checks every ancestor. Buttons and EditTexts are TextViews, so
     * their text prints too.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
