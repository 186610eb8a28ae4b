/*
 * Drives a one-button update screen. When NetworkChangeReceiver reports mobile data or Wi-Fi, the
 * phone number is fetched from the header-check endpoint. Each press runs the step named by the
 * button's tag: request an API token, which chains into fetching the configuration, download and
 * import the site list, open the APK link, or go to HomeActivity. Callbacks on the shared Volley
 * queue move the tag forward and write progress into the status views, while the site import runs
 * on a worker thread that posts back to the UI. AppSettings carries the token, mobile number,
 * sites number, version codes and URLs between steps.
 */
package mm.com.telenor.hsse;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;

import java.util.UUID;

import mm.com.telenor.hsse.Adapters.SitesDbAdapter;
import mm.com.telenor.hsse.Helpers.AppSettings;
import mm.com.telenor.hsse.Models.Site;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateActivity extends AppCompatActivity implements NetworkChangeReceiver.NetworkChangeListener {

    public static final String NETWORK_STATUS = "NETWORK_STATUS";
    /**
     * Path appended to the base URL for the GET whose JSON reply carries the MSISDN read in
     * updateMobileNumber.
     */
    private static final String CHECK_HEADER = "/checkheader";
    HSSEApp hsseApp;
    private GoogleMap mMap;
    AppSettings appSettings;
    Boolean isWiFi=false;
    Boolean isConnected=false;
    TextView txtConfiguration;
    TextView txtSites;
    TextView txtApp;
    TextView txtMobileNumber;
    TextView txtStatus;
    /**
     * Version code reported by the configuration reply, compared with AppSettings' current version
     * code to decide whether an app download is offered.
     */
    int onlineAppVersionCode;
    String token;
    /**
     * Set only by the header-check reply; requestToken copies it into AppSettings, so null is
     * stored there if the token is requested before that reply arrives.
     */
    String mobileNumber;
    TelephonyManager telephonyManager;
    RequestQueue requestQueue;
    private NetworkChangeReceiver networkChangeReceiver;
    Tracker googleTracker;
    TextView txtLatitude,txtLongitude;
    /**
     * Set when a sites download starts and cleared when the import completes or the request or
     * parsing fails; while set, reconnect events skip the mobile number lookup.
     */
    Boolean isDownloading=false;
    Boolean isImporting=false;
    /**
     * Sites version: starts as the saved value, is replaced by the configuration's sites_no, and
     * is written back to AppSettings only after a full import.
     */
    String sitesNo;
    Button btnUpdate;
    StringRequest stringRequest;
    /**
     * Boolean wrappers that stay null until a configuration reply has been parsed.
     */
    Boolean hasSitesUpdate;
    Boolean hasAppUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_update);
        hsseApp=(HSSEApp) getApplication();
        appSettings = hsseApp.getAppSettings();
        txtConfiguration =(TextView) findViewById(R.id.txtConfiguration);
        txtSites=(TextView) findViewById(R.id.txtSites);
        txtApp=(TextView) findViewById(R.id.txtApp);
        txtMobileNumber =(TextView) findViewById(R.id.txtMobileNumber);
        txtStatus=(TextView) findViewById(R.id.txtStatus);
        txtLatitude=(TextView) findViewById(R.id.txtLat);
        txtLongitude=(TextView) findViewById(R.id.txtLong);
        sitesNo=appSettings.getSitesNo();
        btnUpdate=(Button) findViewById(R.id.btnUpdate);
        // Every visit starts at the token step; later server callbacks replace the tag.
        btnUpdate.setTag("request_token");
        // The button's tag selects the next step of the update flow
        btnUpdate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (v.getTag().equals("request_token")){
                    txtStatus.setText(getString(R.string.label_status_request_token));
                    requestToken();
                }else if (v.getTag().equals("download_sites_data")){
                    txtStatus.setText(getString(R.string.label_status_download_sites_data));
                    downloadSitesData();
                }else if (v.getTag().equals("download_app")){
                    txtStatus.setText(getString(R.string.button_update_require_download));
                    downloadApp();
                }else{
                    // Reached with the go_to_home tag, the only other tag the code sets; it stores
                    // NOT_FIRST_TIME under FIRST_TIME before opening the home screen.
                    txtStatus.setTextColor(getResources().getColor(R.color.colorDone));
                    txtStatus.setText(getString(R.string.label_done));
                    appSettings.saveSettings("FIRST_TIME","NOT_FIRST_TIME");
                    launchHomeActivity();
                }
            }
        });
        requestQueue= Volley.newRequestQueue(this);
        telephonyManager= (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        txtLatitude.setText(appSettings.getUserLatitude());
        txtLongitude.setText(appSettings.getUserLongitude());
        ParseAnalytics.trackAppOpenedInBackground(getIntent());
        // The listener is set here, before onResume registers the receiver, because onReceive
        // calls it without a null check.
        networkChangeReceiver=new NetworkChangeReceiver();
        networkChangeReceiver.registerListener(this);
    }

    /**
     * Returns the secure ANDROID_ID setting when READ_PHONE_STATE is granted, otherwise an empty
     * string after asking for that permission with request code 1. Both location permissions are
     * also requested under code 6; the prompts are asynchronous, so this call returns before any
     * answer.
     */
    private String getIMEI() {
        String deviceID="";
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 1);
        }else{
            deviceID = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 6);
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 6);
        }

        return deviceID;
    }

    /**
     * Returns a new random UUID when READ_PHONE_STATE is granted, so the value differs between
     * calls; otherwise an empty string after asking with request code 2. The location requests
     * match those in getIMEI.
     */
    private String getIMSI() {
        String subId="";
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 2);
        }else{
            subId = UUID.randomUUID().toString();
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 6);
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 6);
        }

        return subId;
    }

    /**
     * Hands the APK URL from AppSettings to whichever activity handles ACTION_VIEW; this screen
     * stays open and the button keeps its download_app tag, so another press repeats the hand-off.
     */
    private void downloadApp() {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appSettings.getApkUrl()));
            startActivity(i);
    }

    /**
     * finish() removes this screen from the back stack, so Back from HomeActivity does not return
     * here.
     */
    private void launchHomeActivity() {
        Intent i = new Intent(this, HomeActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Downloads the full site list with the saved API token. The button stays disabled until the
     * import finishes, an app download is offered or the download fails, when it offers the download
     * again.
     */
    private void downloadSitesData() {
        // For example a token abc gives baseUrl + sitesURI + "?data=All&token=abc".
        String api = appSettings.getBaseUrl() + appSettings.getSitesURI() + "?data=All&token=" + appSettings.getApiToken();
        isDownloading=true;
        btnUpdate.setEnabled(false);
        final SitesDbAdapter sitesDbAdapter = new SitesDbAdapter(getApplicationContext());
        // The local table is emptied before the request is queued, so after a failed download the
        // database holds no sites until a later import succeeds.
        sitesDbAdapter.deleteAllSites();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                txtStatus.setTextColor(getResources().getColor(R.color.colorDone));
                txtStatus.setText(getString(R.string.label_done));
                txtSites.setTextColor(getResources().getColor(R.color.colorDone));
                txtSites.setText(getString(R.string.label_updated));
                // The raw reply is saved to sites.json before the version check, so it is kept
                // even when the import is skipped for an app download.
                appSettings.writeFile(response, "sites.json");
                // Compares the two version codes held by AppSettings; when they differ the import
                // is not started, the button switches to download_app and isDownloading stays set.
                if (appSettings.getCurrentVersionCode()!=appSettings.getVersionCode()){
                    btnUpdate.setTag("download_app");
                    btnUpdate.setText(getString(R.string.button_update_require_download));
                    btnUpdate.setEnabled(true);
                }else {
                    // Import the downloaded sites into the local database off the UI thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Throws JSONException, caught below, if the reply is not a JSON
                                // array; every key read below must be present, since getString
                                // throws on a missing key and ends the import at that site.
                                final JSONArray sitesJSON = new JSONArray(response);
                                Log.d("jsonsite", sitesJSON.toString());
                                isImporting = true;
                                // Sites are added one by one, so a failure midway leaves the
                                // earlier sites in the database without saving sitesNo. With an
                                // empty array the loop body does not run, so the button stays
                                // disabled and nothing is saved.
                                for (int i = 0; i < sitesJSON.length(); i++) {
                                    JSONObject json_obj = (JSONObject) sitesJSON.get(i);
                                    Site site = new Site();

                                    // Copied into a final local because the posted Runnable can
                                    // only capture final values; with 250 sites the third pass
                                    // shows (3/250).
                                    final int current = i;

                                    // Widget calls must run on the UI thread, so progress is
                                    // posted rather than set from this worker thread.
                                    txtStatus.post(new Runnable() {
                                        public void run() {
                                            txtStatus.setText("Importing into database (" + (current + 1) + "/" + sitesJSON.length() + ")");
                                        }
                                    });
                                    site.setSiteCode(json_obj.getString("SiteCode"));
                                    site.setSiteReference(json_obj.getString("SiteReference"));
                                    site.setTowerCo(json_obj.getString("TowerCo"));
                                    site.setState(json_obj.getString("State"));
                                    site.setTown(json_obj.getString("Town"));
                                    site.setType(json_obj.getString("Type"));
                                    site.setStatus(json_obj.getString("Status"));
                                    site.setActualSubmitDate(json_obj.getString("ActualSubmitDate"));
                                    site.setLongitude(json_obj.getString("Longitude"));
                                    site.setLatitude(json_obj.getString("Latitude"));
                                    site.setAddress(json_obj.getString("Address"));
                                    site.setContactPersonInfo(json_obj.getString("ContactPersonInfo"));
                                    site.setNetworkType(json_obj.getString("NetworkType"));
                                    site.setActualTowerHeight(json_obj.getString("ActualTowerHeight"));
                                    site.setActualPWModel(json_obj.getString("ActualPWModel"));
                                    Log.d("pwmodel", json_obj.getString("ActualPWModel"));
                                    sitesDbAdapter.addSite(site);
                                    if (i == sitesJSON.length() - 1) {
                                        // The sites version is recorded only once every site is in
                                        // the database.
                                        appSettings.setSitesNo(sitesNo);
                                        // The button and flag changes run on the UI thread; the
                                        // go_to_home tag makes the next press open HomeActivity.
                                        btnUpdate.post(new Runnable() {
                                            public void run() {
                                                isDownloading=false;
                                                hasSitesUpdate=true;
                                                btnUpdate.setTag("go_to_home");
                                                btnUpdate.setText(getString(R.string.button_update_no_download));
                                                btnUpdate.setEnabled(true);
                                            }
                                        });
                                        txtStatus.post(new Runnable() {
                                            public void run() {
                                                txtStatus.setText(getString(R.string.label_done));
                                            }
                                        });

                                    }
                                }
                            } catch (final JSONException ex) {
                                ex.printStackTrace();
                                // Only the message is shown; isDownloading is cleared so a
                                // reconnect can run the mobile number lookup again.
                                txtStatus.post(new Runnable() {
                                    public void run() {
                                        txtStatus.setText(ex.getMessage().toString());
                                        isDownloading=false;
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                txtStatus.setText(error.getMessage());
                // Clearing the flag lets reconnect events trigger the mobile number lookup again.
                isDownloading=false;
                btnUpdate.setEnabled(true);
            }
        });
        requestQueue.add(stringRequest);
    }


    /**
     * Fetches the configuration through AppSettings with the token just issued and picks the next
     * button step from it. Example: saved sites number 12, reply sites_no 13 and equal version
     * codes give tag download_sites_data with v13 appended to the sites label; if version_code
     * also differs, the app check runs second and its download_app tag replaces it.
     */
    private void requestConfiguration(String token) {
        appSettings.requestConfiguration(token, new AppSettings.VolleyResult() {
            @Override
            public void success(String result) {
                txtConfiguration.setTextColor(getResources().getColor(R.color.colorDone));
                txtConfiguration.setText(getString(R.string.label_done));
                // The installation gets the stored mobile number before the reply is parsed, so it
                // is saved in the background even when parsing fails.
                ParseInstallation installation=ParseInstallation.getCurrentInstallation();
                installation.put("mobileNumber",appSettings.getUserMobileNumber());
                installation.saveInBackground();
                // If the JSON is malformed, the error is shown and no next step is offered.
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    sitesNo=jsonObject.getString("sites_no");
                    onlineAppVersionCode=jsonObject.getInt("version_code");
                }catch (JSONException e){
                    txtStatus.setText(e.getMessage());
                    return;
                }
                if (!appSettings.getSitesNo().equals(sitesNo)){
                    btnUpdate.setTag("download_sites_data");
                    btnUpdate.setText(getString(R.string.label_download_sites_data));
                    btnUpdate.setEnabled(true);
                    hasSitesUpdate=true;
                    txtSites.setTextColor(getResources().getColor(R.color.colorAvailable));
                    txtSites.setText(getString(R.string.label_available)+" v"+sitesNo);
                }else{
                    hasSitesUpdate=false;
                    txtSites.setText(getString(R.string.label_no_changes));
                }
                if (onlineAppVersionCode!=appSettings.getCurrentVersionCode()){
                    btnUpdate.setTag("download_app");
                    btnUpdate.setText(getString(R.string.button_update_require_download));
                    btnUpdate.setEnabled(true);
                    hasAppUpdate=true;
                    txtApp.setTextColor(getResources().getColor(R.color.colorAvailable));
                    txtApp.setText(getString(R.string.label_available)+" v. Code "+onlineAppVersionCode);
                }else{
                    hasAppUpdate=false;
                    txtApp.setText(getString(R.string.label_no_changes));
                }
                // Only when neither check found a change does the flow go straight to the home
                // step.
                if (!hasSitesUpdate && !hasAppUpdate){
                    btnUpdate.setTag("go_to_home");
                    btnUpdate.setText(getString(R.string.button_update_no_download));
                    btnUpdate.setEnabled(true);
                }
            }

            @Override
            public void fail(VolleyError error) {
                // An HTTP error carries no exception message: the server's answer tells why
                txtStatus.setText(error.networkResponse != null ? new String(error.networkResponse.data) : error.getMessage());
            }
        });
    }

    /**
     * Posts IMEI and IMSI as a JSON object to the token endpoint with the button disabled; on
     * success it stores the token and mobile number and chains straight into requestConfiguration.
     * Without READ_PHONE_STATE both values are empty strings and the request is still sent.
     */
    private void requestToken() {
        JSONObject jsonRequest=new JSONObject();
        btnUpdate.setEnabled(false);
        try {
            jsonRequest.put("IMEI",getIMEI());
            jsonRequest.put("IMSI",getIMSI());
        }catch (JSONException jex){
            jex.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, appSettings.getBaseUrl() + appSettings.getRequestTokenURI(), jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    token=response.getString("Token");
                    // Status and Message are read and discarded: getString throws if either key is
                    // missing, which sends the reply to the catch below before the token is
                    // stored.
                    response.getString("Status");
                    response.getString("Message");
                    txtStatus.setText(getString(R.string.label_done));
                    appSettings.setApiToken(token);
                    appSettings.setUserMobileNumber(mobileNumber);
                    requestConfiguration(token);
                }catch (JSONException jex){
                    jex.printStackTrace();
                    txtStatus.setText(jex.getMessage().toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The button stays disabled here; a reconnect enables it again through a
                // successful mobile number lookup.
                txtStatus.setText(error.getMessage());
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Does nothing while offline. Without READ_PHONE_STATE it asks with request code 3, and
     * onRequestPermissionsResult calls this method again once granted; otherwise it queries the
     * header-check endpoint, stores the MSISDN from the reply and enables the button.
     */
    private void updateMobileNumber() {
        if (isConnected) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 3);
            } else {
                stringRequest = new StringRequest(Request.Method.GET, appSettings.getBaseUrl() + CHECK_HEADER, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("BaseUrl", appSettings.getBaseUrl());
                        Log.d("checkheader", CHECK_HEADER.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("jsonobject", jsonObject.toString());
                            // The reply must be a JSON object with an MSISDN key; otherwise the
                            // exception message is shown in the mobile number field and this call
                            // leaves the button as it was.
                            mobileNumber = jsonObject.getString("MSISDN");
                            Log.d("MSISDN", mobileNumber);
                            appSettings.setUserMobileNumber(mobileNumber);
                            txtMobileNumber.setText(mobileNumber);
                            btnUpdate.setEnabled(true);
                            txtStatus.setTextColor(getResources().getColor(R.color.colorDone));
                            txtStatus.setText(getString(R.string.label_done));
                        } catch (JSONException jex) {
                            txtMobileNumber.setText(jex.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        txtStatus.setText(error.getMessage());
                    }
                });
                requestQueue.add(stringRequest);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so Google Analytics sees when this screen is
        // visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hsseApp=(HSSEApp) getApplication();
        // Registered here and unregistered in onPause, so broadcasts reach the screen only while
        // it is in the foreground; connectivity broadcasts are sticky, so registering delivers the
        // current state at once and starts the first number lookup.
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        googleTracker = hsseApp.getTracker();
        // Each resume sends one screen view hit named Updater.
        googleTracker.setScreenName("Updater");
        googleTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onDataConnected() {
        isConnected=true;
        txtStatus.setText(getString(R.string.label_getting_mobile_number));
        // The number lookup is skipped while a sites download is running; onWifiConnected does the
        // same.
        if (!isDownloading && !isDownloading) {
            updateMobileNumber();
        }
    }

    @Override
    public void onWifiConnected() {
        isConnected=true;
        txtStatus.setText(getString(R.string.label_getting_mobile_number));
        if (!isDownloading && !isDownloading) {
            updateMobileNumber();
        }
    }

    @Override
    public void onDisconnected() {
        isConnected=false;
        txtMobileNumber.setText("");
        txtStatus.setText(getString(R.string.label_offline));
        btnUpdate.setEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request codes match the prompts above: 1 from getIMEI, 2 from getIMSI, 3 from
        // updateMobileNumber and 6 for location. Only grantResults[0] is checked because each
        // prompt asks for a single permission.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getIMEI();
                }
            }
            break;
            // A grant resumes the mobile number lookup that was waiting for READ_PHONE_STATE.
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateMobileNumber();
                }
            }
            break;
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getIMSI();
                }
            }
            break;

            case 4: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getIMEI();
                }
            }
            break;

            case 5: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getIMSI();
                }
            }
            break;

            case 6: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getIMEI();
                }
            }
            break;
        }
    }
}
