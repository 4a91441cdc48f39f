/*
 * Follows the photo-art path end to end under Robolectric: home screen entry, gallery picker, crop
 * screen, and the hand-off to the editor. setUp fills a fake MediaStore with twelve real JPEGs
 * across two DCIM folders, so the picker has images to list and decode. openPicker, pick and
 * openCrop run in that order, each asserting the intent the previous screen started. Results
 * travel back by feeding the crop activity's result into the picker with receiveResult. Background
 * loading is awaited with waitFor, which sleeps real time and advances the main looper.
 */
package camera.editor.art.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import art.photo.editor.art.cam.R;

import app.resources.BitmapUtil;

import camera.editor.art.cam.MainActivity;
import camera.editor.art.cam.adjust.crop.CropImageActivity;
import camera.editor.art.cam.adjust.crop.CropOptions;
import camera.gif.BitmapLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Native graphics mode makes Bitmap compress and decode produce real JPEG bytes and real
 * dimensions, which the crop-size checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StylizeImageSelectActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The newest photo's file, used to check the path handed to the crop screen.
     */
    private File chosen;

    @Before
    public void setUp() throws Exception {
        // Registers a fake media provider under the MediaStore authority, so the inserts in
        // photo() and the picker's queries reach the same store.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Marks the welcome flow as already seen so MainActivity opens straight to its home
        // screen.
        app.getSharedPreferences("AppStartFirstActions", 0).edit().putBoolean("IsFirstRunWelcome", false).commit();
        // DATE_ADDED is counted in seconds, hence the division by 1000.
        long now = System.currentTimeMillis() / 1000;
        // Eleven older photos in "Trips", then the newest one in "Camera": four rows, so the grid scrolls.
        for (int i = 0; i < 11; i++) {
            // 400 days back is 400 × 86400 = 34,560,000 seconds, so these photos are dated well
            // before today and sort after the new one.
            photo("Trips/trip" + i + ".jpg", 8, 8, Color.BLUE, now - 400 * 24 * 3600L);
        }
        chosen = photo("Camera/photo.jpg", 300, 200, Color.RED, now);
    }

    @Test
    public void homeEntryOpensThePickerWithFoldersDateLabelAndBack() throws Exception {
        StylizeImageSelectActivity picker = openPicker();
        // 11 trip photos plus the one camera photo.
        assertEquals(12, picker.imageAdapter.getItemCount());
        assertEquals(app.getString(R.string.all_pictures), picker.folderNameText.getText().toString());
        // The thumbnails load through Glide from the MediaStore Uri.
        ImageView thumb = picker.imageRecycler.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_image);
        waitFor(() -> thumb.getDrawable() != null);

        // Scrolling shows the floating date label; the top photo was added now, so it reads
        // "today".
        picker.imageRecycler.scrollBy(0, 40);
        assertEquals(app.getString(R.string.today), picker.timeText.getText().toString());
        assertTrue(picker.timeVisible);
        // After 2 s of looper time with no scrolling, the label has hidden itself.
        idle(2000);
        assertFalse(picker.timeVisible);

        picker.findViewById(R.id.btn_folder).performClick();
        // 400 ms lets the folder panel's show animation finish.
        idle(400);
        assertTrue(picker.folderVisible);
        assertEquals(View.VISIBLE, picker.folderRecycler.getVisibility());
        assertEquals(View.VISIBLE, picker.masking.getVisibility());
        // Folders: all pictures, then "Camera" (the newest photo's), then "Trips".
        picker.folderRecycler.getLayoutManager().findViewByPosition(1).performClick();
        idle(400);
        assertEquals("Camera", picker.folderNameText.getText().toString());
        // The Camera folder holds only photo.jpg.
        assertEquals(1, picker.imageAdapter.getItemCount());
        assertFalse(picker.folderVisible);
        assertEquals(View.GONE, picker.masking.getVisibility());

        picker.findViewById(R.id.btn_back).performClick();
        assertTrue(picker.isFinishing());
        // True is the default passed here, so reading false proves the back button wrote
        // select_main_beauty_feature as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("select_main_beauty_feature", true));
    }

    @Test
    public void pickCropAndOpenTheEditor() throws Exception {
        StylizeImageSelectActivity picker = openPicker();
        ShadowActivity.IntentForResult forCrop = pick(picker);
        CropImageActivity crop = openCrop(forCrop.intent);
        crop.findViewById(R.id.crop_confirm).performClick();
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // receiveResult replays the crop result into the picker for the same request it started.
        shadowOf(picker).receiveResult(forCrop.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(TensorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(0, editor.getIntExtra("open_tensor", -1));
        File cropped = new File(editor.getStringExtra("select_result"));
        // The cropped file carries a TEMP_IMG_ prefix and sits in the app's external cache
        // directory.
        assertTrue(cropped.getName().startsWith("TEMP_IMG_"));
        assertEquals(app.getExternalCacheDir(), cropped.getParentFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new FileInputStream(cropped), null, bounds);
        // The crop output is square and 10 px smaller than the screen size: if that size is 1080,
        // each side must be 1070.
        int size = BitmapUtil.getScreenSize() - 10;
        assertEquals(size, bounds.outWidth);
        assertEquals(size, bounds.outHeight);
        assertEquals("image/jpeg", bounds.outMimeType);
    }

    @Test
    public void cancelInTheCropScreenReturnsToThePicker() throws Exception {
        StylizeImageSelectActivity picker = openPicker();
        ShadowActivity.IntentForResult forCrop = pick(picker);
        CropImageActivity crop = openCrop(forCrop.intent);
        crop.findViewById(R.id.crop_cancel).performClick();
        assertTrue(crop.isFinishing());

        // The crop's own result code and intent are forwarded unchanged, whatever the cancel set.
        shadowOf(picker).receiveResult(forCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The most recent start is still the crop screen: the editor was not opened.
        assertEquals(CropImageActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertFalse(picker.isFinishing());
    }

    // From the home screen's photo-art entry to the loaded grid.
    private StylizeImageSelectActivity openPicker() throws Exception {
        // Clicking the photo-art entry records the start intent rather than launching it, so the
        // picker is built from that same intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_photo_art).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(StylizeImageSelectActivity.class.getName(), open.getComponent().getClassName());
        // The home entry sets from_homepage_photo_art before starting the picker.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("from_homepage_photo_art", false));
        StylizeImageSelectActivity picker = Robolectric.buildActivity(StylizeImageSelectActivity.class, open).setup().get();
        // The folder list is loaded off the main thread; waitFor gives it real and looper time
        // until the flag is set, and 100 ms more lets the grid bind.
        waitFor(() -> picker.folderListReady);
        idle(100);
        return picker;
    }

    // Taps the newest photo; the picker starts the crop screen for request 3.
    private ShadowActivity.IntentForResult pick(StylizeImageSelectActivity picker) {
        // Position 0 is the newest photo, since it was added last and heads the grid.
        picker.imageRecycler.getLayoutManager().findViewByPosition(0).performClick();
        ShadowActivity.IntentForResult forCrop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(3, forCrop.requestCode);
        assertEquals(CropImageActivity.class.getName(), forCrop.intent.getComponent().getClassName());
        // Crop settings travel as a Serializable CropOptions under KEY_OPTIONS; its sourcePath
        // must be the chosen photo's file path.
        CropOptions options = (CropOptions) forCrop.intent.getSerializableExtra("KEY_OPTIONS");
        assertEquals(chosen.getPath(), options.sourcePath);
        return forCrop;
    }

    private CropImageActivity openCrop(Intent intent) throws Exception {
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // The crop screen hides its mask view once ready; confirm or cancel is only tapped after
        // that.
        waitFor(() -> crop.maskView.getVisibility() == View.GONE);
        return crop;
    }

    // A photo in the device's gallery, saved the way a camera app does: a MediaStore row, then the file.
    private File photo(String name, int width, int height, int color, long dateAdded) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The JPEG at quality 90 is held in memory so its byte count can fill the SIZE column
        // before the file is written.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(name).getName());
        // For "Trips/trip0.jpg" the row gets display name trip0.jpg and relative path DCIM/Trips,
        // whose last part is the folder name the picker shows.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + new File(name).getParent());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Images.Media.SIZE, jpeg.size());
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Try-with-resources closes the stream, so the file is complete before its path is
        // resolved.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            jpeg.writeTo(out);
        }
        // Resolves the Uri to a file path with the app's own helper, the same path the crop screen
        // must receive.
        return new File(BitmapLoader.getPathFromUri(app, uri));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // At most 200 rounds of 10 ms real sleep and 20 ms looper time, about 2 s real and 4 s
        // looper time; the sleep lets background threads run, the idle delivers what they post to
        // the main thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(20);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
