/*
 * When the adjust tab is tapped, hides the save layout and, only while isOriginalVisible is true,
 * writes the current picture to a file and opens ColorMatrixAdjustActivity for a result with
 * request code 307, passing the file's URI inside an ImageInfoBean under "tiger" and the image
 * path under "imgpath".
 */
package app.editor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.TensorActivity;
import camera.editor.art.cam.adjust.ColorMatrixAdjustActivity;
import camera.editor.art.cam.adjust.ImageInfoBean;

public class AdjustTabClickListener implements View.OnClickListener {
    public final TensorActivity activity;

    public AdjustTabClickListener(TensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TensorActivity.hideSaveLayout(activity);
        if (activity.isOriginalVisible == true) {
            activity.refreshCropBitmap();
            ImageInfoBean bean = new ImageInfoBean();
            // With showExitDialog set, contentBitmap is first replaced by createBitmap of
            // stylizedBitmap and that bitmap is saved; otherwise sourceBitmap is saved.
            if (activity.showExitDialog) {
                activity.contentBitmap = Bitmap.createBitmap(activity.stylizedBitmap);
                bean.setUri(activity.saveBitmapToFile(activity.contentBitmap));
            } else {
                bean.setUri(activity.saveBitmapToFile(activity.sourceBitmap));
            }
            Intent intent = new Intent(activity, ColorMatrixAdjustActivity.class);
            intent.putExtra("tiger", bean);
            intent.putExtra("imgpath", activity.imagePath);
            activity.startActivityForResult(intent, 307);
            activity.overridePendingTransition(R.anim.activity_in, 0);
        }
    }
}
