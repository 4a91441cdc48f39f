/*
 * Toggles the activity's anti-select mode on each click by flipping isAntiSelected, swapping the
 * toggle icon between its selected and plain drawables, and asking shapeView to refresh its shape.
 */
package app.welvalia.listeners;

import android.view.View;

import art.photo.editor.art.cam.R;

import com.bramerel.welvalia.WelvaLiaActivity;

public class AntiSelectClickListener implements View.OnClickListener {

    public final WelvaLiaActivity activity;

    public AntiSelectClickListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each click inverts the flag, so two clicks bring back the starting icon and state.
        if (!activity.isAntiSelected) {
            activity.antiImage.setImageResource(R.drawable.ic_solidart_anti_select);
            activity.shapeView.refreshShape();
            activity.isAntiSelected = true;
        } else {
            activity.antiImage.setImageResource(R.drawable.ic_solidart_anti);
            activity.shapeView.refreshShape();
            activity.isAntiSelected = false;
        }
    }
}
