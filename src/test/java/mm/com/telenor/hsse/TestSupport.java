package mm.com.telenor.hsse;

import android.os.Looper;

import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.InstallTimeGrants;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the host's install-time grants before the app starts, the stand-in's
 * address and a bounded wait that idles the main looper, where the replies of other threads arrive.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class TestSupport {
    static final String OPERATOR_API = "http://127.0.0.1:"
            + System.getenv().getOrDefault("OPERATOR_API_PORT", "8080") + "/services/rollout";

    @Before
    public void installApp() {
        InstallTimeGrants.grant();
    }

    @After
    public void resetParse() {
        ParseTestReset.reset();
    }

    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
