/*
 * Carries the crop activity to CropPhotoBitmapTask, which casts its listener to this type to learn
 * where to save the cropped image.
 */
package app.crop.anim;

import camera.editor.art.cam.adjust.crop.CropImageActivity;
import camera.editor.art.cam.adjust.crop.CropPhotoView;

public final class CropReadyCallback implements CropPhotoView.OnCropListener {

    public final CropImageActivity activity;

    public CropReadyCallback(CropImageActivity activity) {
        this.activity = activity;
    }
}
