/*
 * Hides the custom gradient panel and, only when activity.lightShown is true, shows the
 * transparency panel again; otherwise the transparency panel is left as it was.
 */
package app.welvalia.listeners;

import android.view.View;

import com.bramerel.welvalia.WelvaLiaActivity;

public class HidePanelListener implements View.OnClickListener {
    public final WelvaLiaActivity activity;

    public HidePanelListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.customGradientLayout.setVisibility(View.GONE);
        if (activity.lightShown) {
            activity.transparencyLayout.setVisibility(View.VISIBLE);
        }
    }
}
