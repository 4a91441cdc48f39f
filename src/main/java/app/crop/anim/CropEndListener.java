/*
 * Animator listener that, after the adapter's default end handling, tells the held crop view its
 * crop animation has finished by calling onCropAnimationEnd.
 */
package app.crop.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import camera.editor.art.cam.adjust.crop.CropPhotoView;

public class CropEndListener extends AnimatorListenerAdapter {
    
    public final CropPhotoView cropView;

    public CropEndListener(CropPhotoView cropPhotoView) {
        this.cropView = cropPhotoView;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.cropView.onCropAnimationEnd();
    }
}
