/*
 * Robolectric tests of ResolutionUtils: its loading dialog, held in a static field, and the
 * save-size options it builds from an image's width and height or from a photo file whose EXIF
 * orientation turns it. The size tests compare each option as one "label WxH" string through
 * assertOptions, so a wrong label, a wrong side or a wrong count all fail.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Looper;
import android.widget.TextView;

import app.save.dialog.SaveOption;

import art.photo.editor.art.cam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResolutionUtilsTest {

    @Test
    public void loadingDialogIsShownAndDismissed_evenAfterBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is read back through the static loadingDialog field, so the test sees the
        // same instance that showLoadingDialog created.
        ResolutionUtils.showLoadingDialog(activity, "Saving...");
        assertTrue(ResolutionUtils.loadingDialog.isShowing());
        assertEquals("Saving...", ((TextView) ResolutionUtils.loadingDialog.findViewById(R.id.msg)).getText().toString());
        ResolutionUtils.dismissLoadingDialog();
        // The dialog is checked only after the main looper is idled, so dismissal may be posted
        // rather than done at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ResolutionUtils.loadingDialog.isShowing());

        // Back cancels the dialog; the next call must show one again
        ResolutionUtils.showLoadingDialog(activity, "Loading...");
        // cancel() stands in for the back key; the next show must still end with a visible dialog,
        // even though this one was never closed through dismissLoadingDialog.
        ResolutionUtils.loadingDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        ResolutionUtils.showLoadingDialog(activity, "Again");
        assertTrue(ResolutionUtils.loadingDialog.isShowing());
        ResolutionUtils.dismissLoadingDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionsDependOnTheWidth() {
        Resources res = Robolectric.buildActivity(Activity.class).get().getResources();
        // The expected labels follow the width: 1200 (above 1080) gives Middle and Normal, 800
        // gives High and Normal, and 600 (below 720) gives High and Middle. The other side keeps
        // the ratio, e.g. 400 * 1080 / 800 = 540 and 1600 * 1080 / 1200 = 1440.
        assertOptions(ResolutionUtils.buildResolutionOptions(res, 1200, 1600),
                "Original 1200x1600", "Middle 1080x1440", "Normal 720x960");
        assertOptions(ResolutionUtils.buildResolutionOptions(res, 800, 400),
                "Original 800x400", "High 1080x540", "Normal 720x360");
        assertOptions(ResolutionUtils.buildResolutionOptions(res, 600, 300),
                "Original 600x300", "High 1080x540", "Middle 720x360");
    }

    @Test
    public void fileOptionsSwapTheSidesOfAPhotoTurnedByExif() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        File photo = new File(activity.getExternalFilesDir(null), "turned.jpg");
        // The bitmap is 40x20, but EXIF ROTATE_90 turns it, so the expected original is 20x40 and
        // the High option is 1080 x (40 * 1080 / 20) = 1080x2160.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        assertEquals(90, AppConfig.getExifRotation(activity, photo.getPath()));
        assertOptions(ResolutionUtils.buildFileResolutionOptions(activity, activity.getResources(), photo.getPath(), 1, 1),
                "Original 20x40", "High 1080x2160", "Middle 720x1440");
    }

    private static void assertOptions(ArrayList<SaveOption> options, String... expected) {
        // The count is checked first, so a missing or extra option fails here rather than with an
        // index error in the loop.
        assertEquals(expected.length, options.size());
        for (int i = 0; i < expected.length; i++) {
            SaveOption o = options.get(i);
            assertEquals(expected[i], o.label + " " + o.width + "x" + o.height);
        }
    }
}
