/*
 * Ends the guide. It hands the application to BitmapUtil, starts MainActivity, and finishes the
 * guide with a fast fade-in. It then records in two preference stores that the welcome and the
 * splash should not be shown again.
 */
package app.tensor.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import art.photo.editor.art.cam.R;

import app.resources.BitmapUtil;

import camera.editor.art.cam.MainActivity;
import camera.editor.art.cam.activity.guide.GuideActivity;

public final class GuideDoneClickListener implements View.OnClickListener {

    public final GuideActivity activity;

    public GuideDoneClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GuideActivity host = activity;

        BitmapUtil.setApplication(host.getApplication());

        host.startActivity(new Intent(host, MainActivity.class));
        host.finish();
        host.overridePendingTransition(R.anim.fast_faded_in, 0);
        // Saving after finish() is fine, because finish only schedules closing and apply() updates
        // the in-memory preferences at once while writing to disk in the background.
        host.getSharedPreferences("AppStartFirstActions", Context.MODE_PRIVATE).edit().putBoolean("IsFirstRunWelcome", false).apply();
        PreferenceManager.getDefaultSharedPreferences(host).edit().putBoolean("ShowSplash", false).apply();
    }
}
