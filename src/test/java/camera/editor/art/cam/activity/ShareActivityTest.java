package camera.editor.art.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import art.photo.editor.art.cam.R;

import camera.gif.BitmapLoader;
import com.base.common.imageanim.PicViewActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String savedPicture() throws Exception {
        // saved the way the editor saves: a MediaStore row under DCIM
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Saved through BitmapLoader.saveImage as the editor saves a picture, then checked to
        // exist as a file.
        String path = BitmapLoader.saveImage(app, bitmap, "Pic_share.jpg", "ArtPhoto");
        assertTrue(new File(path).isFile());
        return path;
    }

    @Test
    public void appButtonsSendThePictureToTheirAppAndMoreToAnyApp() throws Exception {
        String path = savedPicture();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("extra_output", path)).setup().get();

        // Parallel arrays: index i pairs a button with the package its intent must name; More's
        // null means any app may answer.
        String[] packages = {"com.instagram.android", "com.twitter.android", "com.whatsapp", "com.facebook.katana", null};
        int[] buttons = {R.id.instagram, R.id.twitter, R.id.whatsapp, R.id.facebook, R.id.more_share};
        for (int i = 0; i < buttons.length; i++) {
            // Clearing the click time before each tap keeps the screen's repeat-tap guard from
            // dropping the next click.
            share.lastClickTime = 0;
            share.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(packages[i], send.getPackage());
            assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void moreWithNoPictureSaysError() {
        // no extra and no saved output path
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(R.id.more_share).performClick();
        // Without a picture, no intent is started at all.
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingThePictureOpensTheFullScreenView() throws Exception {
        String path = savedPicture();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("extra_output", path)).setup().get();
        share.findViewById(R.id.profile_image).performClick();
        Intent view = shadowOf(share).getNextStartedActivity();
        assertEquals(PicViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(path, view.getStringExtra("image_file"));
        assertNotNull((Rect) view.getParcelableExtra("rect"));

        // Started from the very intent the share screen sent, so its extras are what the
        // full-screen view reads.
        PicViewActivity pic = Robolectric.buildActivity(PicViewActivity.class, view).setup().get();
        assertNotNull(pic.picView);
        pic.picView.performClick();
        // The tap either starts the fade animation or has already finished the screen.
        assertTrue(pic.fadeAnimator.isRunning() || pic.isFinishing());
    }
}
