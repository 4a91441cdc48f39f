package app.welvalia.listeners;

import android.view.View;

import app.image.AppConfig;
import com.bramerel.welvalia.WelvaLiaActivity;

/**
 * A click shows the activity's exit dialog.
 */
public class RedrawClickListener implements View.OnClickListener {
    public final WelvaLiaActivity activity;

    public RedrawClickListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean inProgress = AppConfig.inProgress;
        activity.showExitDialog();
    }
}
