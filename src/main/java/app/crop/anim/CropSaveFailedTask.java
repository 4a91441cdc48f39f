package app.crop.anim;

import android.widget.Toast;

import app.toast.wrap.ToastUtil;

import camera.editor.art.cam.adjust.crop.CropImageActivity;

/**
 * Posted when Bitmap.compress returns false or the output cannot be written; shows a toast and
 * goes back unless the activity is already finishing.
 */
public final class CropSaveFailedTask implements Runnable {

    public final CropImageActivity activity;

    public CropSaveFailedTask(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            ToastUtil.makeText(activity, "Image save failed", Toast.LENGTH_LONG).toast.show();
            activity.goBack(null);
        }
    }
}
