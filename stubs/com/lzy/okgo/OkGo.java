// Stand-in for the OkGo HTTP library (com.lzy.okgo), which no registry serves: a small replacement
// with only the members this app uses, over the OkHttpClient the application hands it.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

public class OkGo {

    public Application context;
    public OkHttpClient okHttpClient;
    public int mRetryCount;
    public Handler mDelivery = new Handler(Looper.getMainLooper());

    public static class OkGoHolder {
        public static OkGo holder = new OkGo();
    }
}
