package base.app.image.crop.helper;

import android.graphics.Bitmap;
import android.net.Uri;

import camera.editor.art.cam.adjust.crop.CropOptions;

/**
 * Builds the options the crop screen is started with.
 */
public class CropHelper {

    /**
     * width and height become the output size and the crop ratio; the format becomes
     * CropOptions.format (0 JPEG, 1 PNG, 2 WEBP). The source is read from path, so source is not
     * kept.
     */
    public static CropOptions createCropOptions(String path, Uri source, Uri output, int width, int height, Bitmap.CompressFormat format) {
        CropOptions options = new CropOptions();
        options.sourcePath = path;
        // output must not be null, since it is stored as its string form.
        options.outputUri = output.toString();
        // The ratio is stored unreduced, e.g. 1080 and 1920 rather than 9 and 16.
        options.aspectX = width;
        options.aspectY = height;
        if (format == Bitmap.CompressFormat.PNG) {
            options.format = 1;
        } else if (format == Bitmap.CompressFormat.WEBP) {
            options.format = 2;
        } else {
            // JPEG and any other format, null included, map to 0.
            options.format = 0;
        }
        return options;
    }
}
