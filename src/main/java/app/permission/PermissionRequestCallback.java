package app.permission;

import androidx.annotation.NonNull;

import app.util.PermissionRequestAction;

import camera.editor.art.cam.MainActivity;

import com.common.code.util.PermissionUtils;
import com.common.code.util.UtilsTransActivity;

public class PermissionRequestCallback implements PermissionUtils.c_2 {

    public PermissionRequestCallback(MainActivity mainActivity) {

    }

    /**
     * Always answers true. The cast assumes the callback is a PermissionRequestAction and throws
     * ClassCastException otherwise.
     */
    @Override
    public void a(@NonNull UtilsTransActivity activity, @NonNull PermissionUtils.c_2.a callback) {
        PermissionRequestAction request = (PermissionRequestAction) callback;
        request.a(true);
    }
}
