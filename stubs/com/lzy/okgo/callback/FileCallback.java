// Stand-in for OkGo's FileCallback (com.lzy.okgo, not served): writes the response body to
// destFileDir/destFileName and hands the File to onSuccess.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike OkGo, which reports progress on the main thread as the download proceeds, this stub posts
 * downloadProgress once, after the whole body is written.
 */
public abstract class FileCallback implements Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws IOException {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        final Progress progress = new Progress();
        progress.totalSize = response.body().contentLength();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                progress.currentSize += read;
            }
        }
        OkGo.OkGoHolder.holder.mDelivery.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
        return file;
    }
}
