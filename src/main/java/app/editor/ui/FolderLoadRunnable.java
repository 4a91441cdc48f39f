/*
 * Runs once the folders have loaded. If the activity's folder list has entries, it flags the list
 * as ready, gives the folder recycler a vertical layout and an adapter that sends folder picks to
 * StylizeFolderListener, then selects the first folder. The loading dialog is dismissed whether
 * folders were found or not.
 */
package app.editor.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

import app.gallery.folder.Folder;
import app.image.ResolutionUtils;

import com.allevia.gifmaker.adapter.FolderAdapter;

import java.util.ArrayList;

public class FolderLoadRunnable implements Runnable {

    public final StylizeFolderCallback callback;

    public FolderLoadRunnable(StylizeFolderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<Folder> folderArrayList = callback.activity.folders;
        if (!(folderArrayList == null || folderArrayList.isEmpty())) {
            StylizeImageSelectActivity selectActivity = callback.activity;
            ArrayList<Folder> loadedFolders = selectActivity.folders;
            if (!(loadedFolders == null || loadedFolders.isEmpty())) {
                selectActivity.folderListReady = true;
                selectActivity.folderRecycler.setLayoutManager(new LinearLayoutManager(selectActivity));
                FolderAdapter folderAdapter = new FolderAdapter(selectActivity, selectActivity.folders);
                folderAdapter.setOnFolderSelectListener(new StylizeFolderListener(selectActivity));
                selectActivity.folderRecycler.setAdapter(folderAdapter);
            }
            StylizeImageSelectActivity targetActivity = callback.activity;
            // Index 0 exists here because the outer check has already turned away a null or empty
            // list.
            targetActivity.selectFolder(targetActivity.folders.get(0));
        }
        ResolutionUtils.dismissLoadingDialog();
    }
}
