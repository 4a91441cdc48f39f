/*
 * Each animation frame stores the animator's current value, cast from Float, into the crop view's
 * animatedValue field, then calls invalidate so the view redraws using it.
 */
package app.crop.anim;

import android.animation.ValueAnimator;

import camera.editor.art.cam.adjust.crop.CropPhotoView;

public class CropAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final CropPhotoView view;

    public CropAnimationUpdateListener(CropPhotoView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        view.animatedValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        view.invalidate();
    }
}
