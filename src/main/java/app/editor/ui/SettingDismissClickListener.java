package app.editor.ui;

import android.app.Dialog;
import android.view.View;

import camera.editor.art.cam.activity.SettingActivity;

public final class SettingDismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        int defaultValue = SettingActivity.DEFAULT_VALUE;
        dialog.dismiss();
    }

    public SettingDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
