package mm.com.telenor.hsse;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import mm.com.telenor.hsse.Helpers.AppSettings;
import mm.com.telenor.hsse.Helpers.WebAppInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends TestSupport {
    private Application app;
    private HomeActivity activity;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loadsBundledPageWithInterfaceElsePageUrl() throws Exception {
        ShadowWebView webView = start(new Intent(app, HomeActivity.class));
        assertEquals("file:///android_asset/index.html", webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("Android") instanceof WebAppInterface);
        String page = new AppSettings(app).loadAssetsFile("index.html");
        assertTrue(page.contains("function locateSiteOnMap(") && page.contains("function locatePosition("));

        webView = start(new Intent(app, HomeActivity.class).putExtra("mm.com.telenor.hsse.PAGE_URL", "https://example.org/notice.html"));
        assertEquals("https://example.org/notice.html", webView.getLastLoadedUrl());
    }

    @Test
    public void getSiteOpensChecklistForTheSite() {
        page(start(new Intent(app, HomeActivity.class))).getSite("YGN0001");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HSSEActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("YGN0001", started.getStringExtra("mm.com.telenor.hsse.SITE_ID"));
    }

    @Test
    public void callbacksIntoThePageQuoteTheirValues() {
        ShadowWebView webView = start(new Intent(app, HomeActivity.class));
        page(webView).querySite("A\"1');alert('x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:locateSiteOnMap(\"A\\\"1');alert('x\")", webView.getLastLoadedUrl());
        page(webView).locatePosition("16.8", "96.1\"");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:locatePosition(\"16.8\",\"96.1\\\"\")", webView.getLastLoadedUrl());
    }

    @Test
    public void getAllSitesGivesDownloadedFileOnceItExists() {
        WebAppInterface page = page(start(new Intent(app, HomeActivity.class)));
        assertEquals("file:///android_asset/sites.json", page.getAllSites());
        ((HSSEApp) app).getAppSettings().writeFile("[]", AppSettings.FILE_SITES);
        assertEquals(new File(app.getFilesDir(), AppSettings.FILE_SITES).getPath(), page.getAllSites());
    }

    @Test
    public void deviceLocationReachesThePage() {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        WebAppInterface page = page(start(new Intent(app, HomeActivity.class)));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(21.9588);
        location.setLongitude(96.0891);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("21.9588", page.getLatitude());
        assertEquals("96.0891", page.getLongitude());
    }

    private ShadowWebView start(Intent intent) {
        activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    private static WebAppInterface page(ShadowWebView webView) {
        return (WebAppInterface) webView.getJavascriptInterface("Android");
    }
}
