/*
 * Updates the production gallery toolbar as images are selected by long press. A positive count
 * shows the share, favorite and close actions, hides the back button and displays the count. A
 * count of zero or less hands off to the close button's click handler.
 */
package app.editor.ui;

import android.os.Build;
import android.view.View;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.ImageProductionActivity;

import com.image.singleselector.adapter.ProductionImageAdapter;
import com.image.singleselector.entry.Image;

public class ProductionSelectionListener implements ProductionImageAdapter.OnItemLongClickListener {
    public final ImageProductionActivity activity;

    public ProductionSelectionListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    public void onItemLongClick(Image image, boolean longPressed, int count) {
        if (count > 0) {
            activity.shareImage.setVisibility(View.VISIBLE);
            // On Android 10 (API 29, Q) and later the delete action stays hidden; below that it is
            // shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.deleteImage.setVisibility(View.GONE);
            } else {
                activity.deleteImage.setVisibility(View.VISIBLE);
            }
            activity.favoriteImage.setVisibility(View.VISIBLE);
            // Example: a count of 3 produces "3 " followed by the image_selected string.
            activity.selectCountText.setText(
                count + " " + activity.getResources().getString(R.string.image_selected));
            activity.closeButton.setVisibility(View.VISIBLE);
            activity.backButton.setVisibility(View.GONE);
        } else {
            activity.closeButton.performClick();
        }
    }
}
