/*
 * SnapController.attach posts this task, so the RecyclerView's width is read later on the UI
 * thread. The task derives the owner's centerOffset and itemWidth from that width, then scrolls to
 * the owner's position.
 */
package app.snap;

import app.util.DensityUtil;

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
            // Width minus the rounded dpToPx(60): a width of 1080 and a result of 180 give 900 for
            // both fields.
            owner.centerOffset = owner.viewWidth - Math.round(DensityUtil.dpToPx(60));
            owner.itemWidth = owner.centerOffset;
            if (owner.position == 0) {
                owner.recyclerView.smoothScrollToPosition(owner.position);
            } else if (owner.position > 3) {
                owner.recyclerView.scrollToPosition(owner.position - 1);
                owner.recyclerView.smoothScrollToPosition(owner.position);
            } else {
                owner.recyclerView.smoothScrollToPosition(owner.position);
            }
        } catch (Exception e) {
            owner.viewWidth = owner.recyclerView.getWidth();
            owner.centerOffset = owner.viewWidth - Math.round(DensityUtil.dpToPx(60));
            owner.itemWidth = owner.centerOffset;
            owner.recyclerView.smoothScrollToPosition(0);
        }
    }
}
