/*
 * Answers the rationale step of a PermissionUtils request by requesting the permission again at
 * once. No explanation is ever shown.
 */
package app.permission;

import androidx.annotation.NonNull;


import camera.editor.art.cam.MainActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

public class StoragePermissionGrantCallback implements PermissionUtils.OnRationaleListener {
    public StoragePermissionGrantCallback(MainActivity mainActivity) {

    }

    /**
     * Always answers true: the request is asked again.
     */
    @Override
    public void rationale(@NonNull UtilsTransActivity activity, @NonNull PermissionUtils.OnRationaleListener.ShouldRequest callback) {
        callback.again(true);
    }
}
