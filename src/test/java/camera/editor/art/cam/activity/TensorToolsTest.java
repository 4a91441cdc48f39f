/*
 * Exercises the editor's tools once a style is shown. These are the manual splash brush with undo
 * and anti-splash, shape masks dragged and pinched by touch, the colour adjust round trip, GIF
 * mode with its animated save, and a GIF save that fails. It opens and waits with
 * TensorActivityTest's static helpers and adds its own one-finger strokes and two-finger pinches
 * built with MotionEvent.obtain. Checks read the views' internal bitmaps and stroke lists
 * directly, and compare colours with tolerances because the photo has passed through JPEG.
 */
package camera.editor.art.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static camera.editor.art.cam.activity.TensorActivityTest.click;
import static camera.editor.art.cam.activity.TensorActivityTest.idle;
import static camera.editor.art.cam.activity.TensorActivityTest.openEditor;
import static camera.editor.art.cam.activity.TensorActivityTest.waitForStarted;
import static camera.editor.art.cam.activity.TensorActivityTest.waitForStyle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import art.photo.editor.art.cam.R;

import app.imageutil.StyleResources;
import camera.editor.art.cam.adjust.ColorMatrixAdjustActivity;
import camera.gif.GifFrames;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The editor's tools, each reached the way a user does once a style is shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class TensorToolsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the editor on a red/blue photo and shows the first style. */
    private TensorActivity editorWithStyle() throws Exception {
        // 160 by 120, the size the shape test uses to scale canvas points onto the thumbnail.
        TensorActivity editor = openEditor(160, 120, Color.rgb(220, 40, 30), Color.rgb(30, 60, 230), "TEMP_IMG_7.jpg");
        click(editor.styleRecycler, 1);
        waitForStyle(editor);
        assertTrue(editor.hasStylized);
        return editor;
    }

    /** A one-finger stroke from (x0, y) to (x1, y). */
    private void stroke(View view, float x0, float x1, float y) {
        // Down, two moves and up, 10 ms apart and sharing one down time, so the view sees one
        // continuous gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y, 0));
    }

    private MotionEvent twoFingers(long t, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer needs its own id, 1; the event carries both pointers with precision
        // 1.
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        return MotionEvent.obtain(t, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers at (cx -/+ 20, cy) moving to (cx -/+ dx, cy -/+ dy). */
    private void pinch(View view, float cx, float cy, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 20, cy, 0));
        // The pointer index goes into the action bits, which marks pointer 1 as the one going
        // down.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy));
        // The fingers start 40 px apart (cx ± 20) and end 2 * hypot(dx, dy) apart. For (150, 0)
        // that is 300 px, 7.5 times wider. For (30, 30) it is about 84.9 px, about 2.1 times
        // wider, turned 45 degrees.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, cx - dx, cy - dy, cx + dx, cy + dy));
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - dx, cy - dy, cx + dx, cy + dy));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx - dx, cy - dy, 0));
    }

    @Test
    public void splashStrokesBringBackThePhotoAndUndoAndAntiSplashWork() throws Exception {
        TensorActivity editor = editorWithStyle();
        editor.findViewById(R.id.ic_manual_splash).performClick();
        idle(100);
        assertEquals(View.VISIBLE, editor.colorSplashView.getVisibility());
        assertEquals(View.GONE, editor.stylizeImage.getVisibility());
        assertEquals(View.VISIBLE, editor.sizeSeekBar.getVisibility());

        // the brush bar dragged to its end gives the widest brush, 120
        View bar = editor.sizeSeekBar;
        // Dragging from the middle of the bar to its end gives the largest brush size.
        stroke(bar, bar.getWidth() / 2f, bar.getWidth(), bar.getHeight() / 2f);
        assertEquals(120, (int) editor.colorSplashView.strokeSize);

        // a stroke over the blue half: the stroke layer holds the photo's blue, the buttons appear
        View splash = editor.colorSplashView;
        float y = splash.getHeight() / 2f;
        // From 0.65 to 0.85 of the width lies wholly in the photo's blue right half.
        stroke(splash, splash.getWidth() * 0.65f, splash.getWidth() * 0.85f, y);
        assertEquals(1, editor.colorSplashView.strokesFirst.size());
        assertEquals(View.VISIBLE, editor.undoButton.getVisibility());
        assertEquals(View.VISIBLE, editor.antiSplashButton.getVisibility());
        assertNotNull(editor.colorSplashView.magnifierPopup);
        Bitmap layer = editor.colorSplashView.firstLayerBitmap;
        // The sample point, 3/4 across, is inside the stroke, and the layer there is opaque and
        // blue.
        int painted = layer.getPixel(layer.getWidth() * 3 / 4, layer.getHeight() / 2);
        assertEquals(255, Color.alpha(painted));
        assertTrue(Color.blue(painted) > 150 && Color.red(painted) < 100);

        // This second stroke covers 0.15 to 0.35, the red half, so undoing it can be seen at 1/4
        // width.
        stroke(splash, splash.getWidth() * 0.15f, splash.getWidth() * 0.35f, y);
        assertEquals(2, editor.colorSplashView.strokesFirst.size());
        editor.undoButton.performClick();
        assertEquals(1, editor.colorSplashView.strokesFirst.size());
        assertEquals(1, editor.colorSplashView.strokesSecond.size());
        // the undone stroke is gone from the layer, the first one stays
        layer = editor.colorSplashView.firstLayerBitmap;
        // Transparent at 1/4 width: the undone stroke is no longer painted, while the first one at
        // 3/4 is.
        assertEquals(0, Color.alpha(layer.getPixel(layer.getWidth() / 4, layer.getHeight() / 2)));
        assertEquals(255, Color.alpha(layer.getPixel(layer.getWidth() * 3 / 4, layer.getHeight() / 2)));

        // anti-splash: the photo becomes the base and the same stroke shows the style at that place
        editor.antiSplashButton.performClick();
        assertTrue(editor.colorSplashView.showColor);
        layer = editor.colorSplashView.secondLayerBitmap;
        int styled = layer.getPixel(layer.getWidth() * 3 / 4, layer.getHeight() / 2);
        int style = editor.stylizedBitmap.getPixel(editor.stylizedBitmap.getWidth() * 3 / 4, editor.stylizedBitmap.getHeight() / 2);
        // A difference under 40 in each channel counts as a match, which allows for JPEG and
        // scaling.
        assertTrue(Integer.toHexString(styled) + " " + Integer.toHexString(style), Math.abs(Color.red(styled) - Color.red(style)) < 40
                && Math.abs(Color.green(styled) - Color.green(style)) < 40 && Math.abs(Color.blue(styled) - Color.blue(style)) < 40);
        editor.antiSplashButton.performClick();
        assertFalse(editor.colorSplashView.showColor);

        // another style hides the splash canvas; the splash tool shows it again
        click(editor.styleRecycler, 2);
        waitForStyle(editor);
        assertEquals(View.GONE, editor.colorSplashView.getVisibility());
        editor.findViewById(R.id.ic_manual_splash).performClick();
        assertEquals(View.VISIBLE, editor.colorSplashView.getVisibility());
    }

    @Test
    public void onATallPhotoTheBrushKeepsItsSizeAndARestoreStrokeLeavesTheColourOverlay() throws Exception {
        TensorActivity editor = openEditor(200, 400, Color.rgb(220, 40, 30), Color.rgb(30, 60, 230), "TEMP_IMG_8.jpg");
        // the brush bar, not yet laid out, keeps the size it was given
        assertEquals(50, editor.sizeSeekBar.getProgress());
        click(editor.styleRecycler, 1);
        waitForStyle(editor);
        editor.findViewById(R.id.ic_manual_splash).performClick();
        idle(100);
        // the photo is narrower than the square canvas but taller: a 50 px brush is 50 / fitScale photo pixels
        View splash = editor.colorSplashView;
        stroke(splash, splash.getWidth() * 0.55f, splash.getWidth() * 0.6f, splash.getHeight() / 2f);
        // The stroke width is stored in photo pixels, so the 50 px brush is divided by the canvas
        // fit scale, within 0.01.
        assertEquals(50 / editor.colorSplashView.fitScale, editor.colorSplashView.strokesFirst.get(0).paint.getStrokeWidth(), 0.01f);

        // a restore stroke paints the first overlay only
        editor.colorSplashView.setErase(false);
        stroke(splash, splash.getWidth() * 0.4f, splash.getWidth() * 0.45f, splash.getHeight() / 4f);
        assertEquals(2, editor.colorSplashView.strokesFirst.size());
        Bitmap second = editor.colorSplashView.secondLayerBitmap;
        assertEquals(0, Color.alpha(second.getPixel(second.getWidth() * 35 / 100, second.getHeight() / 4)));
    }

    @Test
    public void theSavedPictureKeepsTheSplashStrokes() throws Exception {
        TensorActivity editor = editorWithStyle();
        editor.findViewById(R.id.ic_manual_splash).performClick();
        idle(100);
        View splash = editor.colorSplashView;
        stroke(splash, splash.getWidth() * 0.65f, splash.getWidth() * 0.85f, splash.getHeight() / 2f);
        editor.findViewById(R.id.stylize_img_save).performClick();
        editor.savePngText.performClick();
        Intent share = waitForStarted(editor, 100);
        // the stroke shows the photo's blue, the unbrushed part of the same column the style
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("extra_output"));
        int stroked = saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2);
        // A point near the top of the same column, outside the stroke, must fail the blue test, so
        // it shows the style and not the photo.
        int unbrushed = saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 10);
        assertTrue(Integer.toHexString(stroked), Color.blue(stroked) > 180 && Color.red(stroked) < 80 && Color.green(stroked) < 110);
        assertTrue(Integer.toHexString(unbrushed), Color.blue(unbrushed) < 180 || Color.red(unbrushed) > 80 || Color.green(unbrushed) > 110);

        // the splash tool opens again after the save
        editor.findViewById(R.id.ic_manual_splash).performClick();
        assertEquals(View.VISIBLE, editor.colorSplashView.getVisibility());
    }

    @Test
    public void aShapeShowsThePhotoThroughItsMaskMovesAndIsResetByAntiSplash() throws Exception {
        TensorActivity editor = editorWithStyle();
        editor.shapeIcon.performClick();
        assertTrue(editor.isShapeSelected);
        assertEquals(View.VISIBLE, editor.shapeLayout.getVisibility());
        // The shape grid is backed by 21 resources.
        assertEquals(21, StyleResources.styleResIds.length);
        idle(100);
        click(editor.shapeRecycler, 2);
        idle(100);
        assertTrue(editor.isShapeMode);
        assertEquals(View.VISIBLE, editor.shapeSplashView.getVisibility());
        assertEquals(View.VISIBLE, editor.antiSplashButton.getVisibility());
        assertNotNull(editor.shapeSplashView.coverBitmap);
        Bitmap masked = editor.shapeSplashView.canvasBitmap;
        RectF shape = new RectF(editor.shapeSplashView.imageRect);
        // the mask lets the photo through in its middle and nothing at the corner
        assertTrue(Color.alpha(masked.getPixel((int) shape.centerX(), (int) shape.centerY())) > 0);
        // The canvas corner lies outside the mask, so nothing shows through there.
        assertEquals(0, Color.alpha(masked.getPixel(0, 0)));

        // a drag moves the shape
        View view = editor.shapeSplashView;
        // A 40 px drag to the right moves the shape's centre to the right.
        stroke(view, view.getWidth() / 2f, view.getWidth() / 2f + 40, view.getHeight() / 2f);
        assertTrue(editor.shapeSplashView.imageRect.centerX() > shape.centerX());

        // two fingers spreading far apart: the shape grows to about the photo's width
        float width = editor.shapeSplashView.imageRect.width();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        pinch(view, cx, cy, 150, 0);
        // The 300 / 40 = 7.5 spread allows a check above 7 times the width.
        assertTrue(editor.shapeSplashView.imageRect.width() > width * 7f);

        // two fingers moving apart and turning: the shape grows further and turns
        width = editor.shapeSplashView.imageRect.width();
        pinch(view, cx, cy, 30, 30);
        // An 84.9 / 40 ≈ 2.1 spread gives more than 1.9 times the width, and the 45 degree turn
        // makes the skew entry non-zero.
        assertTrue(editor.shapeSplashView.imageRect.width() > width * 1.9f);
        float[] matrix = new float[9];
        editor.shapeSplashView.imageMatrix.getValues(matrix);
        assertTrue(Math.abs(matrix[android.graphics.Matrix.MSKEW_X]) > 0.1f);

        // anti-splash swaps the pictures: the shape shows the style at its place; a second tap puts them back
        editor.antiSplashButton.performClick();
        assertTrue(editor.shapeSplashView.showCover);
        int x = (int) editor.shapeSplashView.imageRect.centerX(), y = (int) editor.shapeSplashView.imageRect.centerY();
        int through = editor.shapeSplashView.canvasBitmap.getPixel(x, y);
        Bitmap cover = editor.thumbBitmap;
        // The canvas point is scaled onto the thumbnail by the photo's 160 by 120 size.
        int style = cover.getPixel(cover.getWidth() * x / 160, cover.getHeight() * y / 120);
        assertTrue(Integer.toHexString(through) + " " + Integer.toHexString(style), Math.abs(Color.red(through) - Color.red(style)) < 40
                && Math.abs(Color.green(through) - Color.green(style)) < 40 && Math.abs(Color.blue(through) - Color.blue(style)) < 40);
        editor.antiSplashButton.performClick();
        assertFalse(editor.shapeSplashView.showCover);

        // the toggle leads back to the styles
        editor.shapeIcon.performClick();
        assertFalse(editor.isShapeSelected);
        assertEquals(View.GONE, editor.shapeSplashView.getVisibility());
    }

    @Test
    public void theAdjustedPictureComesBackToTheEditor() throws Exception {
        TensorActivity editor = editorWithStyle();
        editor.adjustIcon.performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The adjust tool is started for a result with request code 307; its intent is handed on
        // to build the adjust screen.
        assertEquals(307, request.requestCode);
        ColorMatrixAdjustActivity adjust = Robolectric.buildActivity(ColorMatrixAdjustActivity.class, request.intent).setup().get();
        idle(100);
        assertNotNull(adjust.originalBitmap);
        // saturation to 0: a grey picture
        SeekBar saturation = adjust.findViewById(R.id.adjust_seekbar_saturation);
        // Saturation 0 makes the picture grey. The commit finishes in the background, so the loop
        // polls until the screen finishes.
        saturation.setProgress(0);
        adjust.findViewById(R.id.btn_commit).performClick();
        for (int i = 0; i < 100 && !adjust.isFinishing(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
        Intent result = shadowOf(adjust).getResultIntent();
        // The adjust screen leaves its output in the files folder as myImage.
        assertTrue(new File(app.getFilesDir(), "myImage").isFile());

        // Feeds the adjust result back as if the adjust screen had returned, and the editor then
        // shows the grey picture.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        Bitmap shown = ((BitmapDrawable) editor.stylizeImage.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2);
        // Channels within 12 of each other mean the picture shown is grey.
        assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 12);
        assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 12);
    }

    @Test
    public void aSecondGifTapStopsTheFirstLoop() throws Exception {
        TensorActivity editor = editorWithStyle();
        editor.gifButton.performClick();
        // The first animator is kept so the test can check that the second tap stopped it.
        android.animation.ObjectAnimator first = editor.fadeAnimator;
        editor.gifButton.performClick();
        assertFalse(first.isRunning());
        assertTrue(editor.fadeAnimator.isRunning());
    }

    @Test
    public void gifModeLoopsTheStyleAndSaveWritesAnAnimatedGifForTheShareScreen() throws Exception {
        TensorActivity editor = editorWithStyle();
        // PNG keeps the strength the user set; GIF plays the style at 100 and PNG brings the strength back
        editor.valueSeekBar.setProgress(30);
        editor.pngButton.performClick();
        assertEquals(30, editor.valueSeekBar.getProgress());
        editor.gifButton.performClick();
        // currentMode is 1 in GIF mode and 0 in PNG mode.
        assertEquals(1, editor.currentMode);
        assertTrue(editor.fadeAnimator.isRunning());
        assertEquals(100, editor.valueSeekBar.getProgress());
        editor.pngButton.performClick();
        assertEquals(0, editor.currentMode);
        assertEquals(30, editor.valueSeekBar.getProgress());
        editor.gifButton.performClick();

        editor.findViewById(R.id.stylize_img_save).performClick();
        editor.saveGifText.performClick();
        Intent share = waitForStarted(editor, 200);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("extra_output");
        assertTrue(path, path.matches(".*DCIM/ArtPhoto/Pic_\\d{8}_\\d{6}.*\\.gif"));
        // The temporary temp.gif is removed once the GIF has been copied to the album.
        assertFalse(new File(app.getFilesDir(), "temp.gif").exists());
        byte[] gif = new byte[(int) new File(path).length()];
        FileInputStream in = new FileInputStream(path);
        in.read(gif);
        in.close();
        // the photo, then the style faded in 0..100 and out 100..0
        assertEquals(23, GifFrames.count(gif));
        java.util.List<Bitmap> frames = GifFrames.decode(gif);
        assertTrue(frames.get(0).sameAs(frames.get(1)));
        assertFalse(frames.get(0).sameAs(frames.get(11)));
        assertTrue(frames.get(11).sameAs(frames.get(12)));
        assertTrue(frames.get(0).sameAs(frames.get(22)));
        Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        assertEquals(1, row.getCount());
        row.close();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aGifTheAlbumCannotTakeLeavesTheEditorOpenAndSaysSo() throws Exception {
        // a file stands where the album folder goes, so the GIF cannot be copied into the album
        // (Robolectric's media store keeps the albums beside the app's external cache folder)
        File album = new File(app.getExternalCacheDir().getParentFile(), Environment.DIRECTORY_DCIM + "/ArtPhoto");
        album.getParentFile().mkdirs();
        assertTrue(album.createNewFile());
        TensorActivity editor = editorWithStyle();
        editor.gifButton.performClick();
        editor.findViewById(R.id.stylize_img_save).performClick();
        editor.saveGifText.performClick();
        // The shadow layout is visible while the save runs; the loop waits up to 200 rounds for it
        // to go away.
        for (int i = 0; i < 200 && editor.shadowLayout.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals("Error: Unable to save picture", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        // The source bitmap is not recycled after the failure, so the editor can still be used.
        assertFalse(editor.sourceBitmap.isRecycled());
    }
}
