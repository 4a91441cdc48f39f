// Stand-in for OkGo's Progress (com.lzy.okgo, not served): bytes expected and bytes done.
package com.lzy.okgo.model;

public class Progress {

    public long totalSize;

    public long currentSize;

    public interface Action {
        void call(Progress progress);
    }

    /** Adds writeSize bytes to the progress and reports it to the action. */
    public static Progress changeProgress(Progress progress, long writeSize, Action action) {
        progress.currentSize += writeSize;
        action.call(progress);
        return progress;
    }
}
