/*
 * Writes the cropped bitmap to activity.imagePath at quality 100, in the format chosen by
 * cropOptions.format. It then posts a result task to the crop view's thread. CropSuccessTask is
 * posted when compress reports success, and CropSaveFailedTask when compress reports failure or
 * opening the file throws. The task is submitted to AsyncTask's thread pool by
 * CropPhotoBitmapTask, so the file work happens off the UI thread, and the posted tasks then act
 * on the activity.
 */
package app.crop.anim;

import android.graphics.Bitmap;

import camera.editor.art.cam.adjust.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

public final class CropBitmapSaveTask implements Runnable {

    public final CropImageActivity activity;
    public final Bitmap bitmap;

    public CropBitmapSaveTask(CropImageActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        Bitmap bitmap = this.bitmap;

        bitmap = Bitmap.createBitmap(bitmap);

        Bitmap.CompressFormat compressFormat;
        // format picks the file format: 0 JPEG, 1 PNG, 2 WEBP, anything
        // else JPEG.
        switch (activity.cropOptions.format) {
            case 0:
                compressFormat = Bitmap.CompressFormat.JPEG;
                break;
            case 1:
                compressFormat = Bitmap.CompressFormat.PNG;
                break;
            case 2:
                compressFormat = Bitmap.CompressFormat.WEBP;
                break;
            default:
                compressFormat = Bitmap.CompressFormat.JPEG;
                break;
        }
        FileOutputStream stream = null;
        try {
            // If opening or writing throws, the save-failed task is posted.
            stream = new FileOutputStream(new File(activity.imagePath));
            if (bitmap.compress(compressFormat, 100, stream)) {
                activity.cropView.post(new CropSuccessTask(activity));
            } else {
                activity.cropView.post(new CropSaveFailedTask(activity));
            }
        } catch (Exception e) {
            activity.cropView.post(new CropSaveFailedTask(activity));
        } finally {
            // The stream is closed whether or not the write worked. A close failure is ignored
            // because the result task has already been posted.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
