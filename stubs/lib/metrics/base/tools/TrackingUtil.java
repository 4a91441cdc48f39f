/*
 * Stand-in (host: the analytics service the app reports shared files to, not served). It records
 * nothing.
 */
package lib.metrics.base.tools;

public class TrackingUtil {

    public static void logEvent(String event) {
    }
}
