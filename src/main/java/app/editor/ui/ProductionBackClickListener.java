/*
 * Back-button handling for the production gallery, debounced through the activity's shared
 * lastTimestamp. While folder contents are showing it moves the pager to page 1 and restores the
 * album view. Otherwise it broadcasts a finish request limited to this app's package and closes
 * the activity with an exit animation.
 */
package app.editor.ui;

import android.content.Intent;
import android.view.View;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.ImageProductionActivity;

public class ProductionBackClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public ProductionBackClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps within 500 ms of the last accepted tap are dropped. The reset button uses the same
        // timestamp, so an accepted tap here also mutes it briefly.
        if (System.currentTimeMillis() - activity.lastTimestamp > 500) {
            if (activity.showingFolders) {
                activity.tabStrip.setVisibility(View.VISIBLE);
                // The strip starts transparent; ProductionPageChangeListener raises alpha to 1 150
                // ms after a nonzero page is selected.
                activity.tabStrip.setAlpha(0.0f);
                activity.viewPager.setCurrentItem(1);
                activity.showingFolders = false;
                activity.viewPager.setIsCanScroll(true);
                activity.folderNameText.setText(activity.getResources().getString(R.string.albums));
                // Tells the page listener that the next arrival on page 0 should load a default
                // folder.
                activity.returnedToAlbums = true;
            } else {
                activity.sendBroadcast(new Intent("finish_production_activity")
                    .setPackage(activity.getPackageName()));
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
            }
            activity.lastTimestamp = System.currentTimeMillis();
        }
    }
}
