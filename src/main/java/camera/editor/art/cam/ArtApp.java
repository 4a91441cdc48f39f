/*
 * Sets up process-wide services when the app starts, and passes memory-pressure signals on to
 * Glide's image cache. onCreate first finds the current process name by matching its pid. Only in
 * the main process does it initialise LitePal, call StyleSeed.seed, build the OkHttp client handed
 * to the OkGo singleton, and register the Samsung callback on older devices. onLowMemory and
 * onTrimMemory clear or trim Glide's memory cache and swallow any exception.
 */
package camera.editor.art.cam;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.resources.BitmapUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.lzy.okgo.OkGo;
import com.blankj.utilcode.util.Utils;
import camera.editor.art.cam.stylize.StyleSeed;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import org.litepal.LitePal;

public class ArtApp extends Application
{

    @Override
    public void onCreate()
    {
        super.onCreate();
        // utilcodex's manifest provider is not merged here: the permission helpers get this application.
        Utils.init(this);
        String packageName = getApplicationContext().getPackageName();
        int pid = android.os.Process.myPid();
        String processName = "";
        // Scans every running process entry and keeps the name of the one whose pid matches this
        // process; if none matches, processName stays empty and the setup below is skipped.
        java.util.Iterator iterator = ((ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            android.app.ActivityManager.RunningAppProcessInfo runningappprocessinfo = (android.app.ActivityManager.RunningAppProcessInfo)iterator.next();
            if(runningappprocessinfo.pid == pid)
                processName = runningappprocessinfo.processName;
        } while(true);
        // Initialise only in the main process
        if(packageName.equals(processName))
            try
            {
                // Any exception from these steps silently ends the remaining setup, so a failure
                // here can leave OkGo and the Samsung callback unconfigured.
                LitePal.initialize(this);
                StyleSeed.seed();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // Reads and writes time out after 30 seconds and connecting after 100 seconds;
                // NO_PROXY makes requests ignore any system proxy.
                builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
                builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
                builder.connectTimeout(100000L, TimeUnit.MILLISECONDS);
                builder.proxy(Proxy.NO_PROXY);
                builder.hostnameVerifier(new HostnameVerifier() {

                    @Override
                    public boolean verify(String hostname, SSLSession sslsession)
                    {
                        // A host is accepted only when both names are non-empty, equal to each
                        // other, and also pass the platform's default verifier; an empty name or
                        // any exception gives false.
                        boolean verified = false;
                        try
                        {
                            if(!TextUtils.isEmpty(hostname) && !TextUtils.isEmpty(sslsession.getPeerHost()))
                            	verified = hostname.equals(sslsession.getPeerHost())
                            	        && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslsession);
                        }
                        catch(Exception exception)
                        {
                            verified = false;
                        }
                        
                        return verified;
                    }

                });
                // The OkGo singleton's fields are set directly: its context, the built client, and
                // 3 retries.
                OkGo okGo = OkGo.OkGoHolder.holder;
                okGo.context = this;
                OkHttpClient okHttpClient = builder.build();
                if(okHttpClient == null)
                    throw new NullPointerException("okHttpClient == null");
                okGo.okHttpClient = okHttpClient;
                okGo.mRetryCount = 3;
                // Only Samsung devices on API level 24 or lower get the callback that repoints the
                // emergency manager's context.
                if(Build.MANUFACTURER.equals("samsung") && android.os.Build.VERSION.SDK_INT <= 24)
                    registerActivityLifecycleCallbacks(new SamsungEmergencyFix(this));
                // BitmapUtil receives the application only when the stored ShowSplash flag is
                // false; with no stored value, the default of true skips this call.
                if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ShowSplash", true))
                    BitmapUtil.setApplication(this);
            }
            catch(Exception exception)
            {
            	
            }
    }
    
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        try
        {
            Glide imageloader = Glide.get(this);
            // assertMainThread throws when called off the main thread; the catch then swallows it
            // and the cache is left untouched.
            Util.assertMainThread();
            imageloader.clearMemory();
        }
        catch(Exception exception)
        {
        }
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        try
        {
            // Glide decides how much to release from the trim level passed through unchanged.
            Glide.get(this).trimMemory(level);
        }
        catch(Exception exception)
        {
        }
    }
}
