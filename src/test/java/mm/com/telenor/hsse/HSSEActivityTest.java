/*
 * Tests the checklist screen against the API at OPERATOR_API, which keeps what it receives under
 * target/operator-api, so tests read those files to see what arrived. Before every test one site
 * is added through SitesDbAdapter and a mobile number is set. Tests then open the screen for that
 * site, answer questions, pick photos through the same result path a picker app uses and submit.
 * The token is either fetched from the API's requesttoken endpoint or set to one it never issued,
 * to cover both replies, and GalleryProvider plays a gallery app so a content: Uri is also
 * exercised.
 */
package mm.com.telenor.hsse;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mm.com.telenor.hsse.Adapters.SitesDbAdapter;
import mm.com.telenor.hsse.Dialogs.SiteInfoDialogFragment;
import mm.com.telenor.hsse.Helpers.AppSettings;
import mm.com.telenor.hsse.Models.Site;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// a screen tall enough to lay out every question's row
@Config(qualifiers = "h1200dp")
public class HSSEActivityTest extends TestSupport {
    private static final File STORE = new File("target/operator-api");
    private Application app;
    private AppSettings appSettings;
    private HSSEActivity activity;

    /**
     * YGN0001 is the site every test opens; its fixed dates are read back unchanged by the first
     * test.
     */
    @Before
    public void importSiteAndPointAtStandIn() {
        app = RuntimeEnvironment.getApplication();
        appSettings = ((HSSEApp) app).getAppSettings();
        appSettings.setBaseUrl(OPERATOR_API);
        appSettings.setUserMobileNumber("959000000001");
        Site site = new Site();
        site.setSiteCode("YGN0001");
        site.setTown("Kamayut");
        site.setAddress("12 Hledan Road");
        site.setActualPWModel("PW-100");
        site.setActualStartDate("2016-01-04");
        site.setActualCompleteDate("2016-02-20");
        site.setActualOnAir("2016-03-01");
        new SitesDbAdapter(app).addSite(site);
    }

