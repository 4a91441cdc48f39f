/*
 * Lets a user brush an effect over an image, or brush the base image back, keeping the result in
 * two image-sized overlay bitmaps. setSourceBitmaps loads the bitmaps, and onLayout fits the image
 * into drawRect. onTouchEvent maps touches through drawRect into image pixels, grows the
 * StrokeLayer paths and drives pan, pinch and a magnifier, then passes the action to handleAction,
 * which shades strokes on touch-down and commits them on finger up. onDraw shows one base image
 * with its overlay, chosen by showColor. A SplashListener must be set before the first stroke.
 */
package camera.editor.art.cam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.TensorActivity;

import app.resources.BitmapUtil;
import app.util.DensityUtil;
import camera.gif.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

public class ColorSplashView extends View {
    public Context context;
    public Paint bitmapPaint;
    public DrawFilter drawFilter;
    /**
     * Brush width in view pixels. At each touch-down handleAction turns it into image pixels by
     * dividing by fitScale and by the whole-number zoom factor of drawRect.
     */
    public float strokeSize = 50f;
    public int strokeWidth;
    public int strokeColor;
    public Paint strokePaint;
    public Paint circlePaint;
    public Paint brushPaint;

    /**
     * When true, a stroke paints the effect: blurSource on the first overlay and mosaicSource on
     * the second. When false, it paints originalBitmap back onto the first overlay only.
     */
    public boolean eraseMode = true;
    /**
     * Built lazily on the first effect stroke and then reused; setSourceBitmaps drops them so the
     * next stroke samples the new bitmaps.
     */
    public BitmapShader firstShader = null, secondShader = null;
    public Bitmap firstLayerBitmap, secondLayerBitmap, blurSource, mosaicSource, originalBitmap, colorBitmap;
    /**
     * Whole-image bitmaps that hold only the stroke in progress; they are redrawn on every move
     * and shown by onDraw only while touched is true.
     */
    public Bitmap firstLayerPreview, secondLayerPreview;
    /**
     * Wrap the committed overlays and are created lazily on finger up, together with the bitmaps
     * they draw into.
     */
    public Canvas firstLayerCanvas, secondLayerCanvas;
    /**
     * Size of blurSource. Both stay zero until setSourceBitmaps runs, and onLayout and
     * handleAction do nothing while either is zero.
     */
    public int imageWidth, imageHeight;

    /**
     * Where the image is drawn, in view coordinates. onLayout fits it and pan and pinch move or
     * scale it. Every touch is mapped into image pixels through it, so the mapping follows
     * whatever zoom is on screen.
     */
    public Rect drawRect;

    /**
     * Each Stroke is recorded at touch-down but shares the live StrokeLayer's Path, so later
     * lineTo calls still reach the entry in the list. rebuildLayers replays these lists in order.
     */
    public List<Stroke> strokesFirst, strokesSecond;
    public StrokeLayer firstLayer, secondLayer;
    public SplashListener splashListener;

    /**
     * True when the view is wider or taller than the image; see onLayout.
     */
    public boolean scaledDown;
    /**
     * viewRight is used as the magnifier's x position; scaledWidth is the drawRect width right
     * after fitting, before any zoom.
     */
    public int viewRight, viewWidth, viewHeight, scaledWidth;

    /**
     * The smaller of the view/image width and height ratios, so the whole image fits; it is 0
     * until the first onLayout with an image.
     */
    public float fitScale;

    public enum Mode {PATH}

    public enum Effect {BLUR}

    public Mode mode;
    public Effect effect;
    /**
     * While true, touches pan or zoom instead of painting. It is set by setIsMove, by a touch-down
     * with zoom enabled and by a second finger, and cleared on every finger up.
     */
    public boolean moving = false;
    public boolean zooming = false;
    public boolean panEnabled = true;
    public boolean zoomEnabled = false;
    /**
     * touchX and touchY are the last touch in view pixels, used for the brush circle; dragStartX
     * and dragStartY are the last point of a one-finger pan.
     */
    public float touchX, touchY, dragStartX, dragStartY;
    public int radius;
    /**
     * Dirty area in view pixels for the partial invalidate during a stroke.
     */
    public final RectF strokeBounds = new RectF();
    /**
     * Previous touch point; it is updated on every move so strokeBounds spans only the newest
     * segment.
     */
    public float downX, downY;
    /**
     * Set on the first move and cleared on finger up; it gates preview rendering and preview
     * drawing.
     */
    public boolean touched = false;
    /**
     * Snapshot of the whole view, taken on each touch-down and move while the magnifier is on; the
     * previous snapshot is recycled first.
     */
    public Bitmap magnifierSource = null;
    public Bitmap magnifierBitmap;
    public int screenWidth, screenHeight;
    public ImageView backImage;
    public ImageView magnifierImage;
    public PopupWindow magnifierPopup;
    public View magnifierView;
    /**
     * Side of the square crop and of the popup: screenHeight / 6, set in initView.
     */
    public int magnifierSize;
    /**
     * Whole-number ratio of drawRect width to view width, recomputed during each pinch.
     */
    public int zoomLevel = 0;
    public boolean startMagnifier = true;
    /**
     * Each corner flag lets the popup be dismissed once as the finger enters that top corner.
     * Entering one corner re-arms the other, and dismissMagnifier re-arms both. colorMode makes
     * effect strokes tint blurSource toward color.
     */
    public boolean leftMagnifierShown = true, rightMagnifierShown = true, colorMode = false;
    /**
     * The float 127.5 narrows to 127; this alpha is applied only to colorMode strokes.
     */
    public int paintAlpha = (byte) (0.5f * 255);
    public int blurRadius = 5;
    /**
     * Reset on every touch-down, so starting a stroke discards any redo state.
     */
    public List<Stroke> redoStrokesFirst = null, redoStrokesSecond = null;
    public int historyIndexFirst = 0, historyIndexSecond = 0;
    /**
     * Chooses which image/overlay pair onDraw shows; setSourceBitmaps sets it back to false.
     */
    public boolean showColor;
    /**
     * Pinch state: startSpan is the finger distance at the previous pinch event, and lastMid is
     * the last midpoint that was applied.
     */
    public float startSpan;
    public PointF lastMid;
    /**
     * ARGB target color, read at touch-down for colorMode strokes.
     */
    public int color = 0xff3fa6f5;
    public boolean circleVisible = false;

