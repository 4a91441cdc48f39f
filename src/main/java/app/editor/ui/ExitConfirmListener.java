/*
 * On click, ends the editing activity and plays activity_out on the screen that is leaving.
 */
package app.editor.ui;

import android.view.View;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.TensorActivity;

public class ExitConfirmListener implements View.OnClickListener {

    public final TensorActivity activity;

    public ExitConfirmListener(TensorActivity tensorActivity) {
        activity = tensorActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // Comes after finish() so that it sets this exit's transition; 0 means no animation for
        // the screen that appears.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
