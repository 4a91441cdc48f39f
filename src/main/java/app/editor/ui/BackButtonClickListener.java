/*
 * Back-button handling for the tensor editor that closes the topmost open state first: a visible
 * save panel is hidden, an active shape mode is left by re-clicking the shape icon, and otherwise
 * exit is confirmed.
 */
package app.editor.ui;

import android.view.View;

import camera.editor.art.cam.activity.TensorActivity;

public class BackButtonClickListener implements View.OnClickListener {
    public final TensorActivity activity;

    public BackButtonClickListener(TensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.saveLayout.getVisibility() == View.VISIBLE) {
            activity.saveLayout.setVisibility(View.GONE);
        } else if (activity.isShapeSelected) {
            activity.shapeIcon.performClick();
        } else {
            activity.exitWithConfirm();
        }
    }
}
