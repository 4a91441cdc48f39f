/*
 * Posted once the cropped image is written. Unless the activity is already finishing, it returns
 * RESULT_OK with imagePath parsed as the intent's data URI, finishes, and plays activity_out as
 * the exit animation with no enter animation.
 */
package app.crop.anim;

import android.content.Intent;
import android.net.Uri;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.adjust.crop.CropImageActivity;

public final class CropSuccessTask implements Runnable {

    public final CropImageActivity activity;

    public CropSuccessTask(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(activity.imagePath));
            activity.setResult(CropImageActivity.RESULT_OK, intent);
            activity.finish();
            activity.overridePendingTransition(0, R.anim.activity_out);
        }
    }
}
