/*
 * On click, sets both the stylized and rendered bitmaps of the editing activity from its
 * tempBitmap, shows the stylized one and closes the dialog. Bitmap.createBitmap(Bitmap) returns an
 * immutable bitmap, which may be the source itself.
 */
package app.editor.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import camera.editor.art.cam.activity.TensorActivity;

public class CancelDialogListener implements View.OnClickListener {

    public final TensorActivity activity;
    public final Dialog dialog;

    public CancelDialogListener(TensorActivity tensorActivity, Dialog dialog) {
        activity = tensorActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.stylizedBitmap = Bitmap.createBitmap(activity.tempBitmap);
        activity.renderedBitmap = Bitmap.createBitmap(activity.tempBitmap);
        activity.stylizeImage.setImageBitmap(activity.stylizedBitmap);
        dialog.dismiss();
    }
}
