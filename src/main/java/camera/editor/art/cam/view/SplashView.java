/*
 * Composites a movable, shaped region of a photo. A mask image is placed through imageMatrix on an
 * offscreen layer at source resolution, and the source (or the cover image, when toggled) is
 * multiplied into it. setImages must run first to load the bitmaps, fit the mask inside the photo
 * and build the layer. onLayout fits the photo into the view and stores the scale that converts
 * touches into source pixels. A one-finger drag moves the mask, a two-finger pinch and twist scale
 * and rotate it, and every touch rebuilds the layer. onDraw paints the image the layer is not
 * built from as the background, then draws the layer over it.
 */
package camera.editor.art.cam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import art.photo.editor.art.cam.R;

public class SplashView extends View {

    public Paint paint = new Paint();
    /**
     * With MULTIPLY, the result is transparent wherever the mask is transparent. Where the mask is
     * opaque white, the image shows unchanged.
     */
    public PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
    /**
     * Draws into canvasBitmap once redrawMaskCanvas binds it.
     */
    public Canvas maskCanvas = new Canvas();

    public Bitmap sourceBitmap;
    public Bitmap maskBitmap;
    public Bitmap coverBitmap;
    public Bitmap canvasBitmap;
    public Rect drawRect;
    public RectF imageRect;
    public Matrix imageMatrix;
    /**
     * View pixels per source pixel, set in onLayout. Touch coordinates are divided by it so they
     * land in source space.
     */
    public float touchScale;
    /**
     * Swaps roles: false shows the cover as background and the source inside the mask, true the
     * reverse.
     */
    public boolean showCover = false;
    /**
     * True from a second finger going down until ACTION_UP. While it is set, single-finger moves
     * do not drag.
     */
    public boolean scaling = false;

    public float lastX, lastY;
    /**
     * Finger spacing and angle at the last pinch step. Each move compares against them and then
     * replaces them.
     */
    public float distance, angle;


    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int sourceWidth, sourceHeight, maskWidth, maskHeight;

    /**
     * 0 leaves the fitted mask as is, and -1 mirrors it horizontally. Any other value shrinks it
     * to 80% and rotates it by that many degrees.
     */
    public float rotation;
    public PaintFlagsDrawFilter drawFilter;

