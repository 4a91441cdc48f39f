/*
 * Keeps the owner's askAgain flag as the inverse of the checkbox, so a checked box means askAgain
 * is false.
 */
package app.save.dialog;

import android.widget.CompoundButton;

public class AskAgainListener implements CompoundButton.OnCheckedChangeListener {
    public final SaveOptionsDialog owner;

    public AskAgainListener(SaveOptionsDialog dialog) {
        this.owner = dialog;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.owner.askAgain = !isChecked;
    }
}
