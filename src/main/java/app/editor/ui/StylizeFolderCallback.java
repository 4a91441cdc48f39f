package app.editor.ui;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

import app.gallery.load.FolderLoadCallback;

/**
 * Folder-load callback holding the select activity that FolderLoadRunnable updates.
 */
public class StylizeFolderCallback implements FolderLoadCallback {

    public final StylizeImageSelectActivity activity;

    public StylizeFolderCallback(StylizeImageSelectActivity stylizeImageSelectActivity) {
        activity = stylizeImageSelectActivity;
    }
}
