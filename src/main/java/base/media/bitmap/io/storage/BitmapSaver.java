package base.media.bitmap.io.storage;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as a JPEG file.
 */
public class BitmapSaver {

    /**
     * Compresses the bitmap at the given quality to path, replacing any file there. The caller
     * picks the path (SimpleCameraActivity falls back to the files dir when shared storage is
     * missing); a write error is logged and leaves no usable file.
     */
    public static void save(Context context, Bitmap bitmap, String path, int quality) {
        // The stream is closed even when compress throws, and a partly written file is then left
        // at path.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality runs from 0 to 100, as Bitmap.compress takes it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
