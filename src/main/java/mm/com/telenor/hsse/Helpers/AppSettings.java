/*
 * Keeps the app's settings and local data files. Each value is stored as a string in
 * SharedPreferences, and the getters fall back to built-in constants. requestConfiguration fetches
 * a JSON configuration over Volley, and saveConfig writes its fields through the setters, so later
 * getters return the server's base URL and paths. The version getters read the installed package
 * info and save it as a side effect. writeFile, loadFile, getFileURI and loadAssetsFile keep JSON
 * files in app-private storage and fall back to bundled assets when no local copy exists.
 */
package mm.com.telenor.hsse.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {

    public interface AppSettingsEvent {
        void noLocalData();

        void updateFound();

    }

    /**
     * Defaults that getSitesNo and getCurrentConfigNo return until a number is saved; saveConfig
     * replaces the configuration number with the one in the server reply.
     */
    public static final String SITES_NO = "1";
    public static final String CONFIGURATIONS_NO = "1";
    public static final String FILE_QUESTIONS = "questions.json";
    public static final String FILE_STAGES = "stages.json";
    public static final String FILE_SITES = "sites.json";

    /**
     * These keys name the preference entries. For config_no, base_url and the URI and URL keys
     * below, they also name the JSON fields that saveConfig reads from the configuration reply.
     */
    public static final String CONFIGURATIONS_NO_KEY = "config_no";
    public static final String SITES_NO_KEY = "sites_no";
    public static final String VERSION_NO_KEY = "version_no";
    public static final String VERSION_CODE_KEY = "version_code";
    public static final String API_TOKEN_KEY = "api_token";

    public static final String BASE_URL_KEY = "base_url";
    public static final String REQUEST_TOKEN_KEY = "request_token";
    public static final String SITES_KEY = "sites";
    public static final String QUESTIONS_KEY = "questions";
    public static final String CHECKLISTS_KEY = "checklists";
    public static final String CONFIGURATIONS_KEY = "configurations";
    public static final String UPLOADIMAGES_KEY = "upload_images";
    public static final String APK_URL_KEY = "apk_url";
    public static final String PLAY_STORE_URL_KEY = "play_store_url";
    public static final String MOBILE_NUMBER_KEY = "mobile_number";

    /**
     * Default paths returned by the URI getters until saveConfig stores server values;
     * requestConfiguration appends the configuration path to the base URL.
     */
    public static final String SITES_URI = "/sites";
    public static final String CHECK_HEADER = "/checkheader";
    public static final String QUESTIONS_URI = "/questions";
    public static final String CHECKLISTS_URI = "/checklists";
    public static final String REQUEST_TOKEN_URI = "/requesttoken";
    public static final String UPLOADIMAGES_URI = "/uploadimages";
    public static final String CONFIGURATIONS_URI = "/configurations";
    public static final String API_BASE_URL = "https://api.operator.example/services/rollout";
    public static final String CURRENT_VERSION_CODE = "current_version_code";
    /**
     * Defaults returned by getUserLatitude and getUserLongitude until a location is saved.
     */
    public static final String LATITUDE = "16.8244075";
    public static final String LONGITUDE = "96.1576767";
    public static final String LATITUDE_KEY = "latitude";
    public static final String LONGITUDE_KEY = "longitude";
    /**
     * This context serves preferences, files, assets, package info and the Volley queue;
     * setmContext replaces it for all later calls.
     */
    private Context mContext;
    private String userLatitude;
    private String userLongitude;
    /**
     * Created on the first requestConfiguration and reused after that.
     */
    private RequestQueue requestQueue;

    public AppSettings(Context context) {
        mContext = context;
    }

    public void requestConfiguration(String token, final VolleyResult result) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);
        // Example: with nothing saved yet and token "abc", the URL is API_BASE_URL followed by
        // "/configurations?token=abc"; once a configuration has been saved, the stored base_url
        // and configurations values are used instead.
        String apiUrl = getBaseUrl() + getConfigurationURI() + "?token=" + token;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // saveConfig runs before success, so the callback already sees the new
                        // base URL and paths. A JSON error inside saveConfig is only shown as a
                        // toast, and success is still called afterwards.
                        saveConfig(response);
                        result.success(response);
                    }
                },
                new Response.ErrorListener() {


                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors skip saveConfig, so the saved settings stay as
                        // they were.
                        result.fail(error);
                    }
                });
        requestQueue.add(stringRequest);
    }

    public String getApiToken() {
        // Null until setApiToken stores a token.
        return getSettings(API_TOKEN_KEY, null);
    }

    public void setApiToken(String apiToken) {
        saveSettings(API_TOKEN_KEY, apiToken);
    }


    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public String getBaseUrl() {
        return getSettings(BASE_URL_KEY, API_BASE_URL);
    }

    public void setBaseUrl(String baseUrl) {
        saveSettings(BASE_URL_KEY, baseUrl);
    }

    public String getVersionNo() {
        // The default argument is evaluated first, and getCurrentVersionNo saves the installed
        // versionName under version_no, so this returns the installed version. If the package
        // lookup fails, it returns the previously stored value, or null.
        return getSettings(VERSION_NO_KEY, getCurrentVersionNo());
    }

    public void setVersionNo(String versionNo) {
        saveSettings(VERSION_NO_KEY, versionNo);
    }

    public int getVersionCode() {
        // Always reads the installed package rather than the stored version_code, saving the code
        // as a side effect; returns 0 if the package is not found.
        return getCurrentVersionCode();
    }

    public void setVersionCode(int versionCode) {
        saveSettings(VERSION_CODE_KEY, Integer.toString(versionCode));
    }

    public String getApkUrl() {
        return getSettings(APK_URL_KEY, null);
    }

    public void setApkUrl(String apkUrl) {
        saveSettings(APK_URL_KEY, apkUrl);
    }

    public String getPlayStoreUrl() {
        return getSettings(PLAY_STORE_URL_KEY, null);
    }

    public void setPlayStoreUrl(String playStoreUrl) {
        saveSettings(PLAY_STORE_URL_KEY, playStoreUrl);
    }

    public String getRequestTokenURI() {
        return getSettings(REQUEST_TOKEN_KEY, REQUEST_TOKEN_URI);
    }

    public void setRequestTokenURI(String requestTokenURI) {
        saveSettings(REQUEST_TOKEN_KEY, requestTokenURI);
    }

    public String getSitesURI() {
        return getSettings(SITES_KEY, SITES_URI);
    }

    public void setSitesURI(String sitesURI) {
        saveSettings(SITES_KEY, sitesURI);
    }

    public String getQuestionsURI() {
        return getSettings(QUESTIONS_KEY, QUESTIONS_URI);
    }

    public void setQuestionsURI(String questionsURI) {
        saveSettings(QUESTIONS_KEY, questionsURI);
    }

    public String getUploadImageURI() {
        return getSettings(UPLOADIMAGES_KEY, UPLOADIMAGES_URI);
    }

    public void setUploadImageURI(String uploadImageURI) {
        saveSettings(UPLOADIMAGES_KEY, uploadImageURI);
    }

    public String getCheckListURI() {
        return getSettings(CHECKLISTS_KEY, CHECKLISTS_URI);
    }

    public void setCheckListURI(String checkListURI) {
        saveSettings(CHECKLISTS_KEY, checkListURI);
    }

    public String getConfigurationURI() {
        return getSettings(CONFIGURATIONS_KEY, CONFIGURATIONS_URI);
    }

    public void setConfigurationURI(String configurationURI) {
        saveSettings(CONFIGURATIONS_KEY, configurationURI);
    }

    /**
     * Each getString throws JSONException when its field is missing, so fields before it are
     * already saved and later ones are not. For example, a reply without apk_url leaves
     * play_store_url unchanged.
     */
    public void saveConfig(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            setCurrentConfigNo(jsonObject.getString(CONFIGURATIONS_NO_KEY));
            setBaseUrl(jsonObject.getString(BASE_URL_KEY));
            setRequestTokenURI(jsonObject.getString(REQUEST_TOKEN_KEY));
            setSitesURI(jsonObject.getString(SITES_KEY));
            setQuestionsURI(jsonObject.getString(QUESTIONS_KEY));
            setCheckListURI(jsonObject.getString(CHECKLISTS_KEY));
            setConfigurationURI(jsonObject.getString(CONFIGURATIONS_KEY));
            setUploadImageURI(jsonObject.getString(UPLOADIMAGES_KEY));
            setApkUrl(jsonObject.getString(APK_URL_KEY));
            setPlayStoreUrl(jsonObject.getString(PLAY_STORE_URL_KEY));

        } catch (JSONException ex) {
            // The error reaches the user only as a toast; no exception leaves this method.
            Toast.makeText(mContext, "Error occured in configuration: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public String getSitesNo() {
        return getSettings(SITES_NO_KEY, SITES_NO);
    }

    public void setSitesNo(String sitesNo) {
        saveSettings(SITES_NO_KEY, sitesNo);
    }

    public String getCurrentConfigNo() {
        return getSettings(CONFIGURATIONS_NO_KEY, CONFIGURATIONS_NO);
    }

    public void setCurrentConfigNo(String currentConfigNo) {
        saveSettings(CONFIGURATIONS_NO_KEY, currentConfigNo);
    }

    public String getCurrentVersionNo() {
        PackageInfo pInfo = null;
        try {
            // On NameNotFoundException nothing is saved and null is returned.
            pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            setVersionNo(pInfo.versionName);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public int getCurrentVersionCode() {
        PackageInfo pInfo = null;
        try {
            pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            setVersionCode(pInfo.versionCode);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public String getUserMobileNumber() {
        return getSettings(MOBILE_NUMBER_KEY, null);
    }

    public void setUserMobileNumber(String userMobileNumber) {
        saveSettings(MOBILE_NUMBER_KEY, userMobileNumber);
    }

    public void setCurrentVersionCode(int currentVersionCode) {
        saveSettings(CURRENT_VERSION_CODE, Integer.toString(currentVersionCode));
    }

    public String getSettings(String key, String defaultValue) {
        // The key names both the preferences file and the entry inside it, so every setting lives
        // in its own file. getSettings and saveSettings must keep this same pairing, or saved
        // values will not be found.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public void saveSettings(String key, String value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so a getter called right after sees the new value.
        editor.commit();
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name. The string is encoded with the
     * platform default charset, and exceptions are printed, not rethrown.
     */
    public void writeFile(String json, String fileName) {
        try {
            FileOutputStream fileOutputStream =
                    mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOutputStream.write(json.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFileURI(String fileName) {
        File mFile = new File(mContext.getFilesDir() + "/" + fileName);
        if (mFile.exists()) {
            return mContext.getFilesDir() + "/" + fileName;
        } else {
            return "file:///android_asset/" + fileName;
        }
    }

    public String loadFile(String fileName) {
        String ret = null;

        try {
            InputStream inputStream = mContext.openFileInput(fileName);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // Lines are joined without separators, so newline characters are dropped; this
                // keeps JSON intact, because raw newlines in JSON occur only as whitespace between
                // tokens.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            // no local copy yet, fall back to the bundled asset
            ret = loadAssetsFile(fileName);
        } catch (IOException e) {
            // On other read errors ret stays null, so the caller gets null.
            e.toString();
        }

        return ret;
    }

    public String loadAssetsFile(String fileName) {
        String json = null;
        try {
            InputStream inputStream = mContext.getAssets().open(fileName);
            // Takes available() as the whole asset size and reads it in one call, then decodes the
            // bytes as UTF-8; returns null on IOException.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    public void checkForUpdate() {
    }

    public String getUserLatitude() {
        return getSettings(LATITUDE_KEY, LATITUDE);
    }

    public void setUserLatitude(String userLatitude) {
        // Also kept in a field, but the getters read preferences, so they return the saved value.
        this.userLatitude = userLatitude;
        saveSettings(LATITUDE_KEY, userLatitude);
    }

    public String getUserLongitude() {
        return getSettings(LONGITUDE_KEY, LONGITUDE);
    }

    public void setUserLongitude(String userLongitude) {
        this.userLongitude = userLongitude;
        saveSettings(LONGITUDE_KEY, userLongitude);
    }

    public Boolean isFirstTime() {
        // True while nothing is stored under FIRST_TIME, because the default equals the key; any
        // other stored string makes it false.
        if (getSettings("FIRST_TIME", "FIRST_TIME").equals("FIRST_TIME")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callbacks for requestConfiguration: success receives the raw response body after saveConfig
     * has run, and fail receives the Volley error.
     */
    public interface VolleyResult {
        public void success(String result);

        public void fail(VolleyError error);
    }
}
