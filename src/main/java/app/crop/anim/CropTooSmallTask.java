/*
 * Posted by the pre-Q load path for images under 2500 pixels. Unless the activity is already
 * finishing, it shows a long toast asking for another image and calls goBack(null).
 */
package app.crop.anim;

import android.widget.Toast;

import app.toast.wrap.ToastUtil;

import camera.editor.art.cam.adjust.crop.CropImageActivity;

public final class CropTooSmallTask implements Runnable {

    public final CropImageActivity activity;

    public CropTooSmallTask(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            ToastUtil.makeText(activity, "Image is too small, please select again", Toast.LENGTH_LONG).toast.show();
            activity.goBack(null);
        }
    }
}
