/*
 * setBitmap and onSizeChanged both call layoutCrop, which does nothing until both a bitmap and a
 * non-zero size exist, so whichever of the two comes last places the photo and the frame.
 * setBitmap also starts a 300 ms animator from 0 to 1 whose listeners hold this view, and onDraw
 * scales the dimming and frame alpha by animatedValue. Touch moves only shift cropRect and never
 * resize it.
 */
package camera.editor.art.cam.adjust.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.crop.anim.CropAnimationUpdateListener;
import app.crop.anim.CropEndListener;

/**
 * Shows the photo fitted into the view with a crop frame of a fixed ratio over it. Dragging moves
 * the frame inside the photo. cropRect is in view coordinates, so CropPhotoBitmapTask cuts it out
 * of what drawContent renders at the measured size.
 */
public class CropPhotoView extends View {

    public interface OnCropListener {
    }

    /**
     * Null until setBitmap; while null, onDraw draws nothing and layoutCrop returns early.
     */
    public Bitmap bitmap;
    public Bitmap croppedBitmap;
    /**
     * Whole pixels, since Rect holds ints; layoutCrop rounds the frame's edges.
     */
    public Rect cropRect = new Rect();
    /**
     * The area the fitted photo covers inside the view, which the frame is kept within.
     */
    public RectF imageRect = new RectF();
    /**
     * Width divided by height of the frame; 1 gives a square.
     */
    public float cropRatio = 1.0f;
    public int outputSize;
    // Fades the dimmed surround and the frame in, 0 to 1.
    public float animatedValue;
    /**
     * The last touch position, used as the start of the next move's delta.
     */
    public float lastX;
    public float lastY;
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint maskPaint = new Paint();
    public Paint framePaint = new Paint();

    public CropPhotoView(Context context) {
        this(context, null);
    }

    public CropPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The mask's alpha is set on every draw, so only its colour is fixed here; the frame is a
        // white 3 px outline.
        maskPaint.setColor(Color.BLACK);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    /**
     * Does not lay out again, so a new ratio only shows at the next layoutCrop, from setBitmap or
     * a size change.
     */
    public void setCropRatio(float ratio) {
        cropRatio = ratio;
    }

    /**
     * Layout comes before the animator starts, so the first animated frame already has imageRect
     * and cropRect in place when the view has a size.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutCrop();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(300);
        animator.addUpdateListener(new CropAnimationUpdateListener(this));
        animator.addListener(new CropEndListener(this));
        animator.start();
    }

    /**
     * Pins animatedValue to exactly 1 and redraws, so the fade ends with a fully opaque frame.
     */
    public void onCropAnimationEnd() {
        animatedValue = 1.0f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCrop();
    }

    // Fits the photo into the view and puts the largest frame of cropRatio in its centre.
    public void layoutCrop() {
        // Before the first layout the view size is 0, and onSizeChanged calls this again once it
        // is measured.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller scale makes the whole photo fit, e.g. a 4000x3000 bitmap in a 1080x1920 view
        // gives min(0.27, 0.64) = 0.27, so w = 1080, h = 810 and imageRect is (0, 555, 1080,
        // 1365).
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // The frame's width is limited either by the photo's width or by its height times the
        // ratio; in the example with ratio 1, cropW = min(1080, 810) = 810 and cropRect is (135,
        // 555, 945, 1365).
        float cropW = Math.min(w, h * cropRatio);
        float cropH = cropW / cropRatio;
        cropRect.set(Math.round(imageRect.centerX() - cropW / 2), Math.round(imageRect.centerY() - cropH / 2),
                Math.round(imageRect.centerX() + cropW / 2), Math.round(imageRect.centerY() + cropH / 2));
        invalidate();
    }

    public void drawContent(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
        if (bitmap == null) {
            return;
        }
        // The mask goes up to alpha 160 and the frame up to 255, so at animatedValue 0.5 the mask
        // is drawn at 80.
        maskPaint.setAlpha((int) (160 * animatedValue));
        // The four rectangles cover the top and bottom at full width and the sides only between
        // them, so no area is dimmed twice and the inside of the frame stays clear.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, maskPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, maskPaint);
        framePaint.setAlpha((int) (255 * animatedValue));
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only moves shift the frame; the delta is clamped to the room left on each side, e.g.
        // with cropRect (135, 555, 945, 1365) in imageRect (0, 555, 1080, 1365), a move of -200 in
        // x becomes -135.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The frame follows the finger but stays inside the photo.
            int dx = Math.round(Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, event.getX() - lastX)));
            // In that example both bounds for dy are 0, so a frame as tall as the photo can only
            // slide sideways.
            int dy = Math.round(Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, event.getY() - lastY)));
            cropRect.offset(dx, dy);
            invalidate();
        }
        // Recorded on every event, down included, so each drag starts from where the finger
        // touched and not from where the last drag ended.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
