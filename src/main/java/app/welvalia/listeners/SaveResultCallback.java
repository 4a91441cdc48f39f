/*
 * Receives the outcome of the save dialog. On failure it shows an error toast, ignoring any
 * exception raised while showing it. On confirm it stores result in activity.saveOption and calls
 * saveCroppedImage. When askAgain is false, it first writes three default preferences: a flag
 * saying the dialog need not be shown, the resolution name from ResolutionUtils, and
 * result.format.
 */
package app.welvalia.listeners;

import android.preference.PreferenceManager;
import android.widget.Toast;

import app.save.dialog.SaveCallback;
import app.save.dialog.SaveResult;
import app.image.ResolutionUtils;
import app.toast.wrap.ToastUtil;
import art.photo.editor.art.cam.R;

import com.bramerel.welvalia.WelvaLiaActivity;

public class SaveResultCallback implements SaveCallback {

    public final WelvaLiaActivity activity;

    public SaveResultCallback(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed() {
        try {
            ToastUtil.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onConfirm(SaveResult result, boolean askAgain) {
        // When askAgain is false (the do-not-show-again box is ticked), the dialog is marked as not
        // needed, and the chosen resolution and format are stored.
        if (!askAgain) {
            // Each write opens its own editor, and apply() saves in the background; the three keys
            // are written independently.
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
                    .putBoolean("welvalia_save_dialog_need_show", false).apply();
            String resolution = ResolutionUtils.getResolutionName(result);
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
                    .putString("welvalia_save_quality_without_show_save_dialog", resolution).apply();
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
                    .putString("welvalia_save_format_without_show_save_dialog", result.format).apply();
        }
        // saveOption is assigned before saveCroppedImage is called, whatever askAgain is.
        activity.saveOption = result;
        activity.saveCroppedImage();
    }
}
