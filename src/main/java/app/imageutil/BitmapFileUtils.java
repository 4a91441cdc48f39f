package app.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import app.media.scan.BitmapRotator;
import camera.gif.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image file helpers under the name the picker, the viewer and the editor call them by: Uri
 * paths, EXIF orientation and the share file.
 */
public class BitmapFileUtils {

    /** The file path of a "file", scheme-less or MediaStore "content" Uri; null if unknown. */
    public static String getPathFromUri(Context context, Uri uri) {
        return BitmapLoader.getPathFromUri(context, uri);
    }

    /**
     * Turns a bitmap decoded from path upright by the file's EXIF orientation.
     */
    public static Bitmap fixOrientation(Bitmap bitmap, String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        return BitmapRotator.rotateBitmap(degrees, bitmap);
    }

    /**
     * Writes the bitmap as a JPEG to the app's share file, share/art_share.jpg in its external
     * files, and returns the file's path.
     */
    public static String saveBitmap(Bitmap bitmap, Context context) throws IOException {
        File dir = new File(context.getExternalFilesDir(null), "share");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "art_share.jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
        return file.getAbsolutePath();
    }
}
