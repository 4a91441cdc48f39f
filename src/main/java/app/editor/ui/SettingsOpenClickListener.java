/*
 * Dialog button handler that cancels the dialog and opens the system app-details settings page for
 * this package. It then flags the production activity to check permissions again.
 */
package app.editor.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import camera.editor.art.cam.activity.ImageProductionActivity;

import app.util.StringBuilderFactory;

import java.util.Objects;

public class SettingsOpenClickListener implements DialogInterface.OnClickListener {
    public final ImageProductionActivity activity;

    public SettingsOpenClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Activity host = this.activity;
        Objects.requireNonNull(host);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Builds "package:" plus the package name, the URI form the app-details settings action
        // expects.
        intent.setData(Uri.parse(StringBuilderFactory.newBuilder("package:").append(host.getPackageName()).toString()));
        host.startActivity(intent);
        // Set right after startActivity, so the flag is already raised when the user returns from
        // settings.
        activity.needPermissionCheck = true;
    }
}
