package ext.media.picker.listener;

import android.view.View;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

import com.allevia.gifmaker.adapter.ImageAdapter;
import com.allevia.gifmaker.entry.Image;

import app.editor.ui.StylizeImageListener;

/**
 * A tap on a picker thumbnail: it becomes the one selected image, and the picker goes on with it.
 */
public class ImageClickListener implements View.OnClickListener {
    public final ImageAdapter adapter;
    public final Image image;
    public final ImageAdapter.ImageViewHolder holder;

    public ImageClickListener(ImageAdapter adapter, Image image, ImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.image = image;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time; it is -1 if the row has been removed.
        adapter.selectedPosition = holder.getAdapterPosition();
        // Cleared first, so at most one image is ever selected.
        adapter.selectedImages.clear();
        adapter.selectedImages.add(image);
        adapter.notifyDataSetChanged();

        ImageAdapter.OnItemClickListener listener = adapter.itemClickListener;
        // With no item click listener set, the highlight above is the only effect.
        if (listener != null) {
            // The listener must be a StylizeImageListener; any other type throws
            // ClassCastException.
            StylizeImageSelectActivity activity = ((StylizeImageListener) listener).activity;
            // Runs after the selection above, so it sees the new image.
            activity.confirmSelection();
        }
    }
}
