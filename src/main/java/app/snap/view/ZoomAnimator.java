/*
 * Pans an ImageViewTouch by targetX and targetY in total over duration milliseconds, with a cubic
 * ease-out. Each run applies only the change since the last frame, kept in lastX and lastY, and
 * reposts itself until the time is up. The final frame then pans by the left and top of the RectF
 * that getCenter returns, when either is nonzero.
 */
package app.snap.view;

import android.graphics.RectF;

import com.image.singleselector.view.imagezoom.ImageViewTouch;

public class ZoomAnimator implements Runnable {
    public final double duration;
    public double lastX;
    public double lastY;
    public final long startTime;
    public final double targetX;
    public final double targetY;
    public final ImageViewTouch view;

    public ZoomAnimator(ImageViewTouch imageViewTouchBase, double duration, long startTime, double targetX, double targetY) {
        this.view = imageViewTouchBase;
        this.duration = duration;
        this.startTime = startTime;
        this.targetX = targetX;
        this.targetY = targetY;
        this.lastX = 0.0d;
        this.lastY = 0.0d;
    }

    @Override
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        // Elapsed time is capped at duration, so the last frame lands exactly on the target;
        // halfway through, (−0.5)³+1 gives 0.875 of the target.
        double min = Math.min(this.duration, currentTimeMillis - this.startTime);
        // Cubic ease-out of the elapsed fraction
        double progressX = min / this.duration - 1.0;
        double x = (progressX * progressX * progressX + 1.0) * this.targetX + 0.0;
        double progressY = min / this.duration - 1.0;
        double y = (progressY * progressY * progressY + 1.0) * this.targetY + 0.0;
        this.view.panBy(x - this.lastX, y - this.lastY);
        this.lastX = x;
        this.lastY = y;
        if (min < this.duration) {
            this.view.post(this);
            return;
        }
        ImageViewTouch imageViewTouchBase = this.view;
        RectF center = imageViewTouchBase.getCenter(imageViewTouchBase.getSuppMatrix(), true, true);
        if (center.left != 0.0f || center.top != 0.0f) {
            this.view.panBy(center.left, center.top);
        }
    }
}