    @Test
    public void checklistAndPhotosReachTheStandIn() throws Exception {
        // An issued token is needed here; with any other one the submission is refused, as the
        // next test shows.
        appSettings.setApiToken(issuedToken());
        open();
        assertEquals("YGN0001", text(activity.findViewById(R.id.labelSiteID)));
        assertEquals("Kamayut", text(activity.findViewById(R.id.labelSiteTown)));
        Site site = new SitesDbAdapter(app).getSite("YGN0001");
        assertEquals("2016-01-04", site.getActualStartDate());
        assertEquals("2016-02-20", site.getActualCompleteDate());
        assertEquals("2016-03-01", site.getActualOnAir());

        ListView list = (ListView) activity.findViewById(R.id.listQuestions);
        // Three rows are laid out, one per question in the questions file.
        assertEquals(3, list.getChildCount());
        // Answers yes to the first, no with a remark to the second, and leaves the third
        // untouched, so its N/A and empty remark defaults can be checked later.
        list.getChildAt(0).findViewById(R.id.radioButtonYes).performClick();
        list.getChildAt(1).findViewById(R.id.radioButtonNo).performClick();
        ((EditText) list.getChildAt(1).findViewById(R.id.txtRemark)).setText("extinguisher expired");
        ((EditText) activity.findViewById(R.id.txtDescription)).setText("Routine visit");

        // one photo as the file manager gives it, one as a gallery does
        byte[] first = {1, 2, 3};
        byte[] second = {4, 5, 6, 7};
        // Goes through the same button and onActivityResult path as a user's pick; the server
        // keeps the photo under the picked file's name.
        addPhoto(Uri.fromFile(photo("front.jpg", first)));
        // Set before the provider is created, because query reads this static field.
        GalleryProvider.photo = photo("tower.jpg", second);
        // Registers GalleryProvider under the authority test.gallery, so the content: Uri below
        // resolves through it.
        Robolectric.buildContentProvider(GalleryProvider.class).create("test.gallery");
        addPhoto(Uri.parse("content://test.gallery/images/1"));
        assertEquals(app.getString(R.string.label_photos, 2), text(activity.findViewById(R.id.txtPhotos)));

        activity.findViewById(R.id.btnSubmit).performClick();
        // Waits for the photo line, which follows the checklist line, so both steps have finished.
        idleUntil(() -> text(activity.findViewById(R.id.txtSubmissionStatus)).endsWith(app.getString(R.string.label_photos_uploaded)));

        // getTextOfLatestToast returns null when no toast was shown, and contains on null would
        // throw, so this also requires that a toast appeared.
        assertFalse(ShadowToast.getTextOfLatestToast().contains(appSettings.getApiToken()));
        // The first run of digits in the status is the checklist id from successCheckList, e.g. a
        // status whose first digits are 42 points to checklists/42.json and photos/42.
        Matcher id = Pattern.compile("(\\d+)").matcher(text(activity.findViewById(R.id.txtSubmissionStatus)));
        assertTrue(id.find());
        JSONObject stored = new JSONObject(new String(Files.readAllBytes(
                new File(STORE, "checklists/" + id.group(1) + ".json").toPath()), StandardCharsets.UTF_8));
        assertEquals("YGN0001", stored.getJSONObject("HSSE_CHECKLIST").getString("TOWER_SITE_ID"));
        JSONArray parameters = stored.getJSONArray("CHECKLIST_PARAMETERS");
        assertEquals(3, parameters.length());
        // Listed in question order: the row answered yes, the one answered no with its remark, and
        // the untouched one with its defaults; SR_ID runs 1, 2, 3.
        String[] answers = {"yes", "no", "N/A"};
        String[] remarks = {"", "extinguisher expired", ""};
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, parameters.getJSONObject(i).getInt("SR_ID"));
            assertEquals(answers[i], parameters.getJSONObject(i).getString("PARAMETER"));
            assertEquals(remarks[i], parameters.getJSONObject(i).getString("REMARK"));
        }
        assertEquals("Routine visit", stored.getJSONArray("CHECKLIST_INSPECTIONS").getJSONObject(0).getString("DESCRIPTION"));
        // Byte-for-byte comparison shows that both the file: and the content: photo arrived
        // unchanged under their own names.
        assertArrayEquals(first, Files.readAllBytes(new File(STORE, "photos/" + id.group(1) + "/front.jpg").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(STORE, "photos/" + id.group(1) + "/tower.jpg").toPath()));
    }

    @Test
    public void refusedTokenShowsErrorAndUploadsNothing() throws Exception {
        // A token the server never issued; the refusal must stop the submission before any photo
        // is sent.
        appSettings.setApiToken("not-issued");
        open();
        addPhoto(Uri.fromFile(photo("front.jpg", new byte[]{1})));
        // Snapshot of the photo folders, compared afterwards to show that no upload folder
        // appeared.
        String[] before = new File(STORE, "photos").list();
        activity.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // The status stays empty because successCheckList never ran.
        assertEquals("Error: Unknown token", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity.findViewById(R.id.txtSubmissionStatus)));
        assertArrayEquals(before, new File(STORE, "photos").list());
    }

    @Test
    public void photosThatCannotBeUploadedAreReported() throws Exception {
        appSettings.setApiToken(issuedToken());
        open();
        addPhoto(Uri.fromFile(photo("front.jpg", new byte[]{1})));
        activity.findViewById(R.id.btnSubmit).performClick();
        // the checklist reaches the stand-in; the photos then go to a server that is not there
        appSettings.setBaseUrl("http://127.0.0.1:1/services/rollout");
        // Waits for the line that the failed() callback appends.
        idleUntil(() -> text(activity.findViewById(R.id.txtSubmissionStatus)).endsWith(app.getString(R.string.label_photos_failed)));
    }

    @Test
    public void siteDialogShowsTheLabelsItFills() {
        // A plain Activity host shows the dialog without HSSEActivity, through the framework
        // fragment manager.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SiteInfoDialogFragment dialog = SiteInfoDialogFragment.newInstance("YGN0001");
        dialog.show(host.getFragmentManager(), "site");
        // Runs the show transaction now, so the dialog's views exist before updateSiteInfo fills
        // them.
        host.getFragmentManager().executePendingTransactions();
        dialog.updateSiteInfo(new SitesDbAdapter(app).getSite("YGN0001"));
        assertEquals("YGN0001", text(dialog.getDialog().findViewById(R.id.labelSiteID)));
    }

    private void open() throws Exception {
        // The extra key must match the one HSSEActivity reads.
        Intent intent = new Intent(app, HSSEActivity.class).putExtra("mm.com.telenor.hsse.SITE_ID", "YGN0001");
        activity = Robolectric.buildActivity(HSSEActivity.class, intent).setup().get();
        // Waits until rows are laid out, since tests click row views by index.
        idleUntil(() -> ((ListView) activity.findViewById(R.id.listQuestions)).getChildCount() > 0);
    }

    private void addPhoto(Uri uri) {
        activity.findViewById(R.id.btnAddPhoto).performClick();
        // The picker intent is captured rather than run; receiveResult then delivers RESULT_OK
        // with the Uri to onActivityResult, as a picker app would.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private File photo(String name, byte[] bytes) throws Exception {
        // Written into the cache folder so each photo is a real file with a readable path.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A token as the update screen gets it: the stand-in issues it for the phone's ids. */
    private static String issuedToken() throws Exception {
        // setDoOutput makes this a POST carrying the device ids as JSON; the Token field of the
        // reply is returned.
        HttpURLConnection connection = (HttpURLConnection) new URL(OPERATOR_API + "/requesttoken").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{\"IMEI\":\"3f2a9c0d5e7b1a64\",\"IMSI\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("Token");
        }
    }

    /** A gallery app's provider: it knows one photo, by its MediaStore data column. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Static so the test can set it without a handle on the instance Robolectric creates.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores the Uri and projection and always returns one row with the DATA column, so
            // every content Uri of this authority resolves to photo's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports JPEG for every Uri; insert, delete and update change nothing, since the test
            // only reads.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
