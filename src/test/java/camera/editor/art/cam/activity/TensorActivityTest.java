/*
 * Exercises TensorActivity under Robolectric on a small mdpi screen. It covers opening on a
 * generated photo, picking styles, strength and compare, save and share, the back prompt, the
 * store round trip through EventBus, the rating prompt and its counters, restoring the last
 * effect, and face points fed through FaceDetection.facesToFind. TensorToolsTest reuses the static
 * helpers openEditor, idle, waitForStyle, waitForStarted and click. Style transfer and saving
 * finish off the main thread, so the wait helpers alternate real sleeps with idling the main
 * looper until a visible sign appears.
 */
package camera.editor.art.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import art.photo.editor.art.cam.R;

import app.imageutil.BlurUtils;
import app.model.StyleRecord;
import camera.editor.art.cam.stylize.StyleEntity;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;
import com.google.mlkit.vision.face.FaceDetection;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives real pixel data, which the alpha and colour checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class TensorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private TensorActivity openEditor() throws Exception {
        // Default photo: 40 by 30, red on the left and blue on the right.
        return openEditor(40, 30, Color.rgb(200, 60, 40), Color.rgb(40, 90, 220), "TEMP_IMG_1.jpg");
    }

    /** The picked photo: a two-colour JPEG (left and right half), as the crop screen hands it over. */
    static TensorActivity openEditor(int width, int height, int left, int right, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(left);
        // The right colour overwrites the columns from width / 2 onward; for width 40 that is
        // columns 20 to 39.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                photo.setPixel(x, y, right);
            }
        }
        File file = new File(app.getExternalCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // Quality 95 JPEG keeps colours close to the originals but not exact, which is why later
        // checks use tolerances.
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // The editor reads the photo path from select_result and the mode from open_tensor.
        Intent intent = new Intent(app, TensorActivity.class).putExtra("open_tensor", 0).putExtra("select_result", file.getAbsolutePath());
        return Robolectric.buildActivity(TensorActivity.class, intent).setup().get();
    }

    static void idle(long millis) {
        // Runs the main-looper tasks that fall due within millis of simulated time, delayed ones
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the style transfer, which runs on the editor's executor. */
    static void waitForStyle(TensorActivity editor) throws Exception {
        // Up to 300 rounds of 50 ms real sleep and 50 ms looper time, until the menu panel shows.
        // The extra 100 ms lets tasks posted after that run too.
        for (int i = 0; i < 300 && editor.menuPanel.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            idle(50);
        }
        idle(100);
        assertEquals(View.VISIBLE, editor.menuPanel.getVisibility());
    }

    /** Waits for the editor's save, which runs on a background thread, to start the next screen. */
    static Intent waitForStarted(TensorActivity editor, int tries) throws Exception {
        Intent started = null;
        // Returns null if nothing was started within tries rounds; callers then fail when they
        // read the intent.
        for (int i = 0; i < tries && started == null; i++) {
            Thread.sleep(50);
            idle(50);
            started = shadowOf(editor).getNextStartedActivity();
        }
        return started;
    }

    static void click(androidx.recyclerview.widget.RecyclerView list, int position) {
        // Measuring and laying the list out at its current size creates the holder for position.
        // Without that, findViewHolderForAdapterPosition returns null and the click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void pickStyle(TensorActivity editor, int position) {
        click(editor.styleRecycler, position);
    }

    private void touch(View view, int action) {
        // A single pointer at (5, 5) with the same down and event time; only the action matters
        // for the compare button.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
    }

    @Test
    public void opensWithThePhotoAndTheSelectedStyles() throws Exception {
        TensorActivity editor = openEditor();
        assertFalse(editor.isFinishing());
        assertNotNull(editor.blurImage.getDrawable());
        assertNotNull(editor.originImage.getDrawable());
        // seeded table: the store entry and the five selected styles
        assertEquals(6, editor.styleItems.size());
        assertEquals("Style Store", editor.styleItems.get(0).getName());
        assertEquals(6, editor.styleAdapter.getItemCount());
        // The shape list holds 21 entries, the same count as StyleResources.styleResIds in
        // TensorToolsTest.
        assertEquals(21, editor.shapeItems.size());
    }

    @Test
    public void aStyleFromTheWebGoesRightAfterTheStoreEntry() throws Exception {
        // A selected style whose id is a URL is listed at index 1, before the seeded styles.
        new StyleEntity("https://styles.example/img/wave.png", "Wave", "true").save();
        TensorActivity editor = openEditor();
        assertEquals(7, editor.styleItems.size());
        assertEquals("Wave", editor.styleItems.get(1).getName());
    }

    @Test
    public void pickingAStyleShowsItOverThePhotoWithStrengthAndCompare() throws Exception {
        TensorActivity editor = openEditor();
        pickStyle(editor, 1);
        waitForStyle(editor);
        assertTrue(editor.hasStylized);
        assertEquals(View.VISIBLE, editor.valueSeekBar.getVisibility());
        assertEquals(View.VISIBLE, editor.compareButton.getVisibility());
        assertEquals(View.GONE, editor.shadowLayout.getVisibility());
        // the strength starts at 60: the style layer is 60 % opaque over the original
        assertEquals(60, editor.valueSeekBar.getProgress());
        Bitmap shown = ((BitmapDrawable) editor.stylizeImage.getDrawable()).getBitmap();
        // Integer maths: 255 * 60 / 100 = 15300 / 100 = 153. At 30 below it is 7650 / 100 = 76.
        assertEquals(255 * 60 / 100, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));

        editor.valueSeekBar.setProgress(30);
        shown = ((BitmapDrawable) editor.stylizeImage.getDrawable()).getBitmap();
        assertEquals(255 * 30 / 100, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));

        // Holding compare hides the style layer, and releasing it shows the layer again.
        touch(editor.compareButton, MotionEvent.ACTION_DOWN);
        assertEquals(View.GONE, editor.stylizeImage.getVisibility());
        touch(editor.compareButton, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, editor.stylizeImage.getVisibility());
    }

    @Test
    public void twoStylesGiveTwoPictures() throws Exception {
        TensorActivity editor = openEditor();
        pickStyle(editor, 1);
        waitForStyle(editor);
        // The copy keeps the first render fixed while the second style replaces renderedBitmap.
        Bitmap first = Bitmap.createBitmap(editor.renderedBitmap);
        pickStyle(editor, 2);
        waitForStyle(editor);
        assertFalse(first.sameAs(editor.renderedBitmap));
    }

    @Test
    public void saveWritesAJpegToTheGalleryAndOpensTheShareScreen() throws Exception {
        TensorActivity editor = openEditor();
        pickStyle(editor, 1);
        waitForStyle(editor);
        editor.findViewById(R.id.stylize_img_save).performClick();
        assertEquals(View.VISIBLE, editor.saveLayout.getVisibility());
        editor.savePngText.performClick();
        Intent share = waitForStarted(editor, 100);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("extra_output");
        assertTrue(path.contains("DCIM"));
        // The file name is Pic_, then eight digits, an underscore and six digits, before .jpg.
        assertTrue(path.matches(".*/Pic_\\d{8}_\\d{6}.*\\.jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the header, which is enough to get the MIME type.
        BitmapFactory.decodeFile(path, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // The saved path must have exactly one row in the media store's images table.
        Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        assertEquals(1, row.getCount());
        row.close();
    }

    @Test
    public void shareOpensTheChooserWithThePicture() throws Exception {
        TensorActivity editor = openEditor();
        pickStyle(editor, 1);
        waitForStyle(editor);
        editor.findViewById(R.id.img_share).performClick();
        // Sharing starts the chooser at once, so no wait is needed here.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(editor.sharedImagePath).isFile());
    }

    @Test
    public void backAsksBeforeLeavingOnceAStyleWasShown() throws Exception {
        TensorActivity fresh = openEditor();
        // With no style shown yet, back finishes the editor without a dialog.
        fresh.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(fresh.isFinishing());

        TensorActivity editor = openEditor();
        pickStyle(editor, 1);
        waitForStyle(editor);
        editor.backButton.performClick();
        assertFalse(editor.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theStoreEntryOpensTheStoreAndItsToggleReachesTheList() throws Exception {
        TensorActivity editor = openEditor();
        pickStyle(editor, 0);
        // Style 0 is the store entry; it is started for a result with request code 273.
        assertEquals(273, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        // what the store's toggle posts
        StyleRecord on = new StyleRecord();
        on.name = "Wave";
        on.id = "style9.png";
        on.selected = "true";
        // A record with selected "true" is inserted at index 1, and the same record with "false"
        // removes it, which brings the list back to 6.
        EventBus.getDefault().post(on);
        assertEquals("Wave", editor.styleItems.get(1).getName());
        StyleRecord off = new StyleRecord();
        off.name = "Wave";
        off.id = "style9.png";
        off.selected = "false";
        EventBus.getDefault().post(off);
        assertEquals(6, editor.styleItems.size());
    }

    @Test
    public void theFifthPickAsksForARatingThatOpensThePlayStore() throws Exception {
        TensorActivity editor = openEditor();
        // Picks one to four show no dialog, and the fifth shows the rating prompt.
        for (int i = 0; i < 4; i++) {
            pickStyle(editor, 1);
        }
        assertNull(ShadowDialog.getLatestDialog());
        pickStyle(editor, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.go_rate).performClick();
        // The market intent is started from the application, so it is read from the application's
        // shadow and not the editor's.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=art.photo.editor.art.cam", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theLastEffectIsShownAgainOnOpen() throws Exception {
        // The editor restores the effect by name after a delay, hence the 400 ms idle; "Kiss" is
        // at index 3.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("click_effect_name", "Kiss").apply();
        TensorActivity editor = openEditor();
        idle(400);
        waitForStyle(editor);
        assertEquals(3, editor.selectedStyleIndex);
        assertTrue(editor.hasStylized);
    }

    @Test
    public void aRememberedEffectNoLongerListedRestoresNothing() throws Exception {
        // A remembered name that is no longer in the list is ignored: no style, and the editor
        // stays open.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("click_effect_name", "Gone").apply();
        TensorActivity editor = openEditor();
        idle(400);
        assertFalse(editor.isFinishing());
        assertFalse(editor.hasStylized);
    }

    @Test
    public void aFirstFaceWithoutContoursGivesNoPoints() throws Exception {
        FaceDetection.facesToFind.add(new Face(Collections.<FaceContour>emptyList()));
        // The second face does have a contour point, yet facePoints stays empty, so points come
        // from the first face alone.
        FaceDetection.facesToFind.add(new Face(Collections.singletonList(new FaceContour(Arrays.asList(new PointF(10, 10))))));
        try {
            TensorActivity editor = openEditor();
            pickStyle(editor, 1);
            waitForStyle(editor);
            assertTrue(editor.facePoints.isEmpty());
        } finally {
            // facesToFind is static, so it is emptied even when the test fails, to keep faces out
            // of later tests.
            FaceDetection.facesToFind.clear();
        }
    }

    @Test
    public void blurAtFactorOneBlursACopyOfADecodedPhoto() {
        // 16 by 16 pixels in row order: the first 128 fill rows 0 to 7 with red and the rest fill
        // rows 8 to 15 with blue.
        int[] colors = new int[16 * 16];
        Arrays.fill(colors, 0, 128, Color.RED);
        Arrays.fill(colors, 128, 256, Color.BLUE);
        Bitmap photo = Bitmap.createBitmap(colors, 16, 16, Bitmap.Config.ARGB_8888);
        Bitmap blurred = BlurUtils.blur(photo, 1);
        // The source keeps its red at (8, 7), so blur works on a copy.
        assertEquals(Color.RED, photo.getPixel(8, 7));
        int mixed = blurred.getPixel(8, 7);
        // (8, 7) sits on the last red row next to the blue, so a blur mixes blue into it.
        assertTrue(Integer.toHexString(mixed), Color.red(mixed) < 250 && Color.blue(mixed) > 5);
    }

    @Test
    public void aStyleWithAFaceIsFinishedByTheShadowTask() throws Exception {
        // Three contour points give three face points.
        FaceDetection.facesToFind.add(new Face(Collections.singletonList(
                new FaceContour(Arrays.asList(new PointF(10, 10), new PointF(20, 10), new PointF(15, 20))))));
        try {
            TensorActivity editor = openEditor();
            pickStyle(editor, 1);
            waitForStyle(editor);
            assertEquals(3, editor.facePoints.size());
            assertEquals(View.VISIBLE, editor.valueSeekBar.getVisibility());
            assertEquals(View.GONE, editor.shadowLayout.getVisibility());
            assertNotNull(editor.renderedBitmap);
        } finally {
            FaceDetection.facesToFind.clear();
        }
    }

    @Test
    public void theRatingPromptFollowsItsCounters() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        TensorActivity editor = openEditor();
        // the 10th pick within five minutes of the last prompt: no prompt, the count starts over
        prefs.edit().putInt("rate_clickNum_5", 9).putLong("ten_minutes", System.currentTimeMillis()).apply();
        pickStyle(editor, 1);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, prefs.getInt("rate_clickNum_5", -1));
        // the 10th pick later than that: the prompt
        prefs.edit().putInt("rate_clickNum_5", 9).putLong("ten_minutes", System.currentTimeMillis() - 6 * 60 * 1000).apply();
        pickStyle(editor, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.later).performClick();
        // once rated, never again
        prefs.edit().putInt("rate_clickNum_5", 4).putBoolean("is_rated", true).apply();
        editor.ratePromptAllowed = true;
        ShadowDialog.reset();
        pickStyle(editor, 1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutThePlayStoreTheRatingOpensTheWebPageOrSaysSo() throws Exception {
        // A count of 4 makes the first pick the fifth, which opens the prompt.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("rate_clickNum_5", 4).apply();
        // With activity checks on, starting an intent that nothing resolves fails, so the market
        // link cannot open and the editor shows a toast.
        shadowOf(app).checkActivities(true);
        TensorActivity editor = openEditor();
        pickStyle(editor, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.go_rate).performClick();
        assertEquals(app.getString(R.string.no_google_play_toast), ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=art.photo.editor.art.cam"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        // Registering a browser for the web URL lets the fallback open it on the next tap.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Called directly to get a new prompt, since the previous one was already used.
        editor.showRateDialog(editor);
        ShadowDialog.getLatestDialog().findViewById(R.id.go_rate).performClick();
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
