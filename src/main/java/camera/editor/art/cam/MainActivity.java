/*
 * Decides in onCreate whether this start belongs to the first-run guide. If not, it stores itself
 * in the static instance, wires each home entry and asks for storage permission. Some entries
 * write shared-preference flags just before opening the photo picker, which reads them to choose
 * where the picked photo goes. The cut-out entry runs a pick for result with request code 12, and
 * onActivityResult turns the returned Uri into a path for CutOutActivity. The static dialog
 * helpers work through instance, so they depend on onCreate having set it.
 */
package camera.editor.art.cam;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import art.photo.editor.art.cam.R;

import com.blankj.utilcode.util.PermissionUtils;

import app.permission.CameraPermissionGrantCallback;
import app.permission.CameraStoragePermissionCallback;
import app.permission.FullscreenPermissionCallback;
import app.permission.ImmersiveWindowCallback;
import app.permission.StoragePermissionCallback;
import app.permission.StoragePermissionGrantCallback;

import camera.SimpleCameraActivity;
import camera.editor.art.cam.activity.ImageProductionActivity;
import camera.editor.art.cam.activity.SettingActivity;
import camera.editor.art.cam.activity.StylizeImageSelectActivity;
import camera.editor.art.cam.activity.guide.GuideActivity;
import camera.gif.BitmapLoader;

import com.jalrevik.CutOutActivity;

/**
 * The home screen and the launcher. A first start goes to the guide; later starts ask for storage
 * permission and show the entries to the app's screens.
 */
public class MainActivity extends AppCompatActivity {

    /** The home screen on display, for the permission callbacks' static dialog calls. */
    public static MainActivity instance;

    /** Request code of the cut-out entry's photo pick. */
    public static final int REQUEST_CUTOUT_PHOTO = 12;

    /**
     * Both branches return two permissions: the image and video read permissions on API 33 and up,
     * and the external storage read and write pair below that, so openCamera's combined array
     * always has three entries.
     */
    public static String[] storagePermissions() {
        return Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to true, so every start counts as a first run until something stores
        // it as false; finish and return skip the rest of setup, which leaves instance unset and
        // requests no permission.
        if (getSharedPreferences("AppStartFirstActions", 0).getBoolean("IsFirstRunWelcome", true)) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }
        // Set before any button can be tapped, because showPermissionDialog reads this field
        // rather than taking an activity.
        instance = this;
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_setting).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
        findViewById(R.id.main_camera).setOnClickListener(v -> openCamera());
        findViewById(R.id.main_gallery).setOnClickListener(v -> ImageProductionActivity.launch(this, true, 0, null));
        // Cut-out: the photo is chosen with the app's gallery in pick mode, then opened in the
        // cut-out screen.
        findViewById(R.id.main_cutout).setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK)
                .setClass(this, ImageProductionActivity.class), REQUEST_CUTOUT_PHOTO));
        findViewById(R.id.main_solid_art).setOnClickListener(v -> openSolidArt());
        findViewById(R.id.main_photo_art).setOnClickListener(v -> {
            // The picker reads this flag to send the chosen photo to the crop screen.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_photo_art", true).apply();
            startActivity(new Intent(this, StylizeImageSelectActivity.class));
        });
        // Runs on each onCreate that gets past the guide check, so the storage request repeats
        // whenever the home screen is created again.
        PermissionUtils.permission(storagePermissions())
                .rationale(new StoragePermissionGrantCallback(this))
                .callback(new StoragePermissionCallback(this))
                .theme(new FullscreenPermissionCallback(this))
                .request();
    }

    /**
     * The solid-art entry: the photo picker, told by the pref to hand the picked photo to the
     * solid-art editor (WelvaLiaActivity.t).
     */
    private void openSolidArt() {
        // The photo-art entry sets from_homepage_photo_art to true and nothing else on this screen
        // resets it, so clearing it here keeps a stale true from reaching the picker; apply
        // updates the in-memory values at once, so the picker started on the next line sees them.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("from_homepage_photo_art", false)
                .putBoolean("from_homepage_welvalia", true)
                .putBoolean("from_homepage_welvalia_replace_photo", false)
                .putBoolean("from_homepage_welvalia_light_photo", false)
                .apply();
        startActivity(new Intent(this, StylizeImageSelectActivity.class));
    }

    /** Opens the square camera once camera and storage permission are granted. */
    private void openCamera() {
        // Camera comes first, then the storage permissions, e.g. on API 33 the array is CAMERA,
        // READ_MEDIA_IMAGES, READ_MEDIA_VIDEO.
        String[] storage = storagePermissions();
        String[] permissions = new String[storage.length + 1];
        permissions[0] = Manifest.permission.CAMERA;
        System.arraycopy(storage, 0, permissions, 1, storage.length);
        PermissionUtils.permission(permissions)
                .rationale(new CameraPermissionGrantCallback(this))
                .callback(new CameraStoragePermissionCallback(this))
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // The camera screen opens only from onGranted; onDenied below does
                        // nothing.
                        startActivity(new Intent(MainActivity.this, SimpleCameraActivity.class));
                    }

                    @Override
                    public void onDenied() {
                    }
                })
                .theme(new ImmersiveWindowCallback(this))
                .request();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cut-out pick is handled here, and only when it returns RESULT_OK with data; a
        // cancelled pick or null data opens nothing.
        if (requestCode == REQUEST_CUTOUT_PHOTO && resultCode == RESULT_OK && data != null) {
            startActivity(new Intent(this, CutOutActivity.class)
                    .putExtra("CUTOUT_EXTRA_SOURCE", BitmapLoader.getPathFromUri(this, data.getData())));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points at this activity, so a newer home screen that
        // registered itself before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Static so the permission callbacks can show the dialog without an activity of their own;
     * only the message differs from the camera variant.
     */
    public static void showStoragePermissionDialog() {
        showPermissionDialog(R.string.storage_permission_tip);
    }

    public static void showCameraStoragePermissionDialog() {
        showPermissionDialog(R.string.camera_storage_permission_tip);
    }

    /** Explains the missing permission; Settings opens the app's details page. */
    private static void showPermissionDialog(int messageId) {
        // Read once into a local so the dialog and its Settings button use the same activity,
        // whose package name forms the package Uri for the app details page.
        MainActivity activity = instance;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_title)
                .setMessage(messageId)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.go_settings, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }
}
