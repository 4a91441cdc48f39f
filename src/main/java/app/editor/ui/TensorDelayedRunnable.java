/*
 * Deferred task that, when run, shows the style at the stored position through
 * TensorActivity.showStyleAt.
 */
package app.editor.ui;

import camera.editor.art.cam.activity.TensorActivity;

public class TensorDelayedRunnable implements Runnable {
    public final TensorActivity activity;
    public final int position;

    public TensorDelayedRunnable(TensorActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        TensorActivity.showStyleAt(activity, position);
    }
}
