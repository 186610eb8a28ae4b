/*
 * Resolves a photo Uri to a filesystem path so the photo can be read as a file; the Context is
 * kept only for its content resolver.
 */
package mm.com.telenor.hsse.Helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a photo's Uri into the file path that uploadPhotos sends.
 */
public class ImageProcess {
    private Context mContext;

    public ImageProcess(Context context) {
        mContext = context;
    }

    /**
     * A file: Uri gives its own path; a content: Uri gives the MediaStore data column, or null
     * when the provider has no such row.
     */
    public String getPath(Uri uri) {
        // A file: Uri already carries the path; for any other scheme the content resolver is asked
        // for the DATA column of the first row, e.g. a gallery Uri whose row holds a cache file's
        // path returns that path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // The finally closes the cursor on every path, including when getColumnIndexOrThrow throws
        // because the provider has no DATA column.
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
