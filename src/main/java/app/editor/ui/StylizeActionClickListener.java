/*
 * Click handler that only closes the stylize picker's folder panel through the activity's
 * hideFolderPanel.
 */
package app.editor.ui;

import android.view.View;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

public class StylizeActionClickListener implements View.OnClickListener {
    public final StylizeImageSelectActivity activity;

    public StylizeActionClickListener(StylizeImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideFolderPanel();
    }
}
