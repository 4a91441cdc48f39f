/*
 * Tapping save only makes the activity's saveLayout visible; the adjust and share listeners hide
 * it again through TensorActivity.hideSaveLayout.
 */
package app.editor.ui;

import android.view.View;

import camera.editor.art.cam.activity.TensorActivity;

public class SaveClickListener implements View.OnClickListener {
    public final TensorActivity activity;

    public SaveClickListener(TensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveLayout.setVisibility(View.VISIBLE);
    }
}
