/*
 * Stand-in (host: the ad service the app was built with, not served) for an ad the ad manager
 * would hand out; the ad manager hands out none.
 */
package app.ads;

public class Ad {
    public Ad nextAd;
    public AdListener adListener;

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
