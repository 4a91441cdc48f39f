package app.editor.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.ShareActivity;
import camera.editor.art.cam.activity.TensorActivity;

import app.imageutil.BitmapCompressor;
import app.media.scan.BitmapRotator;
import app.toast.wrap.ToastUtil;
import camera.gif.BitmapLoader;

/**
 * Saves the edited picture off the UI thread, then opens ShareActivity with the result kept in
 * savedPath. Any failure shows a toast instead.
 */
public class SaveBitmapRunnable implements Runnable {
    public final TensorActivity activity;

    public SaveBitmapRunnable(TensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // From Android 10, BitmapLoader.saveImage stores the picture in a named album. Earlier
            // versions compress it into a file made by adManager.getOutputFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String album;
                // The album name depends on a device check: "Camera" when it matches, "ArtPhoto"
                // otherwise.
                if (BitmapRotator.isXiaomi()) {
                    album = "Camera";
                } else {
                    album = "ArtPhoto";
                }
                // Bitmap priority: the stylized one when showExitDialog is set, then decodedBitmap
                // if present, then sourceBitmap.
                if (activity.showExitDialog) {
                    activity.savedPath = BitmapLoader.saveImage(activity, activity.stylizedBitmap, BitmapLoader.newJpgFileName(), album);
                } else if (activity.decodedBitmap != null) {
                    activity.savedPath = BitmapLoader.saveImage(activity, activity.decodedBitmap, BitmapLoader.newJpgFileName(), album);
                } else {
                    activity.savedPath = BitmapLoader.saveImage(activity, activity.sourceBitmap, BitmapLoader.newJpgFileName(), album);
                }
            } else {
                activity.imageFile = activity.adManager.getOutputFile(BitmapLoader.newJpgFileName());
                if (activity.showExitDialog) {
                    activity.savedPath = BitmapCompressor.compressToFile(activity, activity.imageFile, activity.stylizedBitmap, false);
                } else if (activity.decodedBitmap != null) {
                    activity.savedPath = BitmapCompressor.compressToFile(activity, activity.imageFile, activity.decodedBitmap, false);
                } else {
                    activity.savedPath = BitmapCompressor.compressToFile(activity, activity.imageFile, activity.sourceBitmap, false);
                }
            }
            // Views may only be touched on the main thread. savedPath is handed to ShareActivity
            // as "extra_output".
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ẩn lớp bóng
                    activity.shadowLayout.setVisibility(View.GONE);
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra("extra_output", activity.savedPath);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            });
        } catch (Exception ex) {
            // On any exception the overlay is still hidden, so the screen is not left covered.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ẩn lớp bóng
                    activity.shadowLayout.setVisibility(View.GONE);
                    ToastUtil.makeText(activity, "Error: Unable to save picture", Toast.LENGTH_SHORT).toast.show();
                }
            });
        }
    }
}
