/*
 * Robolectric tests that drive SaveOptionsDialog through its own views: the quality popup, the
 * format popup, the "don't show again" box and the save button, plus the case with no options. One
 * shared SaveCallback stores the last result and ask flag and counts onFailed calls, so each test
 * clicks first and reads these fields afterwards.
 */
package app.save.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import app.image.ResolutionUtils;

import art.photo.editor.art.cam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SaveOptionsDialogTest {

    /**
     * Set by the callback on save; it stays null until onConfirm runs.
     */
    private SaveResult result;
    private Boolean askAgain;
    /**
     * Counts every onFailed call; the empty-options test expects an exact count.
     */
    private int failures;

    private final SaveCallback callback = new SaveCallback() {
        @Override
        public void onConfirm(SaveResult r, boolean ask) {
            result = r;
            askAgain = ask;
        }

        @Override
        public void onFailed() {
            failures++;
        }
    };

    @Test
    public void pickedQualityAndFormatReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // For 2000x1000 the options are Original, High 1080x540 and Normal 720x360, and the
        // popup's middle row shows the 1080x540 one.
        ArrayList<SaveOption> options = ResolutionUtils.buildResolutionOptions(activity.getResources(), 2000, 1000);
        SaveOptionsDialog dialog = new SaveOptionsDialog(activity, "", "JPG", "/storage/DCIM/ArtPhoto/a.jpg", options, callback);
        dialog.show();
        assertTrue(dialog.dialog.isShowing());
        // The quality text is the label, four spaces, then "W * H".
        assertEquals("Original    2000 * 1000", dialog.qualityText.getText().toString());
        // The save path shown is the directory of the file path passed in, not the file itself.
        assertEquals("/storage/DCIM/ArtPhoto", ((TextView) dialog.dialog.findViewById(R.id.tv_save_path)).getText().toString());

        dialog.qualityText.performClick();
        assertTrue(dialog.qualityPopup.isShowing());
        TextView middle = dialog.qualityPopup.getContentView().findViewById(R.id.middle_resolution);
        assertEquals("1080 * 540", middle.getText().toString());
        dialog.qualityPopup.getContentView().findViewById(R.id.ll_middle).performClick();
        assertFalse(dialog.qualityPopup.isShowing());
        assertEquals("Middle    1080 * 540", dialog.qualityText.getText().toString());

        dialog.formatText.performClick();
        dialog.formatPopup.getContentView().findViewById(R.id.ll_png_format).performClick();
        assertEquals("PNG", dialog.formatText.getText().toString());

        // Saving closes the dialog and hands the chosen option and format to onConfirm.
        dialog.saveButton.performClick();
        assertFalse(dialog.dialog.isShowing());
        assertEquals(1080, result.option.width);
        assertEquals("PNG", result.format);
        // "don't show again" is checked by default, which the callback receives as false
        assertFalse(askAgain);
        // For these results getResolutionName gives the chosen width as text: 1080 here, 720 in
        // the next test.
        assertEquals("1080", ResolutionUtils.getResolutionName(result));
        // Once the main looper is idled, the dialog has dropped its quality popup, so the field
        // reads null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog.qualityPopup);
    }

    @Test
    public void unticking_dontShowAgain_andLowQuality() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With 900x1800, ll_low picks Normal at 720 x (1800 * 720 / 900) = 720x1440.
        ArrayList<SaveOption> options = ResolutionUtils.buildResolutionOptions(activity.getResources(), 900, 1800);
        SaveOptionsDialog dialog = new SaveOptionsDialog(activity, "", "JPG", "/a/b.jpg", options, callback);
        dialog.show();
        ((android.widget.CheckBox) dialog.dialog.findViewById(R.id.cb_not_show)).setChecked(false);
        dialog.qualityText.performClick();
        dialog.qualityPopup.getContentView().findViewById(R.id.ll_low).performClick();
        dialog.saveButton.performClick();
        assertEquals("Normal", result.option.label);
        assertEquals(1440, result.option.height);
        assertEquals("JPG", result.format);
        // With the box unticked, onConfirm receives true.
        assertTrue(askAgain);
        assertEquals("720", ResolutionUtils.getResolutionName(result));
    }

    @Test
    public void noOptionsReportsFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SaveOptionsDialog dialog = new SaveOptionsDialog(activity, "", "JPG", "/a/b.jpg", new ArrayList<SaveOption>(), callback);
        // With no options, onFailed fires exactly twice and no dialog is made, so the dialog field
        // stays null.
        dialog.show();
        assertEquals(2, failures);
        assertNull(dialog.dialog);
    }
}
