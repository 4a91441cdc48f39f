/*
 * Stand-in (host: the ad service the app was built with, not served) for its ad manager. It has
 * no ad to give: loadAd returns null, and showAd and closeAd do nothing.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

public class AdManager {

    private static AdManager instance;

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public Ad loadAd(Activity activity, String placement, boolean load) {
        return null;
    }

    public void showAd(Ad ad, Activity activity, Object extra) {
    }

    public void closeAd(Activity activity) {
    }
}
