package mm.com.telenor.hsse;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParseNotificationReceiverTest extends TestSupport {
    private static final String PAGE_URL = "mm.com.telenor.hsse.PAGE_URL";

    @Test
    public void payloadDecidesWhatTheNotificationOpens() {
        // an activity that the app has no screen for opens home
        Intent other = opens(push("{\"action\":\"activity\",\"url\":\"sites\",\"title\":\"t\",\"message\":\"m\"}").get(0));
        assertEquals(HomeActivity.class.getName(), other.getComponent().getClassName());

        Notification update = push("{\"action\":\"activity\",\"url\":\"update\",\"title\":\"New sites\",\"message\":\"Please update\"}").get(0);
        assertEquals("New sites", update.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Please update", update.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(CheckUpdateActivity.class.getName(), opens(update).getComponent().getClassName());

        Intent home = opens(push("{\"action\":\"page\",\"url\":\"null\",\"title\":\"t\",\"message\":\"m\"}").get(0));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra(PAGE_URL));

        Intent page = opens(push("{\"action\":\"page\",\"url\":\"https://example.org/notice.html\",\"title\":\"t\",\"message\":\"m\"}").get(0));
        assertEquals(HomeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/notice.html", page.getStringExtra(PAGE_URL));

        assertTrue(push("{\"action\":\"page\",\"url\":\"null\",\"message\":\"m\"}").isEmpty());
    }

    /** Sends the broadcast as Parse's push service would and gives the notifications then shown. */
    private static List<Notification> push(String data) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        notificationManager.cancelAll();
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("com.parse.Data", data));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notificationManager).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
