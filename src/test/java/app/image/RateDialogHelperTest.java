package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import art.photo.editor.art.cam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateDialogHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static final String PAGE = "https://play.google.com/store/apps/details?id=art.photo.editor.art.cam";

    private Dialog showDialog(Activity activity) {
        RateDialogHelper.showRateDialog(activity, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void rateOpensThePlayStoreAndRecordsTheClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = showDialog(activity);
        assertTrue(((TextView) dialog.findViewById(R.id.detail_text)).getText().toString().startsWith("If you like this camera"));

        dialog.findViewById(R.id.go_rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=art.photo.editor.art.cam", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertFalse(dialog.isShowing());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("is_click_btn_to_rate", false));
        assertTrue(prefs.getLong("click_btn_to_rate_time", 0) > 0);
    }

    @Test
    public void withoutTheStoreTheWebPageOpens() {
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)), browser);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        showDialog(activity).findViewById(R.id.go_rate).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(PAGE, web.getDataString());
        assertNull(web.getPackage());
    }

    @Test
    public void withNeitherStoreNorBrowserAToastSaysSo() {
        shadowOf(app).checkActivities(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        showDialog(activity).findViewById(R.id.go_rate).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.no_google_play_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterClosesAndRecordsTheTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = showDialog(activity);
        dialog.findViewById(R.id.later).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("first_record_enter_app_time", 0) > 0);
    }
}
