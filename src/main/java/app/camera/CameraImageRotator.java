package app.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

public class CameraImageRotator {

    public static CameraImageRotator instance;

    /**
     * Rotates by the sensor orientation from CameraInfo. For a front-facing camera it also
     * mirrors horizontally, after the rotation, and returns a new filtered bitmap.
     */
    public Bitmap rotateForCamera(int cameraId, Bitmap source) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int rotation = cameraInfo.orientation;
        Matrix matrix = new Matrix();

        matrix.postRotate(rotation);
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
