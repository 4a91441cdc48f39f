/*
 * Completes image loading for the activity. It gives paintView the photo's on-screen bitmap rect,
 * sets the source bitmap on a worker thread, and then posts back to the UI thread to hide the
 * loading view and show paintView.
 */
package app.welvalia.listeners;

import android.view.View;

import com.bramerel.welvalia.WelvaLiaActivity;

public class BitmapRectRunnable implements Runnable {

    public final WelvaLiaActivity.LoadImageTask owner;

    public BitmapRectRunnable(WelvaLiaActivity.LoadImageTask loadImageTask) {
        this.owner = loadImageTask;
    }

    @Override
    public void run() {
        owner.activity.paintView.setBitmapRectF(owner.activity.photoView.getBitmapRect());
        new Thread(new Runnable() {
            @Override
            public void run() {
                owner.activity.paintView.setBitmap(owner.activity.sourceBitmap);
                // View changes are posted back here because Android views may only be touched from
                // the UI thread.
                owner.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.activity.loadingView.stop();
                        owner.activity.loadingView.setVisibility(View.GONE);
                        owner.activity.paintView.invalidate();
                        owner.activity.paintView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }
}
