/*
 * Hosts the site page in a WebView with JavaScript on and WebAppInterface exposed to the page as
 * the Android object. The page is the bundled asset unless the starting intent carries PAGE_URL.
 * Location updates run only between onResume and onPause, from every enabled provider, and each
 * update is stored as latitude and longitude strings in the shared AppSettings.
 */
package mm.com.telenor.hsse;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import mm.com.telenor.hsse.Helpers.AppSettings;
import mm.com.telenor.hsse.Helpers.WebAppInterface;

/**
 * Home screen: the site page (bundled, or the PAGE_URL a push names) in a WebView that talks to
 * WebAppInterface. While it runs, the device's location is kept in AppSettings for the page.
 */
public class HomeActivity extends AppCompatActivity implements LocationListener {

    /**
     * Intent extra key for a page to open instead of the bundled one; when it is absent onCreate
     * loads BUNDLED_PAGE.
     */
    public static final String PAGE_URL = "mm.com.telenor.hsse.PAGE_URL";
    private static final String BUNDLED_PAGE = "file:///android_asset/index.html";
    HSSEApp hsseApp;
    AppSettings appSettings;
    WebView webView;
    LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        hsseApp = (HSSEApp) getApplication();
        appSettings = hsseApp.getAppSettings();
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // the bundled page reads the downloaded sites.json from the app's files
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        WebAppInterface webAppInterface = new WebAppInterface(this, webView);
        webAppInterface.setAppSettings(appSettings);
        // Registered before loadUrl, because an interface added to a WebView only becomes visible
        // to pages loaded after it.
        webView.addJavascriptInterface(webAppInterface, "Android");
        String pageUrl = getIntent().getStringExtra(PAGE_URL);
        webView.loadUrl(pageUrl != null ? pageUrl : BUNDLED_PAGE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the fine location grant no updates are requested and the stored position stays
        // as it was; requestLocationUpdates would otherwise throw a SecurityException.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            // getProviders(true) lists only enabled providers; each is asked for updates no more
            // often than every 10000 ms and only after 10 m of movement.
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 10000, 10, this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes every provider registered in onResume, so no updates arrive while the screen is
        // hidden; onResume registers them again.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Kept as text, e.g. a latitude of 16.8 is stored as "16.8".
        appSettings.setUserLatitude(String.valueOf(location.getLatitude()));
        appSettings.setUserLongitude(String.valueOf(location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
