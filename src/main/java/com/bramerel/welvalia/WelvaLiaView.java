/*
 * Lets the user tint a photo with a solid colour, gradient or light texture, then brush that tint
 * away or back. Each appearance setter rebuilds resultBitmap the same way: baseBitmap blended with
 * colorOverlay in OVERLAY mode, passed through a LUT filter loaded from an asset, scaled to
 * drawBounds, and also painted into the view-sized lutBitmap at drawBounds' offset. onTouchEvent
 * records offset finger strokes into erasePath or restorePath, and their history twins. onDraw
 * previews the stroke over sourceBitmap, and commitAction bakes it into resultBitmap on lift,
 * while a popup magnifier shows a crop of the view around the stroke point. setBitmapRectF must
 * run before setBitmap, and setPaintGestureView before any touch.
 */
package com.bramerel.welvalia;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import art.photo.editor.art.cam.R;

import com.base.common.UI.MagnifierView;
import com.base.common.easylut.CoordinateToColor;
import com.base.common.loading.RotateLoading;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;

import app.resources.BitmapUtil;
import lib.image.core.lut.LutFilter;
import lib.image.core.lut.LutStrategy;
import app.util.DensityUtil;

import java.io.InputStream;

public class WelvaLiaView extends View {
    /**
     * Tinted picture: after a rebuild it is sized to drawBounds, not to the input, and commits
     * bake erase and restore strokes into it; onDraw stretches it over sourceBitmap.
     */
    public Bitmap resultBitmap;
    /**
     * Screen rectangle the picture occupies; every bitmap is stretched into it, and lutBitmap
     * content is offset by its left and top.
     */
    public RectF drawBounds;
    /**
     * Pending erase stroke in view coordinates, already shifted up by fingerOffset; commitAction
     * resets it once baked.
     */
    public Path erasePath;
    public Path restorePath;
    /**
     * Untouched copy of the input, always drawn first so areas cleared from resultBitmap show the
     * original photo.
     */
    public Bitmap sourceBitmap;
    public Paint erasePaint;
    public Paint restorePaint;
    /**
     * Second copy of the input used as the bottom layer of every OVERLAY blend, so rebuilds start
     * from the unedited image.
     */
    public Bitmap baseBitmap;
    /**
     * Raw finger position, used for the finger icon; the brush circle sits fingerOffset above it.
     * setBitmap starts it at the centre of the view area.
     */
    public float cursorX;
    public float cursorY;
    /**
     * Vertical gap in pixels between the finger and the point that is drawn, so the brush stays
     * visible above the fingertip; 65 dp by default, and 0 hides the finger icon.
     */
    public int fingerOffset;
    public Bitmap fingerBitmap;
    public float lastX;
    public float lastY;
    /**
     * Brush circle radius in pixels; both stroke paints use twice this as their width, so the
     * circle outlines the stroke.
     */
    public int paintSize;
    public float downX;
    /**
     * Together with canDraw, decides whether onDraw shows the brush circle and finger icon.
     */
    public boolean showCircle;
    public boolean canDraw;
    /**
     * Drawing area size set by setBitmap (screen width by screen height minus 195 dp), used to
     * keep the magnifier crop inside the view.
     */
    public int viewWidth;
    public int viewHeight;
    public View popupView;
    public PopupWindow popupWindow;
    /**
     * Crop shown inside the magnifier popup; cropBitmap recycles the previous one before replacing
     * it.
     */
    public Bitmap magnifierBitmap;
    /**
     * View-sized snapshot clipped around the touch point, from which the magnifier crop is cut.
     */
    public Bitmap zoomBitmap;
    public MagnifierView magnifierView;
    public int screenHeight;
    public int screenWidth;
    /**
     * Side of the magnifier square and of the popup, screenHeight / 8; on a 2400 px tall screen
     * that is 300 px.
     */
    public int magnifierSize;
    /**
     * 1 while a single finger draws, 2 once a second finger lands; set back to 1 only by the next
     * ACTION_DOWN.
     */
    public int touchMode;
    public GestureFrameLayout gestureLayout;
    public Activity activity;
    public Paint fillPaint;
    public int color;
    public Paint alphaPaint;
    public Paint bitmapPaint;
    public boolean isPickColor;
    public Paint circlePaint;
    /**
     * Every erase stroke since construction; no code in this class resets it, so redrawPaths can
     * replay all erasing onto a rebuilt resultBitmap.
     */
    public Path eraseHistoryPath;
    public Path restoreHistoryPath;
    public ViewAction currentAction;
    /**
     * Corner flags that make the popup dismiss once per entry into a top corner, so it can be
     * shown again on the other side; dismissPopup sets both back to true.
     */
    public boolean rightPopupReady;
    public boolean leftPopupReady;
    /**
     * Full-strength copy of the latest colour, gradient or light overlay; setTransparency always
     * fades from this copy, so alpha changes do not compound. setBitmap alone does not set it.
     */
    public Bitmap colorCopy;
    /**
     * Layer blended onto baseBitmap in OVERLAY mode; its size always matches baseBitmap, and the
     * other setters build their new overlays at that size.
     */
    public Bitmap colorOverlay;
    /**
     * View-sized bitmap holding the tinted result at drawBounds' position; restore strokes use it
     * as a shader, so each stroke pixel copies the tinted pixel at the same screen spot.
     */
    public Bitmap lutBitmap;
    /**
     * Becomes true once the finger has drifted more than 10 px from the down point; before that,
     * moves neither extend the stroke nor move the cursor.
     */
    public boolean hasMoved;
    public boolean magnifierEnabled;
    public float downY;

    /**
     * ERASE_ACTION clears tint from resultBitmap to reveal sourceBitmap; RESTORE_ACTION paints
     * tint back from lutBitmap.
     */
    public static enum ViewAction {
        ERASE_ACTION, RESTORE_ACTION;
    }

    /**
     * Sets drawing defaults, builds the erase, restore, fill and circle paints, inflates the
     * magnifier popup content and loads the finger icon; no bitmaps exist until setBitmap runs.
     */
    public WelvaLiaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = 0xB0FF7A78;

