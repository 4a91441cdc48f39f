/*
 * Stand-in (host: the app-recommendation service, not served) for the callback that carries a
 * recommendation screen and the app it recommends. Nothing in the app creates one.
 */
package core.gallery.ui.recommend;

import android.app.Activity;
import android.content.Context;

import core.task.executor.Callback;

public class CallbackRunner implements Callback {
    public Context context;
    public RecommendActivity activity;

    public static class RecommendActivity extends Activity {
        public AppInfo appInfo;
    }

    public static class AppInfo {
        public String mPackage;
    }
}
