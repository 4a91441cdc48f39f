package camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Vertical slider: progress 0 to 100 grows from the bottom. The part below the progress is drawn
 * with a gradient of progressBottomColors, the part above it with progressTopColors; callers may
 * change the colours in place and invalidate.
 */
public class PureVerticalSeekBar extends View {
    /**
     * LinearGradient needs at least two colours. With null positions the three entries are spread
     * evenly.
     */
    public int[] progressBottomColors = {0xFFFF7A78, 0xFFFF7A78, 0xFFFF7A78};
    public int[] progressTopColors = {0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF};

    public float progress;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public SeekBarProgressListener listener;

    public PureVerticalSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideChangeListener(SeekBarProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Progress is counted from the bottom, e.g. height 400 and progress 25 put the split at y
        // = 300.
        float progressTop = height - height * progress / 100;

        // A new shader is made on each draw so each gradient spans only its own part of the split.
        paint.setShader(new LinearGradient(0, 0, 0, progressTop, progressTopColors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, progressTop, paint);
        paint.setShader(new LinearGradient(0, progressTop, 0, height, progressBottomColors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, progressTop, width, height, paint);
    }

    /**
     * A touch sets the progress from its height in the view; the listener hears every move and the
     * release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped to 0..100, so touches above or below the view give 100 or 0. E.g. height 400 and
        // y = 100 give 75.
        progress = Math.max(0, Math.min(100, (getHeight() - event.getY()) * 100 / getHeight()));
        invalidate();
        if (listener != null) {
            // Only ACTION_UP counts as the stop; every other action, the down included, is
            // reported as a change.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onSlideStopTouch(this, progress);
            } else {
                listener.onSlideChange(this, progress);
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Both methods have empty defaults, so a listener overrides only the one it needs.
     */
    public interface SeekBarProgressListener {
        default void onSlideChange(View view, float progress) {
        }

        default void onSlideStopTouch(View view, float progress) {
        }
    }
}
