/*
 * Handles a tap on an album in the folder list by switching the gallery screen from its tabbed
 * view to that album's image grid. It refreshes the folder adapter, then reaches the
 * ImageProductionActivity through the adapter's click listener. It clears any multi-selection and
 * swaps the action buttons for a back button. It records the album name in MediaConstants.lastPath
 * and hands the album to showFolderImages.
 */
package app.ui.listeners;

import android.view.View;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.ImageProductionActivity;

import com.image.singleselector.adapter.ProductionFolderAdapter;
import com.image.singleselector.adapter.ProductionImageAdapter;

import app.data.folder.AlbumItem;
import app.scan.MediaConstants;
import app.editor.ui.ProductionFolderListener;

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
        folderAdapter.notifyDataSetChanged();

        ProductionFolderAdapter.FolderSelectListener listener = folderAdapter.itemClickListener;
        // Without a registered listener, only the folder list refresh happens.
        if (listener != null) {
            // The listener must be a ProductionFolderListener; any other kind makes this cast
            // throw.
            ImageProductionActivity activity = ((ProductionFolderListener) listener).activity;
            activity.tabStrip.setVisibility(View.GONE);
            // The pager is hidden by alpha alone, while the image grid is made fully opaque.
            activity.viewPager.setAlpha(0.0F);
            activity.imageRecycler.setAlpha(1.0F);
            activity.showingFolders = true;
            ProductionImageAdapter imageAdapter = activity.imageAdapter;
            // Multi-select is turned off and its selection emptied, so the new album opens with
            // nothing marked.
            imageAdapter.multiSelect = false;
            imageAdapter.selectedPositions = null;
            imageAdapter.clearSelectedImages();
            activity.imageAdapter.notifyDataSetChanged();
            activity.favoriteImage.setVisibility(View.GONE);
            activity.deleteImage.setVisibility(View.GONE);
            activity.shareImage.setVisibility(View.GONE);
            activity.closeButton.setVisibility(View.GONE);
            activity.backButton.setVisibility(View.VISIBLE);
            MediaConstants.lastPath = folder.name;
            activity.folderNameText.setText(MediaConstants.lastPath);
            activity.viewPager.setCurrentItem(0);
            // Cleared after page 0's selection, so a reload finds this album through lastPath.
            activity.loadDefaultFolder = false;
            ImageProductionActivity.showFolderImages(activity, folder);
        }
    }
}
