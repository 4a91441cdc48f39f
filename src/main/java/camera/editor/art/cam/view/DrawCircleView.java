/*
 * Draws a white rounded rectangle that fills the view, with a black circle outline centred on it.
 * Callers such as the seek bar set the circle's radius through setRadiusWidth. initPaints builds
 * both paints at construction and onMeasure sizes the rectangle. onDraw uses both, so it relies on
 * measurement having run first.
 */
package camera.editor.art.cam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class DrawCircleView extends View {
    public Paint fillPaint;
    public RectF rect;
    /**
     * Circle radius in pixels. It stays 60 until setRadiusWidth replaces it.
     */
    public int radius = 60;
    public Paint strokePaint;

    public DrawCircleView(Context context) {
        super(context);
        initPaints();
    }

    public final void initPaints() {
        Paint paint = new Paint();
        this.strokePaint = paint;
        paint.setStrokeWidth(8.0f);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setAntiAlias(true);
        Paint paint2 = new Paint();
        this.fillPaint = paint2;
        paint2.setStrokeWidth(5.0f);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(Color.WHITE);
        this.fillPaint.setAntiAlias(true);
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // rect is only assigned in onMeasure, so drawing depends on a measure pass coming before
        // the first draw.
        canvas.drawRoundRect(this.rect, 20.0f, 20.0f, this.fillPaint);
        // Integer division puts the centre on a whole pixel, so a 121-pixel-wide view centres at x
        // 60.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, this.radius, this.strokePaint);
    }

    @Override // android.view.View
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        this.rect = new RectF(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setRadiusWidth(int i) {
        this.radius = i;
        // invalidate schedules a redraw, so the new radius appears without waiting for any other
        // change.
        invalidate();
    }

    public DrawCircleView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }
}
