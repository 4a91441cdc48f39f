/*
 * Draws a horizontal seek bar whose track is a triangle that widens from a point on the left to
 * the full view height, capped by a circle on the right, with a round thumb and a filled progress
 * wedge that reaches it. Progress from 0 to max maps linearly onto thumbX between height / 2 and
 * maxX. onLayout derives this geometry from the view size and the stored progress. Touches move
 * the thumb and report start, changes with fromUser true, and stop. On release the value goes
 * through setProgress, which clamps it and reports it again with fromUser false.
 */
package com.base.common.imageanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import art.photo.editor.art.cam.R;

public class MySeekBarView extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(MySeekBarView view, int progress, boolean fromUser);

        void onStartTrackingTouch(MySeekBarView view);

        void onStopTrackingTouch(MySeekBarView view);
    }

    public int width;
    public int height;
    /**
     * Upper end of the range. setProgress divides by it to place the thumb, and while it is 0,
     * getProgress returns the stored value unchanged.
     */
    public int max = 200;
    public int min = 0;
    public int progress = 0;

    public int thumbX;
    /**
     * Radius of the progress wedge at thumbX, recomputed with computeRadiusAt whenever thumbX
     * moves. It also sizes the inner disc drawn on the thumb.
     */
    public int thumbRadius;
    /**
     * Right end of the track and center of the right cap. It starts at 1, and onLayout sets it to
     * width minus height / 2.
     */
    public int maxX = (0 / 2 + 1);
    public Paint backgroundPaint;
    public Paint progressPaint;
    public Paint thumbPaint;
    public OnProgressChangedListener listener;
    public Path backgroundPath;
    public Path progressPath;

    public MySeekBarView(Context context) {
        super(context);
        initPaints(context);
    }

    public MySeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public MySeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    // Keeps the thumb between the left cap center and the right end of the track
    public final void clampThumbX() {
        // A touch left of the left cap center, including a negative x, snaps to height / 2, the
        // position of progress 0.
        if (thumbX <= height / 2) {
            thumbX = height / 2;
        }
        if (thumbX > maxX) {
            thumbX = maxX;
        }
        if (thumbX > maxX) {
            thumbX = maxX;
        }
    }

    // The progress wedge widens linearly from the left end up to half the view height
    public final int computeRadiusAt(int x) {
        // With width 400 and height 40, the divisor is 360. So x = 200 gives 180 / 360 * 20 = 10,
        // and x = maxX = 380 gives 20, the full half height.
        return (int) (1f * (x - height / 2) / (width - height / 2 - height / 2) * height / 2);
    }

    public final void initPaints(Context context) {
        thumbPaint = new Paint();
        thumbPaint.setColor(context.getResources().getColor(R.color.accent_color));
        thumbPaint.setDither(true);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setDither(true);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(context.getResources().getColor(R.color.accent_color));

        backgroundPaint = new Paint();
        backgroundPaint.setDither(true);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(context.getResources().getColor(R.color.dark_seek_divider_color));

        progressPath = new Path();
        backgroundPath = new Path();
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getProgress() {
        if (max != 0) {
            // Progress is recomputed from thumbX, not read back, and it overwrites the stored
            // value. With height 40, maxX 380 and max 200, thumbX 200 gives 180 / 360 * 200 = 100.
            progress = (int) (1f * (thumbX - height / 2) / (maxX - height / 2) * max);
        }
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The right cap is drawn first, then the triangular track from the left cap center to the
        // full-height edge at maxX.
        canvas.drawCircle(maxX, height / 2, height / 2, backgroundPaint);
        if (backgroundPath != null) {
            backgroundPath.reset();
            backgroundPath.moveTo(height / 2, height / 2);
            backgroundPath.lineTo(maxX, 0);
            backgroundPath.lineTo(maxX, height);
            backgroundPath.close();
            canvas.drawPath(backgroundPath, backgroundPaint);
        }

        if (progressPath != null) {
            progressPath.reset();
            progressPath.moveTo(height / 2, height / 2);
            progressPath.lineTo(thumbX, height / 2 - thumbRadius);
            progressPath.lineTo(thumbX, height / 2 + thumbRadius);
            progressPath.close();
            canvas.drawPath(progressPath, progressPaint);
        }
        // At the right end, where thumbRadius equals height / 2, the thumb circle is drawn over
        // the progress disc. Elsewhere the smaller progress disc is drawn on top, inside the
        // thumb.
        if (thumbRadius == height / 2) {
            canvas.drawCircle(thumbX, height / 2, thumbRadius, progressPaint);
            canvas.drawCircle(thumbX, height / 2, height / 2, thumbPaint);
        } else {
            canvas.drawCircle(thumbX, height / 2, height / 2, thumbPaint);
            canvas.drawCircle(thumbX, height / 2, thumbRadius, progressPaint);
        }
    }

    @Override
    public void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        super.onLayout(isChanged, left, top, right, bottom);
        height = bottom - top;
        width = right - left;
        maxX = Math.abs(width - height / 2);
        // This is the inverse of getProgress: progress 100 of 200, with height 40 and width 400,
        // puts thumbX at 20 + 0.5 * 360 = 200.
        thumbX = height / 2 + (int) (1f * progress / max * (maxX - height / 2));
        thumbRadius = computeRadiusAt(thumbX);
        progressPath.moveTo(0, height / 2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size needs a new layout pass, because onLayout is where width, height, maxX and
        // the thumb position are derived.
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                thumbX = (int) event.getX();
                clampThumbX();
                thumbRadius = computeRadiusAt(thumbX);

                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                thumbX = (int) event.getX();
                clampThumbX();
                thumbRadius = computeRadiusAt(thumbX);

                if (listener != null) {
                    listener.onProgressChanged(this, getProgress(), true);
                }
                break;
            case MotionEvent.ACTION_UP:
                thumbX = (int) event.getX();
                clampThumbX();
                thumbRadius = computeRadiusAt(thumbX);

                // On release the value is clamped and the thumb snaps to the position of that
                // whole number. setProgress reports it with fromUser false before
                // onStopTrackingTouch is called.
                setProgress(getProgress());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }

        invalidate();
        // Returning true, including for the down event, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setBackgroundPaint(int color) {
        backgroundPaint.setColor(color);
    }

    public void setMax(int max) {
        // Only accepted if not below min.
        if (max < min) {
            return;
        }
        this.max = max;
    }

    public void setMin(int min) {
        // A new min is refused if it exceeds max or is lower than the current min, so min can only
        // be raised.
        if (min > max || min < this.min) {
            return;
        }
        this.min = min;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setPressPaintColor(int color) {
        progressPaint.setColor(color);
    }

    public void setProgress(int progress) {
        if (progress < min) {
            this.progress = min;
        } else if (progress > max) {
            this.progress = max;
        } else {
            this.progress = progress;
        }
        // Before the first layout, height is 0 and maxX is 1, so this position holds only until
        // onLayout recomputes it from the stored progress.
        thumbX = height / 2 + (int) (1f * this.progress / max * (maxX - height / 2));
        thumbRadius = computeRadiusAt(thumbX);

        if (listener != null) {
            listener.onProgressChanged(this, this.progress, false);
        }
        invalidate();
    }

    public void setmPaintColor(int color) {
        thumbPaint.setColor(color);
    }
}
