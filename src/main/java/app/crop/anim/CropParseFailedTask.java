/*
 * Posted when decoding leaves activity.bitmap null. Unless the activity is already finishing, it
 * shows a long parsing-failed toast and leaves through goBack(null).
 */
package app.crop.anim;

import android.widget.Toast;

import app.toast.wrap.ToastUtil;

import camera.editor.art.cam.adjust.crop.CropImageActivity;

public final class CropParseFailedTask implements Runnable {

    public final CropImageActivity activity;

    public CropParseFailedTask(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            ToastUtil.makeText(activity, "Image parsing failed", Toast.LENGTH_LONG).toast.show();
            activity.goBack(null);
        }
    }
}
