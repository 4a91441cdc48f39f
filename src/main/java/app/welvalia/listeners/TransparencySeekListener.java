/*
 * Applies the transparency seek bar only when the user lets go. onStopTrackingTouch passes the
 * final progress to paintView, then redraws its paths and invalidates it, so dragging alone
 * triggers no redraw.
 */
package app.welvalia.listeners;

import android.widget.SeekBar;

import com.bramerel.welvalia.WelvaLiaActivity;

public class TransparencySeekListener implements SeekBar.OnSeekBarChangeListener {

    public final WelvaLiaActivity activity;

    public TransparencySeekListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.paintView.setTransparency(seekBar.getProgress());
        activity.paintView.redrawPaths();
        activity.paintView.invalidate();
    }
}
