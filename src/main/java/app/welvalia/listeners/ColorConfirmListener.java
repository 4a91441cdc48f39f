/*
 * Confirms the color picked in pickColorView. It keeps the picked red, green and blue, forces the
 * alpha to 176, and hands the color to welvaLiaView on a background thread while loadingView
 * spins. When that finishes, the UI thread clears the gradient, light and shape selections, sets
 * gradient mode 1 and type 0, shows the transparency panel at 178, and redraws the view. The
 * picker views are hidden as soon as the thread starts, without waiting for the color to be
 * applied.
 */
package app.welvalia.listeners;

import android.graphics.Color;
import android.view.View;

import com.bramerel.welvalia.WelvaLiaActivity;

public class ColorConfirmListener implements View.OnClickListener {
    public final WelvaLiaActivity activity;

    public ColorConfirmListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pendingColor = activity.pickColorView.getColor();
        // Example: a picked 0xFF336699 splits into red 0x33, green 0x66 and blue 0x99, and the
        // rebuilt color is 0xB0336699, because 176 is 0xB0.
        int pendingColorRed = Color.red(activity.pendingColor);
        int pendingColorGreen = Color.green(activity.pendingColor);
        int pendingColorBlue = Color.blue(activity.pendingColor);
        // Keep the picked RGB but force a fixed, semi-transparent alpha
        activity.pendingColor = Color.argb(176, pendingColorRed, pendingColorGreen, pendingColorBlue);

        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingView.start();

        // Only setColor runs on the worker thread; the loading indicator, adapters, seek bar and
        // redraw are all handled inside the runOnUiThread block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.welvaLiaView.setColor(activity.pendingColor);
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
                        activity.colorView.setBackgroundColor(activity.pendingColor);
                        activity.transparencyLayout.setVisibility(View.VISIBLE);
                        // The seek bar and the view get the same value, 178, so the slider
                        // position matches the transparency applied to the drawing.
                        activity.transparencySeekBar.setProgress(178);
                        activity.welvaLiaView.setTransparency(178);
                        // redrawPaths is called after setTransparency, so it runs with 178 already
                        // set; invalidate then requests a fresh draw.
                        activity.welvaLiaView.redrawPaths();
                        activity.welvaLiaView.invalidate();

                        activity.welvaLiaView.setIsPickColor(false);
                    }
                });
            }
        }).start();
        // These lines run on the click thread right after start(), so the picker closes before
        // setColor has finished.
        activity.pickColorView.setVisibility(View.GONE);
        activity.pickColorLayout.setVisibility(View.GONE);
    }
}
