/*
 * Closes the pick-color views without applying a color: pickColorView and its layout are hidden,
 * pick-color mode is turned off, and the transparency panel comes back only when lightShown is
 * true.
 */
package app.welvalia.listeners;

import android.view.View;

import com.bramerel.welvalia.WelvaLiaActivity;

public class PickColorCancelListener implements View.OnClickListener {
    public final WelvaLiaActivity activity;

    public PickColorCancelListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickColorView.setVisibility(View.GONE);
        activity.pickColorLayout.setVisibility(View.GONE);
        activity.welvaLiaView.setIsPickColor(false);
        if (activity.lightShown) {
            activity.transparencyLayout.setVisibility(View.VISIBLE);
        }
    }
}
