/*
 * As PermissionUtils creates its request activity, marks that activity's window fullscreen, which
 * hides the status bar.
 */
package app.permission;

import android.app.Activity;
import android.view.WindowManager;

import camera.editor.art.cam.MainActivity;

import com.blankj.utilcode.util.PermissionUtils;

public class ImmersiveWindowCallback implements PermissionUtils.ThemeCallback {

    public ImmersiveWindowCallback(MainActivity mainActivity) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
