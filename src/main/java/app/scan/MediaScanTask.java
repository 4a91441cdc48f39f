/*
 * Scans one file path through the system media scanner. Construction connects, the connected
 * callback requests the scan, and the completion callback disconnects, so each instance serves a
 * single path.
 */
package app.scan;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scans media files using MediaScannerConnection
 */
public class MediaScanTask implements MediaScannerConnection.MediaScannerConnectionClient {

    public MediaScannerConnection connection;
    public String filePath;

    public MediaScanTask(Context context, String str) {
        this.filePath = str;
        this.connection = new MediaScannerConnection(context, this);
        if (this.connection != null) {
            this.connection.connect();
        }
    }

    @Override
    public void onMediaScannerConnected() {
        if (this.connection != null) {
            try {
                // A null MIME type lets the scanner infer the type from the file extension; any
                // exception here is ignored.
                this.connection.scanFile(this.filePath, null);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onScanCompleted(String str, Uri uri) {
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }
}
