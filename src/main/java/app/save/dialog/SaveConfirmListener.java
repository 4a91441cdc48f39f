/*
 * Turns the dialog's displayed choices into the owner's SaveResult, closes the dialog, and reports
 * onConfirm or onFailed to the callback.
 */
package app.save.dialog;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

public class SaveConfirmListener implements View.OnClickListener {
    public final SaveOptionsDialog owner;
    public final ArrayList items;

    public SaveConfirmListener(SaveOptionsDialog dialog, ArrayList items) {
        this.owner = dialog;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        try {
            // Takes the label before the four-space gap, so "Original    4000 * 3000" gives
            // "Original".
            String qualityText = this.owner.qualityText.getText().toString().split("    ")[0];
            String formatText = this.owner.formatText.getText().toString();
            if (this.owner.result == null) {
                this.owner.result = new SaveResult();
            }
            // There is no break, so with duplicate labels the last match wins, and with no match a
            // reused result keeps its earlier option.
            for (int i = 0; i < this.items.size(); i++) {
                SaveOption option = (SaveOption) this.items.get(i);
                if (option != null && qualityText.equals(option.label)) {
                    this.owner.result.option = option;
                }
            }
            this.owner.result.format = formatText;
            // Dismissing first also fires DialogDismissListener, which clears both popups before
            // the callback runs.
            if (this.owner.dialog != null) {
                this.owner.dialog.dismiss();
            }
            if (this.owner.listener != null) {
                // Confirm needs a non-empty format text and a matched option; otherwise the
                // callback gets onFailed.
                if (this.owner.result != null && !TextUtils.isEmpty(this.owner.result.format) && this.owner.result.option != null) {
                    this.owner.listener.onConfirm(this.owner.result, this.owner.askAgain);
                } else {
                    this.owner.listener.onFailed();
                }
            }
        } catch (Exception e) {
        }
    }
}
