/*
 * Requests a photo replacement by sending a broadcast with the action welvalia_replace_photo,
 * limited by setPackage to receivers in this app's own package.
 */
package app.welvalia.listeners;

import android.content.Intent;
import android.view.View;

import com.bramerel.welvalia.WelvaLiaActivity;

public class ReplacePhotoClickListener implements View.OnClickListener {

    public final WelvaLiaActivity activity;

    public ReplacePhotoClickListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendBroadcast(new Intent("welvalia_replace_photo").setPackage(activity.getPackageName()));
    }
}
