package com.jalrevik;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.loading.RotateLoading;

import java.util.ArrayList;

import app.image.AppConfig;
import app.resources.BitmapUtil;
import app.util.DensityUtil;

/**
 * Both cut-out screens' drawing view. setBitmap letterboxes the picture to the view's size, so
 * touch, lasso and bitmap share one coordinate space. Tools: erase strokes (MANUAL_CLEAR), repair
 * strokes that paint the original back (REPAIR_CLEAR) and the lasso (AUTO_CLEAR), whose ClearTask
 * clears one side of the closed path. Strokes land offset px above the finger. Each finished step
 * is pushed on undoList, which keeps at most MAX_UNDO entries. While touch is off (zoom) one
 * finger pans the view and two fingers zoom it.
 */
public class DrawView extends View {
    /**
     * Pushing an eleventh step drops the oldest one, which is recycled.
     */
    public static final int MAX_UNDO = 10;
    public static float autoClearSize = 60.0f;

    public enum DrawViewAction {ZOOM, AUTO_CLEAR, MANUAL_CLEAR, REPAIR_CLEAR}

    public Activity cutOutActivity;
    public RotateLoading loadingView;
    public ImageView undoBtn;
    public ImageView redoBtn;
    public LinearLayout autoExcludeLayout;
    public ImageView autoExcludeBtn;
    public TextView autoExcludeText;
    public TextView lassoGoView;
    public boolean autoExcludeSelected;
    public boolean touchEnabled;
    public boolean repairMode;
    public boolean showOriginal;
    public boolean cornerInside;
    public boolean lassoReady;
    // Both screens start their offset bar at 100, which is 65 dp.
    public int offset = DensityUtil.dpToPx(65.0f);
    public int canvasWidth;
    public int canvasHeight;
    public DrawViewAction action = DrawViewAction.ZOOM;
    public Bitmap currentBitmap;
    public Bitmap segmentBitmap;
    public Bitmap originalBitmap;
    /**
     * Each entry is its own bitmap. A dropped entry is recycled and must not be drawn again.
     */
    public ArrayList<Bitmap> undoList = new ArrayList<>();
    public ArrayList<Bitmap> redoList = new ArrayList<>();
    public Path lassoPath = new Path();
    public Path drawnPath = new Path();
    /**
     * Set while a lasso clear runs; onPostExecute sets it back to null.
     */
    public AsyncTask clearTask;
    public Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint pointerStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Message 0, sent when a finger lifts, hides the brush pointer.
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                pointerShown = false;
                invalidate();
            }
        }
    };

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint repairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lassoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private int strokeSize = 60;
    private Bitmap pendingBitmap;
    private boolean pendingSegmented;
    /**
     * True from the first drawn segment until updatePreview commits the stroke as one undo step.
     */
    private boolean stroking;
    private boolean pointerShown;
    private float lastX;
    private float lastY;
    private float touchX;
    private float touchY;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes every pixel under the stroke transparent, whatever the paint's colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        repairPaint.setStyle(Paint.Style.STROKE);
        repairPaint.setStrokeCap(Paint.Cap.ROUND);
        repairPaint.setStrokeJoin(Paint.Join.ROUND);
        // SRC with the original's BitmapShader (set in setBitmap) writes the original's pixels,
        // alpha included, at the same places. They line up because both pictures are scaled to the
        // view size.
        repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setStrokeWidth(4.0f);
        lassoPaint.setColor(0xFFFFFFFF);
        pointerStrokePaint.setStyle(Paint.Style.STROKE);
        pointerStrokePaint.setStrokeWidth(3.0f);
        setStrokeSize(strokeSize);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom stays within 1x to 4x. At 3.5x, a factor of 1.5 gives 5.25, which is held
                // at 4.
                float scale = Math.max(1.0f, Math.min(4.0f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /**
     * Shows a picture: the loaded one (segmented false, it is also the original that repair and
     * compare use) or the auto result (segmented true). In both cases it becomes segmentBitmap,
     * the base undo falls back to. Before the first layout the picture waits for the view's size.
     */
    public void setBitmap(Bitmap bitmap, boolean segmented) {
        // Only the last picture set before layout is kept; onSizeChanged shows it.
        if (getWidth() == 0 || getHeight() == 0) {
            pendingBitmap = bitmap;
            pendingSegmented = segmented;
            return;
        }
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        Bitmap scaled = BitmapUtil.resizeBitmap(bitmap, canvasWidth, canvasHeight);
        segmentBitmap = scaled;
        // An auto result keeps the earlier original, so repair paints back the loaded picture
        // rather than the auto result.
        if (!segmented) {
            originalBitmap = scaled;
            repairPaint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        CutOutActivity.isSegmentationMode = segmented;
        currentBitmap = scaled;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cleared before the call: if the new size is still zero, setBitmap stores the picture as
        // pending again.
        if (pendingBitmap != null) {
            Bitmap bitmap = pendingBitmap;
            pendingBitmap = null;
            setBitmap(bitmap, pendingSegmented);
        }
    }

    public void setStrokeSize(int size) {
        strokeSize = size;
        erasePaint.setStrokeWidth(size);
        repairPaint.setStrokeWidth(size);
        invalidate();
    }

    public void setAction(DrawViewAction newAction) {
        // A tool change drops an unfinished lasso. Choosing the same tool again keeps it.
        if (newAction != action) {
            drawnPath.reset();
            lassoPath.reset();
            lassoReady = false;
        }
        action = newAction;
        invalidate();
    }

    /** Commits a finished stroke and hides the brush pointer. */
    public void resetTouchState() {
        updatePreview();
        pointerShown = false;
        invalidate();
    }

    /** After a stroke: the changed picture becomes a new undo step. */
    public void updatePreview() {
        // Without a drawn segment nothing is pushed. A second call after one stroke pushes nothing
        // either.
        if (stroking) {
            stroking = false;
            pushUndo(currentBitmap);
        }
    }

    public void refreshCache() {
        destroyDrawingCache();
        buildDrawingCache();
    }

    /** A new step clears the redo history; past MAX_UNDO steps the oldest is dropped. */
    public void pushUndo(Bitmap bitmap) {
        undoList.add(bitmap);
        if (undoList.size() > MAX_UNDO) {
            // Only the oldest of the eleven is recycled. The callers here pass the picture on
            // screen, which is the newest.
            undoList.remove(0).recycle();
        }
        // A new step makes the redo history unreachable.
        redoList.clear();
        // undoBtn and redoBtn must be set before the first step is pushed.
        undoBtn.setEnabled(true);
        redoBtn.setEnabled(false);
        AppConfig.noChanges = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Compare shows the original without touching currentBitmap.
        Bitmap shown = showOriginal ? originalBitmap : currentBitmap;
        // A recycled bitmap cannot be drawn, so it is skipped.
        if (shown != null && !shown.isRecycled()) {
            canvas.drawBitmap(shown, 0.0f, 0.0f, null);
        }
        if (action == DrawViewAction.AUTO_CLEAR) {
            canvas.drawPath(drawnPath, lassoPaint);
        } else if (pointerShown) {
            // The pointer sits offset px above the finger, where the stroke lands.
            canvas.drawCircle(touchX, touchY - offset, strokeSize / 2.0f, pointerPaint);
            canvas.drawCircle(touchX, touchY - offset, strokeSize / 2.0f, pointerStrokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off or the zoom tool, every gesture pans or zooms.
        if (!touchEnabled || action == DrawViewAction.ZOOM) {
            return zoom(event);
        }
        // With no picture yet, touches are consumed but nothing changes.
        if (currentBitmap == null) {
            return true;
        }
        float x = event.getX();
        // Strokes use y raised by offset, while touchX/touchY keep the finger position for the
        // pointer. With offset 195 px (65 dp at 3x), a finger at y 500 draws at y 305.
        float y = event.getY() - offset;
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerPaint.setColor(0x66FFFFFF);
                pointerStrokePaint.setColor(0xFFFF4081);
                pointerShown = true;
                if (action == DrawViewAction.AUTO_CLEAR) {
                    drawnPath.reset();
                    drawnPath.moveTo(x, y);
                    lassoReady = false;
                } else {
                    // Undo entries and the base pictures are never drawn on: a stroke works on a
                    // copy.
                    currentBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    // A tap alone draws a round dot: a zero-length line with round caps.
                    stroke(x, y, x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (action == DrawViewAction.AUTO_CLEAR) {
                    drawnPath.lineTo(x, y);
                } else {
                    // lastX/lastY hold the previous event's point, already shifted by offset.
                    stroke(lastX, lastY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (action == DrawViewAction.AUTO_CLEAR) {
                    // Closing joins the last point to the first, so the lasso encloses an area.
                    drawnPath.close();
                    lassoPath.set(drawnPath);
                    lassoReady = true;
                }
                // Any earlier hide message is dropped first, then the pointer is hidden on the
                // main looper.
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
                updatePreview();
                break;
            default:
                break;
        }
        // zoom() writes raw screen coordinates into these same fields.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void stroke(float fromX, float fromY, float toX, float toY) {
        Paint paint = action == DrawViewAction.REPAIR_CLEAR ? repairPaint : erasePaint;
        // currentBitmap must be mutable here; the copy made on ACTION_DOWN ensures that.
        new Canvas(currentBitmap).drawLine(fromX, fromY, toX, toY, paint);
        stroking = true;
    }

    private boolean zoom(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // One finger with no scale in progress is a pan. Raw coordinates are used because the
        // view's own coordinates shift as it moves.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    /**
     * A copy of source with the pixels cleared where lasso.contains equals inside: inside true
     * clears the lasso's inner side, false its outer side.
     */
    public static Bitmap clearSide(Bitmap source, Path lasso, boolean inside) {
        int width = source.getWidth();
        int height = source.getHeight();
        // This holds one int per pixel: 1080 x 1440 is 1,555,200 ints, about 6 MB.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        Region region = new Region();
        // The clip drops any part of the lasso outside the bitmap.
        region.setPath(lasso, new Region(0, 0, width, height));
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (region.contains(x, y) == inside) {
                    // 0 is fully transparent.
                    pixels[y * width + x] = 0;
                }
            }
        }
        // This is a new, immutable bitmap. source is left as it was, so undo entries keep their
        // pixels.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Clears one side of the closed lasso: the side holding the corner point (cornerInside tells
     * whether the corner is inside the path). The result becomes the current picture and a new
     * undo step.
     */
    public static class ClearTask extends AsyncTask<Integer, Void, Bitmap> {
        public final DrawView drawView;

        public ClearTask(DrawView drawView) {
            this.drawView = drawView;
        }

        @Override
        public void onPreExecute() {
            drawView.loadingView.setVisibility(View.VISIBLE);
            drawView.loadingView.start();
        }

        @Override
        public Bitmap doInBackground(Integer... point) {
            // Runs off the main thread on currentBitmap and lassoPath, which must stay unchanged
            // until it finishes.
            return clearSide(drawView.currentBitmap, drawView.lassoPath, drawView.cornerInside);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            drawView.loadingView.stop();
            drawView.loadingView.setVisibility(View.GONE);
            // The result becomes the current picture and the newest undo step. The paths are reset
            // so the used lasso is not drawn again.
            drawView.currentBitmap = bitmap;
            drawView.pushUndo(bitmap);
            drawView.drawnPath.reset();
            drawView.lassoPath.reset();
            drawView.clearTask = null;
            drawView.invalidate();
        }
    }
}
