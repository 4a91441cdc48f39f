/*
 * Stand-in (host: the ad service the app was built with, not served) for an ad the ad manager
 * hands out. It has no content: nothing is ever shown.
 */
package app.ads;

public class Ad {
    public Ad nextAd;
    public AdListener adListener;

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
