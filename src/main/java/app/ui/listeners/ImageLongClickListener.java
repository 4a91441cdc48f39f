/*
 * Handles a long press on a gallery cell by turning on multi-select mode and toggling that image's
 * selection, the same way taps behave once multi-select is on.
 */
package app.ui.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.image.singleselector.adapter.ProductionImageAdapter;
import com.image.singleselector.entry.Image;

public class ImageLongClickListener implements View.OnLongClickListener {
    public final ProductionImageAdapter adapter;
    public final Image image;
    public final RecyclerView.ViewHolder holder;

    public ImageLongClickListener(ProductionImageAdapter adapter, Image image, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.image = image;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // Once this is set, later single taps toggle selection instead of opening images.
        adapter.multiSelect = true;
        if (adapter.selectedImages.contains(image)) {
            ProductionImageAdapter.deselectImage(adapter, image);
            adapter.setSelectState((ProductionImageAdapter.ImageViewHolder) holder, false);
        } else {
            ProductionImageAdapter.selectImage(adapter, image);
            adapter.setSelectState((ProductionImageAdapter.ImageViewHolder) holder, true);
        }

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
