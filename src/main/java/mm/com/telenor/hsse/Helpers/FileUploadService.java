/*
 * Declares a Retrofit call that posts a multipart body to /uploadimages, sends the map entries as
 * query parameters, and delivers the JSON reply to the callback asynchronously.
 */
package mm.com.telenor.hsse.Helpers;

import com.google.gson.JsonElement;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.QueryMap;
import retrofit.mime.MultipartTypedOutput;

public interface FileUploadService {
    @POST("/uploadimages")
    public void upload(@QueryMap Map<String, String> params,
                       @Body MultipartTypedOutput multipartTypedOutput,
                       Callback<JsonElement> callback);
}
