/*
 * Stand-in (host: the app-recommendation service the app was built with, not served). It
 * recommends nothing: the file of a recommended app's artwork is a path that is never written.
 */
package com.da.config.service;

import android.content.Context;

import java.io.File;

public class AppRecommendHelper {

    public static File getAppFile(Context context, String packageName) {
        return new File(context.getCacheDir(), "recommend_" + packageName);
    }
}
