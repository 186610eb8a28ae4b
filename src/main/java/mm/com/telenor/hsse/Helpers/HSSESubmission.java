/*
 * Collects one HSSE site checklist (site details, answered questions, a description and photos)
 * and sends it to a server in two steps. start builds the JSON body with prepare and posts it
 * through a Volley request queue in submitChecklist. On a Success reply it stores the returned
 * token and calls uploadPhotos, which sends every photo in one multipart Retrofit request under
 * the returned checklist ID. Progress reaches the caller only through SubmissionListener
 * callbacks. The site, questions, photos and description must be set before start, because prepare
 * and uploadPhotos dereference them directly.
 */
package mm.com.telenor.hsse.Helpers;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mm.com.telenor.hsse.Models.PhotoModel;
import mm.com.telenor.hsse.Models.Question;
import mm.com.telenor.hsse.Models.Site;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;

/**
 * Holds the inputs of one submission plus the Context it needs; once created, an instance's Volley
 * queue is kept across calls.
 */
public class HSSESubmission {
    /**
     * Source of the six tower fields that prepare writes into HSSE_CHECKLIST.
     */
    private Site site;
    private String siteId;
    /**
     * prepare makes one CHECKLIST_PARAMETERS entry per question, in list order.
     */
    private ArrayList<Question> questions;
    /**
     * Every photo here goes into the same multipart upload, and each URI must resolve to a
     * readable file path.
     */
    private ArrayList<PhotoModel> photos;
    /**
     * Sent as DESCRIPTION in the single CHECKLIST_INSPECTIONS entry.
     */
    private String descrption;
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String remark;
    /**
     * Created on the first submitChecklist call and reused after that.
     */
    RequestQueue requestQueue;
    /**
     * Used for settings, the Volley queue, toasts and resolving photo paths.
     */
    Context mContext;

