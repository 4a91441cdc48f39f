/*
 * Dialog button handler that cancels the dialog and then finishes the production activity, so
 * choosing this button leaves the screen entirely.
 */
package app.editor.ui;

import android.content.DialogInterface;

import camera.editor.art.cam.activity.ImageProductionActivity;

public class ProductionCancelClickListener implements DialogInterface.OnClickListener {
    public final ImageProductionActivity activity;

    public ProductionCancelClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
