/*
 * Targets the last image rather than the first. Through the holder's activity, it sets the snap
 * position to the last index of imagePaths, attaches the snap helper to the recycler view, and
 * makes the list fully opaque.
 */
package app.editor.ui;

import camera.editor.art.cam.activity.ProductionImageHolder;
import camera.editor.art.cam.activity.ShowProductionImageActivity;

public class ProductionImageResumeTask implements Runnable {

    public final ProductionImageHolder holder;

    public ProductionImageResumeTask(ProductionImageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ShowProductionImageActivity activity = this.holder.activity;
        // imagePaths.size() - 1 is the last index; an empty list gives -1.
        activity.snapHelper.position = activity.imagePaths.size() - 1;
        activity.snapHelper.attach(activity.recyclerView);
        activity.recyclerView.setAlpha(1.0f);
    }
}
