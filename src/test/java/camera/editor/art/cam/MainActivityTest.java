/*
 * Robolectric tests of start-up and the home-screen routes: the network client that the
 * Application sets up, a first start going through the guide and back home, a storage-permission
 * denial leading to the app's system settings, and the rate dialog and back button on the settings
 * screen. startHome marks the welcome as seen, so MainActivity stays on home instead of handing
 * over to the guide.
 */
package camera.editor.art.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;


import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.SettingActivity;
import camera.editor.art.cam.activity.guide.GuideActivity;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.lzy.okgo.OkGo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void applicationSetsUpTheNetworkClient() {
        // Checks the OkGo client built when Robolectric starts the Application, with a retry count
        // of 3.
        assertNotNull(OkGo.OkGoHolder.holder.okHttpClient);
        assertEquals(3, OkGo.OkGoHolder.holder.mRetryCount);
    }

    @Test
    public void firstStartShowsTheGuideAndDoneOpensHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With fresh preferences, MainActivity starts GuideActivity and finishes itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.guide_done).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Pressing Done must also store IsFirstRunWelcome and ShowSplash as false, so later starts
        // skip both.
        assertFalse(app.getSharedPreferences("AppStartFirstActions", 0).getBoolean("IsFirstRunWelcome", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("ShowSplash", true));
    }

    private MainActivity startHome() {
        // commit() writes synchronously, so the flag is stored before MainActivity reads it during
        // setup.
        app.getSharedPreferences("AppStartFirstActions", 0).edit().putBoolean("IsFirstRunWelcome", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void storagePermissionDeniedShowsTheAppDialog() {
        MainActivity main = startHome();
        // On home, the storage permission request starts UtilsTransActivity, whose intent is the
        // application's next started activity.
        Intent request = shadowOf(app).getNextStartedActivity();
        Activity trans = Robolectric.buildActivity(UtilsTransActivity.class, request).setup().get();
        String[] permissions = MainActivity.storagePermissions();
        // The result is reported with request code 1 and both storage permissions denied.
        trans.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Older starts are cleared so the next one read is the intent opened by the positive
        // button.
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // The positive button opens the app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void settingsRateOpensThePlayStoreAndCloses() {
        MainActivity main = startHome();
        main.findViewById(R.id.main_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();

        settings.findViewById(R.id.setting_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate_now).performClick();
        // The store intent is read only after the clock moves on one second, so it may be started
        // from a delayed task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent rate = shadowOf(settings).getNextStartedActivity();
        // A market URI with the app's package, sent to the Play Store package only.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        assertEquals("com.android.vending", rate.getPackage());
        assertFalse(dialog.isShowing());

        settings.findViewById(R.id.setting_rate).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // Rate later closes the second dialog without opening the store.
        second.findViewById(R.id.rate_later).performClick();
        assertFalse(second.isShowing());
        settings.findViewById(R.id.setting_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
