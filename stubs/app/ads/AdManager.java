/*
 * Stand-in (host: the ad service the app was built with, not served) for its ad manager. It
 * shows nothing: loadAd hands out an empty Ad, and showAd reports it shown and closed at once to
 * the ad's listener, as an ad the user closes straight away.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AdManager {

    private static AdManager instance;

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public Ad loadAd(Activity activity, String placement, boolean load) {
        return new Ad();
    }

    public void showAd(Ad ad, Activity activity, Object extra) {
        Log.i("AdManager", "ad stand-in: nothing to show");
        if (ad.adListener != null) {
            ad.adListener.onAdShown(ad);
            ad.adListener.onAdClosed(ad);
        }
    }

    public void closeAd(Activity activity) {
    }
}
