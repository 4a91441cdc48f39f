/*
 * Passes every click on the view it is attached to on to activity.showExitDialog(), and holds no
 * state beyond the activity reference.
 */
package app.welvalia.listeners;

import android.view.View;

import com.bramerel.welvalia.WelvaLiaActivity;

public class ExitDialogClickListener implements View.OnClickListener {
    public final WelvaLiaActivity activity;

    public ExitDialogClickListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showExitDialog();
    }
}
