package app.permission;

import androidx.annotation.NonNull;

import app.util.PermissionRequestAction;

import camera.editor.art.cam.MainActivity;

import com.common.code.util.PermissionUtils;
import com.common.code.util.UtilsTransActivity;

public class PermissionGrantCallback implements PermissionUtils.c_2 {

    public PermissionGrantCallback(MainActivity mainActivity) {

    }

    /**
     * Always answers true; the cast throws ClassCastException unless the callback is a
     * PermissionRequestAction.
     */
    @Override
    public void a(@NonNull UtilsTransActivity activity, @NonNull PermissionUtils.c_2.a callback) {
        PermissionRequestAction request = (PermissionRequestAction) callback;
        request.a(true);
    }
}
