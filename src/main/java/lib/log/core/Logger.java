package lib.log.core;

import android.util.Log;

/**
 * The app's debug log.
 */
public class Logger {

    public static void log(String msg) {
        // Logs at debug level under one fixed tag, for filtering in logcat.
        Log.d("ArtPhoto", msg);
    }
}
