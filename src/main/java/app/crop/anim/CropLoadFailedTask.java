/*
 * Runs on the crop view's thread after CropImageLoadTask throws. Unless the activity is already
 * finishing, it shows a long toast asking for another image and calls goBack(null).
 */
package app.crop.anim;

import android.widget.Toast;

import app.toast.wrap.ToastUtil;

import camera.editor.art.cam.adjust.crop.CropImageActivity;

public final class CropLoadFailedTask implements Runnable {

    public final CropImageActivity activity;

    public CropLoadFailedTask(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {


            ToastUtil.makeText(activity, "Image loading failed, please select again", Toast.LENGTH_LONG).toast.show();


            activity.goBack(null);
        }
    }
}
