/*
 * Reacts to page changes in the production pager, with position 0 and every other position taking
 * separate paths. Arriving on page 0 after a return to albums shows the second folder, and the
 * current header title is stored in MediaConstants.lastPath. Selecting any other page hides the
 * scroll-to-top button and fades the tab strip in after 150 ms. Paging is locked once the pager
 * settles while folder contents show.
 */
package app.editor.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.scan.MediaConstants;
import camera.editor.art.cam.activity.ImageProductionActivity;

public class ProductionPageChangeListener implements ViewPager.OnPageChangeListener {
    public final ImageProductionActivity activity;

    public ProductionPageChangeListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {
        // Paging is locked only once the pager settles while folders are showing.
        if (state == ViewPager.SCROLL_STATE_IDLE && activity.showingFolders) {
            activity.viewPager.setIsCanScroll(false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            // Runs once per return to albums because returnedToAlbums is cleared below. At least
            // two folders are needed since index 1 is read; with a single folder nothing is
            // loaded.
            if (activity.returnedToAlbums
                && activity.folders != null
                && activity.folders.size() > 1) {
                ImageProductionActivity.showFolderImages(activity, activity.folders.get(1));
                activity.returnedToAlbums = false;
                activity.loadDefaultFolder = true;
            }
            if (activity.folderNameText != null) {
                String folderTitle = activity.folderNameText.getText().toString();
                // An empty title is skipped, so lastPath keeps its previous value.
                if (!TextUtils.isEmpty(folderTitle)) {
                    MediaConstants.lastPath = folderTitle;
                }
            }
            return;
        }
        if (activity.smoothToTop != null) {
            activity.smoothToTop.setVisibility(View.GONE);
        }
        // Restores alpha 1 after 150 ms, undoing the alpha 0 set when the gallery leaves folder
        // contents.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.tabStrip.setAlpha(1.0f);
            }
        }, 150L);
    }
}
