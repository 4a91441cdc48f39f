/*
 * Settings screen with a back entry that finishes it and a rate entry that opens the rate dialog.
 * The dialog uses dialog_setting_rate, and each of its three buttons gets a listener that holds
 * the dialog.
 */
package camera.editor.art.cam.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import art.photo.editor.art.cam.R;

import app.editor.ui.PressAnimationClickListener;
import app.editor.ui.SettingCloseClickListener;
import app.editor.ui.SettingDismissClickListener;

/** Settings, with the rate-us dialog. */
public class SettingActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_back).setOnClickListener(v -> finish());
        findViewById(R.id.setting_rate).setOnClickListener(v -> showRateDialog());
    }

    /**
     * Builds a new Dialog on every tap. The rate-now listener also receives this activity and the
     * button itself; close and later receive only the dialog.
     */
    public void showRateDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_setting_rate);
        Button rate = dialog.findViewById(R.id.rate_now);
        rate.setOnClickListener(new PressAnimationClickListener(this, rate, dialog));
        dialog.findViewById(R.id.rate_close).setOnClickListener(new SettingCloseClickListener(dialog));
        dialog.findViewById(R.id.rate_later).setOnClickListener(new SettingDismissClickListener(dialog));
        dialog.show();
    }
}
