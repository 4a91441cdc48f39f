package app.editor.ui;

import camera.editor.art.cam.activity.ShowProductionImageActivity;

/**
 * Moves the pager back to its first page, reattaches the snap controller and shows the pager at
 * full opacity.
 */
public class ProductionImageResetTask implements Runnable {

    public final ShowProductionImageActivity activity;

    public ProductionImageResetTask(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.snapController.currentPage = 0;
        activity.snapController.attach(activity.pagerView);
        activity.pagerView.setAlpha(1.0f);
    }
}
