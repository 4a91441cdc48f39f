package com.jalrevik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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

import app.resources.BitmapUtil;

/**
 * The edit cut-out screen's drawing view: DrawView under the names CutOutEditActivity uses.
 * setBaseBitmap letterboxes the picture to the view's size, so touch, lasso and bitmap share one
 * coordinate space. Tools: erase strokes (MANUAL_CLEAR), repair strokes that paint the original
 * back (REPAIR_CLEAR) and the lasso (AUTO_CLEAR), whose AutoClearTask clears one side of the
 * closed path. Strokes land offsetSize px above the finger. Each finished step is pushed on
 * undoStack, which keeps at most MAX_UNDO entries. While drawing is off (zoom) one finger pans the
 * view and two fingers zoom it.
 */
public class DrawViewEdit extends View {
    public static final int MAX_UNDO = 10;
    public static float eraseSize = 60.0f;

    public enum DrawViewAction {ZOOM, AUTO_CLEAR, MANUAL_CLEAR, REPAIR_CLEAR}

    public CutOutEditActivity host;
    public RotateLoading loadingView;
    public ImageView undoButton;
    public ImageView redoButton;
    public LinearLayout excludeLayout;
    public ImageView excludeBtn;
    public TextView excludeText;
    public TextView lassoGoBtn;
    public boolean excludeMode;
    public boolean drawEnabled;
    public boolean repairMode;
    public boolean showingOriginal;
    public boolean startInside;
    public boolean needsRecompute;
    public int offsetSize;
    public int viewWidth;
    public int viewHeight;
    public DrawViewAction drawAction = DrawViewAction.ZOOM;
    public Bitmap resultBitmap;
    public Bitmap keepBitmap;
    public Bitmap removeBitmap;
    public ArrayList<Bitmap> undoStack = new ArrayList<>();
    public ArrayList<Bitmap> redoStack = new ArrayList<>();
    public Path lassoPath = new Path();
    public Path savedLassoPath = new Path();
    public AsyncTask autoClearTask;
    public Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint clearStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
    private boolean stroking;
    private boolean pointerShown;
    private float lastX;
    private float lastY;
    private float touchX;
    private float touchY;