    /**
     * One recorded stroke: a Path in image pixels and the Paint carrying its shader and width.
     * strokeMode 1 marks an effect stroke and 2 a stroke that paints originalBitmap back;
     * rebuildLayers skips any other value.
     */
    public static class Stroke {
        public Path path;
        public Paint paint;
        public int strokeMode;

        public Stroke(Path path, Paint paint, int strokeMode) {
            this.path = path;
            this.paint = paint;
            this.strokeMode = strokeMode;
        }

        /**
         * Re-applies the rounded stroke style before a replay, matching what handleAction sets
         * when it commits a stroke on finger up.
         */
        public static void applyStrokeStyle(Stroke stroke, Paint paint) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setPathEffect(new CornerPathEffect(10f));
        }

        /**
         * Style for mode 2 strokes; it applies the same settings as applyStrokeStyle.
         */
        public static void applyStrokeStyleSecond(Stroke stroke, Paint paint) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setPathEffect(new CornerPathEffect(10f));
        }

    }

    /**
     * The stroke being drawn, made anew on each touch-down: a fresh Path plus the Paint passed in.
     * Width, shader and alpha are set on that paint later by handleAction.
     */
    public class StrokeLayer {
        public Paint paint;
        public Path path;

        public StrokeLayer(int radius, int alpha, int brush_width, Paint paint) {
            this.paint = paint;
            this.path = new Path();
        }

    }

    public ColorSplashView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Layout-inflated form; unlike the one-argument constructor, it also requests a hardware
     * layer.
     */
    public ColorSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initView();
    }

    /**
     * Distance between the first two pointers, so at least two must be down. Pointers at (0,0) and
     * (30,40) give 50.
     */
    public final float spanBetween(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Does nothing unless the popup is showing; in that case it also re-arms both corner flags for
     * the next gesture.
     */
    public final void dismissMagnifier() {
        if (magnifierPopup != null && magnifierPopup.isShowing()) {
            leftMagnifierShown = true;
            rightMagnifierShown = true;
            magnifierPopup.dismiss();
        }

    }

    /**
     * Returns null unless exactly two pointers are down; see the try block in the pinch code.
     */
    public PointF midPoint(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() == 2) {
            return new PointF((motionEvent.getX(1) + motionEvent.getX(0)) / 2f, (motionEvent.getY(1) + motionEvent.getY(0)) / 2f);
        }
        return null;
    }

    public final void initView() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        // Clears no flags and sets anti-aliasing and bitmap filtering, so onDraw smooths every
        // bitmap it draws even when a paint lacks those flags.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        strokesFirst = new ArrayList<>();
        strokesSecond = new ArrayList<>();
        strokeWidth = 6;
        strokeColor = 0xff2a5caa;
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        this.radius = 25;
        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        // Only this paint's stroke width is read later, to pad the dirty area of a stroke.
        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setPathEffect(new CornerPathEffect(10));
        brushPaint.setStrokeWidth(strokeSize);
        brushPaint.setAntiAlias(true);

        drawRect = new Rect();
        setWillNotDraw(false);

        mode = Mode.PATH;
        effect = Effect.BLUR;

        // Screen size sizes and places the magnifier; a 1920-pixel-tall screen gives a 320-pixel
        // square.
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = defaultDisplay.getWidth();
        screenHeight = defaultDisplay.getHeight();
        magnifierSize = screenHeight / 6;
        magnifierView = LayoutInflater.from(context).inflate(R.layout.magnifier_popuwindow, null);
        magnifierImage = magnifierView.findViewById(R.id.iv_magnifier);
    }

    /**
     * Copy of blurSource, or null until a source with positive size has been set.
     */
    private Bitmap getBlurMosaic() {
        if (imageWidth <= 0 || imageHeight <= 0 || blurSource == null) {
            return null;
        }

        return Bitmap.createBitmap(blurSource);
    }


    public void setBackImage(ImageView imageView) {
        this.backImage = imageView;
    }

    public void setSourceBitmaps(Bitmap sourceBitmap, Bitmap mosaicBitmap) {
        // Everything from the previous image is dropped (overlays, canvases, stroke history, live
        // layers and cached shaders), so old strokes sized and sampled for that image are never
        // drawn over the new one.
        showColor = false;
        if (firstLayerBitmap != null) {
            firstLayerBitmap.recycle();
            firstLayerBitmap = null;
        }

        if (secondLayerBitmap != null) {
            secondLayerBitmap.recycle();
            secondLayerBitmap = null;
        }
        if (firstLayerCanvas != null) {
            firstLayerCanvas = null;
        }

        if (secondLayerCanvas != null) {
            secondLayerCanvas = null;
        }

        strokesFirst.clear();
        strokesSecond.clear();

        if (firstLayer != null) {
            firstLayer = null;
        }

        if (secondLayer != null) {
            secondLayer = null;
        }

        if (firstShader != null) {
            firstShader = null;
        }

        if (secondShader != null) {
            secondShader = null;
        }

        // Each Bitmap.createBitmap(src) call gives a separate bitmap object, so the view never
        // holds the caller's instances directly. The same inputs feed two fields each:
        // sourceBitmap feeds blurSource and colorBitmap, and mosaicBitmap feeds mosaicSource and
        // originalBitmap. mosaicSource takes the source's size: the second layer's shader samples it
        // in source pixels.
        blurSource = Bitmap.createBitmap(sourceBitmap);
        mosaicSource = Bitmap.createScaledBitmap(mosaicBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), true);
        imageWidth = blurSource.getWidth();
        imageHeight = blurSource.getHeight();
        originalBitmap = Bitmap.createBitmap(mosaicBitmap);
        colorBitmap = Bitmap.createBitmap(sourceBitmap);

        // onLayout needs the new imageWidth and imageHeight to refit drawRect; it returns early
        // until they are set.
        requestLayout();
        invalidate();
    }

    public void setErase(boolean erase) {
        this.eraseMode = erase;
    }

    public void setIsMove(boolean isMove) {
        moving = isMove;
    }

    public void setIsColor(boolean isColor) {
        this.colorMode = isColor;
    }

    public void setPaintAlpha(int alpha) {
        paintAlpha = alpha;
    }

    public void setPaintBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setStartMagnifier(boolean startMagnifier) {
        this.startMagnifier = startMagnifier;
    }


    /**
     * Second half of touch handling. onTouchEvent runs it after its own switch has created the
     * StrokeLayers on touch-down and cleared touched on finger up. Only DOWN and UP do work: DOWN
     * sizes and shades the new paints and records the strokes, and UP draws the finished paths
     * into the overlays.
     */
    public final void handleAction(final int action) {
        final int width = imageWidth;
        final int height = imageHeight;

        if (width <= 0 || height <= 0) {
            return;
        }


        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Converts the view-pixel width to image pixels, since the path is in image
                // pixels. Example: a 2000-pixel-wide image fitted into a 1000-pixel view gives
                // fitScale 0.5, so strokeSize 50 becomes 100 image pixels, which shows as 50 on
                // screen.
                if (scaledDown && fitScale > 1.0f) {
                    firstLayer.paint.setStrokeWidth(strokeSize / fitScale);
                    secondLayer.paint.setStrokeWidth(strokeSize / fitScale);
                } else if (scaledDown && fitScale <= 1.0f) {
                    firstLayer.paint.setStrokeWidth(strokeSize / fitScale);
                    secondLayer.paint.setStrokeWidth(strokeSize / fitScale);
                } else if (!scaledDown && fitScale > 1.0f) {
                    firstLayer.paint.setStrokeWidth(strokeSize * fitScale);
                    secondLayer.paint.setStrokeWidth(strokeSize * fitScale);
                } else if (!scaledDown && fitScale <= 1.0f) {
                    firstLayer.paint.setStrokeWidth(strokeSize / fitScale);
                    secondLayer.paint.setStrokeWidth(strokeSize / fitScale);
                }

                Rect rect = this.drawRect;
                // The integer division happens before the float conversion, so only a whole zoom
                // factor counts. A drawRect 2500 wide in a 1000-wide view gives 2 and halves the
                // width, while 1900 gives 1 and changes nothing.
                float currentDrawRectWidth = (rect.right - rect.left) / viewWidth;
                if (currentDrawRectWidth > 1) {
                    firstLayer.paint.setStrokeWidth(firstLayer.paint.getStrokeWidth() / currentDrawRectWidth);
                    secondLayer.paint.setStrokeWidth(secondLayer.paint.getStrokeWidth() / currentDrawRectWidth);
                }

                if (eraseMode) {
                    if (!moving) {
                        if (colorMode) {
                            // A new shader for each colorMode stroke, so each recorded Stroke
                            // keeps its own.
                            firstLayer.paint.setShader(new BitmapShader(this.blurSource, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                            int red = (this.color >> 16) & 255;
                            int green = (this.color >> 8) & 255;
                            int blue = this.color & 255;
                            // average channel value (integer division) scaled to 0..2
                            float brightness = (red + green + blue) / 3 / 255.0f * 2.0f;
                            float[] hsv = new float[3];
                            Color.colorToHSV(this.color, hsv);
                            // pureHue keeps only the hue of color, at full saturation and value;
                            // its channels become the tint weights.
                            int pureHue = Color.HSVToColor(new float[]{hsv[0], 1.0f, 1.0f});
                            float hueRed = ((pureHue >> 16) & 255) / 255.0f;
                            float hueGreen = ((pureHue >> 8) & 255) / 255.0f;
                            float hueBlue = (pureHue & 255) / 255.0f;
                            // tint the source toward the chosen hue, then apply its saturation and brightness
                            ColorMatrix colorMatrix = new ColorMatrix(new float[]{hueRed, hueRed, hueRed, 0.0f, 0.0f, hueGreen, hueGreen, hueGreen, 0.0f, 0.0f, hueBlue, hueBlue, hueBlue, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                            // postConcat applies the added matrix after the existing one. The tint
                            // matrix sets each output channel to its hue weight times R+G+B. For
                            // pure red, brightness is 85/255*2, about 0.667, so a gray pixel of
                            // 100 becomes red 300*0.667 = 200, with green and blue 0.
                            ColorMatrix colorMatrix2 = new ColorMatrix();
                            colorMatrix2.setSaturation(hsv[1]);
                            colorMatrix.postConcat(colorMatrix2);
                            ColorMatrix colorMatrix3 = new ColorMatrix();
                            colorMatrix3.set(new float[]{brightness, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, brightness, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, brightness, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                            colorMatrix.postConcat(colorMatrix3);
                            firstLayer.paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                            // The blur radius is in image pixels, because the stroke is drawn on
                            // an image-sized canvas; it softens the stroke's edge.
                            firstLayer.paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                            firstLayer.paint.setAlpha(paintAlpha);
                        } else {
                            // Both shaders sample image-sized bitmaps (mosaicSource was scaled to
                            // the source size), so the texel under any path point is the same
                            // image pixel on both overlays.
                            if (firstShader == null) {
                                firstShader = new BitmapShader(blurSource, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            }

                            firstLayer.paint.setShader(firstShader);
                            firstLayer.paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

                            if (secondShader == null) {
                                secondShader = new BitmapShader(mosaicSource, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            }

                            secondLayer.paint.setShader(secondShader);
                            secondLayer.paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                        }

                        // Effect strokes go into both lists; restore strokes go only into
                        // strokesFirst.
                        strokesFirst.add(new Stroke(firstLayer.path, firstLayer.paint, 1));
                        strokesSecond.add(new Stroke(secondLayer.path, secondLayer.paint, 1));

                        // Called without a null check.
                        splashListener.onSplashed();
                    }
                } else if (!moving) {
                    // A new shader on originalBitmap for each restore stroke, so the brush paints
                    // the base image back over the first overlay.
                    firstLayer.paint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                    firstLayer.paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

                    strokesFirst.add(new Stroke(firstLayer.path, firstLayer.paint, 2));
                    // The second overlay takes no part in this stroke: its paint is clear, so
                    // drawing its path leaves that overlay as it was.
                    secondLayer.paint.setColor(Color.TRANSPARENT);
                    splashListener.onSplashed();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Overlays are allocated lazily here at image size, so their pixels line up with
                // the image-pixel paths and stretch into drawRect exactly like the base.
                if (width > 0 && height > 0) {
                    if (firstLayerBitmap == null) {
                        firstLayerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }
                    if (secondLayerBitmap == null) {
                        secondLayerBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                    }

                    if (firstLayerCanvas == null) {
                        firstLayerCanvas = new Canvas(firstLayerBitmap);
                    }
                    if (secondLayerCanvas == null) {
                        secondLayerCanvas = new Canvas(secondLayerBitmap);
                    }

                    if (this.firstLayer != null) {
                        this.firstLayer.paint.setStyle(Paint.Style.STROKE);
                        this.firstLayer.paint.setAntiAlias(true);
                        this.firstLayer.paint.setStrokeJoin(Paint.Join.ROUND);
                        this.firstLayer.paint.setStrokeCap(Paint.Cap.ROUND);
                        this.firstLayer.paint.setPathEffect(new CornerPathEffect(10.0f));
                        // Burns the finished path in. Nulling the layer afterwards stops a later
                        // event from drawing it again. The preview bitmaps remain, but onDraw
                        // hides them because touched is already false.
                        firstLayerCanvas.drawPath(firstLayer.path, firstLayer.paint);
                        this.firstLayer = null;
                    }
                    if (this.secondLayer != null) {
                        this.secondLayer.paint.setStyle(Paint.Style.STROKE);
                        this.secondLayer.paint.setAntiAlias(true);
                        this.secondLayer.paint.setStrokeJoin(Paint.Join.ROUND);
                        this.secondLayer.paint.setStrokeCap(Paint.Cap.ROUND);
                        this.secondLayer.paint.setPathEffect(new CornerPathEffect(10.0f));
                        secondLayerCanvas.drawPath(secondLayer.path, secondLayer.paint);
                        this.secondLayer = null;
                    }
                }
                invalidate();
            }
        }

    }

    public void setNeedDrawCircle(boolean isVisible) {
        this.circleVisible = isVisible;
    }

    public void setOnSplashListener(SplashListener splashListener) {
        this.splashListener = splashListener;
    }

    public void setRadius(int i) {
        this.radius = i;
    }

    public void setIsZoom(boolean isZoom) {
        zoomEnabled = isZoom;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // There is nothing to fit before an image is set.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }

        viewRight = right;
        viewWidth = right - left;
        viewHeight = bottom - top;

        // scaledDown is false only when the view is no larger than the image on both sides.
        if (viewWidth <= imageWidth && viewHeight <= imageHeight) {
            scaledDown = false;
        } else {
            scaledDown = true;
        }

        // Example: a 2000x1000 image in a 1000x800 view gives scaleW 0.5 and scaleH 0.8, so
        // fitScale is 0.5. That yields a 1000x500 fit, offsets (0, 150) and drawRect (0, 150,
        // 1000, 650).
        float scaleW = (float) viewWidth / imageWidth;
        float scaleH = (float) viewHeight / imageHeight;
        if (!(scaleW < scaleH)) {
            scaleW = scaleH;
        }
        this.fitScale = scaleW;
        int fittedWidth = (int) (imageWidth * this.fitScale);
        int fittedHeight = (int) (imageHeight * this.fitScale);
        int offsetX = (viewWidth - fittedWidth) / 2;
        int offsetY = (viewHeight - fittedHeight) / 2;
        // Any layout pass resets drawRect and so discards the current pan and zoom.
        this.drawRect.set(offsetX, offsetY, fittedWidth + offsetX, fittedHeight + offsetY);
        this.scaledWidth = this.drawRect.width();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(this.drawFilter);

        // The base layer is drawn first, the committed overlay next and the live stroke on top;
        // all are stretched into the same drawRect, so they align.
        if (!showColor) {
            if (originalBitmap != null) {
                canvas.drawBitmap(originalBitmap, null, drawRect, bitmapPaint);
            }

            if (firstLayerBitmap != null) {
                canvas.drawBitmap(firstLayerBitmap, null, drawRect, bitmapPaint);
            }

            if (firstLayerPreview != null && touched) {
                canvas.drawBitmap(firstLayerPreview, null, drawRect, bitmapPaint);
            }
        }
        if (showColor) {
            if (colorBitmap != null) {
                canvas.drawBitmap(colorBitmap, null, drawRect, bitmapPaint);
            }

            if (secondLayerBitmap != null) {
                canvas.drawBitmap(secondLayerBitmap, null, drawRect, bitmapPaint);
            }

            if (secondLayerPreview != null && touched) {
                canvas.drawBitmap(secondLayerPreview, null, drawRect, bitmapPaint);
            }
        }
        // Drawn in view pixels at the last touch, unaffected by zoom.
        if (circleVisible) {
            canvas.drawCircle(touchX, touchY, radius, circlePaint);
        }
    }

    /**
     * Resizes drawRect about its center so both sides become scaledWidth, then moves its corner to
     * (0,0). Example: a 1500x750 rect with scaledWidth 1000 gives padX -250 and padY 125, which
     * yields 1000x1000.
     */
    public void padRect() {
        Rect rect = this.drawRect;
        int i = scaledWidth;

        float width = rect.width();
        float height = rect.height();

        float padX = (i - width) / 2.0f;
        float padY = (i - height) / 2.0f;
        rect.left = (int) (((float) rect.left) - padX);
        rect.top = (int) (((float) rect.top) - padY);
        rect.right = (int) (((float) rect.right) + padX);
        rect.bottom = (int) (((float) rect.bottom) + padY);
        this.drawRect.offsetTo(0, 0);
    }

    /**
     * Builds the popup once as a magnifierSize square, then refreshes its image and shows it at x,
     * 50 dp from the top. setBackImage must already have supplied the view used to place it.
     */
    public final void showMagnifier(int x) {
        if (magnifierPopup == null) {
            magnifierPopup = new PopupWindow(magnifierView, screenHeight / 6, screenHeight / 6, false);
            magnifierView.measure(0, 0);

            Drawable bg = context.getResources().getDrawable(R.drawable.more_dialog_background_big_white);
            magnifierPopup.setBackgroundDrawable(bg);
        }
        if (magnifierBitmap != null) {
            magnifierImage.setImageBitmap(magnifierBitmap);
        }

        magnifierPopup.showAtLocation(backImage, Gravity.NO_GRAVITY, x, DensityUtil.dpToPx(50.0f));
    }

    /**
     * BLUR is the only effect, so this returns a copy of blurSource or null.
     */
    private Bitmap getCoverLayer() {
        if (this.effect == Effect.BLUR) {
            return getBlurMosaic();
        }
        return null;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();

        // Maps view pixels to image pixels: the offset from drawRect's corner divided by drawRect
        // pixels per image pixel. Example: drawRect (0,150,1000,650) over a 2000x1000 image maps a
        // touch at (500,400) to (1000,500).
        int xInImage = (int) ((x - drawRect.left) / ((drawRect.right - drawRect.left) / (float) imageWidth));
        int yInImage = (int) ((y - drawRect.top) / ((drawRect.bottom - drawRect.top) / (float) imageHeight));
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchX = x;
                touchY = y;
                downX = x;
                downY = y;
                // With zoom enabled, every touch-down starts a pan instead of a stroke.
                if (zoomEnabled) {
                    panEnabled = true;
                    dragStartX = x;
                    dragStartY = y;
                    moving = true;
                }
                if (!moving) {

                    int touchPointX = (int) event.getX();
                    int touchPointY = (int) event.getY();

                    if (startMagnifier) {
                        if (magnifierSource != null) {
                            magnifierSource.recycle();
                        }

                        // Crops a magnifierSize square centered on the finger and clamped inside
                        // the view. Example with size 320 in a 1080-wide view: x 100 gives -60,
                        // clamped to 0; x 1000 gives 840, which leaves only 240, so it becomes
                        // 760.
                        magnifierSource = BitmapUtil.captureViewBitmap(this);
                        int appearX;
                        if ((appearX = touchPointX - magnifierSize / 2) <= 0) {
                            appearX = 0;
                        } else if (viewWidth - appearX <= magnifierSize) {
                            appearX = viewWidth - magnifierSize;
                        }

                        int appearY;
                        if ((appearY = touchPointY - magnifierSize / 2) <= 0) {
                            appearY = 0;
                        } else if (viewHeight - appearY <= magnifierSize) {
                            appearY = viewHeight - magnifierSize;
                        }
                        // A crop that falls outside the snapshot throws; the exception is
                        // swallowed and no new crop is set.
                        try {
                            if (magnifierBitmap != null) {
                                magnifierBitmap.recycle();
                            }

                            magnifierBitmap = Bitmap.createBitmap(magnifierSource, appearX, appearY, magnifierSize, magnifierSize);
                        } catch (Exception ignored) {
                        }

                        // A touch in the top-left square of side screenHeight/6 places the popup
                        // at viewRight, and any other touch places it at the left edge, so the
                        // popup stays away from the finger.
                        if (touchPointX < screenHeight / 6 && touchPointY < screenHeight / 6) {
                            showMagnifier(viewRight);
                        } else {
                            showMagnifier(0);
                        }
                    }
                }

                if (redoStrokesFirst != null) {
                    redoStrokesFirst.clear();
                }
                if (historyIndexFirst != 0) {
                    historyIndexFirst = 0;
                }

                if (redoStrokesSecond != null) {
                    redoStrokesSecond.clear();
                }
                if (historyIndexSecond != 0) {
                    historyIndexSecond = 0;
                }

                // Layers are made on every touch-down, painting or not, because handleAction reads
                // their paints unguarded right after this. Each stroke gets its own Paint, so
                // later setting changes leave recorded strokes as they were.
                firstLayer = new StrokeLayer(blurRadius, paintAlpha, (int) strokeSize, new Paint());
                firstLayer.path.moveTo(xInImage, yInImage);

                secondLayer = new StrokeLayer(blurRadius, paintAlpha, (int) strokeSize, new Paint());
                secondLayer.path.moveTo(xInImage, yInImage);

                break;
            case MotionEvent.ACTION_MOVE:
                touched = true;
                touchX = x;
                touchY = y;
                if (zoomEnabled && moving && panEnabled) {
                    // Moves drawRect by the change since the last pan point.
                    drawRect.offset((int) (event.getX() - dragStartX), (int) (event.getY() - dragStartY));
                    dragStartX = x;
                    dragStartY = y;
                    invalidate();
                }

                // Pinch: drawRect is scaled by the span ratio and follows the finger midpoint.
                if (zooming) {
                    if (drawRect != null && event.getPointerCount() >= 2) {
                        float endSpan = spanBetween(event);
                        // startSpan is replaced on every move, so the 10-pixel threshold applies
                        // to each event's change, not to the total. A span going from 200 to 220
                        // scales by 1.1.
                        if (Math.abs(endSpan - startSpan) > 10.0f) {
                            // Growing stops once drawRect is 3 view widths wide (3000 in a 1000
                            // view gives level 3). Shrinking resets the level and is allowed until
                            // drawRect is no wider than two thirds of the fitted width.
                            zoomLevel = (drawRect.right - drawRect.left) / viewWidth;
                            float scale = endSpan / startSpan;
                            if (scale < 1.0f && zoomLevel > 2) {
                                zoomLevel = 0;
                            }
                            if (zoomLevel <= 2) {
                                if (scale < 1.0f) {
                                    if (drawRect.width() > (scaledWidth * 2) / 3) {
                                        BitmapLoader.scaleRect(drawRect, scale);
                                    }
                                } else {
                                    BitmapLoader.scaleRect(drawRect, scale);
                                }
                            }
                        }
                        startSpan = endSpan;
                    }

                    try {
                        // lastMid moves only when a jump of more than 2 pixels is applied, so
                        // small drifts add up until they pass that. With other than two pointers,
                        // midPoint returns null and the caught exception skips the pan.
                        if (lastMid != null && (Math.abs(midPoint(event).x - lastMid.x) > 2.0f || Math.abs(midPoint(event).y - lastMid.y) > 2.0f)) {
                            drawRect.offset((int) (midPoint(event).x - lastMid.x), (int) (midPoint(event).y - lastMid.y));
                            lastMid = midPoint(event);
                        }
                    } catch (Exception ignored) {
                    }
                    invalidate();
                } else {
                    int touchPointX = (int) x;
                    int touchPointY = (int) y;

                    // The same snapshot and clamped crop as on touch-down, refreshed on every
                    // move.
                    if (startMagnifier) {
                        if (magnifierSource != null) {
                            magnifierSource.recycle();
                        }

                        magnifierSource = BitmapUtil.captureViewBitmap(this);
                        int appearX;
                        if ((appearX = touchPointX - magnifierSize / 2) <= 0) {
                            appearX = 0;
                        } else if (viewWidth - appearX <= magnifierSize) {
                            appearX = viewWidth - magnifierSize;
                        }

                        int appearY;
                        if ((appearY = touchPointY - magnifierSize / 2) <= 0) {
                            appearY = 0;
                        } else if (viewHeight - appearY <= magnifierSize) {
                            appearY = viewHeight - magnifierSize;
                        }
                        try {
                            if (magnifierBitmap != null) {
                                magnifierBitmap.recycle();
                            }

                            magnifierBitmap = Bitmap.createBitmap(magnifierSource, appearX, appearY, magnifierSize, magnifierSize);
                        } catch (Exception ignored) {
                        }

                        // In the top-left corner of side screenHeight/6, the popup moves to the
                        // right edge; in the view's top-right corner, it moves to the left edge.
                        // The flags dismiss it once on each switch so it is shown anew, and
                        // outside both corners it stays where it was.
                        if ((touchPointX < screenHeight / 6) && touchPointY < screenHeight / 6) {
                            if (leftMagnifierShown) {
                                leftMagnifierShown = false;
                                rightMagnifierShown = true;
                                if (magnifierPopup != null && magnifierPopup.isShowing()) {
                                    magnifierPopup.dismiss();
                                }
                            }
                            showMagnifier(screenWidth - screenHeight / 6);
                        }
                        if ((touchPointX > viewWidth - screenHeight / 6) && touchPointY < screenHeight / 6) {
                            if (rightMagnifierShown) {
                                rightMagnifierShown = false;
                                leftMagnifierShown = true;
                                if (magnifierPopup != null && magnifierPopup.isShowing()) {
                                    magnifierPopup.dismiss();
                                }
                            }
                            showMagnifier(0);
                        }
                        if (magnifierBitmap != null) {
                            magnifierImage.setImageBitmap(magnifierBitmap);
                        }
                    }

                    if (!moving) {

                        // Bounds of the newest segment in view pixels. A segment thinner than the
                        // brush width + 5 (55 with the width from initView) is grown by that much
                        // on every side so the stroke's width is repainted.
                        strokeBounds.left = Math.min(downX, x);
                        strokeBounds.right = Math.max(downX, x);
                        strokeBounds.top = Math.min(downY, y);
                        strokeBounds.bottom = Math.max(downY, y);

                        float pathPad = brushPaint.getStrokeWidth() + 5;
                        if (this.strokeBounds.width() <= pathPad || this.strokeBounds.height() <= pathPad) {
                            this.strokeBounds.inset(-pathPad, -pathPad);
                        }
                        if (firstLayer != null) {
                            // Batched samples since the previous event are added first, in order,
                            // so fast strokes are not cut into straight chords; both paths get the
                            // same points.
                            final int n = event.getHistorySize();
                            for (int i = 0; i < n; ++i) {
                                final float historyX = event.getHistoricalX(i);
                                final float historyY = event.getHistoricalY(i);
                                int historyXInImage = (int) ((historyX - drawRect.left) / ((drawRect.right - drawRect.left) / (float) imageWidth));
                                int historyYInImage = (int) ((historyY - drawRect.top) / ((drawRect.bottom - drawRect.top) / (float) imageHeight));
                                firstLayer.path.lineTo(historyXInImage, historyYInImage);
                            }

                            firstLayer.path.lineTo(xInImage, yInImage);
                        }

                        if (secondLayer != null) {
                            final int n2 = event.getHistorySize();
                            for (int j = 0; j < n2; ++j) {
                                final float historyX2 = event.getHistoricalX(j);
                                final float historyY2 = event.getHistoricalY(j);
                                int historyXInImage = (int) ((historyX2 - drawRect.left) / ((drawRect.right - drawRect.left) / (float) imageWidth));
                                int historyYInImage = (int) ((historyY2 - drawRect.top) / ((drawRect.bottom - drawRect.top) / (float) imageHeight));
                                secondLayer.path.lineTo(historyXInImage, historyYInImage);
                            }

                            secondLayer.path.lineTo(xInImage, yInImage);
                        }
                    }

                    // Each move allocates fresh whole-image previews and draws the full current
                    // path, so the cost grows with image size, not with segment length.
                    final int width = imageWidth;
                    final int height = imageHeight;
                    if (touched && width > 0 && height > 0) {
                        if (firstLayerPreview != null) {
                            firstLayerPreview.recycle();
                        }
                        if (secondLayerPreview != null) {
                            secondLayerPreview.recycle();
                        }

                        if (touched && firstLayer != null) {
                            firstLayerPreview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(firstLayerPreview);

                            firstLayer.paint.setStyle(Paint.Style.STROKE);
                            firstLayer.paint.setAntiAlias(true);
                            firstLayer.paint.setStrokeJoin(Paint.Join.ROUND);
                            firstLayer.paint.setStrokeCap(Paint.Cap.ROUND);
                            firstLayer.paint.setPathEffect(new CornerPathEffect(10.0f));
                            canvas.drawPath(firstLayer.path, firstLayer.paint);
                        }

                        if (touched && secondLayer != null) {
                            secondLayerPreview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(secondLayerPreview);

                            secondLayer.paint.setStyle(Paint.Style.STROKE);
                            secondLayer.paint.setAntiAlias(true);
                            secondLayer.paint.setStrokeJoin(Paint.Join.ROUND);
                            secondLayer.paint.setStrokeCap(Paint.Cap.ROUND);
                            secondLayer.paint.setPathEffect(new CornerPathEffect(10.0f));
                            canvas.drawPath(secondLayer.path, secondLayer.paint);
                        }
                    }

                    // A negative inset by its own size triples the area: a 100x60 box becomes
                    // 300x180 around the same center.
                    strokeBounds.inset(-strokeBounds.width(), -strokeBounds.height());
                    downX = x;
                    downY = y;

                    invalidate((int) strokeBounds.left, (int) strokeBounds.top, (int) strokeBounds.right, (int) strokeBounds.bottom);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clearing touched here, before handleAction runs, hides the previews once the
                // path is committed. Clearing moving also ends any pan mode set by setIsMove.
                touched = false;
                moving = false;

                this.dismissMagnifier();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // moving stays true until the last finger lifts, so the remaining finger does not
                // paint.
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns the gesture into a pinch and stops one-finger panning and
                // painting; the span and midpoint taken here are the starting values.
                panEnabled = false;
                moving = true;
                zooming = true;
                startSpan = spanBetween(event);
                lastMid = midPoint(event);
                dismissMagnifier();
                break;
        }

        // The raw action is passed on. For DOWN, MOVE and UP it equals the masked value, and
        // pointer actions match no case in handleAction.
        if (mode == Mode.PATH) {
            final int action = event.getAction();
            handleAction(action);
        }

        return true;
    }

    /**
     * One entry per recorded stroke of either kind.
     */
    public int getCanUndoSize() {
        return strokesFirst.size();
    }

    /**
     * Called at touch-down each time a stroke is recorded.
     */
    public interface SplashListener {
        void onSplashed();
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int i) {
        this.color = i;
    }

    /**
     * Recycles both overlays and replays every recorded stroke, in order, into new image-sized
     * ones. Each Stroke keeps its own paint with shader and filters, so the replay reproduces the
     * same pixels from the same sources. It needs an image to be set, since a zero size makes
     * createBitmap throw, and it does not invalidate, so the caller must do so for the result to
     * appear.
     */
    public final void rebuildLayers() {

        if (firstLayerBitmap != null) {
            firstLayerBitmap.recycle();
        }
        if (secondLayerBitmap != null) {
            secondLayerBitmap.recycle();
        }

        firstLayerBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        firstLayerCanvas = new Canvas(firstLayerBitmap);

        if (strokesFirst != null && strokesFirst.size() != 0) {
            for (Stroke stroke : strokesFirst) {
                if (stroke.strokeMode == 1) {
                    Stroke.applyStrokeStyle(stroke, stroke.paint);
                    firstLayerCanvas.drawPath(stroke.path, stroke.paint);
                } else if (stroke.strokeMode == 2) {
                    Stroke.applyStrokeStyleSecond(stroke, stroke.paint);
                    firstLayerCanvas.drawPath(stroke.path, stroke.paint);
                }
            }
        }

        secondLayerBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        secondLayerCanvas = new Canvas(secondLayerBitmap);

        if (strokesSecond != null && strokesSecond.size() != 0) {
            for (Stroke stroke : strokesSecond) {
                if (stroke.strokeMode == 1) {
                    Stroke.applyStrokeStyle(stroke, stroke.paint);
                    secondLayerCanvas.drawPath(stroke.path, stroke.paint);
                } else if (stroke.strokeMode == 2) {
                    Stroke.applyStrokeStyleSecond(stroke, stroke.paint);
                    secondLayerCanvas.drawPath(stroke.path, stroke.paint);
                }
            }
        }
    }

}
