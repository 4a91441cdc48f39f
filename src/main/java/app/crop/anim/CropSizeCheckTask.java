/*
 * Runs on the crop view's thread after a successful load. It hides the mask, sets the crop ratio
 * from aspectX/aspectY, and gives the bitmap to the crop view. If the bitmap's estimated size
 * reaches 100 MB, it toasts and goes back instead.
 */
package app.crop.anim;

import android.view.View;
import android.widget.Toast;

import app.toast.wrap.ToastUtil;

import camera.editor.art.cam.adjust.crop.CropImageActivity;
import camera.editor.art.cam.adjust.crop.CropOptions;

public final class CropSizeCheckTask implements Runnable {

    public final CropImageActivity activity;

    public CropSizeCheckTask(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.maskView.setVisibility(View.GONE);

        CropOptions options = activity.cropOptions;
        float ratio = 1.0f * options.aspectX / (options.aspectY * 1.0f);
        activity.cropView.setCropRatio(ratio);

        int width = activity.bitmap.getWidth();
        int height = activity.bitmap.getHeight();
        // The estimate assumes 4 bytes per pixel and uses integer division. 4000×3000 gives 45 MB
        // and is accepted, while 6000×5000 gives 114 MB and is rejected.
        int sizeMB = width * height * 4 / 1024 / 1024;
        if (sizeMB < 100) {
            activity.cropView.setBitmap(activity.bitmap);
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        ToastUtil.makeText(activity, "Image is too large, please select again", Toast.LENGTH_LONG).toast.show();
        activity.goBack(null);
    }
}
