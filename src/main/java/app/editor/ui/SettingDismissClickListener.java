package app.editor.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog given to its constructor on each click, and has no other effect.
 */
public final class SettingDismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    public SettingDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
