/*
 * A View that keeps a dithered Paint, a Rect, a RectF and a color filter; every constructor runs
 * init, so these fields exist however the view is created. Setting the filter stores it and
 * requests a redraw, and draw defers to View's own drawing.
 */
package camera.editor.art.cam.adjust;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ColorMatrixImageView extends View {
    public Rect rect;
    public RectF rectF;
    public ColorMatrixColorFilter colorFilter;
    public Paint paint;

    public ColorMatrixImageView(Context context) {
        super(context);
        init();
    }

    public final void init() {

        rect = new Rect();
        rectF = new RectF();
        paint = new Paint();
        paint.setDither(true);
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * The given filter object is kept by reference, and invalidate schedules a new draw pass.
     */
    public void setColorMatrixColorFilter(ColorMatrixColorFilter colorMatrixColorFilter) {
        this.colorFilter = colorMatrixColorFilter;
        invalidate();

    }

    public ColorMatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorMatrixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
