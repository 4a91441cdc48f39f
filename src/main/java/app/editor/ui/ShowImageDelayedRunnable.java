/*
 * Resets the activity's snap controller to position 0, attaches it to the recycler view, and only
 * then makes the list fully opaque.
 */
package app.editor.ui;

import camera.editor.art.cam.activity.ShowProductionImageActivity;

import app.snap.SnapController;

public class ShowImageDelayedRunnable implements Runnable {

    public final ShowProductionImageActivity activity;

    public ShowImageDelayedRunnable(ShowProductionImageActivity showProductionImageActivity) {
        activity = showProductionImageActivity;
    }

    @Override
    public void run() {
        SnapController snapController = activity.snapHelper;
        snapController.position = 0;
        snapController.attach(activity.recyclerView);
        activity.recyclerView.setAlpha(1.0f);
    }
}
