package camera.editor.art.cam.adjust.crop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import art.photo.editor.art.cam.R;

import app.crop.anim.CropImageLoadTask;
import app.crop.anim.CropPhotoBitmapTask;
import app.crop.anim.CropReadyCallback;

/**
 * Crop screen. Started with a CropOptions extra (KEY_OPTIONS); the photo loads off the main
 * thread (CropImageLoadTask), confirm saves the framed part to the options' output file and
 * returns its Uri as the result data, cancel returns with no result.
 */
public class CropImageActivity extends AppCompatActivity {
    public static final String KEY_OPTIONS = "KEY_OPTIONS";

    public CropOptions cropOptions;
    // Output file path, written by CropBitmapSaveTask.
    public String imagePath;
    public int screenWidth;
    public int screenHeight;
    public CropPhotoView cropView;
    // Covers the screen until the photo is loaded and checked.
    public View maskView;
    // Set from the load thread.
    public Bitmap bitmap;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        // The extra is required: without it cropOptions is null and the next line throws.
        cropOptions = (CropOptions) getIntent().getSerializableExtra(KEY_OPTIONS);
        // For a file Uri, getPath() gives the plain file path, e.g.
        // "/.../TEMP_IMG_1600000000000.jpg".
        imagePath = Uri.parse(cropOptions.outputUri).getPath();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        cropView = findViewById(R.id.crop_view);
        // outputSize takes aspectX, which is the output width.
        cropView.outputSize = cropOptions.aspectX;
        maskView = findViewById(R.id.crop_mask);
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });
        findViewById(R.id.crop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the photo shows, cropRect is empty and the task ends in its "Error!" toast.
                new Thread(new CropPhotoBitmapTask(cropView, new CropReadyCallback(CropImageActivity.this))).start();
            }
        });
        // The photo loads on its own thread and sets bitmap from there; maskView covers the screen
        // meanwhile.
        new Thread(new CropImageLoadTask(this)).start();
    }

    public void goBack(View view) {
        setResult(RESULT_CANCELED);
        finish();
        // This runs after finish() so activity_out replaces the closing animation.
        overridePendingTransition(0, R.anim.activity_out);
    }
}
