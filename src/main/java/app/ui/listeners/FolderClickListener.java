package app.ui.listeners;

import android.view.View;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.ImageProductionActivity;

import com.image.singleselector.adapter.ProductionFolderAdapter;
import com.image.singleselector.adapter.ProductionImageAdapter;

import app.image.AppConfig;
import app.data.folder.AlbumItem;
import app.ui.gallery.state.FolderState;
import app.editor.ui.ProductionFolderListener;

/**
 * Opens one folder: hides the folder list, resets any multi-selection, and shows that folder's
 * images.
 */
public class FolderClickListener implements View.OnClickListener {
    public final ProductionFolderAdapter folderAdapter;
    public final ProductionFolderAdapter.FolderViewHolder holder;
    public final AlbumItem folder;

    public FolderClickListener(ProductionFolderAdapter folderAdapter, ProductionFolderAdapter.FolderViewHolder holder, AlbumItem folder) {
        this.folderAdapter = folderAdapter;
        this.holder = holder;
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        holder.getAdapterPosition();
        folderAdapter.notifyDataSetChanged();

        ProductionFolderAdapter.OnFolderClickListener listener = folderAdapter.itemClickListener;
        // With no item click listener set, the list refresh above is the only effect.
        if (listener != null) {
            // The listener must be a ProductionFolderListener; any other type throws
            // ClassCastException.
            ImageProductionActivity activity = ((ProductionFolderListener) listener).activity;
            activity.folderLayout.setVisibility(View.GONE);
            activity.viewPager.setAlpha(0.0F);
            activity.imageLayout.setAlpha(1.0F);
            activity.folderOpened = true;
            activity.selectMode = false;
            activity.selectAll = false;
            // Flags and the selected set are both cleared, so the new folder opens in
            // single-select mode with nothing selected.
            ProductionImageAdapter imageAdapter = activity.imageAdapter;
            imageAdapter.multiSelect = false;
            imageAdapter.selectedItem = null;
            imageAdapter.clearSelection();
            activity.imageAdapter.notifyDataSetChanged();
            activity.selectAllView.setVisibility(View.GONE);
            activity.deleteView.setVisibility(View.GONE);
            activity.cancelView.setVisibility(View.GONE);
            activity.closeView.setVisibility(View.GONE);
            activity.backView.setVisibility(View.VISIBLE);
            // This is the static folder name that ImageClickListener later refreshes from the
            // title.
            FolderState.folderName = folder.name;
            activity.titleView.setText(FolderState.folderName);
            if (folder.name.equals(activity.getResources().getString(R.string.my_favorite))) {
                boolean debug = AppConfig.DEBUG;
            }
            // The pager goes back to its first page before this folder's images load.
            activity.viewPager.setCurrentItem(0);
            ImageProductionActivity.showFolderImages(activity, folder);
        }
    }
}
