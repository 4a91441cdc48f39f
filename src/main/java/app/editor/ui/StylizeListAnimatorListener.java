/*
 * Makes the folder list visible as soon as its animation starts, so it can be seen from the first
 * frame. HideStylizeListRunnable hides it again.
 */
package app.editor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

public class StylizeListAnimatorListener extends AnimatorListenerAdapter {

    public final StylizeImageSelectActivity activity;

    public StylizeListAnimatorListener(StylizeImageSelectActivity stylizeImageSelectActivity) {
        this.activity = stylizeImageSelectActivity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        activity.folderRecycler.setVisibility(View.VISIBLE);
    }
}
