/*
 * Drives the tensor editor's opacity slider. A percentage label is shown only while dragging. Each
 * progress change reapplies that opacity to renderedBitmap, displays the result in stylizeImage
 * and keeps a copy in backupBitmap.
 */
package app.editor.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

import app.imageutil.BitmapCompressor;
import camera.editor.art.cam.activity.TensorActivity;

public class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final TensorActivity activity;

    public SizeSeekBarListener(TensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.alphaText.setText(String.valueOf(progress) + "%");
        // Progress is used directly as the opacity percent, so 80 gives 80 % opacity.
        activity.opacityPercent = seekBar.getProgress();
        // Until a rendered bitmap exists only the label and opacityPercent update.
        if (activity.renderedBitmap != null) {
            // Each change starts from renderedBitmap rather than the last result, so moving the
            // slider down and back up does not compound the fade.
            Bitmap compressed =
                BitmapCompressor.applyAlpha(activity.renderedBitmap, activity.opacityPercent);
            activity.backupBitmap = Bitmap.createBitmap(compressed);
            activity.stylizeImage.setImageBitmap(compressed);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.alphaText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.alphaText.setVisibility(View.GONE);
    }
}
