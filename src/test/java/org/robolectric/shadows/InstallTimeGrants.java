package org.robolectric.shadows;

import org.robolectric.shadow.api.Shadow;

/**
 * The host's install-time grants. A phone grants an app's normal permissions (INTERNET,
 * ACCESS_NETWORK_STATE) when it installs it, before the app starts; Robolectric grants none, and
 * its grant for a process is package-private, hence this helper in its package. Call grant()
 * before the Application is created (tests with @LazyApplication(LazyLoad.ON)).
 */
public final class InstallTimeGrants {
    private InstallTimeGrants() {
    }

    public static void grant() {
        ShadowInstrumentation instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        instrumentation.grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
    }
}
