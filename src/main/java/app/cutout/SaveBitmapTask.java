package app.cutout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.base.common.loading.RotateLoading;

import java.io.File;
import java.io.FileOutputStream;

import app.toast.wrap.ToastUtil;
import art.photo.editor.art.cam.R;

/**
 * Saves a cut-out of either cut-out screen as a PNG (transparent pixels kept) under the app's
 * Pictures folder, with the screen's spinner shown meanwhile, and hands the file to the share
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
        RotateLoading loadingView = (RotateLoading) activity.findViewById(R.id.loading_image);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
    }

    @Override
    public Bitmap doInBackground(Bitmap... bitmaps) {
        try {
            File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Cutout");
            dir.mkdirs();
            File file = new File(dir, "Cutout_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            savePath = file.getAbsolutePath();
            return bitmaps[0];
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        RotateLoading loadingView = (RotateLoading) activity.findViewById(R.id.loading_image);
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
        if (bitmap == null) {
            ToastUtil.makeText(activity, R.string.error, 0).show();
            return;
        }
        // ShareActivity is named by class name: it joins the build with its own screen.
        Intent intent = new Intent();
        intent.setClassName(activity, "camera.editor.art.cam.activity.ShareActivity");
        intent.putExtra("extra_output", savePath);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, 0);
    }
}
