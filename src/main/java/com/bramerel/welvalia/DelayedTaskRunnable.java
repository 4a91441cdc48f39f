package com.bramerel.welvalia;

/**
 * Applies the preset colour of the clicked colour item (positions 2 and up) off the UI thread, then
 * resets the other selections and the transparency on the UI thread, as the eyedropper's confirm
 * does.
 */
public class DelayedTaskRunnable implements Runnable {
    public final ModeClickListener listener;

    public DelayedTaskRunnable(ModeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final WelvaLiaActivity activity = listener.adapter.activity;
        // Position 2 maps to PRESET_COLORS[0]. Positions 0 and 1 would index below zero.
        activity.pendingColor = WelvaLiaActivity.PRESET_COLORS[listener.position - 2];
        activity.welvaLiaView.setColor(activity.pendingColor);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // View state changes only on the UI thread.
                activity.gradientMode = 1;
                activity.gradientType = 0;
                activity.colorView.setBackgroundColor(activity.pendingColor);
                // The colour selection already set is kept; gradient, light and shape are cleared.
                activity.showChange(activity.selectedColorIndex, -1, -1, -1);
            }
        });
    }
}
