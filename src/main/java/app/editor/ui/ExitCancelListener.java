/*
 * Closes its dialog on click. The editing activity's bitmaps and views are left as they were.
 */
package app.editor.ui;

import android.app.Dialog;
import android.view.View;

import camera.editor.art.cam.activity.TensorActivity;

public class ExitCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public ExitCancelListener(TensorActivity tensorActivity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
