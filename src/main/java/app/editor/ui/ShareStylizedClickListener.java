/*
 * Hides the save layout, refreshes the crop bitmap and writes stylizedBitmap to a file through
 * BitmapFileUtils. It keeps the file's absolute path in sharedImagePath, then starts a chooser for
 * an ACTION_SEND of that file. Any exception while saving or starting the chooser shows an "Error"
 * toast instead.
 */
package app.editor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.TensorActivity;

import app.imageutil.BitmapFileUtils;
import app.toast.wrap.ToastUtil;

import java.io.File;

/**
 * Editor share button: saves the stylized picture to a file and offers it through the system
 * chooser.
 */
public class ShareStylizedClickListener implements View.OnClickListener {
    public final TensorActivity activity;

    public ShareStylizedClickListener(TensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ẩn lớp lưu
        TensorActivity.hideSaveLayout(activity);

        activity.refreshCropBitmap();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);

            String imagePath = BitmapFileUtils.saveBitmap(activity.stylizedBitmap, activity);
            File fileWithinMyDir = new File(imagePath);
            // If the saved path is not an existing regular file, no type or stream is attached,
            // and the chooser still opens with only the subject and empty text.
            if (fileWithinMyDir.exists() && fileWithinMyDir.isFile()) {
                activity.sharedImagePath = fileWithinMyDir.getAbsolutePath();
                // From Android 7, file URIs can't be handed to other apps. So a path containing
                // the app's package name gets a FileProvider URI, and any other path goes through
                // activity.getImageUri; before Android 7 a plain file URI is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (imagePath.contains(activity.getPackageName())) {
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "art.photo.editor.art.cam.fileprovider", fileWithinMyDir));
                    } else {
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, activity.getImageUri(activity, fileWithinMyDir.getAbsolutePath()));
                    }
                } else {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileWithinMyDir));
                }
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
        } catch (Exception ex) {
            ToastUtil.makeText(activity, "Error", Toast.LENGTH_SHORT).toast.show();
        }
    }
}
