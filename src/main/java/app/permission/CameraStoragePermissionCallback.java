/*
 * Callback for a camera and storage permission request. A grant needs no action. On denial it
 * shows the permission dialog or finishes the main activity.
 */
package app.permission;

import android.widget.Toast;

import app.toast.wrap.ToastUtil;

import camera.editor.art.cam.MainActivity;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

public class CameraStoragePermissionCallback  implements PermissionUtils.FullCallback {
    public final MainActivity activity;

    public CameraStoragePermissionCallback(MainActivity mainActivity){
        activity = mainActivity;
    }

    @Override
    public void onGranted(List<String> list) {

    }

    @Override
    public void onDenied(List<String> list, List<String> otherList) {
        // The first list holds permissions denied for good. If it is non-empty, the dialog is
        // shown; otherwise the denial closes the activity.
        if (!list.isEmpty()) {
            try {
                MainActivity.showCameraStoragePermissionDialog();
            } catch (Exception e) {
                // Used only when the static dialog call throws; it tells the user where in
                // Settings to allow access.
                ToastUtil.make(activity,"Go to Settings>Apps>Art Photo>Permissions to allow camera and storage permission",Toast.LENGTH_SHORT).toast.show();
            }
        }else {
            try {
                activity.finish();
            } catch (Exception ignored) {
            }
        }
    }
}
