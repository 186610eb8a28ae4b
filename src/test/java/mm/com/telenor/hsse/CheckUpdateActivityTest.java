package mm.com.telenor.hsse;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mm.com.telenor.hsse.Helpers.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateActivityTest {

    @After
    public void resetParse() {
        ParseTestReset.reset();
    }

    @Test
    public void launcherStartsUpdateScreenWithStoredPosition() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("mm.com.telenor.hsse");
        assertEquals(CheckUpdateActivity.class.getName(), launch.getComponent().getClassName());
        CheckUpdateActivity activity = Robolectric.buildActivity(CheckUpdateActivity.class, launch).setup().get();

        assertTrue(activity.getApplication() instanceof HSSEApp);
        assertEquals(AppSettings.LATITUDE, ((TextView) activity.findViewById(R.id.txtLat)).getText().toString());
        assertEquals(AppSettings.LONGITUDE, ((TextView) activity.findViewById(R.id.txtLong)).getText().toString());
        assertFalse(((Button) activity.findViewById(R.id.btnUpdate)).isEnabled());
    }
}
