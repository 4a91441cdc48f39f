package ext.media.picker.listener;

import android.view.View;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

import com.allevia.gifmaker.adapter.FolderAdapter;

import app.editor.ui.StylizeFolderListener;
import app.gallery.folder.Folder;

/**
 * A tap on a folder row in the picker: marks the row, shows that folder's images and closes the
 * folder panel.
 */
public class FolderClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final FolderAdapter.FolderViewHolder holder;
    public final Folder folder;

    public FolderClickListener(FolderAdapter adapter, FolderAdapter.FolderViewHolder holder, Folder folder) {
        this.adapter = adapter;
        this.holder = holder;
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so it stays right after rows move. A removed row
        // gives -1, which marks no row.
        adapter.selectedPosition = holder.getAdapterPosition();
        // A full rebind clears the old row's mark.
        adapter.notifyDataSetChanged();

        FolderAdapter.FolderSelectListener listener = adapter.folderSelectListener;
        if (listener != null) {
            // The listener must be a StylizeFolderListener; any other type throws
            // ClassCastException.
            StylizeImageSelectActivity activity = ((StylizeFolderListener) listener).activity;
            // The folder is shown before the panel closes.
            activity.selectFolder(folder);
            activity.hideFolderPanel();
        }
    }
}
