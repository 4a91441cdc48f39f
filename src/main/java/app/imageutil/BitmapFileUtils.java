package app.imageutil;

import android.content.Context;
import android.net.Uri;

import camera.gif.BitmapLoader;

/**
 * Image file helpers under the name the picker and the viewer call them by.
 */
public class BitmapFileUtils {

    /** The file path of a "file", scheme-less or MediaStore "content" Uri; null if unknown. */
    public static String getPathFromUri(Context context, Uri uri) {
        return BitmapLoader.getPathFromUri(context, uri);
    }
}