    public DrawViewEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        repairPaint.setStyle(Paint.Style.STROKE);
        repairPaint.setStrokeCap(Paint.Cap.ROUND);
        repairPaint.setStrokeJoin(Paint.Join.ROUND);
        repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setStrokeWidth(4.0f);
        lassoPaint.setColor(0xFFFFFFFF);
        clearStrokePaint.setStyle(Paint.Style.STROKE);
        clearStrokePaint.setStrokeWidth(3.0f);
        setPaintSize(strokeSize);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1.0f, Math.min(4.0f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /**
     * Shows a picture: null takes the picture the cut-out screen holds (CutOutActivity's
     * sourceBitmap). With segmented false it is also the original that repair and compare use
     * (removeBitmap); in both cases it becomes the base undo falls back to (keepBitmap). Before the
     * first layout the picture waits for the view's size.
     */
    public void setBaseBitmap(Bitmap bitmap, boolean segmented) {
        if (bitmap == null) {
            bitmap = CutOutActivity.sourceBitmap;
        }
        if (bitmap == null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            pendingBitmap = bitmap;
            pendingSegmented = segmented;
            return;
        }
        viewWidth = getWidth();
        viewHeight = getHeight();
        Bitmap scaled = BitmapUtil.resizeBitmap(bitmap, viewWidth, viewHeight);
        keepBitmap = scaled;
        if (!segmented) {
            removeBitmap = scaled;
            repairPaint.setShader(new BitmapShader(removeBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        resultBitmap = scaled;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingBitmap != null) {
            Bitmap bitmap = pendingBitmap;
            pendingBitmap = null;
            setBaseBitmap(bitmap, pendingSegmented);
        }
    }

    public void setPaintSize(int size) {
        strokeSize = size;
        erasePaint.setStrokeWidth(size);
        repairPaint.setStrokeWidth(size);
        invalidate();
    }

    public void setAction(DrawViewAction newAction) {
        if (newAction != drawAction) {
            savedLassoPath.reset();
            lassoPath.reset();
            needsRecompute = false;
        }
        drawAction = newAction;
        invalidate();
    }

    /** Commits a finished stroke and hides the brush pointer. */
    public void finishStroke() {
        onStrokeEnd();
        pointerShown = false;
        invalidate();
    }

    /** After a stroke: the changed picture becomes a new undo step. */
    public void onStrokeEnd() {
        if (stroking) {
            stroking = false;
            pushUndo(resultBitmap);
        }
    }

    public void resetState() {
        destroyDrawingCache();
        buildDrawingCache();
    }

    /** A new step clears the redo history; past MAX_UNDO steps the oldest is dropped. */
    public void pushUndo(Bitmap bitmap) {
        undoStack.add(bitmap);
        if (undoStack.size() > MAX_UNDO) {
            undoStack.remove(0).recycle();
        }
        redoStack.clear();
        undoButton.setEnabled(true);
        redoButton.setEnabled(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap shown = showingOriginal ? removeBitmap : resultBitmap;
        if (shown != null && !shown.isRecycled()) {
            canvas.drawBitmap(shown, 0.0f, 0.0f, null);
        }
        if (drawAction == DrawViewAction.AUTO_CLEAR) {
            canvas.drawPath(savedLassoPath, lassoPaint);
        } else if (pointerShown) {
            canvas.drawCircle(touchX, touchY - offsetSize, strokeSize / 2.0f, clearPaint);
            canvas.drawCircle(touchX, touchY - offsetSize, strokeSize / 2.0f, clearStrokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnabled || drawAction == DrawViewAction.ZOOM) {
            return zoom(event);
        }
        if (resultBitmap == null) {
            return true;
        }
        float x = event.getX();
        float y = event.getY() - offsetSize;
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPaint.setColor(0x66FFFFFF);
                clearStrokePaint.setColor(0xFFFF4081);
                pointerShown = true;
                if (drawAction == DrawViewAction.AUTO_CLEAR) {
                    savedLassoPath.reset();
                    savedLassoPath.moveTo(x, y);
                    needsRecompute = false;
                } else {
                    // Undo entries and the base pictures are never drawn on: a stroke works on a
                    // copy.
                    resultBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    stroke(x, y, x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawAction == DrawViewAction.AUTO_CLEAR) {
                    savedLassoPath.lineTo(x, y);
                } else {
                    stroke(lastX, lastY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawAction == DrawViewAction.AUTO_CLEAR) {
                    savedLassoPath.close();
                    lassoPath.set(savedLassoPath);
                    needsRecompute = true;
                }
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
                onStrokeEnd();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void stroke(float fromX, float fromY, float toX, float toY) {
        Paint paint = drawAction == DrawViewAction.REPAIR_CLEAR ? repairPaint : erasePaint;
        new Canvas(resultBitmap).drawLine(fromX, fromY, toX, toY, paint);
        stroking = true;
    }

    private boolean zoom(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    /**
     * Clears one side of the closed lasso: the side holding the corner point (startInside tells
     * whether the corner is inside the path). The result becomes the current picture and a new
     * undo step.
     */
    public static class AutoClearTask extends AsyncTask<Integer, Void, Bitmap> {
        public final DrawViewEdit drawView;

        public AutoClearTask(DrawViewEdit drawView) {
            this.drawView = drawView;
        }

        @Override
        public void onPreExecute() {
            drawView.loadingView.setVisibility(View.VISIBLE);
            drawView.loadingView.start();
        }

        @Override
        public Bitmap doInBackground(Integer... point) {
            return DrawView.clearSide(drawView.resultBitmap, drawView.lassoPath, drawView.startInside);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            drawView.loadingView.stop();
            drawView.loadingView.setVisibility(View.GONE);
            drawView.resultBitmap = bitmap;
            drawView.pushUndo(bitmap);
            drawView.savedLassoPath.reset();
            drawView.lassoPath.reset();
            drawView.autoClearTask = null;
            drawView.invalidate();
        }
    }
}
