/*
 * Switches the editor back to PNG editing. It shows the level bar, compare button and menu, and
 * restores the level saved by GifClickListener when leaving GIF mode. When a stylized bitmap
 * exists, it stops the fade loop, makes both images opaque, swaps the button backgrounds and sets
 * currentMode to 0. The bubble then fades out over 200 ms, after which the bubble, size bar and
 * circle are hidden and the level bar and compare button are shown again.
 */
package app.editor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.TensorActivity;

public class PngClickListener implements View.OnClickListener {

    public final TensorActivity activity;

    public PngClickListener(TensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isPngMode = true;
        activity.valueSeekBar.setVisibility(View.VISIBLE);
        activity.compareButton.setVisibility(View.VISIBLE);
        activity.menuPanel.setVisibility(View.VISIBLE);

        // The saved level is restored only when leaving GIF mode (currentMode 1). Otherwise the
        // bar is set to its own progress, which leaves it unchanged.
        activity.valueSeekBar.setProgress(activity.currentMode == 1 ? activity.defaultLevel : activity.valueSeekBar.getProgress());

        // With no stylized bitmap, the mode, images and button backgrounds stay as they were,
        // though isPngMode and the visible controls have already changed.
        if (activity.stylizedBitmap != null) {
            if (activity.fadeAnimator != null && activity.fadeAnimator.isRunning()) {
                activity.fadeAnimator.cancel();
                activity.fadeAnimator.end();
                activity.stylizeImage.setAlpha(1.0f);
                activity.originImage.setAlpha(1.0f);
            }

            activity.pngButton.setBackgroundResource(R.drawable.txt_round_png);
            activity.gifButton.setBackgroundResource(R.drawable.txt_round_gif);

            activity.refreshCropBitmap();
            activity.stylizeImage.setImageBitmap(activity.stylizedBitmap);
            activity.stylizeImage.setVisibility(View.VISIBLE);
            activity.originImage.setVisibility(View.VISIBLE);
            activity.colorSplashView.setVisibility(View.GONE);
            activity.currentMode = 0;
        }
        ObjectAnimator alphaO = ObjectAnimator.ofFloat(activity.bubbleView, "alpha", 1f, 0f);
        alphaO.setDuration(200);
        alphaO.start();
        alphaO.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 动画结束后的操作，如隐藏气泡视图
                activity.bubbleView.setVisibility(View.GONE);
                activity.valueSeekBar.setVisibility(View.VISIBLE);
                activity.compareButton.setVisibility(View.VISIBLE);
                activity.sizeSeekBar.setVisibility(View.GONE);
                activity.circleView.setVisibility(View.GONE);
            }
        });
    }
}