    /**
     * The order matters: the sizes, imageRect and imageMatrix must exist before computeFitMatrix,
     * and coverBitmap before redrawMaskCanvas, which returns early without it. Any exception
     * leaves the rest unset. The cover is taken at the source's size, since the mask canvas draws
     * it in source pixels.
     */
    public void setImages(Bitmap sourceBitmap, Bitmap coverBitmap) {
        try {
            this.sourceBitmap = sourceBitmap;
            this.sourceWidth = sourceBitmap.getWidth();
            this.sourceHeight = this.sourceBitmap.getHeight();
            this.paint.setDither(true);
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
            this.drawFilter = new PaintFlagsDrawFilter(0, 3);
            // The mask shape always comes from the mask_1 drawable, whatever images are passed in.
            this.maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_1);
            this.maskWidth = maskBitmap.getWidth();
            this.maskHeight = maskBitmap.getHeight();
            this.imageRect = new RectF();
            this.imageMatrix = new Matrix();
            computeFitMatrix();
            this.coverBitmap = Bitmap.createScaledBitmap(coverBitmap, sourceWidth, sourceHeight, true);
            redrawMaskCanvas();
            // drawRect starts empty, so nothing appears on screen until a layout pass gives it
            // bounds.
            drawRect = new Rect();
        } catch (Exception ignored) {
        }
    }

    public final void computeFitMatrix() {
        try {
            int fitWidth, fitHeight;
            float scale;
            float scaleW, scaleH;
            // The mask is fitted inside the photo with a margin: 250 by 450 pixels for photos
            // taller than 1000, otherwise 50 by 100. The smaller ratio wins so the mask keeps its
            // aspect. A 1250x2000 photo with a 500x500 mask gives ratios 2.0 and 3.1, so scale 2
            // and a 1000x1000 rect at 125, 500.
            if (sourceHeight > 1000) {
                scaleW = (float) (sourceWidth - 250) / (float) maskWidth;
                scaleH = ((float) (sourceHeight - 450)) / (float) maskHeight;
            } else {
                scaleW = (float) (sourceWidth - 50) / (float) maskWidth;
                scaleH = ((float) (sourceHeight - 100)) / (float) maskHeight;
            }
            if (scaleW < scaleH) scale = scaleW;
            else scale = scaleH;

            fitWidth = (int) (maskWidth * scale);
            fitHeight = (int) (maskHeight * scale);

            fitLeft = (sourceWidth - fitWidth) / 2;
            fitTop = (sourceHeight - fitHeight) / 2;
            fitRight = fitLeft + fitWidth;
            fitBottom = fitTop + fitHeight;

            imageRect.set(fitLeft, fitTop, fitRight, fitBottom);
            imageMatrix.reset();
            // Translating and then scaling about the rect's top-left maps mask point p to
            // (fitLeft, fitTop) + scale * p, which is exactly the fitted rect.
            imageMatrix.postTranslate(imageRect.left, imageRect.top);
            imageMatrix.postScale(scale, scale, imageRect.left, imageRect.top);
            if (rotation != 0) {
                if (rotation == -1)
                    imageMatrix.postScale(-1, 1, imageRect.centerX(), imageRect.centerY());
                else {
                    imageMatrix.postScale(0.8f, 0.8f, imageRect.centerX(), imageRect.centerY());
                    imageMatrix.postRotate(rotation, imageRect.centerX(), imageRect.centerY());
                }
            }
        } catch (Exception ignored) { }
    }

    /**
     * Mask bounds in source pixels from the last computeFitMatrix.
     */
    public int fitLeft, fitTop, fitRight, fitBottom;

    @Override
    public void onDraw(Canvas canvas) {
        try {
            canvas.setDrawFilter(drawFilter);
            // The background is whichever image the layer is not built from: the cover while the
            // mask holds the source, and the source when toggled.
            if (sourceBitmap != null && coverBitmap != null) {
                if (!showCover)
                    canvas.drawBitmap(coverBitmap, null, drawRect, paint);
                else
                    canvas.drawBitmap(sourceBitmap, null, drawRect, paint);
            }
            if (canvasBitmap != null) canvas.drawBitmap(canvasBitmap, null, drawRect, paint);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Letterboxes the source into the view: the smaller ratio becomes touchScale and the image
        // is centred. A 1000x2000 source in a 1000x1000 view gives ratios 1.0 and 0.5, so a
        // 500x1000 rect at x 250.
        if (sourceWidth > 0 && sourceHeight > 0) {
            int viewW = right - left;
            int viewH = bottom - top;
            float scaleW = ((float) viewW) / (float) sourceWidth;
            float scaleH = ((float) viewH) / (float) sourceHeight;
            if (scaleW < scaleH) touchScale = scaleW;
            else touchScale = scaleH;
            int fitWidth = (int) (sourceWidth * touchScale);
            int fitHeight = (int) (sourceHeight * touchScale);
            int fitLeft = (viewW - fitWidth) / 2;
            int fitTop = (viewH - fitHeight) / 2;
            int fitRight = fitLeft + fitWidth;
            int fitBottom = fitTop + fitHeight;
            if (drawRect != null)
                drawRect.set(fitLeft, fitTop, fitRight, fitBottom);
        }
    }

    public final float spacing(MotionEvent event) {
        // Distance between the first two pointers, used as the pinch baseline. At least two
        // pointers must be down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(y * y + x * x);
    }

    public final float angle(MotionEvent event) {
        // Angle in degrees of the line from the second pointer to the first. It comes from atan2,
        // so it lies between -180 and 180.
        float delta_x = event.getX(0) - event.getX(1);
        float delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dividing by touchScale puts the drag and pinch deltas in the same source-pixel space the
        // layer is drawn in.
        event.setLocation(event.getX() / touchScale,
                event.getY() / touchScale);
        // Masking off the pointer index lets ACTION_POINTER_DOWN match for any extra finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                scaling = true;
                distance = spacing(event);
                angle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaling) {
                    // The rect and the matrix move by the same delta, so the rect keeps following
                    // the mask and gives the correct pivot for later pinches.
                    if (imageRect != null)
                        imageRect.offset(event.getX() - lastX,
                                event.getY() - lastY);
                    if (imageMatrix != null)
                        imageMatrix.postTranslate(
                                event.getX() - lastX,
                                event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else {
                    if (imageRect != null && event.getPointerCount() >= 2) {
                        float afDistance = spacing(event);
                        // tileCount is how many mask widths fit in the rect. Scaling applies only
                        // at 2 or fewer, and a shrink resets it to 0. Shrinking therefore always
                        // works, while growth stops at three mask widths.
                        tileCount = (int) imageRect.width() / maskBitmap.getWidth();
                        float scale = afDistance / distance;
                        if (scale < 1 && tileCount > 2) tileCount = 0;
                        if (tileCount <= 2) {
                            // The rect grows about its centre by the matrix's factor. A 400-wide
                            // rect at scale 1.25 widens by 50 on each side.
                            float deltaW = (imageRect.width()
                                    * scale - imageRect.width()) / 2.0f;
                            float deltaH = (imageRect.height()
                                    * scale - imageRect.height()) / 2.0f;
                            imageRect.left -= deltaW;
                            imageRect.top -= deltaH;
                            imageRect.right += deltaW;
                            imageRect.bottom += deltaH;
                            imageMatrix.postScale(scale, scale,
                                    imageRect.centerX(), imageRect.centerY());
                        }
                        // The baseline moves to the current spacing on each step, so scale is the
                        // per-step ratio, not the total since the pinch began.
                        distance = afDistance;
                    }
                    if (imageRect != null && event.getPointerCount() >= 2) {
                        float af_angle = angle(event);
                        float rotate = af_angle - angle;
                        // Only the twist since the last step is applied, about the rect centre.
                        // imageRect itself is not rotated.
                        imageMatrix.postRotate(rotate, imageRect.centerX(), imageRect.centerY());
                        angle = af_angle;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only the last finger lifting leaves pinch mode. Until then, a single remaining
                // finger moves nothing.
                scaling = false;
                break;
        }
        // Every touch rebuilds the layer so the composite follows the updated matrix.
        redrawMaskCanvas();
        invalidate();
        return true;
    }

    public int tileCount = 0;

    public void toggleCover() {
        // The roles swap only when both images are loaded, but the layer is rebuilt either way.
        if (sourceBitmap != null && coverBitmap != null) {
            if (!showCover) showCover = true;
            else showCover = false;
        }
        redrawMaskCanvas();
        invalidate();
    }

    private void getCoverBitmap() {
        if (sourceBitmap == null) return;
        if (coverBitmap != null) coverBitmap.recycle();
        int width, height;
        width = sourceBitmap.getWidth();
        height = sourceBitmap.getHeight();
        int[] pixels = new int[width * height];
        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int R, G, B, pixel;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int index = y * width + x;
                pixel = pixels[index];
                B = (pixel & 0x000000ff);
                G = (pixel & 0x0000ff00) >> 8;
                R = (pixel & 0x00ff0000) >> 16;
                int gray = (int) (B * .11 + (G * .59 + R * .3));
                pixels[index] = gray | (gray << 16 | 0xff000000 | gray << 8);
            }
        }
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmpGrayscale.setPixels(pixels, 0, width, 0, 0, width, height);
        coverBitmap = ThumbnailUtils.extractThumbnail(bmpGrayscale, width, height);
    }

    public final void redrawMaskCanvas() {
        // Needs the source size from setImages to size the layer.
        if (sourceWidth <= 0 || sourceHeight <= 0) return;
        // The layer is allocated once at source resolution and cleared to transparent on later
        // calls, so each rebuild starts empty.
        if (canvasBitmap == null) {
            try {
                canvasBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
                maskCanvas.setBitmap(canvasBitmap);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        } else canvasBitmap.eraseColor(Color.TRANSPARENT);
        if (maskBitmap == null || coverBitmap == null) return;
        maskCanvas.setDrawFilter(drawFilter);
        // The mask must be drawn first as the destination. The image then goes on top with
        // MULTIPLY, so these two draws cannot change order.
        maskCanvas.drawBitmap(maskBitmap, imageMatrix, paint);
        paint.setXfermode(xfermode);
        if (!showCover)
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, paint);
        else
            maskCanvas.drawBitmap(coverBitmap, 0, 0, paint);
        // Clearing the xfermode returns the shared paint to normal drawing for onDraw and the next
        // mask draw.
        paint.setXfermode(null);
    }
}
