/*
 * Stand-in (host: the analytics service the app was built with, not served). It records
 * nothing.
 */
package core.common.util.stats;

public class Analytics {

    public static void track(String event) {
    }

    // The viewer reports a delete through this class; records nothing.
    public static void logDelete(String path) {
    }

    // The gallery grid reads a file's size through this class (0 for a missing file).
    public static long getFileSize(String path) {
        return new java.io.File(path).length();
    }
}
