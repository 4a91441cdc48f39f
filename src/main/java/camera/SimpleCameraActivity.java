/*
 * Runs a camera screen on the legacy android.hardware.Camera API. It shows a square framing window
 * over a 3:4 preview and passes a square JPEG to TensorActivity. onCreate sizes the preview to the
 * screen width and 4/3 of it, lays covers above and below to leave a centred square, and registers
 * for finish broadcasts. onResume opens the camera after 200 ms and starts the preview, and
 * onPause writes cameraId to preferences and releases the camera. The shared fields camera,
 * cameraId, flashOn, zoomLevel and surfaceHolder carry state between the click handler,
 * configureCamera and startCameraPreview.
 */
package camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import art.photo.editor.art.cam.R;

import app.resources.BitmapUtil;
import app.camera.CameraImageRotator;
import app.camera.CameraSeekBarListener;
import app.camera.CameraVerticalSeekListener;

import base.media.bitmap.io.storage.BitmapSaver;

import app.util.DensityUtil;

import camera.editor.art.cam.activity.TensorActivity;

import java.io.File;
import java.util.List;

/**
 * The class registers itself as the SurfaceHolder callback, but those callbacks are empty; the
 * preview is started from onResume and from the front/back toggle instead.
 */
public class SimpleCameraActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Set to this in onCreate; configureCamera reads display metrics through it and BitmapSaver
     * receives it, so both need onCreate to have run first.
     */
    public Context activityContext;

    /**
     * Null whenever no camera is open: releaseCamera clears it, and it stays null if Camera.open
     * throws, which the null checks in capturePhoto and configureCamera rely on.
     */
    public Camera camera;
    public SurfaceHolder surfaceHolder;

    public SurfaceView surfaceView;
    public SimpleCameraGridView gridView;

    /**
     * Display size in pixels, read once in onCreate; every layout size below is derived from these
     * values.
     */
    public int screenWidth;
    public int screenHeight;

    public View coverTopView, coverBottomView;
    public RelativeLayout bottomLayout;

    public ImageView cameraButton, frontBackButton, closeButton, timerButton, flashButton;
    public boolean timerOn;
    public boolean flashOn;

    /**
     * Switched between 0 and 1 by the front/back button and used for Camera.open, the CameraInfo
     * lookup and the photo rotation.
     */
    public int cameraId = 0;

    /**
     * Taken from the open camera's parameters in onResume, or 8 when they cannot be read.
     */
    public int maxZoom;
    public SeekBar zoomSeekBar;
    public PureVerticalSeekBar zoomVerticalSeekBar;

    /**
     * Seconds still to show; each countdown started from onClick resets it to 5.
     */
    public int countdownSeconds = 5;
    /**
     * Created with the constructing thread's looper, the main thread for an activity, so
     * handleMessage may touch views; each message draws the current count, lowers it and schedules
     * the next one a second later.
     */
    public Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            gridView.setTimeText(countdownSeconds + "");
            countdownSeconds--;

            // Starting from 5, the messages draw 5, 4, 3, 2, 1 and 0 one second apart; the message
            // that drew 0 takes the count to -1, so it clears the text and shoots about five
            // seconds after the start.
            if (countdownSeconds != -1) {
                timerHandler.sendEmptyMessageDelayed(0, 1000);

            } else {
                gridView.setTimeText("");
                capturePhoto();
            }
        }
    };

    /**
     * The file passed to TensorActivity as "camera_result"; the fixed name means each shot
     * overwrites the last.
     */
    public String tempImagePath;
    /**
     * Shows the process_view overlay and asks for a picture; the outer catch hides the overlay
     * again if takePicture throws. With no camera open nothing happens.
     */
    public final void capturePhoto() {
        try {
            if (camera != null) {
                findViewById(R.id.process_view).setVisibility(View.VISIBLE);
                // Shutter and raw callbacks are null; the third callback receives the JPEG bytes.
                camera.takePicture(null, null, new Camera.PictureCallback() {

                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        try {

                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            // The rotator is a lazily created shared instance, also created in
                            // startCameraPreview.
                            CameraImageRotator rotator = CameraImageRotator.instance;
                            if (rotator == null) {
                                rotator = new CameraImageRotator();
                                CameraImageRotator.instance = rotator;
                            }
                            Bitmap rotated = rotator.rotateForCamera(cameraId, bitmap);

                            int w, h, x, y;
                            h = rotated.getHeight();
                            w = rotated.getWidth();

                            x = 0;
                            // Takes a centred square as wide as the photo: a 3000x4000 result
                            // gives y = 500, cropping 3000x3000 from row 500, which is the same
                            // 1/8 of the height the on-screen covers hide.
                            y = (h - w) / 2;
                            Bitmap cropped = BitmapUtil.cropBitmap(rotated, x, y, w, w);

                            try {
                                // getExternalFilesDir returns null when external storage is
                                // unavailable; the resulting exception falls back to the internal
                                // files directory.
                                tempImagePath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "temp.jpg";
                            } catch (Exception ignored){
                                tempImagePath = getFilesDir().getAbsolutePath() + File.separator + "temp.jpg";
                            }
                            // Saved at quality 100.
                            BitmapSaver.save(activityContext, cropped, tempImagePath, 100);

                            // The decoded and cropped bitmaps are freed once the file is written,
                            // since only the path is passed on.
                            if (!bitmap.isRecycled())
                                bitmap.recycle();

                            if (!cropped.isRecycled())
                                cropped.recycle();

                            // Hands over the saved path and finishes, so the following onPause
                            // releases the camera.
                            Intent intent = new Intent(SimpleCameraActivity.this, TensorActivity.class);
                            intent.putExtra("open_tensor", 1);
                            intent.putExtra("camera_result", tempImagePath);
                            startActivity(intent);
                            overridePendingTransition(art.photo.editor.art.cam.R.anim.activity_in, 0);
                            finish();

                        } catch (Exception | OutOfMemoryError ex) {
                            // The shot is lost: the preview, stopped by takePicture, runs again for
                            // another one.
                            findViewById(R.id.process_view).setVisibility(View.GONE);
                            startCameraPreview(camera, surfaceHolder);
                        }
                    }
                });
            }
        } catch (Exception | OutOfMemoryError ex) {
            findViewById(R.id.process_view).setVisibility(View.GONE);
        }
    }

    /**
     * Clears the preview callback and stops the preview before release; the field becomes null so
     * later code sees no open camera. Any exception is swallowed.
     */
    public final void releaseCamera(){
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception ignored){}
    }

    /**
     * Builds the whole configuration on one Parameters object and writes it with a single
     * setParameters. Any exception, including a rejected value, leaves the camera unchanged with
     * no report. The parameter shadows the camera field.
     */
    public final void configureCamera(Camera camera) {
        try {

            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();

                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                // Target is a 3:4 photo as wide as the screen, in integer steps: width 1080 gives
                // 1080 / 3 * 4 = 1440.
                int preferPhotoWidth = activityContext.getResources().getDisplayMetrics().widthPixels;
                int preferPhotoHeight = preferPhotoWidth / 3 * 4;

                boolean preferPreviewSizeFound = false;
                List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                for (Camera.Size supportedPreviewSize : supportedPreviewSizes) {
                    // Camera sizes are listed landscape, so the long side 1440 is matched against
                    // width and 1080 against height.
                    if (supportedPreviewSize.width == preferPhotoHeight && supportedPreviewSize.height == preferPhotoWidth) {
                        parameters.setPreviewSize(supportedPreviewSize.width, supportedPreviewSize.height);
                        preferPreviewSizeFound = true;
                        break;
                    }
                }
                if (!preferPreviewSizeFound) {
                    // Fallback picks the size whose width/height ratio is closest to the target,
                    // 1440/1080 = 1.333: 1280x960 differs by 0 and 1920x1080 by 0.444. The strict
                    // < keeps the first size on a tie.
                    float screenRatio = (float) preferPhotoHeight / preferPhotoWidth;
                    Camera.Size bestPreviewSize = null;
                    float ratioDiffer = Float.MAX_VALUE;
                    for (Camera.Size supportedPreviewSize : supportedPreviewSizes) {
                        float supportedRatio = (float) supportedPreviewSize.width / supportedPreviewSize.height;
                        float diff = Math.abs(screenRatio - supportedRatio);
                        if (diff < ratioDiffer) {
                            ratioDiffer = diff;
                            bestPreviewSize = supportedPreviewSize;
                        }
                    }
                    parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                }


                // Picture sizes follow the same exact-then-closest-ratio rule, so the saved photo
                // has the preview's shape.
                boolean capturePreviewSizeFound = false;
                List<Camera.Size> supportedCapturePreviewSizes = parameters.getSupportedPictureSizes();
                for (Camera.Size supportedPreviewSize : supportedCapturePreviewSizes) {
                    if (supportedPreviewSize.width == preferPhotoHeight && supportedPreviewSize.height == preferPhotoWidth) {
                        parameters.setPictureSize(supportedPreviewSize.width, supportedPreviewSize.height);
                        capturePreviewSizeFound = true;
                        break;
                    }
                }
                if (!capturePreviewSizeFound) {
                    float screenRatio = (float) preferPhotoHeight / preferPhotoWidth;
                    Camera.Size bestPreviewSize = null;
                    float ratioDiffer = Float.MAX_VALUE;
                    for (Camera.Size supportedPreviewSize : supportedCapturePreviewSizes) {
                        float supportedRatio = (float) supportedPreviewSize.width / supportedPreviewSize.height;
                        float diff = Math.abs(screenRatio - supportedRatio);
                        if (diff < ratioDiffer) {
                            ratioDiffer = diff;
                            bestPreviewSize = supportedPreviewSize;
                        }
                    }
                    parameters.setPictureSize(bestPreviewSize.width, bestPreviewSize.height);
                }


                if (parameters.getSupportedFlashModes() == null) {
                    // A camera without a flash (often the front one) lists no flash modes and
                    // refuses any, so its flash mode is left unset.
                } else if (flashOn)
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                else
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);


                // Applied again on each configure, so a camera that is reopened or switched gets
                // the current zoomLevel.
                parameters.setZoom(zoomLevel);

                camera.setParameters(parameters);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Order matters: the surface and parameters, including the preview size, are set before
     * startPreview. A null camera throws at the first call, and that exception is swallowed, so no
     * preview starts.
     */
    public final void startCameraPreview(Camera camera, SurfaceHolder surfaceHolder){
        try {
            camera.setPreviewDisplay(surfaceHolder);
            configureCamera(camera);

            if (CameraImageRotator.instance == null)
                CameraImageRotator.instance = new CameraImageRotator();
            final int cameraId = this.cameraId;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // The display rotation becomes degrees so the preview can be turned to match the
            // sensor's mounting angle.
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0: degrees = 0; break;
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
            }
            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Example: a front sensor at 270 with rotation 0 gives 270, mirrored to (360 -
                // 270) % 360 = 90.
                result = (info.orientation + degrees) % 360;
                // mirror the front camera preview
                result = (360 - result) % 360;
            } else {
                // Example: a back sensor at 90 with rotation 0 gives (90 - 0 + 360) % 360 = 90;
                // the + 360 keeps the result non-negative.
                result = (info.orientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(result);

            camera.startPreview();
        } catch (Exception ignored) {

        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view.
        int id = v.getId();

        if (id == R.id.img_camera) {
            // With the timer off, a tap shoots at once; with it on, the tap starts the countdown.
            if (!timerOn) {
                capturePhoto();
            } else if (!timerHandler.hasMessages(0)) {
                // A tap while the countdown runs is ignored; each countdown starts again from 5.
                countdownSeconds = 5;
                timerHandler.sendEmptyMessage(0);
            }

        } else if (id == R.id.camera_frontback) {
            // Switching camera releases the current one, flips the id and opens the other. If the
            // open fails, camera stays null and startCameraPreview does nothing.
            releaseCamera();
            if (cameraId == 1) cameraId = 0;
            else cameraId = 1;

            camera = null;
            try {
                camera = Camera.open(cameraId);
            } catch (Exception ignored) {}

            if (surfaceHolder != null) {
                startCameraPreview(camera, surfaceHolder);
            }

        } else if (id == R.id.camera_close) {
            // Close, back key and both broadcasts all leave with the same exit animation.
            finish();
            overridePendingTransition(0, art.photo.editor.art.cam.R.anim.activity_out);

        } else if (id == R.id.camera_timer) {
            // The timer toggle only flips the flag and icon; it takes effect on the next shutter
            // tap.
            if (!timerOn) {
                timerOn = true;
                timerButton.setImageResource(R.drawable.ic_time_on);
            } else {
                timerOn = false;
                timerButton.setImageResource(R.drawable.ic_time_off);
            }

        } else if (id == R.id.camera_flash) {
            // The new flash mode goes to the open camera at once through configureCamera.
            if (!flashOn) {
                flashOn = true;
                flashButton.setImageResource(R.drawable.ic_flash_on);
            } else {
                flashOn = false;
                flashButton.setImageResource(R.drawable.ic_flash_off);
            }
            configureCamera(camera);
        }
    }

    /**
     * Both actions finish the screen the same way; another action, or a null intent, is ignored.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("receiver_finish")) {
                    finish();
                    overridePendingTransition(0, art.photo.editor.art.cam.R.anim.activity_out);
                } else if (action.equals("receiver_finish_in_custom")) {
                    finish();
                    overridePendingTransition(0, art.photo.editor.art.cam.R.anim.activity_out);
                }
            }
        }
    };


    /**
     * Zoom index written into the parameters on each configure; it starts at 0.
     */
    public int zoomLevel = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapUtil.setStatusBarColor(SimpleCameraActivity.this, 0xFF000000);

        setContentView(art.photo.editor.art.cam.R.layout.activity_simple_camera);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_finish");
        intentFilter.addAction("receiver_finish_in_custom");
        // Registered as not exported, so only broadcasts from this app or the system can reach it;
        // onDestroy unregisters it.
        ContextCompat.registerReceiver(SimpleCameraActivity.this, finishReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        activityContext = this;

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;

        surfaceView = findViewById(art.photo.editor.art.cam.R.id.surfaceView);
        gridView = findViewById(art.photo.editor.art.cam.R.id.grid_view);
        coverTopView = findViewById(art.photo.editor.art.cam.R.id.cover_top_view);
        coverBottomView = findViewById(art.photo.editor.art.cam.R.id.cover_bottom_view);

        cameraButton = findViewById(art.photo.editor.art.cam.R.id.img_camera);
        cameraButton.setOnClickListener(this);
        closeButton = findViewById(art.photo.editor.art.cam.R.id.camera_close);
        closeButton.setOnClickListener(this);
        timerButton = findViewById(art.photo.editor.art.cam.R.id.camera_timer);
        timerButton.setOnClickListener(this);
        flashButton = findViewById(art.photo.editor.art.cam.R.id.camera_flash);
        flashButton.setOnClickListener(this);

        zoomSeekBar = findViewById(art.photo.editor.art.cam.R.id.zoom_seekbar);
        zoomSeekBar.setOnSeekBarChangeListener(new CameraSeekBarListener(SimpleCameraActivity.this));

        zoomVerticalSeekBar = findViewById(art.photo.editor.art.cam.R.id.zoom_v_seekbar);
        int progressColor = getResources().getColor(R.color.accent_color);
        int[] bottomColors = zoomVerticalSeekBar.progressBottomColors;
        bottomColors[0] = progressColor;
        bottomColors[1] = progressColor;
        bottomColors[2] = progressColor;
        int[] topColors = zoomVerticalSeekBar.progressTopColors;
        topColors[0] = Color.WHITE;
        topColors[1] = Color.WHITE;
        topColors[2] = Color.WHITE;
        zoomVerticalSeekBar.invalidate();
        zoomVerticalSeekBar.setOnSlideChangeListener(new CameraVerticalSeekListener(SimpleCameraActivity.this));

        frontBackButton = findViewById(art.photo.editor.art.cam.R.id.camera_frontback);
        frontBackButton.setOnClickListener(this);


        // Example on a 1080-pixel-wide screen: the preview is 1080x1440.
        FrameLayout.LayoutParams surfaceViewPrams =  (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        surfaceViewPrams.width = screenWidth;
        surfaceViewPrams.height = screenWidth * 4 / 3;
        surfaceView.setLayoutParams(surfaceViewPrams);

        // (1440 - 1080) / 2 = 180 pixels for each cover, leaving the 1080x1080 square between rows
        // 180 and 1260.
        int topCoverHeight = (screenWidth * 4 / 3 - screenWidth) / 2;
        FrameLayout.LayoutParams coverParams =  (FrameLayout.LayoutParams) coverTopView.getLayoutParams();
        coverParams.width = screenWidth;
        coverParams.height = topCoverHeight;
        coverTopView.setLayoutParams(coverParams);

        int bottomCoverHeight = (screenWidth * 4 / 3 - screenWidth) / 2;
        FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) coverBottomView.getLayoutParams();
        bottomParams.width = screenWidth;
        bottomParams.height = bottomCoverHeight;
        coverBottomView.setLayoutParams(bottomParams);

        // The grid spans the same square as the gap between the covers, so its lines and the
        // countdown sit inside the visible square.
        int gridTop = (screenWidth * 4 / 3 - screenWidth) / 2;
        gridView.gridLeft = 0;
        gridView.gridTop = gridTop;
        gridView.gridRight = screenWidth;
        gridView.gridBottom = gridTop + screenWidth;
        gridView.invalidate();


        bottomLayout = findViewById(art.photo.editor.art.cam.R.id.homecamera_bottom_relative);
        RelativeLayout.LayoutParams paramSRL = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        paramSRL.width = screenWidth;

        // The bottom bar takes what is left below the preview after 55 dp: on a 2340-pixel-high
        // screen at density 3, 2340 - 165 - 1440 = 735.
        paramSRL.height = screenHeight - DensityUtil.dpToPx(55.0F) - screenWidth * 4 / 3;
        paramSRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomLayout.setLayoutParams(paramSRL);


        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        // A null window background avoids drawing one behind the full-screen preview.
        this.getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            SimpleCameraActivity.this.unregisterReceiver(finishReceiver);
        }
    }

    /**
     * Back finishes with the exit animation and consumes the key; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, art.photo.editor.art.cam.R.anim.activity_out);
            return true;
       } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * The id is written before the camera is released, so the camera is free while the screen is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SimpleCameraActivity.this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("camera_id", cameraId).apply();

        releaseCamera();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The camera is opened 200 ms after resuming. Both branches end with a freshly opened
        // camera, and the else branch first releases one still held.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen paused within the 200 ms opens no camera, as onPause released it.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) return;
                try {
                    if (camera == null) {
                        int cameraId = SimpleCameraActivity.this.cameraId;
                        try {
                            camera = Camera.open(cameraId);
                        } catch (Exception ignored) {}

                        if (surfaceHolder != null)
                            startCameraPreview(camera, surfaceHolder);
                    } else {
                        releaseCamera();
                        int cameraId = SimpleCameraActivity.this.cameraId;
                        camera = null;
                        try {
                            camera = Camera.open(cameraId);
                        } catch (Exception ignored) {}

                        if (surfaceHolder != null)
                            startCameraPreview(camera, surfaceHolder);
                    }
                    // If the open failed, camera is null and getParameters throws, so the catch
                    // falls back to 8 zoom steps.
                    zoomSeekBar.setMax(camera.getParameters().getMaxZoom());
                    maxZoom = camera.getParameters().getMaxZoom();
                } catch (Exception e) {
                    zoomSeekBar.setMax(8);
                    maxZoom = 8;
                }
            }
        }, 200);
    }


    /**
     * The surface callbacks do nothing; the preview relies on the surface holder from onCreate and
     * the delayed start in onResume.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {}

}
