/*
 * Plays a press effect on the button and hands the activity and dialog to RateAppListener. The
 * button shrinks to 95% on both axes, then grows back to full size.
 */
package app.editor.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import camera.editor.art.cam.activity.SettingActivity;

import java.util.Objects;

public final class PressAnimationClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public final Button button;

    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        SettingActivity settingActivity = this.activity;
        Button button = this.button;
        Dialog dialog = this.dialog;
        // Fails at once with NullPointerException if no activity was given, before any animator is
        // built.
        Objects.requireNonNull(settingActivity);
        ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(button, "scaleX", new float[]{1.0f, 0.95f});
        ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(button, "scaleX", new float[]{0.95f, 1.0f});
        ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(button, "scaleY", new float[]{1.0f, 0.95f});
        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(button, "scaleY", new float[]{0.95f, 1.0f});
        animatorY2.addListener(new RateAppListener(settingActivity, dialog));
        AnimatorSet animatorSet = new AnimatorSet();
        // The X and Y shrink run together. The X and Y grow-back are both tied to the start of the
        // X shrink, so each of them begins after it ends.
        animatorSet.play(animatorX1).with(animatorY1).before(animatorX2).before(animatorY2);
        // The set gives this duration to each child, so the press takes about 400 ms: 200 to
        // shrink and 200 to grow back.
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    public PressAnimationClickListener(SettingActivity settingActivity, Button button, Dialog dialog) {
        this.activity = settingActivity;
        this.button = button;
        this.dialog = dialog;
    }
}
