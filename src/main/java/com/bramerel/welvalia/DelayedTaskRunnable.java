package com.bramerel.welvalia;

import android.view.View;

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
        activity.pendingPosition = WelvaLiaActivity.PRESET_COLORS[listener.position - 2];
        activity.welvaLiaView.setColor(activity.pendingPosition);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadingView.stop();
                activity.loadingView.setVisibility(View.GONE);
                activity.gradientMode = 1;
                activity.gradientType = 0;
                activity.selectedGradientIndex = -1;
                activity.gradientAdapter.notifyDataSetChanged();
                activity.selectedLightIndex = -1;
                activity.lightAdapter.notifyDataSetChanged();
                activity.selectedShapeIndex = -1;
                activity.shapeAdapter.notifyDataSetChanged();
                activity.colorView.setBackgroundColor(activity.pendingPosition);
                activity.transparencyLayout.setVisibility(View.VISIBLE);
                activity.transparencySeekBar.setProgress(178);
                activity.welvaLiaView.setTransparency(178);
                activity.welvaLiaView.redrawPaths();
                activity.welvaLiaView.invalidate();
            }
        });
    }
}
