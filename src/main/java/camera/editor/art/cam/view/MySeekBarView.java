/*
 * Draws a horizontal seek bar with a wedge-shaped track and a round thumb, and maps the thumb's
 * pixel x to an integer progress between min and max. onLayout takes the thumb diameter from the
 * view height and the track end from the width, then places the thumb from the stored progress.
 * Touch events move the thumb directly, and progress is derived back from its x. The listener is
 * told of changes from setProgress and from drags. On release, when a listener is set, the value
 * is written into the hosting TensorActivity's brush width and preview circle, so the view's
 * context must be that activity.
 */
package camera.editor.art.cam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import camera.editor.art.cam.activity.TensorActivity;

import java.util.Objects;

public class MySeekBarView extends View {
    public ProgressChangedListener listener;
    public Paint backgroundPaint;
    public Path backgroundPath;
    public Paint pressedPaint;
    public Paint thumbPaint;
    public Path progressPath;
    public int max = 100;
    public int min = 0;
    public int progress = 60;
    /**
     * Radius of the accent circle inside the thumb. It runs from 0 at the track's left to
     * thumbSize / 2 at its right end.
     */
    public int indicatorRadius;
    /**
     * X of the thumb centre in pixels, kept between thumbSize / 2 and trackEnd.
     */
    public int progressX;
    public int thumbSize;
    /**
     * Initialised while thumbSize is still 0, giving 1. onLayout replaces it with the x of the
     * track's right end, which is the width minus half the thumb.
     */
    public int trackEnd = thumbSize / 2 + 1;
    public int viewWidth;

    public MySeekBarView(Context context) {
        super(context);
        init();
    }

