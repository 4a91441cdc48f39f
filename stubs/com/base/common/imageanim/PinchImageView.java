// Replacement for PinchImageView (boycy815's pinchimageview library, not served), repackaged by
// the app under com.base.common.imageanim: an ImageView whose picture is drawn through an outer
// matrix and clipped to a rect, both animated. Only the members PicViewActivity calls.
package com.base.common.imageanim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * No touch handling is defined here. Unlike the library's view, pinching, dragging and
 * double-tapping leave the picture in place, and it moves only through animateClipTo and
 * animateMatrixTo.
 */
public class PinchImageView extends ImageView {

    private final Matrix outerMatrix = new Matrix();
    private RectF clipRect;

    public PinchImageView(Context context) {
        super(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the clip to rect over duration ms (0: at once). */
    public void animateClipTo(RectF rect, long duration) {
        final RectF from = clipRect == null ? new RectF(0, 0, getWidth(), getHeight()) : new RectF(clipRect);
        final RectF to = new RectF(rect);
        if (duration <= 0) {
            clipRect = to;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                clipRect = new RectF(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                        from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
                invalidate();
            }
        });
        animator.start();
    }

    /** Moves the outer matrix to matrix over duration ms (0: at once). */
    public void animateMatrixTo(Matrix matrix, long duration) {
        final float[] from = new float[9];
        final float[] to = new float[9];
        outerMatrix.getValues(from);
        matrix.getValues(to);
        if (duration <= 0) {
            outerMatrix.setValues(to);
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                float[] v = new float[9];
                for (int i = 0; i < 9; i++) {
                    v[i] = from[i] + (to[i] - from[i]) * f;
                }
                outerMatrix.setValues(v);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }
        canvas.concat(outerMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    public static class ScaleUtils {

        /** Places a width x height picture into container as scaleType would, into result. */
        public static RectF computeScaledRect(RectF container, float width, float height, ImageView.ScaleType scaleType, RectF result) {
            float scale;
            if (scaleType == ImageView.ScaleType.FIT_XY) {
                result.set(container);
                return result;
            } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                scale = Math.max(container.width() / width, container.height() / height);
            } else if (scaleType == ImageView.ScaleType.CENTER) {
                scale = 1f;
            } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                scale = Math.min(1f, Math.min(container.width() / width, container.height() / height));
            } else {
                // FIT_START, FIT_END and MATRIX also reach this branch, so they are centred at the
                // fit-inside scale. ImageView instead aligns FIT_START to the top-left and FIT_END
                // to the bottom-right.
                scale = Math.min(container.width() / width, container.height() / height);
            }
            float w = width * scale;
            float h = height * scale;
            result.set(container.centerX() - w / 2, container.centerY() - h / 2, container.centerX() + w / 2, container.centerY() + h / 2);
            return result;
        }
    }
}
