/*
 * Posted task that switches the production activity back to the album view if it is showing folder
 * contents. It shows the tab strip at alpha 0, moves the pager to page 1, re-enables paging,
 * titles the header with the albums string and sets returnedToAlbums, like the back button's first
 * branch.
 */
package app.editor.ui;

import android.view.View;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.ImageProductionActivity;

public class ShowAlbumsRunnable implements Runnable {
    public final ImageProductionActivity activity;

    public ShowAlbumsRunnable(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any exception is swallowed, so a failure midway can leave only some of these fields
        // changed.
        try {
            if (activity.showingFolders) {
                activity.tabStrip.setVisibility(View.VISIBLE);
                activity.tabStrip.setAlpha(0.0f);
                activity.viewPager.setCurrentItem(1);
                activity.showingFolders = false;
                activity.viewPager.setIsCanScroll(true);
                activity.folderNameText.setText(activity.getResources().getString(R.string.albums));
                activity.returnedToAlbums = true;
            }
        } catch (Exception ignored) {
        }
    }
}
