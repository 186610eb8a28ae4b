/*
 * Exposes methods to JavaScript running in a WebView. Two push a site code or coordinates back
 * into page functions, one opens the site screen, one shows a toast, and three return values from
 * AppSettings. setAppSettings must run before the page calls those three, since they read the
 * field directly.
 */
package mm.com.telenor.hsse.Helpers;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONObject;

import mm.com.telenor.hsse.HSSEActivity;
import mm.com.telenor.hsse.HSSEApp;

public class WebAppInterface {
    Context mContext;
    HSSEApp hsseApp;
    HSSESubmission hsseSubmission;
    WebView mWebView;
    /**
     * Set only through setAppSettings; the constructor leaves it null.
     */
    AppSettings appSettings;

    public WebAppInterface(Context c, WebView webView) {
        mContext = c;
        mWebView = webView;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(AppSettings appSettings) {
        this.appSettings = appSettings;
    }

    // Values are quoted as JS string literals so they cannot break out of the call. The page calls
    // in on the bridge's own thread, and a WebView may be used only on its own, so the call is posted.
    @JavascriptInterface
    public void querySite(final String siteCode) {
        mWebView.post(new Runnable() {
            public void run() {
                mWebView.loadUrl("javascript:locateSiteOnMap(" + JSONObject.quote(siteCode) + ")");
            }
        });
    }

    @JavascriptInterface
    public void locatePosition(final String latitude, final String longitude){
        mWebView.post(new Runnable() {
            public void run() {
                // Both values arrive in the page function as JS strings, not numbers.
                mWebView.loadUrl("javascript:locatePosition(" + JSONObject.quote(latitude) + "," + JSONObject.quote(longitude) + ")");
            }
        });
    }

    @JavascriptInterface
    public void getSite(String tower_site_id) {
        Intent intent = new Intent(mContext, HSSEActivity.class);
        // The site code travels to HSSEActivity as an Intent extra under this key.
        intent.putExtra("mm.com.telenor.hsse.SITE_ID", tower_site_id);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public String getAllSites() {
        // The page receives the string from getFileURI for sites.json as is.
        return appSettings.getFileURI("sites.json");
    }

    @JavascriptInterface
    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

    }

    @JavascriptInterface
    public String getLatitude(){
        return appSettings.getUserLatitude();
    }

    @JavascriptInterface
    public String getLongitude(){
        return appSettings.getUserLongitude();
    }
}
