package app.editor.ui;

import camera.editor.art.cam.activity.ProductionImageHolder;
import camera.editor.art.cam.activity.ShowProductionImageActivity;

/**
 * Moves the pager to its last page, reattaches the snap controller and shows the pager at full
 * opacity.
 */
public class ProductionImageResumeTask implements Runnable {

    public final ProductionImageHolder activity;

    public ProductionImageResumeTask(ProductionImageHolder activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ShowProductionImageActivity activity = this.activity.item.group.section.activity;
        // pageCount - 1 is the last index; a pageCount of 0 gives -1.
        activity.snapController.currentPage = activity.pageCount - 1;
        activity.snapController.attach(activity.pagerView);
        activity.pagerView.setAlpha(1.0f);
    }
}
