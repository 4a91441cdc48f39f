/*
 * Maps the finger-offset seek bar to paintView. Each progress change, whether from the user or
 * from code, sets the offset to 0.65 dp per step, converted to pixels.
 */
package app.welvalia.listeners;

import android.widget.SeekBar;

import app.util.DensityUtil;

import com.bramerel.welvalia.WelvaLiaActivity;

public class FingerOffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final WelvaLiaActivity activity;

    public FingerOffsetSeekListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // For example, progress 100 gives 65 dp.
        activity.paintView.setFingerOffset(DensityUtil.dpToPx(i * 0.65f));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
