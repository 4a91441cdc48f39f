/*
 * Shifts the folder list down by its own height and then hides it. Before its first layout the
 * height is 0, so it does not move.
 */
package app.editor.ui;

import android.view.View;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

public class HideStylizeListRunnable implements Runnable {

    public final StylizeImageSelectActivity activity;

    public HideStylizeListRunnable(StylizeImageSelectActivity stylizeImageSelectActivity) {
        activity = stylizeImageSelectActivity;
    }

    @Override
    public void run() {
        activity.folderRecycler.setTranslationY(activity.folderRecycler.getHeight());
        activity.folderRecycler.setVisibility(View.GONE);
    }
}
