/*
 * Drives the edit cut-out screen under Robolectric, with native graphics on a fixed 360x640 dp
 * mdpi screen. Each test calls open(), which sets the cut-out screen's static source picture,
 * builds the activity and lets the main looper settle. The tests then click tool layouts, feed
 * strokes to the DrawView through CutOutActivityTest's helpers and read pixels of
 * drawView.currentBitmap. Lasso clearing, auto cut-out and saving finish asynchronously, so the
 * tests poll with waitFor before asserting. The save test follows the started ShareActivity intent
 * to the written file and decodes it.
 */
package com.jalrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jalrevik.CutOutActivityTest.at;
import static com.jalrevik.CutOutActivityTest.stroke;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;

import java.time.Duration;

import app.resources.BitmapUtil;

/**
 * The edit cut-out screen opens on the picture the cut-out screen holds and its tools work.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CutOutEditActivityTest {

    @Before
    public void setUp() {
        // Saving from the screen writes through MediaStore, so the fake provider has to be
        // registered before any test reaches the save button.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Shared setup, reused as a static helper by both tests here.
     */
    static CutOutEditActivity open() {
        // Must happen before the activity is built, because the screen opens on the picture
        // CutOutActivity holds at that moment; the later RED check at the centre depends on it.
        CutOutActivity.sourceBitmap = CutOutActivityTest.subjectPhoto();

        // setup() takes the activity through create, start and resume, so its views are laid out
        // and ready for clicks.
        CutOutEditActivity activity = Robolectric.buildActivity(CutOutEditActivity.class, new Intent()).setup().get();
        // Runs main-looper work that is due within the next 600 ms of Robolectric's clock, so
        // delayed startup work is done before the first assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    @Test
    public void lassoRepairAndCompare() throws Exception {
        CutOutEditActivity activity = open();
        DrawView drawView = activity.drawView;
        int[] inside = at(30, 40);
        int[] outside = at(5, 5);

        activity.lassoLayout.performClick();
        // The corners (15,15), (45,15), (45,65) and (15,65) enclose the inside point taken at
        // (30,40) and leave the one at (5,5) outside. The last corner is given twice.
        stroke(drawView, new float[]{15, 15}, new float[]{45, 15}, new float[]{45, 65}, new float[]{15, 65}, new float[]{15, 65});
        activity.lassoGoText.performClick();
        // Lasso clearing runs as a task, so pixels are read only after the view has dropped its
        // clearTask.
        CutOutActivityTest.waitFor(() -> drawView.clearTask == null);
        // A full value of 0, not just alpha 0, is expected outside the lasso, while the inside
        // keeps exact RED.
        assertEquals(0, drawView.currentBitmap.getPixel(outside[0], outside[1]));
        assertEquals(CutOutActivityTest.RED, drawView.currentBitmap.getPixel(inside[0], inside[1]));

        activity.repairLayout.performClick();
        stroke(drawView, new float[]{5, 5}, new float[]{6, 5}, new float[]{6, 5});
        // A short repair stroke over the cleared corner brings back the photo's white background
        // there.
        assertEquals(Color.WHITE, drawView.currentBitmap.getPixel(outside[0], outside[1]));

        // Compare works on press and release rather than click, so raw ACTION_DOWN and ACTION_UP
        // events are sent, and showOriginal is true only while the button is held.
        activity.compareBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(drawView.showOriginal);
        activity.compareBtn.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(drawView.showOriginal);
    }

    @Test
    public void opensHeldPictureEraseUndoAutoAndSave() throws Exception {
        CutOutEditActivity activity = open();
        DrawView drawView = activity.drawView;
        assertEquals(View.VISIBLE, activity.drawViewLayout.getVisibility());
        assertTrue(activity.manualBtn.isActivated());
        int[] centre = at(30, 40);
        assertEquals(CutOutActivityTest.RED, drawView.currentBitmap.getPixel(centre[0], centre[1]));

        // The eraser stroke runs from x 25 to 35 at y 40, across the centre point, and only the
        // alpha of the erased pixel is checked.
        stroke(drawView, new float[]{25, 40}, new float[]{35, 40}, new float[]{35, 40});
        assertEquals(0, Color.alpha(drawView.currentBitmap.getPixel(centre[0], centre[1])));
        activity.undoLayout.performClick();
        assertEquals(CutOutActivityTest.RED, drawView.currentBitmap.getPixel(centre[0], centre[1]));
        activity.redoLayout.performClick();
        assertEquals(0, Color.alpha(drawView.currentBitmap.getPixel(centre[0], centre[1])));

        // Auto cuts the held picture out: the white background goes, the red subject is back.
        activity.autoLayout.performClick();
        // Auto finishes asynchronously, and autoBtn becomes activated only once its result is
        // shown.
        CutOutActivityTest.waitFor(() -> activity.autoBtn.isActivated());
        int[] background = at(5, 5);
        assertEquals(0, Color.alpha(drawView.currentBitmap.getPixel(background[0], background[1])));
        assertEquals(CutOutActivityTest.RED, drawView.currentBitmap.getPixel(centre[0], centre[1]));
        assertFalse(drawView.touchEnabled);

        activity.saveBtn.performClick();
        // Peeking leaves the intent queued, so getNextStartedActivity below still returns it.
        CutOutActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(camera.editor.art.cam.activity.ShareActivity.class.getName(), started.getComponent().getClassName());
        // The intent carries the saved file's path. A transparent background in the decoded file
        // shows that the written format kept alpha.
        Bitmap saved = BitmapFactory.decodeStream(new java.io.FileInputStream(started.getStringExtra("extra_output")));
        assertEquals(0, Color.alpha(saved.getPixel(background[0], background[1])));
        assertEquals(CutOutActivityTest.RED, saved.getPixel(centre[0], centre[1]));
    }
}
