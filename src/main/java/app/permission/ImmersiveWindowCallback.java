package app.permission;

import android.app.Activity;
import android.view.WindowManager;

import camera.editor.art.cam.MainActivity;

import com.common.code.util.PermissionUtils;

public class ImmersiveWindowCallback implements PermissionUtils.e_2 {

    public ImmersiveWindowCallback(MainActivity mainActivity) {

    }

    /**
     * Adds FLAG_FULLSCREEN to the given activity's window; the constructor argument is not kept.
     */
    @Override
    public void a(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
