/*
 * Writes each new seek bar progress straight into the activity's zoomLevel and then calls
 * configureCamera. fromUser is not checked, so changes made from code also run this.
 */
package app.camera;

import android.widget.SeekBar;

import camera.SimpleCameraActivity;

public class CameraSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final SimpleCameraActivity activity;
    public CameraSeekBarListener(SimpleCameraActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.zoomLevel = progress;
        activity.configureCamera(activity.camera);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
