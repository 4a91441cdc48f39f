package com.bramerel.welvalia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The eyedropper: a ring that follows the finger over the photo and takes the colour of the
 * absorb bitmap's pixel under its centre. The absorb bitmap is view-sized, so view coordinates
 * index it directly.
 */
public class PickColorView extends View {
    public Bitmap absorbBitmap;
    public float pointX;
    public float pointY;
    public int color = Color.WHITE;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    /** Starts the ring in the middle of the bitmap and takes the colour there. */
    public void setAbsorbBitmap(Bitmap bitmap) {
        absorbBitmap = bitmap;
        if (bitmap != null) {
            pick(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        }
    }

    public int getColor() {
        return color;
    }

    /** Points outside the bitmap are clamped to its edge. */
    public void pick(float x, float y) {
        pointX = x;
        pointY = y;
        if (absorbBitmap != null) {
            // Rounds, then clamps to 0..width-1, e.g. x = -5 picks column 0.
            int px = Math.max(0, Math.min(absorbBitmap.getWidth() - 1, Math.round(x)));
            int py = Math.max(0, Math.min(absorbBitmap.getHeight() - 1, Math.round(y)));
            // getPixel returns ARGB including the pixel's own alpha.
            color = absorbBitmap.getPixel(px, py);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pick(event.getX(), event.getY());
        // Every touch action moves the ring, so lifting the finger leaves it at the last point.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring radius is 18 dp with a stroke of half that; the white outline sits at 1.3 times
        // the radius.
        float radius = 18 * getResources().getDisplayMetrics().density;
        ringPaint.setStrokeWidth(radius / 2);
        // The ring is drawn opaque; color keeps the pixel's real alpha.
        ringPaint.setColor(color | 0xFF000000);
        canvas.drawCircle(pointX, pointY, radius, ringPaint);
        ringPaint.setStrokeWidth(2);
        ringPaint.setColor(Color.WHITE);
        canvas.drawCircle(pointX, pointY, radius * 1.3f, ringPaint);
    }
}
