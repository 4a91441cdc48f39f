/*
 * Leaves multi-select mode in the production gallery, using the same 500 ms debounce and shared
 * timestamp as the back button. It swaps the close button back for the back button and hides the
 * share, delete and favorite actions. It then clears the image adapter's selection state before
 * redrawing.
 */
package app.editor.ui;

import android.view.View;

import camera.editor.art.cam.activity.ImageProductionActivity;

import com.image.singleselector.adapter.ProductionImageAdapter;

public class ProductionResetClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public ProductionResetClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - activity.lastTimestamp > 500) {
            activity.backButton.setVisibility(View.VISIBLE);
            activity.closeButton.setVisibility(View.GONE);
            activity.shareImage.setVisibility(View.GONE);
            activity.deleteImage.setVisibility(View.GONE);
            activity.favoriteImage.setVisibility(View.GONE);
            ProductionImageAdapter adapter = activity.imageAdapter;
            // multiSelect and selectedPositions are cleared before notifyDataSetChanged, so
            // rebound items draw as unselected.
            adapter.multiSelect = false;
            adapter.selectedPositions = null;
            adapter.notifyDataSetChanged();
            activity.imageAdapter.clearSelectedImages();
            activity.lastTimestamp = System.currentTimeMillis();
        }
    }
}
