/*
 * Fills the drawing with gradient type 0 between activity.defaultColor and activity.currentColor.
 * It sets gradient mode 1 and type 0, marks the first gradient item as selected, and hides the
 * shape view, anti button and custom gradient panel before the work starts. applyGradient runs on
 * a background thread behind the loading indicator. Afterwards, on the UI thread, the color, light
 * and shape selections are cleared and the transparency panel is shown at 178 before the view
 * redraws.
 */
package app.welvalia.listeners;

import android.view.View;

import com.bramerel.welvalia.WelvaLiaActivity;

public class FillModeClickListener implements View.OnClickListener {
    public final WelvaLiaActivity activity;

    public FillModeClickListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.gradientMode = 1;
        activity.gradientType = 0;
        // The index is 0 here, unlike the -1 used by ColorConfirmListener, so the first gradient
        // item stays highlighted.
        activity.selectedGradientIndex = 0;
        activity.gradientAdapter.notifyDataSetChanged();
        activity.shapeView.setVisibility(View.GONE);
        activity.antiButton.setVisibility(View.GONE);
        activity.customGradientLayout.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingView.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // gradientType, defaultColor and currentColor are read when the worker thread
                // runs, not at the moment of the click.
                activity.welvaLiaView.applyGradient(activity.gradientType, activity.defaultColor, activity.currentColor);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.loadingView.stop();
                        activity.loadingView.setVisibility(View.GONE);
                        activity.selectedColorIndex = -1;
                        activity.colorAdapter.notifyDataSetChanged();
                        activity.selectedLightIndex = -1;
                        activity.lightAdapter.notifyDataSetChanged();
                        activity.selectedShapeIndex = -1;
                        activity.shapeAdapter.notifyDataSetChanged();
                        // The seek bar and the view both get 178, so the slider matches the
                        // transparency applied before redrawPaths.
                        activity.transparencyLayout.setVisibility(View.VISIBLE);
                        activity.transparencySeekBar.setProgress(178);
                        activity.welvaLiaView.setTransparency(178);
                        activity.welvaLiaView.redrawPaths();
                        activity.welvaLiaView.invalidate();
                    }
                });
            }
        }).start();
    }
}
