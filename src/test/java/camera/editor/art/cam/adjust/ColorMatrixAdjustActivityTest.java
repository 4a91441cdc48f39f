/*
 * Opens ColorMatrixAdjustActivity on a 32 × 32 PNG filled with grey (100, 100, 100), moves one
 * seek bar at a time, and reads the centre pixel of the preview's bitmap. In native graphics mode
 * the bitmaps hold real pixels, so each expected colour is plain arithmetic on 100. The tests fix
 * the bar's neutral point at 50 and one step at one level per channel, so 49 gives 99 and 100
 * gives 150.
 */
package camera.editor.art.cam.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.SeekBar;

import art.photo.editor.art.cam.R;

import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The colour matrix the four bars build, read from the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class ColorMatrixAdjustActivityTest {

    /**
     * Built fresh by open() before each test.
     */
    private ColorMatrixAdjustActivity adjust;

    @Before
    public void open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(100, 100, 100));
        // Stored in app-private files as "myImage", the same name the bean passes as its uri; PNG
        // is lossless, so every pixel stays exactly 100.
        OutputStream out = app.openFileOutput("myImage", Context.MODE_PRIVATE);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageInfoBean bean = new ImageInfoBean();
        bean.setUri("myImage");
        Intent intent = new Intent(app, ColorMatrixAdjustActivity.class).putExtra("tiger", bean).putExtra("imgpath", "/x.jpg");
        adjust = Robolectric.buildActivity(ColorMatrixAdjustActivity.class, intent).setup().get();
        // Runs whatever the activity posted while loading, so mainImage holds the picture before a
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setProgress triggers the bar's listener, which rebuilds the preview; since the picture is
     * uniform, the centre pixel stands for every pixel.
     */
    private int preview(int bar, int progress) {
        ((SeekBar) adjust.findViewById(bar)).setProgress(progress);
        Bitmap shown = ((BitmapDrawable) adjust.mainImage.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void theBarsStartNeutral() {
        assertEquals(50, ((SeekBar) adjust.findViewById(R.id.adjust_seekbar_contrast)).getProgress());
        // one step below the middle: one less on each channel, nothing else changed
        assertEquals(Color.rgb(99, 99, 99), preview(R.id.adjust_seekbar_brightness, 49));
    }

    @Test
    public void brightnessAddsToEveryChannel() {
        // 100 is 50 steps above the middle, so each channel gains 50: 100 + 50 = 150.
        assertEquals(Color.rgb(150, 150, 150), preview(R.id.adjust_seekbar_brightness, 100));
    }

    @Test
    public void contrastScalesAroundTheMiddle() {
        // amount 2: 2 * 100 - 128
        assertEquals(Color.rgb(72, 72, 72), preview(R.id.adjust_seekbar_contrast, 100));
    }

    @Test
    public void toneWarmsWithRedAndCoolsWithGreen() {
        // the saturation bar stays in the middle, so the tint is just the 20 added
        assertEquals(Color.rgb(120, 100, 100), preview(R.id.adjust_seekbar_tone, 100));
        assertEquals(Color.rgb(100, 120, 100), preview(R.id.adjust_seekbar_tone, 0));
    }

    @Test
    public void anotherBarKeepsTheChosenSaturation() {
        // Saturation is set to 0 first; the tone change that follows must keep that grey, so all
        // three channels stay equal.
        preview(R.id.adjust_seekbar_saturation, 0);
        int tinted = preview(R.id.adjust_seekbar_tone, 100);
        assertTrue(Color.red(tinted) == Color.green(tinted) && Color.green(tinted) == Color.blue(tinted));
    }

    @Test
    public void withoutExtrasItClosesWithoutCrashing() {
        // Started with no extras at all, then destroyed; the activity must already be finishing
        // rather than throwing.
        ColorMatrixAdjustActivity bare = Robolectric.buildActivity(ColorMatrixAdjustActivity.class).setup().destroy().get();
        assertTrue(bare.isFinishing());
    }

    @Test
    public void exitLeavesWithoutAPicture() {
        // The picture is edited first, so the cancelled result shows that even a changed picture
        // is not handed back.
        preview(R.id.adjust_seekbar_brightness, 100);
        adjust.findViewById(R.id.btn_exit).performClick();
        assertTrue(adjust.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(adjust).getResultCode());
    }
}
