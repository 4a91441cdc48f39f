/*
 * Registered by the application as an activity lifecycle callback; it acts only when an activity
 * is destroyed and does nothing on the other lifecycle events.
 */
package camera.editor.art.cam;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Field;

/**
 * Points the context held by Samsung's SemEmergencyManager singleton at the application,
 * so it no longer keeps a destroyed activity alive.
 */
public class SamsungEmergencyFix implements Application.ActivityLifecycleCallbacks
{

    /**
     * Written into the manager's mContext, and also used to unregister this callback.
     */
    public Application application;

    public SamsungEmergencyFix(Application application)
    {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        try
        {
            // The class and fields are looked up by reflection; on a device without them the
            // lookup throws, the catch swallows it, and nothing is changed.
            Class managerClass = Class.forName("com.samsung.android.emergencymode.SemEmergencyManager");
            Field instanceField = managerClass.getDeclaredField("sInstance");
            instanceField.setAccessible(true);
            // sInstance is static, so it is read with a null receiver; if it is still null,
            // setting mContext throws and is swallowed.
            Object manager = instanceField.get(null);
            Field contextField = managerClass.getDeclaredField("mContext");
            contextField.setAccessible(true);
            contextField.set(manager, application);
        }
        catch(Exception exception)
        {
        }
        // Runs whether or not the reflection worked, so the swap is tried at most once per
        // registration.
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }
}
