/*
 * Handles a tap on the third quality row by writing item 2 into qualityText and closing the
 * quality popup.
 */
package app.save.dialog;

import android.view.View;

import java.util.ArrayList;

public class LowQualityListener implements View.OnClickListener {
    public final SaveOptionsDialog owner;
    public final ArrayList items;

    public LowQualityListener(SaveOptionsDialog dialog, ArrayList items) {
        this.owner = dialog;
        this.items = items;
    }


    @Override
    public void onClick(View view) {
        if (this.items != null) {
            SaveOption option = (SaveOption) this.items.get(2);
            // Gives text such as "Low    640 * 480"; SaveConfirmListener splits on the four spaces
            // to get the label back.
            this.owner.qualityText.setText(option.label + "    " + option.getSizeText());
        }
        if (this.owner.qualityPopup != null) {
            this.owner.qualityPopup.dismiss();
        }
    }
}
