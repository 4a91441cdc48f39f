/*
 * Carries the image-select activity into the folder loading. FolderLoadRunnable reads the
 * activity's folders through this activity field.
 */
package app.editor.ui;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

import app.gallery.load.LoadCallback;

public class StylizeFolderCallback implements LoadCallback {

    public final StylizeImageSelectActivity activity;

    public StylizeFolderCallback(StylizeImageSelectActivity stylizeImageSelectActivity) {
        activity = stylizeImageSelectActivity;
    }
}
