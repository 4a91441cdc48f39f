/*
 * Extends the library's zoom view so that CardAdapter can attach a zoom listener and read the
 * support matrix, while fling scrolls run through ZoomAnimator.
 */
package com.image.singleselector.view.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.snap.view.ZoomAnimator;

/**
 * The viewer card's zoomable image: the served imagezoom view, whose fling scroll runs through
 * ZoomAnimator, holding the zoom listener its card hands it.
 */
public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {
    /**
     * Null until setOnZoomListener is called; CardAdapter sets a fresh listener on every bind.
     */
    public OnZoomListener zoomListener;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnZoomListener(OnZoomListener listener) {
        this.zoomListener = listener;
    }

    @Override
    protected void scrollBy(float x, float y, long durationMs) {
        // Replaces the library's own scroll animation: the runnable gets the view, the duration,
        // the start time and the total distance, and is posted to run on the UI thread.
        post(new ZoomAnimator(this, durationMs, System.currentTimeMillis(), x, y));
    }

    @Override
    public void panBy(double dx, double dy) {
        super.panBy(dx, dy);
    }

    @Override
    public RectF getCenter(Matrix supportMatrix, boolean horizontal, boolean vertical) {
        return super.getCenter(supportMatrix, horizontal, vertical);
    }

    public Matrix getSuppMatrix() {
        // Returns the live matrix object, so changes made by the caller change the view's zoom and
        // pan state.
        return mSuppMatrix;
    }

    public interface OnZoomListener {
    }
}
