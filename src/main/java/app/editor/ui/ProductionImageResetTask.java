/*
 * Puts the snap helper back on the first item, attaches it to the recycler view, and makes the
 * list fully opaque.
 */
package app.editor.ui;

import camera.editor.art.cam.activity.ShowProductionImageActivity;

public class ProductionImageResetTask implements Runnable {

    public final ShowProductionImageActivity activity;

    public ProductionImageResetTask(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.snapHelper.position = 0;
        activity.snapHelper.attach(activity.recyclerView);
        activity.recyclerView.setAlpha(1.0f);
    }
}
