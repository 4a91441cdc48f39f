/*
 * Drives the solid-colour art editor through Robolectric as a user would. Each test starts
 * WelvaLiaActivity on a 40 x 30 gray PNG, clicks its buttons and list items, sends touches and
 * reads pixels from the view's resultBitmap. Results that arrive later are awaited with waitFor,
 * which idles the main looper between polls so posted work runs. Photos for the picker flows are
 * handed over by writing their path into default shared preferences and then pausing and resuming
 * the activity. A fake media provider is registered before the activity starts, so MediaStore rows
 * written by a save can be queried.
 */
package com.bramerel.welvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;


import app.colorpicker.ColorPickerDialog;
import app.welvalia.listeners.TransparencySeekListener;
import com.base.common.easylut.CoordinateToColor;
import lib.image.core.lut.LutFilter;
import lib.image.core.lut.LutStrategy;
import art.photo.editor.art.cam.R;
import camera.editor.art.cam.MainActivity;
import camera.editor.art.cam.activity.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The solid-art editor, driven through its own views as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class WelvaLiaActivityTest {

    /**
     * The controller is kept so tests can pause and resume the same activity.
     */
    ActivityController<WelvaLiaActivity> controller;
    WelvaLiaActivity activity;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Registered before the activity is built, so any MediaStore call it makes reaches the
        // fake provider.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelvaLiaActivity.class);
        intent.putExtra(WelvaLiaActivity.EXTRA_PATH, photo("photo.png", Color.GRAY, 40, 30));
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(WelvaLiaActivity.class, intent).setup();
        activity = controller.get();
        // The photo is not required to be ready when setup() returns, so the test polls for the
        // visible view and the edit bitmap.
        waitFor(() -> activity.welvaLiaView.getVisibility() == View.VISIBLE && activity.editBitmap != null);
    }

    /**
     * Writes a solid w x h PNG into the app's files directory and returns its path; reusing a name
     * overwrites the earlier file.
     */
    static String photo(String name, int color, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is 10 seconds in nanoseconds; the condition is checked before any sleep, so
        // a condition that already holds returns at once.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // After each 10 ms sleep the main looper is idled, so callbacks posted from other
            // threads run before the next check.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    int centre() {
        Bitmap result = activity.welvaLiaView.resultBitmap;
        // Integer division picks the middle pixel, rounding down on odd sizes.
        return result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
    }

    void clickItem(int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        // A RecyclerView only creates view holders during layout, so it is measured and laid out
        // at a fixed 2000 x 200 first; a position that still has no holder makes the click fail
        // with a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    void touch(View view, int action, float x, float y) {
        // The event is built with down time 0 and the current uptime, sent straight to the view,
        // then recycled.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void opensPhotoTintedThroughTheLut() {
        WelvaLiaView view = activity.welvaLiaView;
        assertNotNull(view.drawBounds);
        // 40 x 30 fitted into the frame keeps its aspect
        assertEquals(40f / 30f, view.drawBounds.width() / view.drawBounds.height(), 0.05f);
        // gray under the default overlay 0xB0FF7A78: red rises above blue
        int c = centre();
        // Color.GRAY has equal red and blue, so an untinted centre gives a difference of 0 and
        // fails this check.
        assertTrue(Color.red(c) > Color.blue(c) + 20);
        // The overlay colour reads back unchanged after opening.
        assertEquals(0xB0FF7A78, view.getColor());
    }

    @Test
    public void presetColourPickerAndEyedropper() throws Exception {
        // preset (position 2) through DelayedTaskRunnable
        clickItem(R.id.color_recycler, 3);
        // The preset is applied later, so the test waits for the view's colour to become
        // PRESET_COLORS[1] before checking the transparency bar.
        waitFor(() -> activity.welvaLiaView.getColor() == WelvaLiaActivity.PRESET_COLORS[1]);
        waitFor(() -> activity.transparencyLayout.getVisibility() == View.VISIBLE);
        assertEquals(178, activity.transparencySeekBar.getProgress());
        // the swatch of the transparency bar reopens the colour dialog for a solid colour
        activity.colorView.performClick();
        // Both the flag and a showing dialog are required; this dialog is dismissed before the
        // colour list opens another one.
        assertTrue(activity.pickColorShown && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // the colour dialog (position 0): its new-colour panel reports the colour
        clickItem(R.id.color_recycler, 0);
        // The newest dialog is the one opened from position 0, a ColorPickerDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ColorPickerDialog && dialog.isShowing());
        ((ColorPickerDialog) dialog).setColor(0xB00000FF);
        ((ColorPickerDialog) dialog).newColorPanel.performClick();
        // The picked colour reaches the view later, so it is polled for.
        waitFor(() -> activity.welvaLiaView.getColor() == 0xB00000FF);

        // the eyedropper (position 1): picks from the photo, alpha forced to 176
        clickItem(R.id.color_recycler, 1);
        assertEquals(View.VISIBLE, activity.pickColorView.getVisibility());
        assertTrue(activity.welvaLiaView.isPickColor);
        // The touch goes to the centre of drawBounds, where the photo is drawn; the photo is
        // uniform gray, so any point inside it gives the same colour.
        touch(activity.pickColorView, MotionEvent.ACTION_DOWN, activity.welvaLiaView.drawBounds.centerX(), activity.welvaLiaView.drawBounds.centerY());
        activity.findViewById(R.id.pick_color_confirm).performClick();
        // Color.GRAY's channels with alpha 176, which is 0xB0, the same alpha as the default
        // colour 0xB0FF7A78.
        int gray = Color.argb(176, Color.red(Color.GRAY), Color.green(Color.GRAY), Color.blue(Color.GRAY));
        // Pick mode ends only after confirm, so the colour is checked once isPickColor is false.
        waitFor(() -> !activity.welvaLiaView.isPickColor);
        assertEquals(gray, activity.welvaLiaView.getColor());
    }

    @Test
    public void gradientLightAndShape() throws Exception {
        activity.gradientButtonText.performClick();
        assertEquals(View.VISIBLE, activity.gradientRecycler.getVisibility());
        // The choice is awaited through selectedGradientIndex before the result is read.
        clickItem(R.id.gradient_recycler, 1);
        waitFor(() -> activity.selectedGradientIndex == 1);
        Bitmap result = activity.welvaLiaView.resultBitmap;
        // With a gradient applied, a pixel near the top and one near the bottom of the middle
        // column must differ; rows 1 and height - 2 keep off the very edges.
        assertNotEquals(result.getPixel(result.getWidth() / 2, 1), result.getPixel(result.getWidth() / 2, result.getHeight() - 2));

        // custom gradient: panel, then fill from defaultColor to currentColor
        clickItem(R.id.gradient_recycler, 0);
        assertEquals(View.VISIBLE, activity.customGradientLayout.getVisibility());
        // Filling the custom gradient is expected to show the transparency bar and select index 0.
        activity.findViewById(R.id.gradient_fill).performClick();
        waitFor(() -> activity.transparencyLayout.getVisibility() == View.VISIBLE && activity.selectedGradientIndex == 0);

        activity.lightButtonText.performClick();
        // The centre is sampled before the light changes so the two values can be compared.
        int before = centre();
        clickItem(R.id.light_recycler, 5);
        waitFor(() -> activity.selectedLightIndex == 5);
        assertNotEquals(before, centre());

        activity.shapeButtonText.performClick();
        clickItem(R.id.shape_recycler, 0);
        // Choosing the first shape shows the shape view; the anti button then sets both the
        // activity's flag and the view's.
        assertEquals(View.VISIBLE, activity.shapeView.getVisibility());
        activity.antiButton.performClick();
        assertTrue(activity.isAntiSelected);
        assertTrue(activity.shapeView.anti);
    }

    @Test
    public void eraseAndRestoreStrokes() throws Exception {
        activity.findViewById(R.id.erase_layout).performClick();
        assertEquals(View.VISIBLE, activity.drawControlsLayout.getVisibility());
        ((SeekBar) activity.findViewById(R.id.paint_size)).setProgress(10);
        assertEquals(45, activity.welvaLiaView.paintSize);
        ((SeekBar) activity.findViewById(R.id.offset_size)).setProgress(0);
        // The offset is set to 0 so the stroke follows the touch points, which run along the
        // vertical middle of drawBounds.
        assertEquals(0, activity.welvaLiaView.fingerOffset);

        WelvaLiaView view = activity.welvaLiaView;
        float y = view.drawBounds.centerY();
        // The stroke runs from 5 px inside the left edge to 5 px inside the right edge and crosses
        // the photo's centre.
        touch(view, MotionEvent.ACTION_DOWN, view.drawBounds.left + 5, y);
        touch(view, MotionEvent.ACTION_MOVE, view.drawBounds.centerX(), y);
        touch(view, MotionEvent.ACTION_MOVE, view.drawBounds.right - 5, y);
        touch(view, MotionEvent.ACTION_UP, view.drawBounds.right - 5, y);
        // An erased centre has alpha 0.
        assertEquals(0, Color.alpha(centre()));

        activity.findViewById(R.id.restore_layout).performClick();
        touch(view, MotionEvent.ACTION_DOWN, view.drawBounds.left + 5, y);
        touch(view, MotionEvent.ACTION_MOVE, view.drawBounds.centerX(), y);
        touch(view, MotionEvent.ACTION_MOVE, view.drawBounds.right - 5, y);
        touch(view, MotionEvent.ACTION_UP, view.drawBounds.right - 5, y);
        // Restoring over the same path brings the centre back to full alpha.
        assertEquals(255, Color.alpha(centre()));
    }

    @Test
    public void replacePhotoThroughThePicker() throws Exception {
        // an erase stroke across the first photo's middle
        activity.findViewById(R.id.erase_layout).performClick();
        ((SeekBar) activity.findViewById(R.id.offset_size)).setProgress(0);
        WelvaLiaView view = activity.welvaLiaView;
        float y = view.drawBounds.centerY();
        touch(view, MotionEvent.ACTION_DOWN, view.drawBounds.left + 5, y);
        touch(view, MotionEvent.ACTION_MOVE, view.drawBounds.right - 5, y);
        touch(view, MotionEvent.ACTION_UP, view.drawBounds.right - 5, y);

        // The replace button records a preference flag and opens the picker; the main looper is
        // idled so the start is recorded.
        activity.findViewById(R.id.replace_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("camera.editor.art.cam.activity.StylizeImageSelectActivity", picker.getComponent().getClassName());
        assertTrue(prefs.getBoolean("from_homepage_welvalia_replace_photo", false));

        // The replacement path is written where the activity reads it, then a pause and resume
        // makes it load the 20 x 40 blue photo.
        prefs.edit().putString("welvalia_replace_photo_path", photo("other.png", Color.BLUE, 20, 40)).apply();
        controller.pause().resume();
        // Both the activity's source bitmap and the view's are awaited, since each must take the
        // new 20-pixel width.
        waitFor(() -> activity.sourceBitmap.getWidth() == 20);
        waitFor(() -> activity.welvaLiaView.sourceBitmap.getWidth() == 20);
        // The path entry must be removed once used, so a later resume does not load it again.
        assertEquals(null, prefs.getString("welvalia_replace_photo_path", null));

        // the new photo has no strokes: a colour (which replays them) tints its middle too
        clickItem(R.id.color_recycler, 3);
        waitFor(() -> activity.transparencyLayout.getVisibility() == View.VISIBLE);
        // Full alpha at the centre shows that the earlier erase stroke was not carried over to the
        // new photo.
        assertEquals(255, Color.alpha(centre()));
    }

    @Test
    public void redrawAsksThenLeaves() {
        activity.findViewById(R.id.redraw_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming in the dialog finishes the activity.
        dialog.findViewById(R.id.exit_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesUnderDcimAndOpensShare() throws Exception {
        activity.findViewById(R.id.save_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // "don't ask again" stays ticked: the choice is stored
        assertTrue(((CheckBox) dialog.findViewById(R.id.cb_not_show)).isChecked());
        // The end of the save is awaited through saveOption returning to null.
        dialog.findViewById(R.id.save).performClick();
        waitFor(() -> activity.saveOption == null);
        File saved = new File(activity.savePath);
        // The path is the failure message; the file must sit under DCIM/Camera with an IMG_ name
        // and hold data.
        assertTrue(saved.getPath(), saved.getPath().contains("DCIM/Camera/IMG_") && saved.length() > 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(activity.savePath, share.getStringExtra("extra_output"));
        // With the box ticked, the need-show key is stored as false.
        assertFalse(prefs.getBoolean("welvalia_save_dialog_need_show", true));
        // The MediaStore row is looked up by a DATA column equal to the saved path; a missing row
        // fails at moveToFirst.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.MIME_TYPE}, MediaStore.MediaColumns.DATA + "=?", new String[]{saved.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("image/jpeg", c.getString(0));
        }

        // the next save uses the stored choice, without the dialog, to a new file
        activity.findViewById(R.id.save_btn).performClick();
        // The second save must finish and produce a path different from the first.
        waitFor(() -> activity.saveOption == null && !activity.savePath.equals(saved.getPath()));
        assertTrue(new File(activity.savePath).length() > 0);
    }

    @Test
    public void lutAssetIsAnIdentityTable() {
        // The asset is expected to be 512 pixels wide.
        Bitmap lut = activity.welvaLiaView.loadAssetBitmap("Lut/solid_color_lut.png");
        assertEquals(512, lut.getWidth());
        // Three test pixels: a mixed opaque colour, half-transparent red and white.
        Bitmap in = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        in.setPixel(0, 0, 0xFF10A0F0);
        in.setPixel(1, 0, 0x80FF0000);
        in.setPixel(2, 0, Color.WHITE);
        Bitmap out = new LutFilter(lut, new LutStrategy(), CoordinateToColor.Type.RGB_TO_XYZ, null).apply(in);
        for (int x = 0; x < 3; x++) {
            int a = in.getPixel(x, 0);
            int b = out.getPixel(x, 0);
            // Alpha must match exactly; each colour channel may differ by up to 2 levels.
            assertEquals(Color.alpha(a), Color.alpha(b));
            assertEquals(Color.red(a), Color.red(b), 2);
            assertEquals(Color.green(a), Color.green(b), 2);
            assertEquals(Color.blue(a), Color.blue(b), 2);
        }
    }

    @Test
    public void transparencyZeroShowsTheUntintedPhoto() {
        activity.transparencySeekBar.setProgress(0);
        // setProgress called from code does not trigger onStopTrackingTouch, so a new listener is
        // called by hand to apply the value.
        new TransparencySeekListener(activity).onStopTrackingTouch(activity.transparencySeekBar);
        // At 0 the centre is exactly the photo's gray.
        assertEquals(Color.GRAY, centre());
    }

    @Test
    public void pickerOpenedForTheCustomGradientSetsItsEndColour() {
        activity.gradientEndView.performClick();
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        dialog.setColor(0xFF00FF00);
        dialog.newColorPanel.performClick();
        // The picked colour goes to currentColor while the view keeps its default overlay.
        assertEquals(0xFF00FF00, activity.currentColor);
        assertEquals(0xB0FF7A78, activity.welvaLiaView.getColor());
    }

    @Test
    public void storedChoiceSavesAtTheStoredSizeAndFormat() throws Exception {
        // With the dialog turned off, the stored size and format strings are used: "720" and
        // "PNG".
        prefs.edit().putBoolean("welvalia_save_dialog_need_show", false)
                .putString("welvalia_save_quality_without_show_save_dialog", "720")
                .putString("welvalia_save_format_without_show_save_dialog", "PNG").apply();
        activity.findViewById(R.id.save_btn).performClick();
        waitFor(() -> activity.saveOption == null);
        assertTrue(activity.savePath.endsWith(".png"));
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(activity.savePath);
        // The photo is 40 pixels wide, so a width of 720 shows that the stored size was used, not
        // the photo's.
        assertEquals(720, saved.getWidth());
    }

    @Test
    public void homeEntryOpensThePickerForSolidArt() {
        // Marks the first-run welcome as done before MainActivity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppStartFirstActions", 0).edit().putBoolean("IsFirstRunWelcome", false).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_solid_art).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals("camera.editor.art.cam.activity.StylizeImageSelectActivity", picker.getComponent().getClassName());
        assertTrue(prefs.getBoolean("from_homepage_welvalia", false));
        // the picker hands the chosen photo on with t()
        WelvaLiaActivity.start(main, "/photo.jpg");
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(WelvaLiaActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/photo.jpg", editor.getStringExtra(WelvaLiaActivity.EXTRA_PATH));
    }

    @Test
    public void lightPhotoFromThePicker() throws Exception {
        activity.lightButtonText.performClick();
        clickItem(R.id.light_recycler, 0);
        // Choosing light position 0 sets this flag for the picker.
        assertTrue(prefs.getBoolean("from_homepage_welvalia_light_photo", false));
        int before = centre();
        // A 30 x 30 yellow photo is handed over like the replacement photo: its path goes into
        // preferences, then the activity is paused and resumed.
        prefs.edit().putString("welvalia_light_photo_path", photo("light.png", Color.YELLOW, 30, 30)).apply();
        controller.pause().resume();
        waitFor(() -> activity.selectedLightIndex == 0);
        // The light photo changes the centre pixel.
        assertNotEquals(before, centre());
    }
}
