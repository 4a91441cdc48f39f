/*
 * Switches the editor into GIF preview. It hides the PNG-mode controls and shows both the stylized
 * and original images. It then starts an endless alpha loop that fades the stylized image in and
 * out over the original. It sets isPngMode false and currentMode 1, and stores the seek-bar level
 * that PngClickListener later restores. The bubble fades out over 200 ms, and when that fade ends
 * the bubble, size bar and circle are hidden.
 */
package app.editor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.TensorActivity;

public class GifClickListener implements View.OnClickListener {

    public final TensorActivity activity;

    public GifClickListener(TensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isPngMode = false;
        activity.valueSeekBar.setVisibility(View.GONE);
        activity.compareButton.setVisibility(View.GONE);

        activity.menuPanel.setVisibility(View.GONE);
        activity.undoButton.setVisibility(View.GONE);
        activity.antiSplashButton.setVisibility(View.GONE);
        activity.gifButton.setBackgroundResource(R.drawable.txt_round_gif_press);
        activity.pngButton.setBackgroundResource(R.drawable.txt_round_png_press);

        activity.stylizeImage.setAlpha(1.0f);
        activity.originImage.setAlpha(1.0f);

        // Saves the current brush size before forcing 100 so PngClickListener can restore it;
        // already in GIF mode, the bar shows the forced 100 and the saved size stays.
        if (activity.currentMode != 1) {
            activity.defaultLevel = activity.valueSeekBar.getProgress();
        }
        activity.valueSeekBar.setProgress(100);
        activity.refreshCropBitmap();
        activity.stylizeImage.setImageBitmap(activity.stylizedBitmap);
        activity.stylizeImage.setVisibility(View.VISIBLE);
        activity.originImage.setVisibility(View.VISIBLE);
        activity.colorSplashView.setVisibility(View.GONE);
        activity.currentMode = 1;
        //创建动画
        // A loop still running from an earlier tap is stopped before it is replaced.
        if (activity.fadeAnimator != null && activity.fadeAnimator.isRunning()) {
            activity.fadeAnimator.cancel();
        }
        // The 22 values rise from 0 to 1 and fall back to 0 in steps of 0.1, spread over 3300 ms,
        // so keyframes fall about 157 ms apart (3300/21). Because the sequence is symmetric,
        // REVERSE repeats look the same as forward ones.
        activity.fadeAnimator = ObjectAnimator.ofFloat(activity.stylizeImage, "alpha", 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.0f, 0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0.1f, 0.0f);
        activity.fadeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        activity.fadeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        activity.fadeAnimator.setInterpolator(new LinearInterpolator());
        activity.fadeAnimator.setDuration(3300L);
        activity.fadeAnimator.start();

        // The end listener is added after start() but still fires, because a 200 ms animation ends
        // on a later frame, not inside start().
        ObjectAnimator alphaO = ObjectAnimator.ofFloat(activity.bubbleView, "alpha", 1f, 0f);
        alphaO.setDuration(200);
        alphaO.start();

        alphaO.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 动画结束后的操作，如隐藏气泡视图
                activity.bubbleView.setVisibility(View.GONE);
                activity.sizeSeekBar.setVisibility(View.GONE);
                activity.circleView.setVisibility(View.GONE);
            }
        });
    }
}
