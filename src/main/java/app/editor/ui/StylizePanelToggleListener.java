/*
 * Toggles the stylize picker's folder panel. An open panel is hidden through hideFolderPanel.
 * Otherwise the masking overlay appears and the folder list slides up from its own height to zero
 * over 300 ms.
 */
package app.editor.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

public class StylizePanelToggleListener implements View.OnClickListener {
    public final StylizeImageSelectActivity activity;

    public StylizePanelToggleListener(StylizeImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while folderListReady is false.
        if (!activity.folderListReady) return;
        if (activity.folderVisible) {
            activity.hideFolderPanel();
        } else if (!activity.folderVisible) {
            activity.masking.setVisibility(View.VISIBLE);
            ViewGroup panel = activity.folderRecycler;
            ObjectAnimator animator =
                ObjectAnimator.ofFloat(
                    panel, "translationY", (float) panel.getHeight(), 0.0f);
            animator.setDuration(300);
            animator.addListener(new StylizeListAnimatorListener(activity));
            animator.start();
            // folderVisible flips when the slide starts, not when it ends, so a second tap during
            // the animation already takes the hide path.
            activity.folderVisible = true;
        }
    }
}
