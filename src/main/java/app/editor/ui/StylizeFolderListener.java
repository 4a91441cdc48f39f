/*
 * Keeps a reference to the stylize picker activity for the folder-selection callback of
 * FolderAdapter.
 */
package app.editor.ui;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

import com.allevia.gifmaker.adapter.FolderAdapter;

public class StylizeFolderListener implements FolderAdapter.FolderSelectListener {
    public final StylizeImageSelectActivity activity;

    public StylizeFolderListener(StylizeImageSelectActivity activity) {
        this.activity = activity;
    }
}