    public MySeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // One packed ARGB int is used as the default color for both the thumb and the pressed
        // paints.
        int accentColor = -542411;
        thumbPaint = new Paint();
        thumbPaint.setColor(accentColor);
        thumbPaint.setDither(true);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        pressedPaint = new Paint();
        pressedPaint.setDither(true);
        pressedPaint.setAntiAlias(true);
        pressedPaint.setStyle(Paint.Style.FILL);
        pressedPaint.setColor(accentColor);
        backgroundPaint = new Paint();
        backgroundPaint.setDither(true);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.WHITE);
        this.progressPath = new Path();
        this.backgroundPath = new Path();
    }

    /**
     * Pins a touch x inside the track. With thumbSize 40 and trackEnd 180, x 5 becomes 20 and x
     * 300 becomes 180, so the thumb never leaves the view.
     */
    public final void _clampThumbPosition() {
        if (this.progressX <= this.thumbSize / 2) {
            this.progressX = this.thumbSize / 2;
        }
        if (this.progressX > trackEnd) {
            progressX = trackEnd;
        }
    }

    // Radius of the progress indicator grows with the thumb position along the track
    public final int computeIndicatorRadius(int pRatio) {
        // The span is trackEnd minus half the thumb. With thumbSize 40 and viewWidth 200 the span
        // is 160, so x 100 gives (100 - 20) / 160 * 20 = 10, and x 180 gives 20, the full thumb
        // radius.
        return (int) ((pRatio - (this.thumbSize / 2)) * 1.0f / (this.viewWidth - (this.thumbSize / 2) - (this.thumbSize / 2)) * this.thumbSize / 2.0f);
    }

    public int getMax() {
        return this.max;
    }

    public void setOnProgressChangedListener(ProgressChangedListener listener) {
        this.listener = listener;
    }

    public int getMin() {
        return this.min;
    }

    /**
     * Values below min are ignored; any other value becomes the new max.
     */
    public void setMax(int max) {
        if (max < this.min) {
            return;
        }
        this.max = max;
    }

    public void setBackgroundPaint(int color) {
        backgroundPaint.setColor(color);
    }

    public void setPressPaintColor(int color) {
        pressedPaint.setColor(color);
    }

    public void setMin(int min) {
        // Only values from the current min up to max are accepted, so min can rise but never fall.
        if (min > this.max || min < this.min) {
            return;
        }
        this.min = min;
    }

    public void setProgress(int progress) {
        if (progress < this.min) {
            this.progress = this.min;
        } else if (progress > this.max) {
            this.progress = this.max;
        } else {
            this.progress = progress;
        }
        // Maps the value linearly onto the track. With thumbSize 40, trackEnd 180, max 100 and
        // progress 60, this gives 20 + 0.6 * 160 = 116. Before layout, thumbSize and trackEnd
        // still hold their initial values, which is why onLayout repeats this step.
        this.progressX = this.thumbSize / 2 + ((int) (this.progress * 1.0f / this.max * (trackEnd - (this.thumbSize / 2))));
        this.indicatorRadius = computeIndicatorRadius(this.progressX);
        if (this.listener != null) {
            // fromUser is false here, including when the touch release calls setProgress.
            this.listener.onProgressChanged(this, this.progress, false);
        }
        invalidate();
    }

    /**
     * Recomputes progress from the thumb pixel position, truncated, so it reflects the last drag
     * rather than the last set value; x = 140 gives 120 / 200 * 100 = 60. With max 0, or before
     * the first layout gives the track its length, the stored value is returned.
     */
    public int getProgress() {
        if (this.max != 0 && isLaidOut()) {
            this.progress = (int) ((this.progressX - this.thumbSize / 2) * 1.0f / (this.trackEnd - this.thumbSize / 2) * this.max);
        }
        return this.progress;
    }

    public void setmPaintColor(int color) {
        thumbPaint.setColor(color);
    }

    @Override // android.view.View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Requesting a layout makes onLayout recompute the thumb size, track end and thumb
        // position for the new size.
        requestLayout();
        invalidate();
    }

    @Override // android.view.View
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The thumb's diameter is the full view height.
        this.thumbSize = b - t;
        this.viewWidth = r - l;
        // abs keeps trackEnd non-negative when the view is narrower than half its height.
        trackEnd = Math.abs(this.viewWidth - (this.thumbSize / 2));
        // The thumb is repositioned from the stored progress, since a layout can change the track
        // length.
        this.progressX = (this.thumbSize / 2) + ((int) ((this.progress * 1.0f / this.max) * (trackEnd - (this.thumbSize / 2))));
        this.indicatorRadius = computeIndicatorRadius(this.progressX);
        this.progressPath.moveTo(0.0f, this.thumbSize / 2);
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The filter sets flag bits 3, which are anti-aliasing plus bitmap filtering, for
        // everything drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        // Round cap in the background color at the track's right end.
        canvas.drawCircle(this.trackEnd, this.thumbSize / 2, this.thumbSize / 2, backgroundPaint);
        if (this.backgroundPath != null) {
            // Background track: a triangle with its point at the left thumb centre, widening to
            // the full view height at trackEnd.
            this.backgroundPath.reset();
            this.backgroundPath.moveTo(this.thumbSize / 2, this.thumbSize / 2);
            this.backgroundPath.lineTo(this.trackEnd, 0.0f);
            this.backgroundPath.lineTo(this.trackEnd, this.thumbSize);
            this.backgroundPath.close();
            canvas.drawPath(this.backgroundPath, backgroundPaint);
        }
        if (this.progressPath != null) {
            // Progress wedge: same apex, ending at the thumb with a half-height of
            // indicatorRadius, so the filled part tapers like the background.
            this.progressPath.reset();
            this.progressPath.moveTo(this.thumbSize / 2, this.thumbSize / 2);
            this.progressPath.lineTo(this.progressX, (this.thumbSize / 2) - this.indicatorRadius);
            this.progressPath.lineTo(this.progressX, (this.thumbSize / 2) + this.indicatorRadius);
            this.progressPath.close();
            canvas.drawPath(this.progressPath, this.pressedPaint);
        }
        // Once the indicator reaches the full thumb radius, the thumb circle is drawn last and
        // covers it. Otherwise the smaller accent circle is drawn over the thumb.
        if (this.indicatorRadius == this.thumbSize / 2) {
            canvas.drawCircle(this.progressX, this.thumbSize / 2, this.indicatorRadius, this.pressedPaint);
            canvas.drawCircle(this.progressX, this.thumbSize / 2, this.thumbSize / 2, this.thumbPaint);
        } else {
            canvas.drawCircle(this.progressX, this.thumbSize / 2, this.thumbSize / 2, this.thumbPaint);
            canvas.drawCircle(this.progressX, this.thumbSize / 2, this.indicatorRadius, this.pressedPaint);
        }
    }

    /**
     * Every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A press jumps the thumb to the touch x without notifying the listener.
            case MotionEvent.ACTION_DOWN:
                this.progressX = (int) event.getX();
                _clampThumbPosition();
                this.indicatorRadius = computeIndicatorRadius(this.progressX);
                if (this.listener != null) {
                    Objects.requireNonNull(this.listener);
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                this.progressX = (int) event.getX();
                _clampThumbPosition();
                this.indicatorRadius = computeIndicatorRadius(this.progressX);
                // This turns the final x into a value and snaps the thumb to that value's exact
                // position. The listener hears it with fromUser false.
                setProgress(getProgress());
                // With a listener set, the release writes the progress into the hosting
                // TensorActivity as the brush stroke size and the preview circle radius, then
                // hides that circle.
                if (this.listener != null) {
                    ((TensorActivity) getContext()).colorSplashView.strokeSize = getProgress();
                    ((TensorActivity) getContext()).circleView.setRadiusWidth(getProgress());
                    ((TensorActivity) getContext()).circleView.setVisibility(View.GONE);

                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                this.progressX = (int) event.getX();
                _clampThumbPosition();
                this.indicatorRadius = computeIndicatorRadius(this.progressX);
                if (this.listener != null) {
                    // Each move reports getProgress, recomputed from the new x, with fromUser
                    // true.
                    this.listener.onProgressChanged(MySeekBarView.this, getProgress(), true);
                    break;
                }
                break;
        }
        // Redraws after every event, including actions that none of the cases handle.
        invalidate();
        return true;
    }

    /**
     * Receives each progress change; fromUser is true for a move of the thumb.
     */
    public interface ProgressChangedListener {
        void onProgressChanged(MySeekBarView seekBar, int progress, boolean fromUser);
    }
}
