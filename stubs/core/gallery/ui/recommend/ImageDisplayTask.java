/*
 * Stand-in (host: the app-recommendation service, not served) for the task that shows a
 * recommended app's artwork. It shows nothing.
 */
package core.gallery.ui.recommend;

import java.io.File;

public class ImageDisplayTask implements Runnable {
    public final CallbackRunner runner;
    public final File file;

    public ImageDisplayTask(CallbackRunner runner, File file) {
        this.runner = runner;
        this.file = file;
    }

    @Override
    public void run() {
    }
}