        currentAction = ViewAction.ERASE_ACTION;
        fingerOffset = DensityUtil.dp(65.0F);
        paintSize = 35;
        touchMode = 1;
        showCircle = true;
        magnifierEnabled = true;
        leftPopupReady = true;
        rightPopupReady = true;
        canDraw = true;

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);
        erasePath = new Path();
        restorePath = new Path();

        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setDither(true);
        erasePaint.setColor(Color.BLACK);
        // CLEAR makes the stroke punch transparent holes wherever it is drawn; onDraw and
        // commitAction draw it inside a layer holding only resultBitmap, so sourceBitmap below
        // shows through.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // 70 is twice the starting paintSize of 35, matching setPaintSize's width rule; the blur
        // softens the stroke edge by 5 px.
        erasePaint.setStrokeWidth(70.0F);
        erasePaint.setMaskFilter(new BlurMaskFilter(5.0F, BlurMaskFilter.Blur.NORMAL));

        restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        restorePaint.setDither(true);
        // Before each restore draw a lutBitmap shader replaces this colour; with the shader set,
        // only the colour's opaque alpha still affects the stroke.
        restorePaint.setColor(Color.BLACK);
        restorePaint.setStyle(Paint.Style.STROKE);
        restorePaint.setStrokeJoin(Paint.Join.ROUND);
        restorePaint.setStrokeCap(Paint.Cap.ROUND);
        restorePaint.setStrokeWidth(70.0F);
        restorePaint.setMaskFilter(new BlurMaskFilter(5.0F, BlurMaskFilter.Blur.NORMAL));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.accent_color));
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(getResources().getColor(R.color.accent_color));
        circlePaint.setStrokeWidth((float)DensityUtil.dp(2.0F));
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);

        screenWidth = BitmapUtil.getRealScreenWidth();
        screenHeight = BitmapUtil.getRealScreenHeight();
        // Also the popup's width and height and the half-size of the snapshot clip in
        // captureMagnifierArea.
        magnifierSize = screenHeight / 8;
        popupView = LayoutInflater.from(context).inflate(R.layout.pop_magnifier, null);
        magnifierView = (MagnifierView) popupView.findViewById(R.id.magnifier_view);

        eraseHistoryPath = new Path();
        restoreHistoryPath = new Path();

        alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        fingerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cutout_finger);
        // Scaled to a 20 dp square; onDraw centres it on the raw touch point.
        fingerBitmap = Bitmap.createScaledBitmap(fingerBitmap, DensityUtil.dp(20.0F), DensityUtil.dp(20.0F), true);

        // Software rendering gives the BlurMaskFilter on both brush paints effect;
        // hardware-accelerated canvases on older platform levels ignore mask filters.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Cuts the magnifier image out of source; touch handling passes zoomBitmap and a magnifierSize
     * square and reads magnifierBitmap afterwards. If the crop throws, for example because
     * zoomBitmap is null or the square falls outside it, the result is null and the old crop is
     * already gone.
     */
    public final Bitmap cropBitmap(Bitmap source, int x, int y, int width, int height) {
        Bitmap result;
        try {
            if ((magnifierBitmap != null) && (!magnifierBitmap.isRecycled())) {
                magnifierBitmap.recycle();
                magnifierBitmap = null;
            }

            // The new crop is kept in the field so the next call can recycle it and showMagnifier
            // can display it.
            magnifierBitmap = Bitmap.createBitmap(source, x, y, width, height);
            result = magnifierBitmap;
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Renders this view into a view-sized ARGB_4444 bitmap clipped to a square around (x, y),
     * replacing and recycling the previous zoomBitmap. Example: margin 300 and point (500, 400)
     * clip x 200..800 and y 100..700. One retry follows an OutOfMemoryError, then the result is
     * null.
     */
    public final Bitmap captureMagnifierArea(int x, int y) {
        Bitmap result;
        if (zoomBitmap != null) {
            zoomBitmap.recycle();
        }

        // Only schedules a screen redraw; the draw call below runs onDraw directly, so the
        // snapshot already shows the current stroke and brush circle.
        invalidate();

        // Half the clip side; equal to magnifierSize, so the clip is twice the crop size in each
        // direction.
        int margin = BitmapUtil.getRealScreenHeight() / 8;

        try {
            result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(result);
            canvas.clipRect(x - margin, y - margin, x + margin, y + margin);
            draw(canvas);
        } catch (OutOfMemoryError e) {
            try {
                result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(result);
                canvas.clipRect(x - margin, y - margin, x + margin, y + margin);
                draw(canvas);
            } catch (OutOfMemoryError ex) {
                result = null;
            }
        }

        zoomBitmap = result;
        return result;
    }

    /**
     * Decodes an image from the app assets; a missing file, a decoding error or an
     * OutOfMemoryError all give null.
     */
    public final Bitmap loadAssetBitmap(String path) {
        AssetManager assetManager = getResources().getAssets();

        Bitmap bitmap = null;
        try {
            InputStream inputStream = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception | OutOfMemoryError ignored) {

        }
        return bitmap;
    }

    /**
     * Replaces colorOverlay with a linear gradient of two or four colours at its current size,
     * then rebuilds resultBitmap and lutBitmap. Orientation 0 runs top to bottom, 1 left to right,
     * 2 bottom to top and 3 right to left; other values set no shader. With any other colour count
     * the overlay is kept and only the copy and rebuild happen. setBitmap must have run, or both
     * blocks fail.
     */
    public void applyGradient(int orientation, int... colors) {
        try {
            // Two colours use the start/end constructor along the line through the canvas centre;
            // the four-colour form below passes null positions, which spaces the colours evenly.
            if (colors.length == 2) {
                Bitmap gradientBitmap = Bitmap.createBitmap(colorOverlay.getWidth(), colorOverlay.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(gradientBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                if (orientation == 0) {
                    paint.setShader(new LinearGradient(canvas.getWidth() / 2, 0.0f, canvas.getWidth() / 2, canvas.getHeight(), colors[0], colors[1], Shader.TileMode.CLAMP));
                } else if (orientation == 1) {
                    paint.setShader(new LinearGradient(0.0f, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight() / 2, colors[0], colors[1], Shader.TileMode.CLAMP));
                } else if (orientation == 2) {
                    paint.setShader(new LinearGradient(canvas.getWidth() / 2, canvas.getHeight(), canvas.getWidth() / 2, 0.0f, colors[0], colors[1], Shader.TileMode.CLAMP));
                } else if (orientation == 3) {
                    paint.setShader(new LinearGradient(canvas.getWidth(), canvas.getHeight() / 2, 0.0f, canvas.getHeight() / 2, colors[0], colors[1], Shader.TileMode.CLAMP));
                }
                canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
                colorOverlay = gradientBitmap;
            } else if (colors.length == 4) {
                Bitmap gradientBitmap = Bitmap.createBitmap(colorOverlay.getWidth(), colorOverlay.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(gradientBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                if (orientation == 0) {
                    paint.setShader(new LinearGradient(canvas.getWidth() / 2, 0.0f, canvas.getWidth() / 2, canvas.getHeight(), new int[]{colors[0], colors[1], colors[2], colors[3]}, null, Shader.TileMode.CLAMP));
                } else if (orientation == 1) {
                    paint.setShader(new LinearGradient(0.0f, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight() / 2, new int[]{colors[0], colors[1], colors[2], colors[3]}, null, Shader.TileMode.CLAMP));
                } else if (orientation == 2) {
                    paint.setShader(new LinearGradient(canvas.getWidth() / 2, canvas.getHeight(), canvas.getWidth() / 2, 0.0f, new int[]{colors[0], colors[1], colors[2], colors[3]}, null, Shader.TileMode.CLAMP));
                } else if (orientation == 3) {
                    paint.setShader(new LinearGradient(canvas.getWidth(), canvas.getHeight() / 2, 0.0f, canvas.getHeight() / 2, new int[]{colors[0], colors[1], colors[2], colors[3]}, null, Shader.TileMode.CLAMP));
                }
                canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
                colorOverlay = gradientBitmap;
            }
            // Full-strength copy for setTransparency; it holds the gradient before any fading.
            colorCopy = Bitmap.createBitmap(colorOverlay);
        } catch (Exception ignored) {

        }

        try {
            // Same rebuild as in setBitmap: blend, LUT filter, scale to drawBounds, and place into
            // lutBitmap. It discards committed erase and restore strokes, which only redrawPaths
            // can reapply.
            resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            RectF rect = new RectF(0.0F, 0.0F, baseBitmap.getWidth(), baseBitmap.getHeight());
            Canvas canvas = new Canvas(resultBitmap);
            // The layer keeps the OVERLAY blend between baseBitmap and colorOverlay contained
            // before it lands on resultBitmap.
            int saveCount = canvas.saveLayer(rect, bitmapPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(baseBitmap, null, rect, bitmapPaint);
            // OVERLAY combines the overlay with the base already in the layer; the mode is cleared
            // right after because bitmapPaint is reused for plain source-over draws elsewhere.
            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            canvas.drawBitmap(colorOverlay, null, rect, bitmapPaint);
            bitmapPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);

            // The asset is read again on every rebuild; if it cannot be loaded the filter gets
            // null.
            Bitmap lutSource = loadAssetBitmap("Lut/solid_color_lut.png");
            LutStrategy converter = new LutStrategy();
            LutFilter filter = new LutFilter(lutSource, converter, CoordinateToColor.Type.RGB_TO_XYZ, null);
            resultBitmap = filter.apply(resultBitmap);

            // lutBitmap matches the view area; the result is scaled to drawBounds and drawn at its
            // left and top. Example: bounds (40, 100, 1040, 850) give a 1000 by 750 image placed
            // at (40, 100), aligned with the picture on screen.
            lutBitmap = Bitmap.createBitmap(BitmapUtil.getRealScreenWidth(), BitmapUtil.getScreenHeight() - DensityUtil.dp(195.0F), Bitmap.Config.ARGB_4444);
            Canvas lutCanvas = new Canvas(lutBitmap);

            // Resize for lut
            resultBitmap = Bitmap.createScaledBitmap(resultBitmap, Math.round(drawBounds.width()), Math.round(drawBounds.height()), true);
            lutCanvas.translate(Math.round(drawBounds.left), Math.round(drawBounds.top));
            lutCanvas.drawBitmap(resultBitmap, 0.0F, 0.0F, bitmapPaint);

        } catch (Exception | OutOfMemoryError ignored) {

        }
    }

    /**
     * x is the horizontal position, and the top is fixed 55 dp down. The popup is created once.
     * activity must be a WelvaLiaActivity; otherwise the cast throws, the exception is
     * swallowed, and nothing is shown.
     */
    public final void showMagnifier(int x) {
        // The popup is reused after the first call; while it is already showing, PopupWindow
        // ignores showAtLocation, so touch handling dismisses it before moving it to the other
        // side.
        try {
            if (popupWindow == null) {
                // Non-focusable, so touches keep reaching this view while the magnifier shows.
                popupWindow = new PopupWindow(popupView, screenHeight / 8, screenHeight / 8, false);
                popupView.measure(0, 0);
            }

            if (magnifierBitmap != null) {
                magnifierView.setImageBitmap(magnifierBitmap);
            }

            // Gravity 0 places the popup by offset from the window's top-left; the back button
            // only supplies a window token.
            popupWindow.showAtLocation(((WelvaLiaActivity)activity).backButton, 0, x, DensityUtil.dp(55.0F));

        } catch (Exception | OutOfMemoryError ignored) {

        }
    }

    /**
     * Acts only when the popup is showing. Resetting both corner flags lets the next entry into
     * either top corner dismiss and reposition it again.
     */
    public void dismissPopup() {
        if ((popupWindow != null) && (popupWindow.isShowing())) {
            leftPopupReady = true;
            rightPopupReady = true;
            popupWindow.dismiss();
            invalidate();
        }
    }

    /**
     * Bakes the pending stroke into resultBitmap and resets that path. Paths use view coordinates,
     * so composing happens on a view-sized bitmap and the drawBounds region is cropped back out.
     * If the crop fails, resultBitmap keeps its old pixels but the path is still reset.
     */
    public final void commitAction() {
        if (currentAction == ViewAction.ERASE_ACTION) {
            try {
                // Combine all elements into one bitmap
                Bitmap resultCanvasBitmap = Bitmap.createBitmap(BitmapUtil.getRealScreenWidth(), BitmapUtil.getScreenHeight() - DensityUtil.dp(195.0F), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(resultCanvasBitmap);
                // Same layer as onDraw, so the baked erase matches what the user saw: CLEAR only
                // removes resultBitmap pixels.
                int saveCount = canvas.saveLayer(drawBounds, null, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(resultBitmap, null, drawBounds, bitmapPaint);
                canvas.drawPath(erasePath, erasePaint);
                canvas.restoreToCount(saveCount);

                // Update resultBitmap
                try {
                    // The cropped result has drawBounds' rounded size, so later commits and onDraw
                    // keep stretching it into the same bounds without rescaling.
                    resultBitmap = BitmapUtil.cropBitmap(resultCanvasBitmap, Math.round(drawBounds.left), Math.round(drawBounds.top), Math.round(drawBounds.width()), Math.round(drawBounds.height()), true);
                } catch (Exception ignored) {

                }

                erasePath.reset();
            } catch (Exception ignored) {

            }
        } else if (currentAction == ViewAction.RESTORE_ACTION) {
            // Unlike the erase branch, this draws sourceBitmap underneath before cropping, so
            // holes erased earlier are filled with original pixels and the baked result becomes
            // opaque there.
            try {
                // Combine all elements into one bitmap
                Bitmap resultCanvasBitmap = Bitmap.createBitmap(BitmapUtil.getRealScreenWidth(), BitmapUtil.getScreenHeight() - DensityUtil.dp(195.0F), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(resultCanvasBitmap);

                // Base sourceBitmap
                canvas.drawBitmap(sourceBitmap, null, drawBounds, null);

                // Result bitmap
                canvas.drawBitmap(resultBitmap, null, drawBounds, null);

                // Lut bitmap
                canvas.save();
                // Clipping to drawBounds keeps the restore stroke from spilling tint outside the
                // picture.
                canvas.clipRect(drawBounds);
                // The shader samples lutBitmap at the same view coordinates as the path, so
                // restored pixels reproduce the current tint in place; CLAMP repeats edge pixels
                // beyond its bounds.
                restorePaint.setShader(new BitmapShader(lutBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                canvas.drawPath(restorePath, restorePaint);
                canvas.restore();

                // Update resultBitmap
                try {
                    resultBitmap = BitmapUtil.cropBitmap(resultCanvasBitmap, Math.round(drawBounds.left), Math.round(drawBounds.top), Math.round(drawBounds.width()), Math.round(drawBounds.height()), true);
                } catch (Exception ignored) {

                }

                restorePath.reset();
            } catch (Exception ignored) {

            }
        }
    }

    public void setPaintGestureView(GestureFrameLayout frameLayout) {
        gestureLayout = frameLayout;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getColor() {
        return color;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    /**
     * Takes the photo to edit: keeps two mutable copies, fills colorOverlay with the current
     * colour, and runs the first rebuild. drawBounds must already be set; otherwise the scale step
     * throws, the error is swallowed, and resultBitmap stays at image size while lutBitmap stays
     * empty.
     */
    public void setBitmap(Bitmap bitmap) {
        try {
            // sourceBitmap stays unedited for display; baseBitmap below is the blend input for
            // later rebuilds.
            sourceBitmap = bitmap.copy(bitmap.getConfig(), true);

            baseBitmap = bitmap.copy(bitmap.getConfig(), true);

            // ARGB_4444 keeps the overlay small; the full-strength copy in colorCopy is not made
            // here, only by the other appearance setters.
            colorOverlay = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            colorOverlay.eraseColor(color);

            resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            RectF rect = new RectF(0.0F, 0.0F, baseBitmap.getWidth(), baseBitmap.getHeight());
            Canvas canvas = new Canvas(resultBitmap);
            int saveCount = canvas.saveLayer(rect, bitmapPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(baseBitmap, null, rect, bitmapPaint);
            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            canvas.drawBitmap(colorOverlay, null, rect, bitmapPaint);
            bitmapPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);

            // Both the view-area size and the cursor's start point use screen width and screen
            // height minus 195 dp, the same size used for every view-sized bitmap here.
            viewWidth = BitmapUtil.getRealScreenWidth();
            viewHeight = BitmapUtil.getScreenHeight() - DensityUtil.dp(195.0F);

            cursorX = BitmapUtil.getRealScreenWidth() / 2;
            cursorY = (BitmapUtil.getScreenHeight() - DensityUtil.dp(195.0F)) / 2;

            Bitmap lutSource = loadAssetBitmap("Lut/solid_color_lut.png");
            LutStrategy converter = new LutStrategy();
            LutFilter filter = new LutFilter(lutSource, converter, CoordinateToColor.Type.RGB_TO_XYZ, null);
            resultBitmap = filter.apply(resultBitmap);

            lutBitmap = Bitmap.createBitmap(BitmapUtil.getRealScreenWidth(), BitmapUtil.getScreenHeight() - DensityUtil.dp(195.0F), Bitmap.Config.ARGB_4444);
            Canvas lutCanvas = new Canvas(lutBitmap);

            // Resize for lut
            resultBitmap = Bitmap.createScaledBitmap(resultBitmap, Math.round(drawBounds.width()), Math.round(drawBounds.height()), true);
            lutCanvas.translate(Math.round(drawBounds.left), Math.round(drawBounds.top));
            lutCanvas.drawBitmap(resultBitmap, 0.0F, 0.0F, bitmapPaint);

        } catch (Exception | OutOfMemoryError ignored) {

        }
    }

    /**
     * Stores the rectangle by reference; the later scale steps and every draw read its current
     * values.
     */
    public void setBitmapRectF(RectF pictureBounds) {
        drawBounds = pictureBounds;
    }

    /**
     * Fills the existing overlay with one colour, which replaces any gradient or light and drops
     * any earlier fading. The rebuild starts again from baseBitmap, so committed strokes are lost
     * unless redrawPaths runs afterwards.
     */
    public void setColor(int color) {
        try {
            this.color = color;
            colorOverlay.eraseColor(color);
            colorCopy = Bitmap.createBitmap(colorOverlay);

            resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            RectF rect = new RectF(0.0F, 0.0F, baseBitmap.getWidth(), baseBitmap.getHeight());
            Canvas canvas = new Canvas(resultBitmap);
            int saveCount = canvas.saveLayer(rect, bitmapPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(baseBitmap, null, rect, bitmapPaint);
            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            canvas.drawBitmap(colorOverlay, null, rect, bitmapPaint);
            bitmapPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);

            Bitmap lutSource = loadAssetBitmap("Lut/solid_color_lut.png");
            LutStrategy converter = new LutStrategy();
            LutFilter filter = new LutFilter(lutSource, converter, CoordinateToColor.Type.RGB_TO_XYZ, null);
            resultBitmap = filter.apply(resultBitmap);

            lutBitmap = Bitmap.createBitmap(BitmapUtil.getRealScreenWidth(), BitmapUtil.getScreenHeight() - DensityUtil.dp(195.0F), Bitmap.Config.ARGB_4444);
            Canvas lutCanvas = new Canvas(lutBitmap);

            // Resize for lut
            resultBitmap = Bitmap.createScaledBitmap(resultBitmap, Math.round(drawBounds.width()), Math.round(drawBounds.height()), true);
            lutCanvas.translate(Math.round(drawBounds.left), Math.round(drawBounds.top));
            lutCanvas.drawBitmap(resultBitmap, 0.0F, 0.0F, bitmapPaint);
        } catch (Exception | OutOfMemoryError ignored) {

        }
    }

    public void setCurrentAction(ViewAction action) {
        currentAction = action;
    }

    public void setFingerOffset(int offset) {
        fingerOffset = offset;
        invalidate();
    }

    public void setIsCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
        invalidate();
    }

    public void setIsPickColor(boolean isPickColor) {
        this.isPickColor = isPickColor;
        invalidate();
    }

    public void setIsShowCircle(boolean isShowCircle) {
        showCircle = isShowCircle;
        invalidate();
    }

    /**
     * Uses one of twenty bundled light textures, indexes 0 to 19, as the overlay. Any other index
     * leaves lightRes at 0; the decode then yields no usable bitmap, the first block fails, and
     * only the rebuild runs with the previous overlay.
     */
    public void setLight(int lightType) {
        int lightRes = 0;
        Paint lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        try {
            int w = colorOverlay.getWidth();
            int h = colorOverlay.getHeight();

            Bitmap lightBitmap = Bitmap.createBitmap(colorOverlay.getWidth(), colorOverlay.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(lightBitmap);

            switch (lightType) {
                case 0:
                    lightRes = R.drawable.ic_light_1;
                    break;
                case 1:
                    lightRes = R.drawable.ic_light_2;
                    break;
                case 2:
                    lightRes = R.drawable.ic_light_3;
                    break;
                case 3:
                    lightRes = R.drawable.ic_light_4;
                    break;
                case 4:
                    lightRes = R.drawable.ic_light_5;
                    break;
                case 5:
                    lightRes = R.drawable.ic_light_6;
                    break;
                case 6:
                    lightRes = R.drawable.ic_light_7;
                    break;
                case 7:
                    lightRes = R.drawable.ic_light_8;
                    break;
                case 8:
                    lightRes = R.drawable.ic_light_9;
                    break;
                case 9:
                    lightRes = R.drawable.ic_light_10;
                    break;
                case 10:
                    lightRes = R.drawable.ic_light_11;
                    break;
                case 11:
                    lightRes = R.drawable.ic_light_12;
                    break;
                case 12:
                    lightRes = R.drawable.ic_light_13;
                    break;
                case 13:
                    lightRes = R.drawable.ic_light_14;
                    break;
                case 14:
                    lightRes = R.drawable.ic_light_15;
                    break;
                case 15:
                    lightRes = R.drawable.ic_light_16;
                    break;
                case 16:
                    lightRes = R.drawable.ic_light_17;
                    break;
                case 17:
                    lightRes = R.drawable.ic_light_18;
                    break;
                case 18:
                    lightRes = R.drawable.ic_light_19;
                    break;
                case 19:
                    lightRes = R.drawable.ic_light_20;
                    break;
            }

            // The texture is decoded again on every call, at full resource size.
            Bitmap sourceLightBitmap = BitmapFactory.decodeResource(getResources(), lightRes);

            // Crop to the overlay's aspect ratio, then scale to its size
            if (w >= h) {
                // Ratio of overlay width to height. Example: overlay 1200 by 800 gives 1.5; a
                // 1000-wide texture is cropped from its top-left to 1000 by 667, then scaled to
                // 1200 by 800.
                float scaleRatio = (float)w * 1.0F / (float)h * 1.0F;
                sourceLightBitmap = BitmapUtil.subBitmap(sourceLightBitmap, 0, 0, sourceLightBitmap.getWidth(), Math.round((float)sourceLightBitmap.getWidth() / scaleRatio));
                sourceLightBitmap = Bitmap.createScaledBitmap(sourceLightBitmap, w, h, true);
            } else {
                // Portrait case: overlay 800 by 1200 gives ratio 1.5, and a 1500-tall texture is
                // cropped to 1000 by 1500.
                float scaleRatio = (float)h * 1.0F / (float)w * 1.0F;
                try {
                    sourceLightBitmap = BitmapUtil.subBitmap(sourceLightBitmap, 0, 0, Math.round((float)sourceLightBitmap.getHeight() / scaleRatio), sourceLightBitmap.getHeight());
                    sourceLightBitmap = Bitmap.createScaledBitmap(sourceLightBitmap, w, h, true);
                } catch (Exception ignored) {
                    // If the full-height crop throws, a quarter of the texture height is used
                    // instead; 1500 becomes 375 tall by 250 wide, taken from the top-left.
                    sourceLightBitmap = BitmapUtil.subBitmap(sourceLightBitmap, 0, 0, Math.round(sourceLightBitmap.getHeight() / 4 / scaleRatio), sourceLightBitmap.getHeight() / 4);
                    sourceLightBitmap = Bitmap.createScaledBitmap(sourceLightBitmap, w, h, true);
                }
            }

            canvas.drawBitmap(sourceLightBitmap, 0.0F, 0.0F, lightPaint);
            // The new overlay replaces colorOverlay only if every step above succeeded; otherwise
            // the previous overlay remains.
            colorOverlay = lightBitmap;
            colorCopy = Bitmap.createBitmap(colorOverlay);
        } catch (Exception ignored) {

        }

        try {
            resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            RectF rect = new RectF(0.0F, 0.0F, baseBitmap.getWidth(), baseBitmap.getHeight());
            Canvas canvas = new Canvas(resultBitmap);
            // Uses the local paint for the blend, so bitmapPaint's shared state is not touched
            // here.
            int saveCount = canvas.saveLayer(rect, lightPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(baseBitmap, null, rect, lightPaint);
            lightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            canvas.drawBitmap(colorOverlay, null, rect, lightPaint);
            lightPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);

            Bitmap lutSource = loadAssetBitmap("Lut/solid_color_lut.png");
            LutStrategy converter = new LutStrategy();
            LutFilter filter = new LutFilter(lutSource, converter, CoordinateToColor.Type.RGB_TO_XYZ, null);
            resultBitmap = filter.apply(resultBitmap);

            lutBitmap = Bitmap.createBitmap(BitmapUtil.getRealScreenWidth(), BitmapUtil.getScreenHeight() - DensityUtil.dp(195.0F), Bitmap.Config.ARGB_4444);
            Canvas lutCanvas = new Canvas(lutBitmap);

            // Resize for lut
            resultBitmap = Bitmap.createScaledBitmap(resultBitmap, Math.round(drawBounds.width()), Math.round(drawBounds.height()), true);
            lutCanvas.translate(Math.round(drawBounds.left), Math.round(drawBounds.top));
            lutCanvas.drawBitmap(resultBitmap, 0.0F, 0.0F, lightPaint);
        } catch (Exception | OutOfMemoryError ignored) {

        }
    }

    /**
     * Same as setLight, but the texture is a caller-supplied bitmap, and both orientations fall
     * back to a quarter-size crop if the first attempt throws.
     */
    public void setLightGallery(Bitmap lightBitmap) {
        Paint lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        try {
            int w = colorOverlay.getWidth();
            int h = colorOverlay.getHeight();

            Bitmap lightOverlayBitmap = Bitmap.createBitmap(colorOverlay.getWidth(), colorOverlay.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(lightOverlayBitmap);

            // Crop to the overlay's aspect ratio, then scale to its size
            if (w >= h) {
                float scaleRatio = (float)w * 1.0F / (float)h * 1.0F;
                try {
                    lightBitmap = BitmapUtil.subBitmap(lightBitmap, 0, 0, lightBitmap.getWidth(), Math.round((float)lightBitmap.getWidth() / scaleRatio));
                    lightBitmap = Bitmap.createScaledBitmap(lightBitmap, w, h, true);
                } catch (Exception ignored) {
                    // Landscape fallback: a quarter of the width, with height from the ratio.
                    // Example: width 1000 and ratio 1.5 give 250 by 167.
                    lightBitmap = Bitmap.createScaledBitmap(BitmapUtil.subBitmap(lightBitmap, 0, 0, lightBitmap.getWidth() / 4, Math.round(lightBitmap.getWidth() / 4 / scaleRatio)), w, h, true);
                }
            } else {
                float scaleRatio = (float)h * 1.0F / (float)w * 1.0F;
                try {
                    lightBitmap = BitmapUtil.subBitmap(lightBitmap, 0, 0, Math.round((float)lightBitmap.getHeight() / scaleRatio), lightBitmap.getHeight());
                    lightBitmap = Bitmap.createScaledBitmap(lightBitmap, w, h, true);
                } catch (Exception ignored) {
                    lightBitmap = Bitmap.createScaledBitmap(BitmapUtil.subBitmap(lightBitmap, 0, 0, Math.round(lightBitmap.getHeight() / 4 / scaleRatio), lightBitmap.getHeight() / 4), w, h, true);
                }
            }

            canvas.drawBitmap(lightBitmap, 0.0F, 0.0F, lightPaint);
            colorOverlay = lightOverlayBitmap;
            colorCopy = Bitmap.createBitmap(colorOverlay);
        } catch (Exception ignored) {

        }

        try {
            resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            RectF rect = new RectF(0.0F, 0.0F, baseBitmap.getWidth(), baseBitmap.getHeight());
            Canvas canvas = new Canvas(resultBitmap);
            int saveCount = canvas.saveLayer(rect, lightPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(baseBitmap, null, rect, lightPaint);
            lightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            canvas.drawBitmap(colorOverlay, null, rect, lightPaint);
            lightPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);

            Bitmap lutSource = loadAssetBitmap("Lut/solid_color_lut.png");
            LutStrategy converter = new LutStrategy();
            LutFilter filter = new LutFilter(lutSource, converter, CoordinateToColor.Type.RGB_TO_XYZ, null);
            resultBitmap = filter.apply(resultBitmap);

            lutBitmap = Bitmap.createBitmap(BitmapUtil.getRealScreenWidth(), BitmapUtil.getScreenHeight() - DensityUtil.dp(195.0F), Bitmap.Config.ARGB_4444);
            Canvas lutCanvas = new Canvas(lutBitmap);

            // Resize for lut
            resultBitmap = Bitmap.createScaledBitmap(resultBitmap, Math.round(drawBounds.width()), Math.round(drawBounds.height()), true);
            lutCanvas.translate(Math.round(drawBounds.left), Math.round(drawBounds.top));
            lutCanvas.drawBitmap(resultBitmap, 0.0F, 0.0F, lightPaint);
        } catch (Exception | OutOfMemoryError ignored) {

        }
    }

    public void setLoadingImageView(RotateLoading rotateLoading) {

    }

    /**
     * The argument is added to 35, so 0 gives the default radius 35. Example: 15 gives radius 50
     * and stroke width 100, so the circle drawn in onDraw outlines the stroke.
     */
    public void setPaintSize(int size) {
        paintSize = size + 35;
        erasePaint.setStrokeWidth(paintSize * 2);
        restorePaint.setStrokeWidth(paintSize * 2);
        invalidate();
    }

    /**
     * Zero shows the untinted photo: resultBitmap becomes a plain copy of sourceBitmap, with no
     * blend or LUT, and colorOverlay is kept. Any other value is used as alpha, up to 255, to fade
     * colorCopy into a new overlay before the usual rebuild. Example: 200 then 100 ends at alpha
     * 100, because both calls start from colorCopy. The non-zero branch needs colorCopy, which
     * only the other appearance setters create.
     */
    public void setTransparency(int transparency) {
        try {
            if (transparency == 0) {
                resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                RectF rect = new RectF(0.0F, 0.0F, baseBitmap.getWidth(), baseBitmap.getHeight());
                Canvas canvas = new Canvas(resultBitmap);
                canvas.drawBitmap(sourceBitmap, null, rect, bitmapPaint);

                lutBitmap = Bitmap.createBitmap(BitmapUtil.getRealScreenWidth(), BitmapUtil.getScreenHeight() - DensityUtil.dp(195.0F), Bitmap.Config.ARGB_4444);
                Canvas lutCanvas = new Canvas(lutBitmap);

                // Resize for lut
                resultBitmap = Bitmap.createScaledBitmap(resultBitmap, Math.round(drawBounds.width()), Math.round(drawBounds.height()), true);
                lutCanvas.translate(Math.round(drawBounds.left), Math.round(drawBounds.top));
                lutCanvas.drawBitmap(resultBitmap, 0.0F, 0.0F, bitmapPaint);
            } else {
                alphaPaint.setAlpha(transparency);

                Bitmap transparentColor = Bitmap.createBitmap(colorOverlay.getWidth(), colorOverlay.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(transparentColor);
                // alphaPaint's alpha scales every overlay pixel, so a copy at alpha 128 lands at
                // about half its own opacity.
                canvas.drawBitmap(colorCopy, 0.0F, 0.0F, alphaPaint);
                colorOverlay = transparentColor;

                resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                RectF rect = new RectF(0.0F, 0.0F, baseBitmap.getWidth(), baseBitmap.getHeight());
                canvas = new Canvas(resultBitmap);
                int saveCount = canvas.saveLayer(rect, bitmapPaint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(baseBitmap, null, rect, bitmapPaint);
                bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                canvas.drawBitmap(colorOverlay, null, rect, bitmapPaint);
                bitmapPaint.setXfermode(null);
                canvas.restoreToCount(saveCount);

                Bitmap lutSource = loadAssetBitmap("Lut/solid_color_lut.png");
                LutStrategy converter = new LutStrategy();
                LutFilter filter = new LutFilter(lutSource, converter, CoordinateToColor.Type.RGB_TO_XYZ, null);
                resultBitmap = filter.apply(resultBitmap);

                lutBitmap = Bitmap.createBitmap(BitmapUtil.getRealScreenWidth(), BitmapUtil.getScreenHeight() - DensityUtil.dp(195.0F), Bitmap.Config.ARGB_4444);
                Canvas lutCanvas = new Canvas(lutBitmap);

                // Resize for lut
                resultBitmap = Bitmap.createScaledBitmap(resultBitmap, Math.round(drawBounds.width()), Math.round(drawBounds.height()), true);
                lutCanvas.translate(Math.round(drawBounds.left), Math.round(drawBounds.top));
                lutCanvas.drawBitmap(resultBitmap, 0.0F, 0.0F, bitmapPaint);
            }
        } catch (Exception | OutOfMemoryError ignored) {

        }
    }

    /**
     * Replays every recorded stroke onto the current resultBitmap, for example after a rebuild.
     * All restores are committed first, then all erases, so their original order is lost: any area
     * erased at any point ends erased. Pending live paths are replaced, and the view is left in
     * erase mode whatever mode it was in.
     */
    public void redrawPaths() {
        currentAction = ViewAction.RESTORE_ACTION;
        restorePath.set(restoreHistoryPath);
        commitAction();

        currentAction = ViewAction.ERASE_ACTION;
        erasePath.set(eraseHistoryPath);
        commitAction();
    }

    /**
     * Draws the picture in the current mode, then the brush cursor; nothing is drawn until both
     * resultBitmap and drawBounds exist.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if ((resultBitmap != null) && (drawBounds != null)) {
            if (currentAction == ViewAction.ERASE_ACTION) {
                // Base sourceBitmap
                canvas.drawBitmap(sourceBitmap, null, drawBounds, null);

                // Result bitmap
                int layer = canvas.saveLayer(drawBounds, null, Canvas.ALL_SAVE_FLAG);
                // Inside the layer, the live CLEAR stroke removes only resultBitmap pixels,
                // revealing sourceBitmap drawn outside the layer; without the layer it would clear
                // the photo too.
                canvas.drawBitmap(resultBitmap, null, drawBounds, null);
                canvas.drawPath(erasePath, erasePaint);
                canvas.restoreToCount(layer);
            }

            // Restore mode shows the unbaked stroke painted from lutBitmap on top of the current
            // result.
            if (currentAction == ViewAction.RESTORE_ACTION) {
                // Base sourceBitmap
                canvas.drawBitmap(sourceBitmap, null, drawBounds, null);

                // Result bitmap
                canvas.drawBitmap(resultBitmap, null, drawBounds, null);

                // Lut bitmap
                canvas.save();
                canvas.clipRect(drawBounds);
                restorePaint.setShader(new BitmapShader(lutBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                canvas.drawPath(restorePath, restorePaint);
                canvas.restore();
            }

            // While picking a colour, the untouched photo covers the tinted result, so the edit is
            // hidden.
            if (isPickColor) {
                // Base sourceBitmap
                canvas.drawBitmap(sourceBitmap, null, drawBounds, null);
            }

            if (canDraw) {
                if (showCircle) {
                    // Both branches draw the same circle, fingerOffset above the finger; only a
                    // non-zero offset adds the finger icon, centred on the raw touch point.
                    if (fingerOffset == 0) {
                        canvas.drawCircle(cursorX, cursorY - (float) fingerOffset, (float) paintSize, circlePaint);
                    } else {
                        canvas.drawCircle(cursorX, cursorY - (float) fingerOffset, (float) paintSize, circlePaint);
                        canvas.drawBitmap(fingerBitmap, cursorX - (float) (fingerBitmap.getWidth() / 2), cursorY - (float) (fingerBitmap.getHeight() / 2), null);
                    }
                }
            }
        }
    }

    /**
     * Always reports the event as handled, even when nothing can be drawn. One finger draws and
     * drives the magnifier; a second finger hands panning and zooming to gestureLayout, which must
     * already be set, since its use is not guarded.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((resultBitmap != null) && canDraw) {
            float x;
            float y;
            int tempX;
            int tempY;
            int zoomX;
            int zoomY;
            Settings settings;

            // getAction packs the pointer index above the action bits.
            int eventAction = event.getAction();
            // Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
            // match for any finger.
            switch (eventAction & MotionEvent.ACTION_MASK) {
                // A new gesture turns off the layout's pan, zoom and double-tap so a single finger
                // only draws, and starts both the live and history paths at the offset point.
                case MotionEvent.ACTION_DOWN:
                    touchMode = 1;
                    settings = gestureLayout.getController().getSettings();
                    settings.setPanEnabled(false);
                    settings.setZoomEnabled(false);
                    settings.setDoubleTapEnabled(false);
                    downX = event.getX();
                    downY = event.getY();
                    cursorX = event.getX();
                    cursorY = event.getY();

                    x = event.getX();
                    y = event.getY() - fingerOffset;

                    lastX = x;
                    lastY = y;

                    if (currentAction == ViewAction.ERASE_ACTION) {
                        erasePath.moveTo(x, y);
                        eraseHistoryPath.moveTo(x, y);
                    } else if (currentAction == ViewAction.RESTORE_ACTION) {
                        restorePath.moveTo(x, y);
                        restoreHistoryPath.moveTo(x, y);
                    }

                    // Magnifier coordinates use the same fingerOffset shift as the stroke point.
                    tempX = (int)event.getX();
                    tempY = (int)event.getY() - fingerOffset;
                    if (magnifierEnabled) {
                        captureMagnifierArea(tempX, tempY);

                        // Keep the magnifier crop inside the view
                        if (tempX - magnifierSize / 2 <= 0) {
                            // Example with magnifierSize 300 and viewWidth 1080: x 100 clamps to
                            // 0, x 1000 gives 1080 - 850 = 230, at most 300, so 780; x 500 gives
                            // 350.
                            zoomX = 0;
                        } else {
                            zoomX = viewWidth - (tempX - magnifierSize / 2) <= magnifierSize ? viewWidth - magnifierSize : tempX - magnifierSize / 2;
                        }

                        if (tempY - magnifierSize / 2 <= 0) {
                            zoomY = 0;
                        } else {
                            zoomY = viewHeight - (tempY - magnifierSize / 2) <= magnifierSize ? viewHeight - magnifierSize : tempY - magnifierSize / 2;
                        }

                        // Cuts the square around the stroke point out of the snapshot taken just
                        // above; the result lands in magnifierBitmap.
                        cropBitmap(zoomBitmap, zoomX, zoomY, magnifierSize, magnifierSize);

                        // A touch down in the top-left corner places the popup at the right
                        // edge, as a move into that corner does; anywhere else it goes at x = 0.
                        if ((tempX < screenHeight / 8) && (tempY < screenHeight / 8)) {
                            showMagnifier(screenWidth - screenHeight / 8);
                        } else {
                            showMagnifier(0);
                        }
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        // Since && binds tighter than ||, this reads as a horizontal drift over 10
                        // px, or a vertical one while hasMoved is still false; either way hasMoved
                        // only changes from false to true here.
                        if (Math.abs(event.getX() - downX) > 10.0F || Math.abs(event.getY() - downY) > 10.0F && !hasMoved) {
                            hasMoved = true;
                        }

                        if (hasMoved) {
                            cursorX = event.getX();
                            cursorY = event.getY();

                            x = event.getX();
                            y = event.getY() - fingerOffset;

                            if (currentAction == ViewAction.ERASE_ACTION) {
                                float dx = Math.abs(x - lastX);
                                float dy = Math.abs(y - lastY);
                                // Samples closer than 4 px on both axes are skipped, and lastX and
                                // lastY only advance on accepted points, so slow jitter adds no
                                // segments.
                                if (dx >= 4.0f || dy >= 4.0f) {
                                    // Curves through the previous point towards the midpoint,
                                    // which smooths the stroke. Example: last (100, 200) and now
                                    // (110, 204) end the segment at (105, 202).
                                    erasePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                                    eraseHistoryPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);

                                    lastX = x;
                                    lastY = y;
                                }
                            } else if (currentAction == ViewAction.RESTORE_ACTION) {
                                float dx = Math.abs(x - lastX);
                                float dy = Math.abs(y - lastY);
                                if (dx >= 4.0f || dy >= 4.0f) {
                                    restorePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                                    restoreHistoryPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);

                                    lastX = x;
                                    lastY = y;
                                }
                            }

                            tempX = (int)event.getX();
                            tempY = (int)event.getY() - fingerOffset;
                            if (magnifierEnabled) {
                                captureMagnifierArea(tempX, tempY);

                                // Keep the magnifier crop inside the view
                                if (tempX - magnifierSize / 2 <= 0) {
                                    zoomX = 0;
                                } else {
                                    zoomX = viewWidth - (tempX - magnifierSize / 2) <= magnifierSize ? viewWidth - magnifierSize : tempX - magnifierSize / 2;
                                }
                                if (tempY - magnifierSize / 2 <= 0) {
                                    zoomY = 0;
                                } else {
                                    zoomY = viewHeight - (tempY - magnifierSize / 2) <= magnifierSize ? viewHeight - magnifierSize : tempY - magnifierSize / 2;
                                }

                                cropBitmap(zoomBitmap, zoomX, zoomY, magnifierSize, magnifierSize);

                                // Entering the top-left corner dismisses the popup once, so the
                                // call below can show it at the right edge away from the finger;
                                // later moves in that corner only call showMagnifier, which does
                                // nothing while it is showing.
                                if ((tempX < screenHeight / 8) && (tempY < screenHeight / 8)) {
                                    if (leftPopupReady) {
                                        leftPopupReady = false;
                                        rightPopupReady = true;
                                        if ((popupWindow != null) && (popupWindow.isShowing())) {
                                            popupWindow.dismiss();
                                        }
                                    }
                                    showMagnifier(screenWidth - screenHeight / 8);
                                }

                                // Mirror case: the top-right corner moves the popup back to the
                                // left edge.
                                if ((tempX > viewWidth - screenHeight / 8) && (tempY < screenHeight / 8)) {
                                    if (rightPopupReady) {
                                        rightPopupReady = false;
                                        leftPopupReady = true;
                                        if ((popupWindow != null) && (popupWindow.isShowing())) {
                                            popupWindow.dismiss();
                                        }
                                    }
                                    showMagnifier(0);
                                }

                                // Shows the new crop even on moves where neither corner branch
                                // called showMagnifier.
                                if (magnifierBitmap != null) {
                                    magnifierView.setImageBitmap(magnifierBitmap);
                                }
                            }

                            invalidate();
                        }
                    } else if (touchMode == 2) {
                        // Once a second finger is down, moves only hide the magnifier; the
                        // layout's pan and zoom handle the gesture.
                        dismissPopup();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting in single-finger mode bakes the pending stroke. If a second finger
                    // touched during the gesture, touchMode is still 2, and the path stays pending
                    // until a later single-finger lift commits it.
                    hasMoved = false;
                    if (touchMode == 1) {
                        commitAction();
                        invalidate();
                        dismissPopup();
                    }
                    break;
                // Cancel and a secondary finger lift only end the move state and hide the
                // magnifier; the pending path is kept, and touchMode does not return to 1.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    hasMoved = false;
                    dismissPopup();
                    break;
                // A second finger enables pan and zoom on the layout: zoom up to 4x with 2x
                // overzoom, and overscroll zeroed on both axes. Each overscroll call keeps the
                // other axis's current value.
                case MotionEvent.ACTION_POINTER_DOWN:
                    touchMode = 2;
                    settings = gestureLayout.getController().getSettings();
                    settings.setMaxZoom(4.0F);
                    settings.setDoubleTapZoom(-1.0F);
                    settings.setPanEnabled(true);
                    settings.setZoomEnabled(true);
                    settings.setDoubleTapEnabled(false);
                    settings.setOverscrollDistance(0.0F, settings.getOverscrollDistanceY());
                    settings.setOverscrollDistance(settings.getOverscrollDistanceX(), 0.0F);
                    settings.setOverzoomFactor(2.0F);
                    break;
                default:
                    break;
            }
        }
        // Returning true also for events ignored above keeps this view receiving the rest of each
        // gesture.
        return true;
    }
}
