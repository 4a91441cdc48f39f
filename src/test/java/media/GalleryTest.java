/*
 * Checks that the app's save helpers put pictures into the DCIM/ArtPhoto album and register rows
 * for them in MediaStore, backed by Robolectric's fake provider, which is set up before each test.
 * Each test saves an 8x4 red bitmap or tries a copy. assertInDcimAlbum then checks the file's
 * folder, width and colour, and the tests query the provider's rows. The EXIF test rotates a saved
 * file and expects both loaders to return it upright.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;

import app.image.AppConfig;
import app.resources.BitmapUtil;

import camera.gif.BitmapLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;

import java.io.File;

/** MediaStore here is Robolectric's FakeMediaProvider: rows in SQLite, files under external storage. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mediaStore() {
        // The provider has to be registered before any helper inserts a row or a test queries one.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Deliberately not square: after a 90-degree EXIF rotation the loaders must return 4 wide and
     * 8 high, which shows the rotation was applied.
     */
    private static Bitmap red() {
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private static void assertInDcimAlbum(String path) {
        // The album is expected directly under external storage, as DCIM/ArtPhoto.
        File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/ArtPhoto");
        assertEquals(album, new File(path).getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Width 8 confirms the file was written unrotated and unscaled.
        assertEquals(8, saved.getWidth());
        int pixel = saved.getPixel(1, 1);
        // JPEG compression changes exact values, so a range check on red and green replaces an
        // equality with Color.RED.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
    }

    @Test
    public void editorSaveWritesAGalleryRowAndAFileUnderDcim() {
        // The generated name begins with a slash, and it is passed on as given.
        String path = BitmapLoader.saveImage(app, red(), BitmapLoader.newJpgFileName(), "ArtPhoto");
        assertInDcimAlbum(path);
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.MIME_TYPE},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            assertTrue(c.moveToFirst());
            // RELATIVE_PATH is stored without a trailing slash.
            assertEquals("DCIM/ArtPhoto", c.getString(0));
            assertEquals("image/jpeg", c.getString(1));
        }
    }

    @Test
    public void saveBitmapToGalleryWritesUnderDcim() {
        // saveBitmapToGallery returns only a boolean. The test therefore takes the first row of an
        // unfiltered query, which works because this test inserts just one row.
        assertTrue(MediaUtils.saveBitmapToGallery(app, red(), "Pic_1.jpg", "ArtPhoto"));
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertInDcimAlbum(c.getString(0));
        }
    }

    @Test
    public void aGifCopyWhoseSourceIsGoneFailsAndLeavesNoEntry() {
        String gone = new File(app.getFilesDir(), "gone.gif").getPath();
        // The source file is never created. The copy must return null, and the count of 0 below
        // shows that no row was left behind.
        assertNull(MediaUtils.copyFileToMediaStore(app, gone, "Pic_1.gif", "ArtPhoto"));
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void exifRotatedPhotoIsDecodedUpright() throws Exception {
        String path = BitmapLoader.saveImage(app, red(), BitmapLoader.newJpgFileName(), "ArtPhoto");
        ExifInterface exif = new ExifInterface(path);
        // The orientation tag is written after saving, so the pixels stay 8x4 while the tag asks
        // for a 90-degree turn.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        assertEquals(90, AppConfig.getExifRotation(app, path));
        Bitmap upright = BitmapLoader.loadBitmap(app, path);
        // The width and height are swapped from 8x4, which proves that loadBitmap applied the EXIF
        // rotation.
        assertEquals(4, upright.getWidth());
        assertEquals(8, upright.getHeight());
        Bitmap oriented = BitmapUtil.loadOrientedBitmap(app, path);
        assertEquals(4, oriented.getWidth());
    }

    @Test
    public void newFileNamesCarryTheTime() {
        // The expected form is a leading slash, then Pic_, then eight digits, an underscore and
        // six digits, then the extension.
        assertTrue(BitmapLoader.newJpgFileName().matches("/Pic_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(BitmapLoader.newGifFileName().matches("/Pic_\\d{8}_\\d{6}\\.gif"));
    }
}
