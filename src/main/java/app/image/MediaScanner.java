/*
 * Asks the system media scanner to index one file: the constructor stores the path and connects,
 * the connected callback scans it, and the completion callback disconnects.
 */
package app.image;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public MediaScannerConnection connection;
    public String path;
    public MediaScanner(Context context, String dstPath) {
        this.path = dstPath;
        connection = new MediaScannerConnection(context, this);
        if(connection != null) {
            connection.connect();
        }
    }

    public void onMediaScannerConnected() {
        if(connection != null) {
            try {
                // A null MIME type lets the scanner infer the type from the file extension; a
                // failing scan is ignored.
                connection.scanFile(path, null);
            } catch (Exception e) {
            }
        }
    }

    public void onScanCompleted(String path, Uri uri) {
        if(connection != null) {
            connection.disconnect();
        }
    }
}
