/*
 * Draws a translucent 3x3 guide over the rectangle given by gridLeft, gridTop, gridRight and
 * gridBottom, plus a large countdown number at its centre. The activity sets the bounds once, and
 * each setTimeText redraws the view.
 */
package camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class SimpleCameraGridView extends View {
    public Paint linePaint, textPaint;

    /**
     * Bounds in view pixels; the activity sets them, and at 0 every line has zero length.
     */
    public float gridLeft, gridTop, gridRight, gridBottom;

    public SimpleCameraGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0x40FFFFFF);
        linePaint.setStrokeWidth(2);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFF7B935);
        textPaint.setTextSize(250);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(gridLeft, gridTop);
        // Lines sit at thirds of the translated rectangle: a width of 1080 puts them at x = 360
        // and 720.
        canvas.drawLine((gridRight - gridLeft) / 3, 0,
                (gridRight - gridLeft) / 3, gridBottom - gridTop, linePaint);
        canvas.drawLine((gridRight - gridLeft) / 3 * 2, 0,
                (gridRight - gridLeft) / 3 * 2, gridBottom - gridTop, linePaint);
        canvas.drawLine(0, (gridBottom - gridTop) / 3,
                gridRight - gridLeft, (gridBottom - gridTop) / 3, linePaint);
        canvas.drawLine(0, (gridBottom - gridTop) / 3 * 2,
                gridRight - gridLeft, (gridBottom - gridTop) / 3 * 2, linePaint);

        // The text is centred on the grid. An empty timeText draws nothing.
        canvas.drawText(timeText,
                (gridRight - gridLeft) / 2 - textPaint.measureText(timeText) / 2,
                (gridBottom - gridTop) / 2  - (textPaint.getFontMetrics().descent + textPaint.getFontMetrics().ascent) / 2,
                textPaint);
        canvas.restore();
    }

    public void setTimeText(String timeText){
        this.timeText = timeText;
        invalidate();
    }
    /**
     * Empty until the countdown starts, so nothing is drawn beside the grid.
     */
    public String timeText = "";
}
