package net.galletro;

import com.lzy.okgo.model.Progress;

/**
 * Posted by ProgressSink when the body has no ProgressListener; carries the body and its latest
 * progress, and does nothing with them.
 */
public class ProgressRunnable implements Runnable {
    public final ProgressRequestBody body;
    public final Progress progress;

    public ProgressRunnable(ProgressRequestBody body, Progress progress) {
        this.body = body;
        this.progress = progress;
    }

    @Override
    public void run() {
    }
}
