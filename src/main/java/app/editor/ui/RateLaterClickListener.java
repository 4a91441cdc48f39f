package app.editor.ui;

import android.app.Dialog;
import android.view.View;

import camera.editor.art.cam.activity.TensorActivity;

public final class RateLaterClickListener implements View.OnClickListener {

    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        int initialMode = TensorActivity.INITIAL_MODE;
        dialog.dismiss();
    }

    public RateLaterClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
