/*
 * Resets the tensor activity's value slider to progress 60 when run, and does nothing if the
 * slider is not set.
 */
package app.editor.ui;

import android.widget.SeekBar;

import camera.editor.art.cam.activity.TensorActivity;

public class RestoreViewsRunnable implements Runnable {
    public final TensorActivity activity;

    public RestoreViewsRunnable(TensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SeekBar seekBar = activity.valueSeekBar;
        if (seekBar != null) {
            seekBar.setProgress(60);
        }
    }
}
