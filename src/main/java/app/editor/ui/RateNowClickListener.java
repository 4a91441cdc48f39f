/*
 * Handles the rate-now button of a rating dialog. It records the click and its time in default
 * shared preferences and opens the app's store page. It then marks the tensor activity to check
 * the rating and dismisses the dialog. The store page is first tried through the Play Store app's
 * market URI, then through a web URL in any app, and a toast is shown if both fail.
 */
package app.editor.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import art.photo.editor.art.cam.R;

import app.toast.wrap.ToastUtil;
import app.util.StringBuilderFactory;
import camera.editor.art.cam.activity.TensorActivity;

import java.util.Objects;

public final class RateNowClickListener implements View.OnClickListener {
    public final TensorActivity activity;
    public final Context context;
    public final Dialog dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean launched;
        TensorActivity tensorActivity = this.activity;
        Context context = this.context;
        Dialog dialog = this.dialog;
        Objects.requireNonNull(tensorActivity);
        // Records that rate was pressed and when; each apply() queues its write asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_is_click_btn_to_rate", true).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("prime_click_btn_to_rate_time", System.currentTimeMillis()).apply();
        String packageName = context.getPackageName();
        Intent intent = new Intent("android.intent.action.VIEW");
        // Needed because context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        // The first attempt is limited to the Play Store package. If no matching activity exists,
        // startActivity throws ActivityNotFoundException and the web fallback runs.
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
            launched = true;
        } catch (ActivityNotFoundException ignored) {
            launched = false;
        }
        if (!launched) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            // Clearing the package lets any app that handles the https URL open it.
            intent.setPackage(null);
            try {
                context.startActivity(intent);
                launched = true;
            } catch (ActivityNotFoundException ignored) {
                launched = false;
            }
            if (!launched) {
                // Toast failures are swallowed so they cannot stop the preference write and the
                // dismissal below.
                try {
                    ToastUtil.makeText(context, context.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT).toast.show();
                } catch (Exception ignored) {
                }
            }
        }
        // This line and the two after it run whether or not a store page opened.
        StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(context).edit(), "is_ten_second");
        tensorActivity.shouldCheckRating = true;
        dialog.dismiss();
    }

    public RateNowClickListener(TensorActivity tensorActivity, Context context, Dialog dialog) {
        this.activity = tensorActivity;
        this.context = context;
        this.dialog = dialog;
    }
}
