package app.editor.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.ImageProductionActivity;

import com.image.singleselector.entry.Image;

import java.util.ArrayList;

import media.MediaUtils;

/**
 * Gallery share button: sends the selected photos and videos, as their MediaStore Uris, through
 * the system chooser.
 */
public class ShareClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public ShareClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - activity.lastTimestamp > 500) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (Image image : activity.imageAdapter.selectedImages) {
                Uri uri = MediaUtils.getFileUri(activity, image.path);
                if (uri != null) {
                    uris.add(uri);
                }
            }
            if (!uris.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("*/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.image_share)));
            }
            activity.lastTimestamp = System.currentTimeMillis();
        }
    }
}
