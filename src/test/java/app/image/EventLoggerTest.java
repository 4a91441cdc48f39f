package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void closedInterstitialIsBroadcastAndTimed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventLogger.showInterstitialAd(activity, "save_back");

        assertTrue(prefs.getLong("ad_request_save_back_time", 0) > 0);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("ad_close", sent.get(0).getAction());
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
    }

    @Test
    public void removedAdsShowNoInterstitial() {
        prefs.edit().putBoolean("is_remove_ad", true).apply();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventLogger.showInterstitialAd(activity, "filter");

        assertFalse(prefs.contains("ad_request_filter_time"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
