/*
 * Reports the end of a save task and touches views, so it has to run on the UI thread. On success
 * it either broadcasts the saved path, when BitmapUtil.isArtPhoto matches the package, or scans
 * the file and opens ShareActivity with it, and then recycles the activity's result bitmap. On
 * failure it drops that bitmap and shows an error toast. In both cases it clears saveOption and
 * stops the loading view.
 */
package app.welvalia.listeners;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import app.resources.BitmapUtil;
import app.toast.wrap.ToastUtil;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.ShareActivity;
import com.bramerel.welvalia.WelvaLiaActivity;

public class SaveResultRunnable implements Runnable {

    public final WelvaLiaActivity.SaveImageTask holder;
    public final Boolean success;

    public SaveResultRunnable(WelvaLiaActivity.SaveImageTask task, Boolean saved) {
        holder = task;
        success = saved;
    }

    @Override
    public void run() {
        // The boxed Boolean is unboxed here, so it has to be non-null.
        if (success) {
            WelvaLiaActivity activity = holder.activity;
            if (BitmapUtil.isArtPhoto(activity.getPackageName())) {
                Intent intent = new Intent("art_photo_save_succee");
                intent.putExtra("art_photo_save_path", activity.savePath);
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            } else {
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("enter_from_camera", false);
                intent.putExtra("extra_output", activity.savePath);
                BitmapUtil.scanFile(activity.getApplicationContext(), activity.savePath);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            // Recycling happens only after the broadcast or share intent is sent, and only for a
            // bitmap that exists and is not yet recycled; any exception is swallowed.
            try {
                Bitmap resultBitmap = holder.activity.resultBitmap;
                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                    holder.activity.resultBitmap.recycle();
                    holder.activity.resultBitmap = null;
                }
            } catch (Exception e) {
            }


        } else {
            // On failure the reference is cleared without calling recycle.
            holder.activity.resultBitmap = null;
            try {
                ToastUtil.makeText(holder.activity, R.string.error, Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        }

        // Clearing saveOption and the loading view runs for both outcomes.
        holder.activity.saveOption = null;
        if (holder.activity.loadingView != null) {
            holder.activity.loadingView.stop();
            holder.activity.loadingView.setVisibility(View.GONE);
        }
    }
}
