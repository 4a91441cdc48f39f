package app.editor.ui;

import android.graphics.Bitmap;
import android.view.View;

import camera.editor.art.cam.activity.TensorActivity;

/**
 * Finishes a stylize in which faces were found: the captured composition (croppedBitmap, the
 * style over the original at the lighter face strength) becomes the result, and the controls are
 * shown as after any stylize.
 */
public class ShadowRenderTask implements Runnable {
    public final TensorActivity activity;

    public ShadowRenderTask(TensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Bitmap result = activity.croppedBitmap != null ? Bitmap.createBitmap(activity.croppedBitmap) : activity.renderedBitmap;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.stylizedBitmap = Bitmap.createBitmap(result);
                activity.renderedBitmap = Bitmap.createBitmap(result);
                activity.stylizeImage.setImageBitmap(activity.stylizedBitmap);
                activity.menuPanel.setVisibility(View.VISIBLE);
                activity.valueSeekBar.setVisibility(View.VISIBLE);
                activity.compareButton.setVisibility(View.VISIBLE);
                activity.getWindow().getDecorView().postDelayed(new RestoreViewsRunnable(activity), 50);
                activity.shadowLayout.setVisibility(View.GONE);
            }
        });
    }
}
