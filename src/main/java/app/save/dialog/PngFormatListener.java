package app.save.dialog;

import android.view.View;

public class PngFormatListener implements View.OnClickListener {
    public final SaveOptionsDialog owner;
    public final String[] options;

    public PngFormatListener(SaveOptionsDialog dialog, String[] options) {
        this.owner = dialog;
        this.options = options;
    }

    /**
     * Shows the first format string. The confirm click copies this text into the result's format.
     */
    @Override
    public void onClick(View view) {
        if (this.options != null) {
            this.owner.formatText.setText(this.options[0]);
        }
        if (this.owner.formatPopup != null) {
            this.owner.formatPopup.dismiss();
        }
    }
}
