/*
 * Handles a tap on the second quality row by writing item 1 into qualityText and closing the
 * quality popup.
 */
package app.save.dialog;

import android.view.View;

import java.util.ArrayList;

public class MiddleQualityListener implements View.OnClickListener {
    public final SaveOptionsDialog owner;
    public final ArrayList items;

    public MiddleQualityListener(SaveOptionsDialog dialog, ArrayList items) {
        this.owner = dialog;
        this.items = items;
    }


    @Override
    public void onClick(View view) {
        if (this.items != null) {
            SaveOption option = (SaveOption) items.get(1);
            // Keeps the label, four spaces, then "width * height" form, so the confirm click can
            // match the label.
            this.owner.qualityText.setText(option.label + "    " + option.getSizeText());
        }
        if (this.owner.qualityPopup != null) {
            this.owner.qualityPopup.dismiss();
        }
    }
}
