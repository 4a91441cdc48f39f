/*
 * Asks the media scanner to index one file path. The constructor connects, the connected callback
 * requests the scan, and the completion callback disconnects.
 */
package app.media.scan;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanClient
        implements MediaScannerConnection.MediaScannerConnectionClient {

    public MediaScannerConnection connection;
    public String path;

    public MediaScanClient(Context mContext, String path) {
        this.path = path;
        connection = new MediaScannerConnection(mContext, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        if (connection != null) {
            try {
                // A null MIME type lets the scanner infer the type from the file extension; a
                // failure here is ignored and the connection stays open.
                connection.scanFile(path, null);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
