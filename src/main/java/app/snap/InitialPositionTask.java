package app.snap;

import media.common.util.DensityUtil;

/**
 * Task for setting initial scroll position
 */
public class InitialPositionTask implements Runnable {

    public final SnapController owner;

    public InitialPositionTask(SnapController snapHelperController) {
        this.owner = snapHelperController;
    }

    @Override
    public void run() {
        try {
            owner.viewWidth = owner.recyclerView.getWidth();
            // Item width is the list width minus dpToPx(60): 1080 px with 180 px gives 900.
            owner.centerOffset = owner.viewWidth - Math.round(DensityUtil.dpToPx(60));
            owner.itemWidth = owner.centerOffset;
            if (owner.currentPage == 0) {
                owner.recyclerView.smoothScrollToPosition(owner.currentPage);
            } else if (owner.currentPage > 3) {
                owner.recyclerView.scrollToPosition(owner.currentPage - 1);
                owner.recyclerView.smoothScrollToPosition(owner.currentPage);
            } else {
                owner.recyclerView.smoothScrollToPosition(owner.currentPage);
            }
        } catch (Exception e) {
            // On any failure the widths are measured again and the list goes back to item 0.
            owner.viewWidth = owner.recyclerView.getWidth();
            owner.centerOffset = owner.viewWidth - Math.round(DensityUtil.dpToPx(60));
            owner.itemWidth = owner.centerOffset;
            owner.recyclerView.smoothScrollToPosition(0);
        }
    }
}
