/*
 * Keeps the camera activity it was built with, for use as a listener on a vertical seek bar's
 * progress.
 */
package app.camera;

import camera.PureVerticalSeekBar;
import camera.SimpleCameraActivity;

public class CameraVerticalSeekListener implements PureVerticalSeekBar.SeekBarProgressListener {

    public final SimpleCameraActivity activity;

    public CameraVerticalSeekListener(SimpleCameraActivity activity_) {
        activity = activity_;
    }
}
