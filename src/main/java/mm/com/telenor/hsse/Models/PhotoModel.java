/*
 * Holds the URI of one photo, which the submission later resolves to a file for upload.
 */
package mm.com.telenor.hsse.Models;

import android.net.Uri;

public class PhotoModel {
    private Uri fileUri;

    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }
}
