package app.image;

/**
 * Event-reporting switch read by the rate dialog and the ad helper; nothing sets it.
 */
public class EventFlag {
    public static boolean enabled;
}
