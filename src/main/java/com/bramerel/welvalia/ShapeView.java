package com.bramerel.welvalia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shape mask over the solid-art picture: the untinted photo is drawn over everything outside
 * the shape, so the colour shows only inside it. refreshShape flips inside and outside (anti
 * select). Shapes: 0 circle, 1 square, 2 triangle, 3 diamond.
 */
public class ShapeView extends View {
    public Bitmap sourceBitmap;
    public RectF bitmapRect;
    public int shape;
    public boolean anti;

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShape(int shape, Bitmap sourceBitmap, RectF bitmapRect) {
        this.shape = shape;
        this.sourceBitmap = sourceBitmap;
        this.bitmapRect = bitmapRect;
        invalidate();
    }

    public void refreshShape() {
        anti = !anti;
        invalidate();
    }

    /** The shape centred in bitmapRect, its size 70% of the shorter side. */
    public Path shapePath() {
        float cx = bitmapRect.centerX();
        float cy = bitmapRect.centerY();
        // Half-size is 35% of the shorter side, e.g. a 1000x600 rect gives r = 210, a 420-pixel
        // shape.
        float r = Math.min(bitmapRect.width(), bitmapRect.height()) * 0.35f;
        Path path = new Path();
        if (shape == 0) {
            path.addCircle(cx, cy, r, Path.Direction.CW);
        } else if (shape == 1) {
            path.addRect(cx - r, cy - r, cx + r, cy + r, Path.Direction.CW);
        } else if (shape == 2) {
            path.moveTo(cx, cy - r);
            path.lineTo(cx + r, cy + r);
            path.lineTo(cx - r, cy + r);
            path.close();
        } else {
            path.moveTo(cx, cy - r);
            path.lineTo(cx + r, cy);
            path.lineTo(cx, cy + r);
            path.lineTo(cx - r, cy);
            path.close();
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setShape has supplied both the bitmap and the rect.
        if (sourceBitmap == null || bitmapRect == null) {
            return;
        }
        // save/restore undoes both clips for whatever draws next.
        canvas.save();
        canvas.clipRect(bitmapRect);
        // DIFFERENCE draws the photo outside the shape so colour shows inside. anti switches to
        // INTERSECT, which puts the photo inside.
        canvas.clipPath(shapePath(), anti ? Region.Op.INTERSECT : Region.Op.DIFFERENCE);
        canvas.drawBitmap(sourceBitmap, null, bitmapRect, null);
        canvas.restore();
    }
}
