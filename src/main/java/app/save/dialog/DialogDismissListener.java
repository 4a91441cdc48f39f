/*
 * Clears both popup references when the dialog closes, so the next click on either text view
 * builds a fresh popup.
 */
package app.save.dialog;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final SaveOptionsDialog owner;

    public DialogDismissListener(SaveOptionsDialog dialog) {
        this.owner = dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.qualityPopup = null;
        this.owner.formatPopup = null;
    }
}
