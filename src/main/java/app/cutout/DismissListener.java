package app.cutout;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Closes the cut-out guide dialog (both cut-out screens use it).
 */
public class DismissListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public DismissListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