    /**
     * These upper-case values are also the literal JSON keys that prepare writes, so renaming a
     * value changes the body sent to the server.
     */
    public static final String HSSE_CHECKLIST ="HSSE_CHECKLIST";
    public static final String CHECKLIST_PARAMETERS ="CHECKLIST_PARAMETERS";
    public static final String CHECKLIST_INTERACTIONS ="CHECKLIST_INTERACTIONS";
    public static final String CHECKLIST_INSPECTIONS ="CHECKLIST_INSPECTIONS";
    public static final String TOWER_SITE_ID ="TOWER_SITE_ID";
    public static final String SITE_ADDRESS ="SITE_ADDRESS";
    public static final String TOWER_TYPE ="TOWER_TYPE";
    public static final String CW_PARTNER ="CW_PARTNER";
    public static final String SUB_CON ="SUB_CON";
    public static final String TOWER_CO ="TOWER_CO";
    public static final String ASSESSOR_NAME ="ASSESSOR_NAME";
    public static final String ASSESSED_BY ="ASSESSED_BY";
    public static final String SR_ID ="SR_ID";
    public static final String PARAMETER ="PARAMETER";
    public static final String IS_OBSERVED ="IS_OBSERVED";
    public static final String REMARK ="REMARK";
    public static final String NAME ="NAME";
    public static final String DESIGNATION ="DESIGNATION";
    public static final String COMMENT ="COMMENT";
    public static final String DESCRIPTION ="DESCRIPTION";
    public static final String IS_COMPLETED ="IS_COMPLETED";
    public static final String PHOTOS ="photos";
    public static final String STAGE ="stage";
    public static final String SITE_ID ="site_id";
    public static final String QUESTIONS ="questions";
    public static final String REMARKS ="remarks";



    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }

    public ArrayList<PhotoModel> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoModel> photos) {
        this.photos = photos;
    }

    public String getDescrption() {
        return descrption;
    }

    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }

    public HSSESubmission(Context context) {
        mContext = context;
    }

    /**
     * Runs both steps: the checklist with the saved token, then, with the NewToken that it gives
     * (saved for the next call), the photos under the new checklist ID.
     */
    public void start(final SubmissionListener submissionListener){
        // One AppSettings instance supplies the token and URLs now, and receives the new token
        // later inside the callback.
        final AppSettings appSettings = new AppSettings(mContext);
        // The checklist URL is the base URL followed by the checklist URI; the inner listener
        // adapts the checklist reply before the caller sees it.
        submitChecklist(prepare(appSettings), appSettings.getApiToken(), appSettings.getBaseUrl() + appSettings.getCheckListURI(), new SubmissionListener() {
            @Override
            public void successCheckList(int checklistID, String newToken) {
                // The token is stored before the photo upload begins, so it is already in settings
                // even if that upload fails.
                appSettings.setApiToken(newToken);
                submissionListener.successCheckList(checklistID, newToken);
                // uploadPhotos receives the caller's listener, not this wrapper, so its results go
                // straight to the caller; only the base URL is handed on.
                uploadPhotos(checklistID, appSettings.getBaseUrl(), newToken, submissionListener);
            }

            @Override
            public void successPhotosUpload(String response) {
                submissionListener.successPhotosUpload(response);
            }

            @Override
            public void errorPhotosUpload(int checklistID, int code, PhotoModel photo) {
                submissionListener.errorPhotosUpload(checklistID, code, photo);
            }

            @Override
            public void successAll() {
                submissionListener.successAll();
            }

            @Override
            public void failed() {
                submissionListener.failed();
            }
        });
    }

    /**
     * Builds a body with four keys: HSSE_CHECKLIST as an object and three arrays. For example, two
     * questions with ids 3 and 5 give a CHECKLIST_PARAMETERS array of two objects, SR_ID 3 then 5.
     * A JSONException stops the build at that point, and the partly filled object is still
     * returned.
     */
    public JSONObject prepare(AppSettings appSettings){
        JSONObject mainObject = new JSONObject();
        try {
            JSONObject checklistObject = new JSONObject();
            checklistObject.put(HSSESubmission.TOWER_SITE_ID, this.site.getSiteCode());
            checklistObject.put(HSSESubmission.SITE_ADDRESS, this.site.getAddress());
            checklistObject.put(HSSESubmission.TOWER_TYPE, this.site.getType());
            checklistObject.put(HSSESubmission.CW_PARTNER, this.site.getCwPartner());
            checklistObject.put(HSSESubmission.SUB_CON, this.site.getSubCon());
            checklistObject.put(HSSESubmission.TOWER_CO, this.site.getTowerCo());

            // Both assessor keys carry the user's mobile number from settings, not the Site's
            // assessor fields.
            checklistObject.put(HSSESubmission.ASSESSOR_NAME, appSettings.getUserMobileNumber());
            checklistObject.put(HSSESubmission.ASSESSED_BY, appSettings.getUserMobileNumber());

            mainObject.put(HSSESubmission.HSSE_CHECKLIST, checklistObject);

            JSONArray jsonArrayQuestions = new JSONArray();
            for (int i = 0; i < this.questions.size(); i++) {
                JSONObject jsonObjectQuestion = new JSONObject();
                Question question = this.questions.get(i);
                jsonObjectQuestion.put(HSSESubmission.SR_ID, question.getId());
                jsonObjectQuestion.put(HSSESubmission.PARAMETER, question.getAnswer());
                jsonObjectQuestion.put(HSSESubmission.IS_OBSERVED, "NO");
                jsonObjectQuestion.put(HSSESubmission.REMARK, question.getRemark());
                jsonArrayQuestions.put(jsonObjectQuestion);
            }
            mainObject.put(HSSESubmission.CHECKLIST_PARAMETERS, jsonArrayQuestions);

            JSONArray jsonArrayInteractions = new JSONArray();
            JSONObject jsonObjectInteraction = new JSONObject();
            jsonObjectInteraction.put(HSSESubmission.NAME, HSSESubmission.NAME);
            jsonObjectInteraction.put(HSSESubmission.DESIGNATION, HSSESubmission.DESIGNATION);
            jsonObjectInteraction.put(HSSESubmission.COMMENT, HSSESubmission.COMMENT);
            jsonArrayInteractions.put(jsonObjectInteraction);
            mainObject.put(HSSESubmission.CHECKLIST_INTERACTIONS, jsonArrayInteractions);

            JSONArray jsonArrayInspections = new JSONArray();
            JSONObject jsonObjectInspection = new JSONObject();
            // If no description was set, org.json's put with a null value leaves DESCRIPTION out
            // of the object.
            jsonObjectInspection.put(HSSESubmission.DESCRIPTION, this.getDescrption());
            jsonObjectInspection.put(HSSESubmission.IS_COMPLETED, HSSESubmission.IS_COMPLETED);
            jsonArrayInspections.put(jsonObjectInspection);
            mainObject.put(HSSESubmission.CHECKLIST_INSPECTIONS, jsonArrayInspections);

        } catch (JSONException ex) {
        }
        return mainObject;
    }

    /**
     * Posts the body with the token as a query parameter and reads Status, Message, CHECKLIST_ID
     * and NewToken from the reply. Only a Status of exactly Success reaches the listener; any
     * other status, a JSON error or a network error just shows a toast.
     */
    public void submitChecklist(JSONObject jsonObject, String token, String uploadChecklistUrl, final SubmissionListener submissionListener){
        // Creating the queue lazily lets later submissions from the same instance share it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                uploadChecklistUrl+"?token="+token, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("Status");
                            // Message is read before Status is tested, so a reply without Message
                            // ends in the JSON error toast even when Status is Success.
                            String messsage = response.getString("Message");
                            // The comparison is case-sensitive, so "success" takes the error
                            // branch.
                            if (status.equals("Success")) {
                                // org.json's getInt also accepts a numeric string, so "42" gives
                                // 42.
                                final int checkListID = response.getInt("CHECKLIST_ID");
                                final String newToken = response.getString("NewToken");
                                Toast.makeText(mContext, "Success", Toast.LENGTH_LONG).show();
                                submissionListener.successCheckList(checkListID,newToken);
                            }
                            else{
                                Toast.makeText(mContext, "Error: " + messsage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException Ex) {
                            Toast.makeText(mContext, "Error: JSON: " + Ex.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "Volley Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Adding request to request queue
        requestQueue.add(jsonObjReq);
    }

    /**
     * Sends the checklist ID and token as params, and every photo as a "file[]" part of one
     * multipart body. One request carries all photos, and a failure reports failed() without
     * saying which photo was involved.
     */
    public void uploadPhotos(int checklistID, String uploadPhotosUrl, String token, final SubmissionListener submissionListener){
        ImageProcess imageProcess = new ImageProcess(mContext);
        // uploadPhotosUrl is the base URL given to ServiceGenerator, as passed by start.
        FileUploadService service = ServiceGenerator.createService(FileUploadService.class, uploadPhotosUrl);
        Map<String, String> params = new HashMap<String, String>();
        MultipartTypedOutput output = new MultipartTypedOutput();
        params.put("checklistid", String.valueOf(checklistID));
        params.put("token", token);
        for (int i = 0; i < photos.size(); i++) {
            PhotoModel photoModel = photos.get(i);
            // ImageProcess turns each URI into a file path, and every part is labelled image/jpeg
            // whatever the file's actual format.
            TypedFile typedFile = new TypedFile("image/jpeg", new File(imageProcess.getPath(photoModel.getFileUri())));
            output.addPart("file[]", typedFile);
        }
        service.upload(params, output, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, retrofit.client.Response response) {
                // getAsJsonObject throws if the reply is not a JSON object, such as an array; the
                // object's text is passed on without further parsing.
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                String uploadedPhoto = jsonObject.toString();

                submissionListener.successPhotosUpload(uploadedPhoto);
            }

            @Override
            public void failure(RetrofitError error) {
                submissionListener.failed();
            }
        });
    }



    interface PhotoEvent {
        /**
         * Reports the saved photo's URI on success.
         */
        void saveSuccess(Uri uri);
        /**
         * Reports the IOException when saving fails.
         */
        void saveError(IOException e);
    }

    /**
     * Of these callbacks, this class calls only successCheckList, successPhotosUpload and failed,
     * the last when the photos can't be uploaded.
     */
    public interface SubmissionListener {
        /**
         * When start's wrapper forwards this, newToken is already saved in settings.
         */
        void successCheckList(int checklistID, String newToken);
        void successPhotosUpload(String response);
        void errorPhotosUpload(int checklistID, int code, PhotoModel photo);
        void successAll();
        void failed();
    }
}
