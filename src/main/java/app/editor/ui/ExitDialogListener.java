/*
 * On click, resets the stylized and rendered bitmaps from the activity's thumbBitmap instead of
 * tempBitmap, shows the stylized one and closes the dialog. Bitmap.createBitmap(Bitmap) may hand
 * back the source object itself.
 */
package app.editor.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import camera.editor.art.cam.activity.TensorActivity;

public class ExitDialogListener implements View.OnClickListener {

    public final TensorActivity activity;
    public final Dialog dialog;

    public ExitDialogListener(TensorActivity tensorActivity, Dialog dialog) {
        activity = tensorActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.stylizedBitmap = Bitmap.createBitmap(activity.thumbBitmap);
        activity.renderedBitmap = Bitmap.createBitmap(activity.thumbBitmap);
        activity.stylizeImage.setImageBitmap(activity.stylizedBitmap);
        dialog.dismiss();
    }
}
