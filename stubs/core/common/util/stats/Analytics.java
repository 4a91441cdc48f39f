/*
 * Stand-in (host: the analytics service the app was built with, not served). It records
 * nothing.
 */
package core.common.util.stats;

public class Analytics {

    public static void track(String event) {
    }
}
