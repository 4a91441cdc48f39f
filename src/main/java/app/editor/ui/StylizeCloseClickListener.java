/*
 * Closes the stylize image picker. It broadcasts "finish_activity" to this app's package, finishes
 * with the exit animation and clears the select_main_beauty_feature preference flag.
 */
package app.editor.ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

public class StylizeCloseClickListener implements View.OnClickListener {
    public final StylizeImageSelectActivity activity;

    public StylizeCloseClickListener(StylizeImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // setPackage limits delivery to receivers in this app.
        activity.sendBroadcast(new Intent("finish_activity").setPackage(activity.getPackageName()));
        activity.finish();
        activity.overridePendingTransition(0, R.anim.activity_out);
        // Written after finish(); apply() queues the write asynchronously.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putBoolean("select_main_beauty_feature", false).apply();
    }
}
