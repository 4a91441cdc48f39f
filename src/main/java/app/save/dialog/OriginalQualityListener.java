/*
 * Handles a tap on the first quality row by writing item 0 into qualityText and closing the
 * quality popup.
 */
package app.save.dialog;

import android.view.View;

import java.util.ArrayList;

public class OriginalQualityListener implements View.OnClickListener {
    public final SaveOptionsDialog owner;
    public final ArrayList items;

    public OriginalQualityListener(SaveOptionsDialog dialog, ArrayList items) {
        this.owner = dialog;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        if (this.items != null) {
            SaveOption option = (SaveOption) this.items.get(0);
            // Uses the same four-space separator as the initial text, which the confirm click
            // splits to find this option.
            this.owner.qualityText.setText(option.label + "    " + option.getSizeText());
        }
        if (this.owner.qualityPopup != null) {
            this.owner.qualityPopup.dismiss();
        }
    }


}
