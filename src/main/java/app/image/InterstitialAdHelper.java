/*
 * Shows a full-screen ad for a named app placement unless ad removal or a monthly subscription
 * flag is set in default preferences. Each call builds one listener and attaches it to the loaded
 * ad and to up to two ads chained behind it, so whichever of those ads closes runs the same
 * cleanup. On close, the listener asks AdManager to close, sends an "ad_close" broadcast within
 * the app and passes a placement-specific preference key to putCurrentTime. Any Exception or Error
 * raised while loading or showing is swallowed.
 */
package app.image;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.ads.Ad;
import app.ads.AdListener;
import app.ads.AdManager;
import app.util.StringBuilderFactory;

public class InterstitialAdHelper {

    public static void showInterstitialAd(final Activity activity, final String name) {
        try{
            // If either flag is true, nothing is loaded at all; both default to false when absent,
            // so a fresh install shows ads.
            boolean is_remove_ad = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false);
            boolean is_prime_month = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false);
            if(is_remove_ad || is_prime_month){
                return;
            }
            Ad ad_interstitial = AdManager.getInstance(activity.getApplicationContext()).loadAd(activity, "interstitial", true);
            if(ad_interstitial != null){
                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdShown(Ad ad) {
                    }
                    @Override
                    public void onAdClosed(Ad ad) {
                        // For each ad carrying this listener, a close runs in this order:
                        // AdManager cleanup, then the in-app broadcast, then the placement key.
                        AdManager.getInstance(activity.getApplicationContext()).closeAd(activity);
                        Intent intent = new Intent("ad_close");
                        // Setting the package limits delivery of this implicit broadcast to
                        // receivers inside this app.
                        intent.setPackage(activity.getPackageName());
                        activity.sendBroadcast(intent);
                        // Each placement name maps to its own preference key, e.g. "album_back"
                        // leads to ad_request_album_back_time; a name outside these ten writes
                        // nothing.
                        if(name.equals("filter")){
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_filter_time");
                        }else if(name.equals("sticker")){
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_sticker_time");
                        }else if(name.equals("preview")){
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_preview_time");
                        }else if(name.equals("delete")){
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_delete_time");
                        }else if(name.equals("edit")){
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_edit_time");
                        }else if(name.equals("save_back")){
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_save_back_time");
                        }else if(name.equals("album")){
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_album_time");
                        }else if(name.equals("album_back")){
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_album_back_time");
                        }else if(name.equals("preview_back")){
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_preview_back_time");
                        }else if(name.equals("beauty")){
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "ad_request_beauty_time");
                        }
                    }
                };
                // The chain walk goes at most two links below the head ad; ads beyond the second
                // link are not given this listener.
                if(ad_interstitial.nextAd != null){
                    if(ad_interstitial.nextAd.nextAd != null){
                        ad_interstitial.nextAd.nextAd.setAdListener(adListener);
                    }
                    ad_interstitial.nextAd.adListener = adListener;
                }
                ad_interstitial.adListener = adListener;
                AdManager.getInstance(activity.getApplicationContext()).showAd(ad_interstitial, activity, null);
            }else{
                // No ad was returned, so closeAd is called directly, the same call the listener
                // makes after a shown ad closes; no broadcast is sent and no key is written in
                // this case.
                AdManager.getInstance(activity.getApplicationContext()).closeAd(activity);
            }
        }catch (Exception | Error e){
        }
    }
}
