/*
 * Drives the cut-out screen with Robolectric on a 60 x 80 photo stored in a fake MediaStore, with
 * a white background and a red block at x 20 to 40, y 20 to 60. Helpers map photo coordinates to
 * view points through BitmapUtil.drawRect, send strokes shifted by the view's offset and read
 * DrawView.currentBitmap at those points. Each test opens CutOutActivity with the photo path and
 * waits for the loading view to go away before touching it. Auto removal, lasso clearing and
 * saving are awaited by idling the main looper. The static sourceBitmap is reset before each test.
 */
package com.jalrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;


import app.image.AppConfig;
import camera.editor.art.cam.MainActivity;
import camera.editor.art.cam.activity.ShareActivity;
import app.resources.BitmapUtil;
import app.util.DensityUtil;
import camera.gif.BitmapLoader;
import art.photo.editor.art.cam.R;

/**
 * The cut-out screen as a user reaches it: a photo with a plain white background and a red
 * subject, auto removal, erase/repair strokes, undo, lasso, zoom, compare, back and save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CutOutActivityTest {
    /**
     * The subject colour, opaque, used both to paint the photo and to check pixels exactly.
     */
    static final int RED = 0xFFE53935;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // sourceBitmap is static, so it is cleared to keep an earlier test's bitmap from being
        // read.
        CutOutActivity.sourceBitmap = null;
    }

    /** A 60x80 photo in the gallery (a MediaStore row): white background, red subject in (20..40, 20..60). */
    static String writePhoto() throws Exception {
        return toGallery(subjectPhoto(), Bitmap.CompressFormat.PNG, "photo.png", "image/png");
    }

    static Bitmap subjectPhoto() {
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        // clipRect limits the next fill to the subject's rectangle, x 20 to 40 and y 20 to 60.
        canvas.clipRect(20, 20, 40, 60);
        canvas.drawColor(RED);
        return photo;
    }

    static String toGallery(Bitmap photo, Bitmap.CompressFormat format, String name, String mime) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // The row is placed under DCIM/Camera, like a camera photo.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream out = resolver.openOutputStream(uri);
        photo.compress(format, 100, out);
        // The stream is closed before the path is resolved, so the written image is complete.
        out.close();
        // Returns the file path that the app's own loader gives for this uri.
        return BitmapLoader.getPathFromUri(RuntimeEnvironment.getApplication(), uri);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails once 10 seconds have passed; unlike the editor test's waitFor, the looper is
            // idled before the sleep.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static CutOutActivity open(String path) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutOutActivity.class);
        intent.putExtra("CUTOUT_EXTRA_SOURCE", path);
        return open(intent);
    }

    static CutOutActivity open(Intent intent) throws InterruptedException {
        // setup() runs create, start and resume; the photo is ready only later, so the loading
        // view is polled.
        CutOutActivity activity = Robolectric.buildActivity(CutOutActivity.class, intent).setup().get();
        waitFor(() -> activity.loadingView.getVisibility() == View.GONE);
        return activity;
    }

    /** The view point showing photo pixel (x, y): the photo is letterboxed into the view. */
    static int[] at(float x, float y) {
        RectF rect = BitmapUtil.drawRect;
        // Example: with drawRect from 0 to 360 across, photo x 30 maps to 0 + 30 * 360 / 60 = 180;
        // the cast truncates.
        return new int[]{(int) (rect.left + x * rect.width() / 60), (int) (rect.top + y * rect.height() / 80)};
    }

    static int pixel(DrawView view, float x, float y) {
        int[] p = at(x, y);
        // currentBitmap is read at view coordinates.
        return view.currentBitmap.getPixel(p[0], p[1]);
    }

    /** A stroke through photo points: the finger moves the view's offset below them. */
    static void stroke(DrawView view, float[]... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is a DOWN, the last an UP and all between are MOVEs, each 1 ms
            // apart; callers repeat the last point so that a MOVE reaches it before the UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int[] p = at(points[i][0], points[i][1]);
            // Adding offset to y puts the finger that far below the point, so the stroke is meant
            // to land on the point itself.
            MotionEvent event = MotionEvent.obtain(t, t + i, action, p[0], p[1] + view.offset, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void opensPhotoFromHomeAndAutoClearsBackground() throws Exception {
        // Marks the first-run welcome as done and grants storage permissions so the home button
        // can go on to the picker.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppStartFirstActions", 0).edit().putBoolean("IsFirstRunWelcome", false).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.storagePermissions());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.main_cutout).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // Other intents may be started first; they are skipped until the ACTION_PICK one comes up.
        while (!Intent.ACTION_PICK.equals(pick.getAction())) {
            pick = shadowOf(home).getNextStartedActivity();
        }
        assertEquals("camera.editor.art.cam.activity.ImageProductionActivity", pick.getComponent().getClassName());
        // The picker result is a file uri of the gallery photo; the home screen then starts
        // CutOutActivity.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(writePhoto()))));
        Intent cutOut = shadowOf(home).getNextStartedActivity();
        assertEquals(CutOutActivity.class.getName(), cutOut.getComponent().getClassName());

        CutOutActivity activity = open(cutOut);
        DrawView drawView = activity.drawView;
        // Nothing has been edited yet, so noChanges is true.
        assertTrue(AppConfig.noChanges);
        assertEquals(Color.WHITE, pixel(drawView, 5, 5));

        activity.findViewById(R.id.auto_layout).performClick();
        // Auto removal is done when the auto button becomes activated.
        waitFor(() -> activity.autoBtn.isActivated());

        assertEquals(0, Color.alpha(pixel(drawView, 5, 5)));
        assertEquals(RED, pixel(drawView, 30, 40));
        // The removal counts as one undo step and marks a change.
        assertEquals(1, drawView.undoList.size());
        assertFalse(AppConfig.noChanges);
    }

    @Test
    public void largePhotoIsSampledDown() throws Exception {
        Bitmap wide = Bitmap.createBitmap(3600, 8, Bitmap.Config.ARGB_8888);
        wide.eraseColor(RED);
        open(toGallery(wide, Bitmap.CompressFormat.PNG, "wide.png", "image/png"));
        // A 3600-pixel-wide photo is expected to load at 900, a quarter of its width.
        assertEquals(900, CutOutActivity.sourceBitmap.getWidth());
    }

    @Test
    public void autoWithoutPictureShowsRecognitionFailure() throws Exception {
        // A path with no file shows the error toast on open.
        CutOutActivity activity = open(new File("/nowhere/missing.png").getPath());
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.auto_layout).performClick();
        waitFor(() -> activity.autoBtn.isActivated());

        // Auto with no picture still activates the button and shows the recognition-failure toast.
        assertEquals(activity.getString(R.string.recognition_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eraseRepairUndoRedo() throws Exception {
        CutOutActivity activity = open(writePhoto());
        DrawView drawView = activity.drawView;
        // Manual mode is active on open.
        assertTrue(activity.manualBtn.isActivated());

        // The erase crosses the subject's middle row, y 40, from x 25 to 35.
        stroke(drawView, new float[]{25, 40}, new float[]{35, 40}, new float[]{35, 40});
        assertEquals(0, Color.alpha(pixel(drawView, 30, 40)));
        assertEquals(1, drawView.undoList.size());
        assertTrue(activity.undoBtn.isEnabled());

        activity.findViewById(R.id.repair_layout).performClick();
        assertEquals("Repair Size", activity.paintText.getText().toString());
        // Repair over the same path brings the red back.
        stroke(drawView, new float[]{25, 40}, new float[]{35, 40}, new float[]{35, 40});
        assertEquals(RED, pixel(drawView, 30, 40));

        activity.findViewById(R.id.undo_layout).performClick();
        assertEquals(0, Color.alpha(pixel(drawView, 30, 40)));
        assertTrue(activity.redoBtn.isEnabled());
        // A second undo removes the erase too, which leaves no more steps.
        activity.findViewById(R.id.undo_layout).performClick();
        assertEquals(RED, pixel(drawView, 30, 40));
        assertFalse(activity.undoBtn.isEnabled());
        // Redo reapplies the erase.
        activity.findViewById(R.id.redo_layout).performClick();
        assertEquals(0, Color.alpha(pixel(drawView, 30, 40)));
    }

    @Test
    public void eraseLandsTheOffsetBarsDistanceAboveTheFinger() throws Exception {
        CutOutActivity activity = open(writePhoto());
        DrawView drawView = activity.drawView;
        // Photo point (30, 55) is inside the red block, near its bottom.
        int[] finger = at(30, 55);
        // The expected mark is the offset bar's progress times 0.65 in dp, converted to pixels,
        // above the finger.
        int above = finger[1] - DensityUtil.dpToPx(activity.offsetSeekBar.getProgress() * .65f);
        long t = SystemClock.uptimeMillis();
        // These touches use the raw finger point, not stroke(), so the offset is not added.
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, finger[0], finger[1], 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, finger[0], finger[1], 0));

        // The pixel under the finger stays red while the one above it is cleared.
        assertEquals(RED, drawView.currentBitmap.getPixel(finger[0], finger[1]));
        assertEquals(0, Color.alpha(drawView.currentBitmap.getPixel(finger[0], above)));
    }

    @Test
    public void lassoClearsOutsideThePath() throws Exception {
        CutOutActivity activity = open(writePhoto());
        DrawView drawView = activity.drawView;
        activity.findViewById(R.id.lasso_layout).performClick();
        assertEquals(View.VISIBLE, activity.lassoGoBtn.getVisibility());

        // The lasso path is a rectangle from (10, 10) to (50, 70) in photo coordinates, around the
        // whole subject.
        stroke(drawView, new float[]{10, 10}, new float[]{50, 10}, new float[]{50, 70}, new float[]{10, 70}, new float[]{10, 70});
        activity.lassoGoBtn.performClick();
        // Clearing runs as a task and is finished once clearTask is null.
        waitFor(() -> drawView.clearTask == null);

        // Inside the path the white background stays, since only the outside is cleared.
        assertEquals(Color.WHITE, pixel(drawView, 15, 15));
        assertEquals(RED, pixel(drawView, 30, 40));
        assertEquals(0, Color.alpha(pixel(drawView, 5, 5)));
        // The lasso clear is one undo step.
        assertEquals(1, drawView.undoList.size());
    }

    @Test
    public void lassoAroundTheCornerClearsInside() throws Exception {
        CutOutActivity activity = open(writePhoto());
        DrawView drawView = activity.drawView;
        Bitmap before = drawView.currentBitmap;
        activity.findViewById(R.id.lasso_layout).performClick();
        // A rectangle from the view's own top-left corner to its centre, in raw view points.
        int right = drawView.getWidth() / 2;
        int bottom = drawView.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        int[][] points = {{0, 0}, {right, 0}, {right, bottom}, {0, bottom}, {0, bottom}};
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            drawView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, points[i][0], points[i][1], 0));
        }
        activity.lassoGoBtn.performClick();
        waitFor(() -> drawView.clearTask == null);

        // A path through the corner is expected to set cornerInside, and then the inside is
        // cleared instead.
        assertTrue(drawView.cornerInside);
        int[] inside = at(10, 10);
        int[] outside = at(50, 70);
        // Inside, the pixel is 0: fully transparent black.
        assertEquals(0, drawView.currentBitmap.getPixel(inside[0], inside[1]));
        // Outside, the pixel matches the bitmap held before the lasso.
        assertEquals(before.getPixel(outside[0], outside[1]), drawView.currentBitmap.getPixel(outside[0], outside[1]));
    }

    @Test
    public void zoomTurnsStrokesOffAndCompareShowsOriginal() throws Exception {
        CutOutActivity activity = open(writePhoto());
        DrawView drawView = activity.drawView;
        activity.findViewById(R.id.zoom_layout).performClick();
        // Zoom mode turns touch drawing off, so the stroke below leaves the subject red and adds
        // no undo step.
        assertFalse(drawView.touchEnabled);
        stroke(drawView, new float[]{25, 40}, new float[]{35, 40}, new float[]{35, 40});
        assertEquals(RED, pixel(drawView, 30, 40));
        assertEquals(0, drawView.undoList.size());

        View compare = activity.findViewById(R.id.compare_btn);
        // Compare shows the original only while it is pressed.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(drawView.showOriginal);
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(drawView.showOriginal);
    }

    @Test
    public void guideAndBackAskOnlyAfterAChange() throws Exception {
        CutOutActivity activity = open(writePhoto());
        activity.guideBtn.performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        activity.guideExitBtn.performClick();
        // The guide dialog closes with its exit button.
        assertFalse(guide.isShowing());

        stroke(activity.drawView, new float[]{25, 40}, new float[]{35, 40}, new float[]{35, 40});
        activity.backBtn.performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        // After a stroke, back shows the exit-or-save message and keeps the activity open until
        // exit is chosen.
        assertEquals(activity.getString(R.string.exit_or_save), ((TextView) exit.findViewById(R.id.exit_msg)).getText().toString());
        assertFalse(activity.isFinishing());
        exit.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesTransparentPngAndOpensShare() throws Exception {
        CutOutActivity activity = open(writePhoto());
        activity.findViewById(R.id.auto_layout).performClick();
        waitFor(() -> activity.autoBtn.isActivated());

        activity.saveBtn.performClick();
        // The save is done once the next activity start is recorded.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeStream(new java.io.FileInputStream(started.getStringExtra("extra_output")));
        assertNotNull(saved);
        // The saved file keeps alpha; it is read at the same points that at() gives for the view.
        assertTrue(saved.hasAlpha());
        assertEquals(0, Color.alpha(saved.getPixel(at(5, 5)[0], at(5, 5)[1])));
        assertEquals(RED, saved.getPixel(at(30, 40)[0], at(30, 40)[1]));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        // A ShareActivity built from the same intent reads the path into outputPath.
        assertEquals(started.getStringExtra("extra_output"), share.outputPath);
    }

    @Test
    public void saveWithBorderColourOutlinesTheCutOut() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutOutActivity.class);
        intent.putExtra("CUTOUT_EXTRA_SOURCE", writePhoto());
        // A border colour in the intent makes the save draw an outline around the cut-out.
        intent.putExtra("CUTOUT_EXTRA_BORDER_COLOR", Color.BLUE);
        CutOutActivity activity = open(intent);
        activity.findViewById(R.id.auto_layout).performClick();
        waitFor(() -> activity.autoBtn.isActivated());

        activity.saveBtn.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Bitmap saved = BitmapFactory.decodeStream(new java.io.FileInputStream(shadowOf(activity).getNextStartedActivity().getStringExtra("extra_output")));
        int[] centre = at(30, 40);
        // Scans the subject's middle row from the left edge to the first fully opaque pixel; a row
        // with none would run past the bitmap's width and throw.
        int x = 0;
        while (Color.alpha(saved.getPixel(x, centre[1])) < 255) {
            x++;
        }
        // Left of the subject, the first opaque pixel is the border's.
        assertEquals(Color.BLUE, saved.getPixel(x, centre[1]));
        assertEquals(RED, saved.getPixel(centre[0], centre[1]));
        assertEquals(0, Color.alpha(saved.getPixel(at(5, 5)[0], at(5, 5)[1])));
    }

    @Test
    public void undoKeepsAtMostTenSteps() throws Exception {
        CutOutActivity activity = open(writePhoto());
        DrawView drawView = activity.drawView;
        // Twelve small strokes in the white corner, columns 5 to 6 and rows 5 to 16, each one undo
        // step.
        for (int i = 0; i < 12; i++) {
            stroke(drawView, new float[]{5, 5 + i}, new float[]{6, 5 + i}, new float[]{6, 5 + i});
        }
        // The twelve steps are cut back to MAX_UNDO.
        assertEquals(DrawView.MAX_UNDO, drawView.undoList.size());

        activity.findViewById(R.id.auto_layout).performClick();
        waitFor(() -> activity.autoBtn.isActivated());
        // Auto makes eleven steps: the oldest is dropped and the rebuild keeps the ten left.
        assertEquals(10, drawView.undoList.size());
        // After auto the current bitmap is the very same object as segmentBitmap.
        assertTrue(drawView.currentBitmap == drawView.segmentBitmap);
    }
}
