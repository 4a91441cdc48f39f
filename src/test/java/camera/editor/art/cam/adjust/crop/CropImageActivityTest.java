/*
 * Runs CropImageActivity on photos inserted into Robolectric's FakeMediaProvider and checks
 * confirm, cancel and three failure paths through the result code, the output file and the latest
 * toast. photo() builds a solid red JPEG, addToMediaStore writes bytes through the resolver and
 * returns the stored file, start() wraps source and output in CropOptions for a 120 × 120 JPEG,
 * and open() also waits until the mask view is gone. waitFor advances the main looper until a
 * condition holds, because loading and saving complete only as it is idled.
 */
package camera.editor.art.cam.adjust.crop;

import static org.junit.Assert.assertEquals;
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
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import art.photo.editor.art.cam.R;

import app.crop.anim.CropSizeCheckTask;

import base.app.image.crop.helper.CropHelper;

import camera.gif.BitmapLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every test uses this path: confirm must write here, the cancel test expects it absent, and
     * one test puts a folder here.
     */
    private final File output = new File(app.getExternalCacheDir(), "TEMP_IMG_1.jpg");

    @Before
    public void setUp() {
        // Registered before each test so the inserts in addToMediaStore reach a provider.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void confirmWritesTheSquareCropAndReturnsItsUri() throws Exception {
        // A 300 × 200 source; confirming must give the 120 × 120 size set in start().
        CropImageActivity crop = open(photo("photo.jpg", 300, 200));
        crop.findViewById(R.id.crop_confirm).performClick();
        waitFor(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(output.getPath(), shadowOf(crop).getResultIntent().getData().getPath());
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(output));
        assertEquals(120, saved.getWidth());
        assertEquals(120, saved.getHeight());
        int centre = saved.getPixel(60, 60);
        // JPEG is lossy, so the centre only has to stay clearly red rather than match exactly.
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60);
    }

    @Test
    public void anUnwritableOutputEndsInTheSaveToast() throws Exception {
        CropImageActivity crop = open(photo("photo.jpg", 300, 200));
        // A folder where the output file should go cannot be opened for writing.
        output.mkdirs();
        crop.findViewById(R.id.crop_confirm).performClick();
        waitFor(crop::isFinishing);

        assertEquals("Image save failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelReturnsWithoutACrop() throws Exception {
        CropImageActivity crop = open(photo("photo.jpg", 300, 200));
        crop.findViewById(R.id.crop_cancel).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(!output.exists());
    }

    @Test
    public void anUnreadableImageEndsInTheParseToast() throws Exception {
        // Stored as image/jpeg but holding plain text, so decoding it must fail.
        File bad = addToMediaStore("bad.jpg", "not an image".getBytes());
        CropImageActivity crop = start(bad);
        waitFor(crop::isFinishing);

        assertEquals("Image parsing failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTooLargeImageEndsInTheSizeToast() throws Exception {
        CropImageActivity crop = open(photo("photo.jpg", 300, 200));
        // 5200 x 5200 counts as 103 MB at 4 bytes a pixel; ALPHA_8 keeps the test's own memory low.
        crop.bitmap = Bitmap.createBitmap(5200, 5200, Bitmap.Config.ALPHA_8);
        // Runs the size check directly on the test thread, using the oversized bitmap set just
        // above.
        new CropSizeCheckTask(crop).run();

        assertEquals("Image is too large, please select again", ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }

    private File photo(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour, so any region the crop takes is red.
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return addToMediaStore(name, jpeg.toByteArray());
    }

    // A photo in the device's gallery, as a camera app saves it: the file under DCIM/Camera.
    private File addToMediaStore(String name, byte[] bytes) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.SIZE, bytes.length);
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        // Resolves the new row's URI to the file path behind it; start() builds both the source
        // path and its file URI from this.
        return new File(BitmapLoader.getPathFromUri(app, uri));
    }

    private CropImageActivity start(File source) {
        // Arguments are source path, source URI, output URI, 120 × 120, and JPEG.
        CropOptions options = CropHelper.createCropOptions(source.getPath(), Uri.fromFile(source), Uri.fromFile(output),
                120, 120, Bitmap.CompressFormat.JPEG);
        Intent intent = new Intent(app, CropImageActivity.class).putExtra(CropImageActivity.KEY_OPTIONS, options);
        return Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
    }

    // Starts the crop screen and waits until the photo is shown.
    private CropImageActivity open(File source) throws Exception {
        CropImageActivity crop = start(source);
        // The mask hides once the photo is shown, and only then do the tests press buttons.
        waitFor(() -> crop.maskView.getVisibility() == View.GONE);
        return crop;
    }

    /**
     * At most 200 rounds, each a 10 ms real sleep plus 20 ms of looper time: about 2 s real and 4
     * s simulated. After that the final assertion fails if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }
}
