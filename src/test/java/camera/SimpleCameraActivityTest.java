/*
 * Robolectric tests of SimpleCameraActivity with two fake cameras (back id 0 at sensor angle 90,
 * front id 1 at 270) and a Camera shadow that keeps the JPEG callback instead of delivering a
 * picture. Most tests open the activity and idle 250 ms so its delayed camera opening runs, press
 * the shutter, then push a synthetic sensor frame through the kept callback and check the square
 * file passed to the editor. Other tests cover the timer, grid drawing, flash, zoom, camera
 * switching, pause and every exit. The static jpegCallback outlives a test, so setUp clears it.
 */
package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.MainActivity;

import com.blankj.utilcode.util.UtilsTransActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * A 360x640 dp screen; ShutterCamera replaces Robolectric's camera shadow, and native graphics
 * make JPEG encoding, decoding and canvas drawing produce real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = SimpleCameraActivityTest.ShutterCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleCameraActivityTest {

    /**
     * Robolectric's camera, keeping the JPEG callback that its own takePicture hands empty bytes
     * (the preview stops, as on a device), and keeping the sensor orientation when the preview is turned (ShadowCamera overwrites it).
     */
    @Implements(Camera.class)
    public static class ShutterCamera extends ShadowCamera {
        /**
         * Static so tests can reach it without the shadow instance; null means no picture has been
         * requested since the last reset.
         */
        static Camera.PictureCallback jpegCallback;
        int previewOrientation;

        @Implementation
        protected void setDisplayOrientation(int degrees) {
            previewOrientation = degrees;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpegCallback = jpeg;
            // The preview stops here, so a test can tell whether the activity restarts it after a
            // shot that fails.
            stopPreview();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShutterCamera.jpegCallback = null;
        // Sensor angles 90 and 270 decide how the frame is turned; the front one also drives the
        // preview orientation of 90 expected in the front-camera test.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // Marking the welcome as seen keeps MainActivity on the home screen instead of handing
        // over to the guide.
        app.getSharedPreferences("AppStartFirstActions", 0).edit().putBoolean("IsFirstRunWelcome", false).commit();
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
        // Each camera is opened once to set max-zoom to 10, which the flash and zoom test expects
        // as the seek bar's maximum.
        Camera device = Camera.open(id);
        device.getParameters().set("max-zoom", "10");
        device.release();
    }

    private static String[] cameraPermissions() {
        String[] storage = MainActivity.storagePermissions();
        // The camera permission plus the first two storage permissions that MainActivity requests.
        return new String[]{Manifest.permission.CAMERA, storage[0], storage[1]};
    }

    private static void idle(long millis) {
        // idleFor moves the fake clock forward and runs every main-looper task due within that
        // time, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private SimpleCameraActivity openCamera(ActivityController<SimpleCameraActivity> controller) {
        SimpleCameraActivity activity = controller.setup().get();
        // 250 ms gives the camera opening that the activity posts after resuming time to run; the
        // pause test shows it has not run yet at the moment of pausing.
        idle(250);
        return activity;
    }

    /**
     * A landscape frame as the sensor gives it: 64x32, red in the 16 left columns, blue in the 16
     * right ones, green between them except a yellow top half.
     */
    private static byte[] sensorJpeg() {
        Bitmap frame = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Red covers columns 0..16 and blue covers 48..64; yellow then fills columns 16..48 in
        // rows 0..16, leaving green only in the lower middle.
        canvas.drawRect(0, 0, 16, 32, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(48, 0, 64, 32, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawRect(16, 0, 48, 16, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the colours close, though the colour checks still allow for JPEG loss.
        frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void homeCameraShotOpensTheStyleEditorWithASquareJpeg() throws Exception {
        // With permissions granted, the home camera button starts SimpleCameraActivity directly
        // instead of a permission request.
        shadowOf(app).grantPermissions(cameraPermissions());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Earlier starts from setup are cleared, so the next started activity is the one the
        // camera button opens.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.main_camera).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleCameraActivity.class.getName(), open.getComponent().getClassName());

        SimpleCameraActivity activity = openCamera(Robolectric.buildActivity(SimpleCameraActivity.class, open));
        assertTrue(shadowOf(activity.camera).isPreviewing());
        activity.findViewById(R.id.img_camera).performClick();
        // The process view is shown from the shutter press until a shot is handled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.process_view).getVisibility());
        Bitmap saved = shoot(activity);
        // Turned upright, the sensor's side columns are the top and bottom rows, cropped away; its
        // top is on the right.
        assertEquals(32, saved.getWidth());
        assertEquals(32, saved.getHeight());
        // Samples sit 4 px inside each corner: the left half (x < 16) must be green at top and
        // bottom, and the right half yellow. In numbers, the 64x32 frame turned upright is 32x64,
        // and the centred 32x32 square keeps the sensor's columns 16..48.
        assertGreen(saved.getPixel(4, 4));
        assertGreen(saved.getPixel(4, 27));
        assertYellow(saved.getPixel(27, 4));
        assertYellow(saved.getPixel(27, 27));
        // A successful shot ends the camera screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void frontCameraShotIsMirroredToTheSameSquare() throws Exception {
        SimpleCameraActivity activity = openCamera(Robolectric.buildActivity(SimpleCameraActivity.class));
        activity.findViewById(R.id.camera_frontback).performClick();
        // The front sensor reports 270, but the preview is expected to be turned by 90.
        assertEquals(90, ((ShutterCamera) Shadow.extract(activity.camera)).previewOrientation);
        activity.findViewById(R.id.img_camera).performClick();
        Bitmap saved = shoot(activity);
        // Sampling at mid-height, the front shot must show the same layout as the back one, green
        // on the left and yellow on the right.
        assertGreen(saved.getPixel(4, 16));
        assertYellow(saved.getPixel(27, 16));
    }

    private static void assertGreen(int color) {
        // Thresholds rather than exact values, because JPEG coding shifts the colours.
        assertTrue(Color.green(color) > 200 && Color.red(color) < 60 && Color.blue(color) < 60);
    }

    private static void assertYellow(int color) {
        assertTrue(Color.green(color) > 200 && Color.red(color) > 200 && Color.blue(color) < 60);
    }

    /** Hands the sensor frame to the shutter callback; returns the picture the editor is given. */
    private Bitmap shoot(SimpleCameraActivity activity) throws Exception {
        // A shutter press must come first; otherwise jpegCallback is null and this line throws.
        ShutterCamera.jpegCallback.onPictureTaken(sensorJpeg(), activity.camera);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("camera.editor.art.cam.activity.TensorActivity", editor.getComponent().getClassName());
        // The editor is opened with open_tensor set to 1 and the picture's path in camera_result,
        // which must be temp.jpg in the app's external files directory.
        assertEquals(1, editor.getIntExtra("open_tensor", 0));
        String path = editor.getStringExtra("camera_result");
        assertEquals(new File(app.getExternalFilesDir(null), "temp.jpg").getAbsolutePath(), path);
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void deniedCameraPermissionShowsTheAppDialog() {
        // No permission is granted here, so the camera button goes through UtilsTransActivity's
        // permission request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.main_camera).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        Activity trans = Robolectric.buildActivity(UtilsTransActivity.class, request).setup().get();
        int denied = PackageManager.PERMISSION_DENIED;
        // The result is reported with request code 1, and all three permissions are denied.
        trans.onRequestPermissionsResult(1, cameraPermissions(), new int[]{denied, denied, denied});
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.camera_storage_permission_tip),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Every start is drained from the queue; none of them may be the camera screen.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(started.getComponent() != null && started.getComponent().getClassName().equals(SimpleCameraActivity.class.getName()));
        }
    }

    @Test
    public void timerCountsDownFiveSecondsBeforeTheShot() {
        SimpleCameraActivity activity = openCamera(Robolectric.buildActivity(SimpleCameraActivity.class));
        activity.findViewById(R.id.camera_timer).performClick();
        assertTrue(activity.timerOn);
        // The timer icon is checked through the drawable resource it was created from.
        assertEquals(R.drawable.ic_time_on, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.camera_timer)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.img_camera).performClick();
        idle(10);
        // 10 ms after the tap the grid shows 5, at 4010 ms it shows 1 with no picture taken, and
        // at 5010 ms the text is empty and the picture has been requested.
        assertEquals("5", activity.gridView.timeText);
        idle(4000);
        assertEquals("1", activity.gridView.timeText);
        assertNull(ShutterCamera.jpegCallback);
        idle(1000);
        assertEquals("", activity.gridView.timeText);
        assertNotNull(ShutterCamera.jpegCallback);
    }

    @Test
    public void aSecondTimedShotAndATapDuringTheCountdownShootOnceFiveSecondsOn() {
        SimpleCameraActivity activity = openCamera(Robolectric.buildActivity(SimpleCameraActivity.class));
        activity.findViewById(R.id.camera_timer).performClick();
        for (int shot = 0; shot < 2; shot++) {
            ShutterCamera.jpegCallback = null;
            // In each round a second tap comes 2.5 s into the countdown, and the picture is there
            // 5.1 s after the first tap, so the second tap does not restart the count. The second
            // round checks that the timer works again after a shot.
            activity.findViewById(R.id.img_camera).performClick();
            idle(2500);
            activity.findViewById(R.id.img_camera).performClick();
            idle(2600);
            assertEquals("", activity.gridView.timeText);
            assertNotNull(ShutterCamera.jpegCallback);
        }
    }

    @Test
    public void aShotThatCannotBeDecodedLeavesThePreviewForAnother() {
        SimpleCameraActivity activity = openCamera(Robolectric.buildActivity(SimpleCameraActivity.class));
        activity.findViewById(R.id.img_camera).performClick();
        // Three bytes that do not decode as an image.
        ShutterCamera.jpegCallback.onPictureTaken(new byte[]{1, 2, 3}, activity.camera);
        // A failed decode hides the process view, restarts the preview that the shadow stopped and
        // keeps the activity open.
        assertEquals(View.GONE, activity.findViewById(R.id.process_view).getVisibility());
        assertTrue(shadowOf(activity.camera).isPreviewing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gridLinesEndAtTheEdgesOfTheSquare() {
        SimpleCameraGridView grid = openCamera(Robolectric.buildActivity(SimpleCameraActivity.class)).gridView;
        // the screen places the square below a top offset; here it is moved in from both sides too
        grid.gridLeft = 40;
        // Only the sides move; gridTop and gridBottom stay where the layout put them.
        grid.gridRight = 300;
        Bitmap drawn = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(drawn));
        // The first third-line, e.g. 40 + (300 - 40) / 3 = 126.67, truncated to column 126.
        int column = (int) (grid.gridLeft + (grid.gridRight - grid.gridLeft) / 3);
        int row = (int) (grid.gridTop + (grid.gridBottom - grid.gridTop) / 3);
        // Pixels 4 px inside each edge must be drawn and those 4 px outside must be clear, so the
        // lines stop at the square rather than at the view.
        assertTrue(Color.alpha(drawn.getPixel(column, (int) grid.gridBottom - 4)) > 0);
        assertEquals(0, Color.alpha(drawn.getPixel(column, (int) grid.gridBottom + 4)));
        assertTrue(Color.alpha(drawn.getPixel((int) grid.gridLeft + 4, row)) > 0);
        assertEquals(0, Color.alpha(drawn.getPixel((int) grid.gridRight + 4, row)));
    }

    @Test
    public void flashZoomAndSwitchChangeTheCameraAndTheIdSurvivesPause() {
        ActivityController<SimpleCameraActivity> controller = Robolectric.buildActivity(SimpleCameraActivity.class);
        SimpleCameraActivity activity = openCamera(controller);

        // Each flash tap toggles the camera between FLASH_MODE_ON and FLASH_MODE_OFF.
        activity.findViewById(R.id.camera_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, activity.camera.getParameters().getFlashMode());
        activity.findViewById(R.id.camera_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.camera.getParameters().getFlashMode());

        SeekBar zoom = activity.findViewById(R.id.zoom_seekbar);
        assertEquals(10, zoom.getMax());
        zoom.setProgress(3);
        // Seek bar progress goes straight into the camera's zoom value.
        assertEquals(3, activity.camera.getParameters().getZoom());

        activity.findViewById(R.id.camera_frontback).performClick();
        // Switching opens camera 1 and restarts its preview.
        assertEquals(1, activity.cameraId);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(activity.camera).isPreviewing());

        Camera front = activity.camera;
        // Pausing releases the camera and stores the current id as camera_id in the default
        // preferences.
        controller.pause();
        assertTrue(shadowOf(front).isReleased());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("camera_id", 0));
        // After resuming and the 250 ms idle, a new camera is open, again with id 1.
        controller.resume();
        idle(250);
        assertFalse(shadowOf(activity.camera).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void leavingWithin200msAfterResumeOpensNoCamera() {
        // Pausing right after setup, before the delayed opening runs, means no camera is open even
        // after the clock moves on.
        ActivityController<SimpleCameraActivity> controller = Robolectric.buildActivity(SimpleCameraActivity.class).setup();
        controller.pause();
        idle(250);
        assertNull(controller.get().camera);
    }

    @Test
    public void closeBackAndFinishBroadcastsLeaveTheCamera() {
        SimpleCameraActivity closed = openCamera(Robolectric.buildActivity(SimpleCameraActivity.class));
        // Each of these exits finishes the activity: the close button, the back key (onKeyDown
        // reports it as handled) and either finish broadcast.
        closed.findViewById(R.id.camera_close).performClick();
        assertTrue(closed.isFinishing());

        SimpleCameraActivity back = openCamera(Robolectric.buildActivity(SimpleCameraActivity.class));
        assertTrue(back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(back.isFinishing());

        for (String action : new String[]{"receiver_finish", "receiver_finish_in_custom"}) {
            SimpleCameraActivity other = openCamera(Robolectric.buildActivity(SimpleCameraActivity.class));
            // setPackage limits the broadcast to the app's own receivers.
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(action, other.isFinishing());
        }
    }
}
