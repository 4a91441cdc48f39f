package app.cutout;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.base.common.loading.RotateLoading;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.toast.wrap.ToastUtil;
import camera.editor.art.cam.activity.ShareActivity;
import camera.gif.BitmapLoader;
import art.photo.editor.art.cam.R;

/**
 * Saves a cut-out of either cut-out screen as a PNG (transparent pixels kept) in the gallery's
 * DCIM/ArtPhoto album, with the screen's spinner shown meanwhile, and hands the file to the share
 * screen as "extra_output", the way the app's other editors do. A failure shows the error toast.
 */
public class SaveBitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {
    public final Activity activity;
    public String savePath;

    public SaveBitmapTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        RotateLoading loadingView = activity.findViewById(R.id.loading_image);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
    }

    @Override
    public Bitmap doInBackground(Bitmap... bitmaps) {
        try {
            String name = "Cutout_" + System.currentTimeMillis() + ".png";
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "ArtPhoto");
                Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                OutputStream out = activity.getContentResolver().openOutputStream(uri);
                bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                savePath = BitmapLoader.getPathFromUri(activity, uri);
            } else {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ArtPhoto");
                dir.mkdirs();
                File file = new File(dir, name);
                OutputStream out = new FileOutputStream(file);
                bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                savePath = file.getAbsolutePath();
            }
            return bitmaps[0];
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        RotateLoading loadingView = activity.findViewById(R.id.loading_image);
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
        if (bitmap == null) {
            ToastUtil.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("extra_output", savePath);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, 0);
    }
}
