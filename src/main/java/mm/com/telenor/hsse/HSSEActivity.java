/*
 * Shows the checklist for one site and sends it. onCreate builds the screen: the site's details in
 * SiteInfoFragment from the SITE_ID extra, the questions parsed from the stored questions file
 * into QuestionArrayAdapter, and two buttons. Add Photo asks another app for an image, and
 * onActivityResult appends the returned Uri to photos. Submit copies the adapter's answers, the
 * photos and the description into the app-wide HSSESubmission and starts it with this activity as
 * listener. The SubmissionListener callbacks then write progress into txtSubmissionStatus.
 */
package mm.com.telenor.hsse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import mm.com.telenor.hsse.Adapters.QuestionArrayAdapter;
import mm.com.telenor.hsse.Fragments.SiteInfoFragment;
import mm.com.telenor.hsse.Helpers.AppSettings;
import mm.com.telenor.hsse.Helpers.HSSESubmission;
import mm.com.telenor.hsse.Models.PhotoModel;
import mm.com.telenor.hsse.Models.Question;

/**
 * Checklist screen for the site given in SITE_ID: the site's details, the questions, a description
 * and photos, submitted through the app's HSSESubmission.
 */
public class HSSEActivity extends AppCompatActivity implements SiteInfoFragment.OnFragmentInteractionListener, HSSESubmission.SubmissionListener {

    /**
     * Request code that ties the picker's result in onActivityResult back to the Add Photo button;
     * results with any other code are ignored there.
     */
    private static final int PICK_PHOTO = 1;
    HSSEApp hsseApp;
    AppSettings appSettings;
    HSSESubmission hsseSubmission;
    QuestionArrayAdapter questionArrayAdapter;
    /**
     * Photos picked so far, in pick order; this class only adds to it, and the same list object is
     * handed to HSSESubmission on every submit.
     */
    ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
    EditText txtDescription;
    TextView txtPhotos;
    TextView txtSubmissionStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hsse);
        // The settings and the submission are the single instances that HSSEApp creates, so every
        // screen works on the same ones.
        hsseApp = (HSSEApp) getApplication();
        appSettings = hsseApp.getAppSettings();
        hsseSubmission = hsseApp.getHsseSubmission();
        txtDescription = (EditText) findViewById(R.id.txtDescription);
        txtPhotos = (TextView) findViewById(R.id.txtPhotos);
        txtSubmissionStatus = (TextView) findViewById(R.id.txtSubmissionStatus);
        // The fragment is added only on a fresh start; after a recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            String siteId = getIntent().getStringExtra("mm.com.telenor.hsse.SITE_ID");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.siteInfo, SiteInfoFragment.newInstance(siteId)).commit();
        }

        // TypeToken keeps the generic element type at runtime, so Gson builds Question objects
        // rather than maps, and fields missing from the JSON keep Question's defaults.
        ArrayList<Question> questions = new Gson().fromJson(appSettings.loadFile(AppSettings.FILE_QUESTIONS),
                new TypeToken<ArrayList<Question>>() {}.getType());
        questionArrayAdapter = new QuestionArrayAdapter(this);
        questionArrayAdapter.setQuestionArrayList(questions);
        ((ListView) findViewById(R.id.listQuestions)).setAdapter(questionArrayAdapter);

        ((Button) findViewById(R.id.btnAddPhoto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
        ((Button) findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the answers and remarks given since the screen opened go
                // with the submission.
                hsseSubmission.setQuestions(questionArrayAdapter.getQuestionArrayList());
                hsseSubmission.setPhotos(photos);
                hsseSubmission.setDescrption(txtDescription.getText().toString());
                // Called after the three setters so the submission carries this screen's current
                // values; this activity is passed as the listener for the callbacks below.
                hsseSubmission.start(HSSEActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri are dropped, so photos
        // never holds an entry without a Uri.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            PhotoModel photoModel = new PhotoModel();
            photoModel.setFileUri(data.getData());
            photos.add(photoModel);
            // The count label is rebuilt from the list size, e.g. after a second pick it shows the
            // photos label formatted with 2.
            txtPhotos.setText(getString(R.string.label_photos, photos.size()));
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void successCheckList(int checklistID, String newToken) {
        // setText replaces whatever an earlier submission left, so each run starts with the
        // checklist id line; later callbacks append under it.
        txtSubmissionStatus.setText(getString(R.string.label_checklist_sent, checklistID));
    }

    @Override
    public void successPhotosUpload(String response) {
        // Appended on a new line under the checklist id line.
        txtSubmissionStatus.append("\n" + getString(R.string.label_photos_uploaded));
    }

    @Override
    public void errorPhotosUpload(int checklistID, int code, PhotoModel photo) {
    }

    @Override
    public void successAll() {
    }

    @Override
    public void failed() {
        // Appends the failure label under whatever status is already shown.
        txtSubmissionStatus.append("\n" + getString(R.string.label_photos_failed));
    }
}
