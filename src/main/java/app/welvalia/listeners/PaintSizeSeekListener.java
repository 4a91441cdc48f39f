/*
 * Passes each seek bar progress value, from the user or from code, straight to paintView as the
 * paint size with no scaling; the touch start and stop callbacks do nothing.
 */
package app.welvalia.listeners;

import android.widget.SeekBar;

import com.bramerel.welvalia.WelvaLiaActivity;

public class PaintSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final WelvaLiaActivity activity;

    public PaintSizeSeekListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        activity.paintView.setPaintSize(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
