/*
 * Stand-in (host: the ad service the app was built with, not served) for the listener of an ad's
 * load, show and close events.
 */
package app.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onAdShown(Ad ad);

    void onAdClosed(Ad ad);
}
