/*
 * Handles a tap in the editor's style list. Position 0 or below opens the store for a result. Any
 * other position counts toward a rating prompt, stops a running fade, returns the editor to its
 * plain stylize view, then selects the item and scrolls to it. Finally it passes the position to
 * TensorDelayedRunnable 150 ms later. The pick count and the last prompt time live in default
 * shared preferences. ratePromptAllowed lives on the activity.
 */
package app.editor.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.StoreActivity;
import camera.editor.art.cam.activity.TensorActivity;

import camera.gif.BitmapLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class StyleItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final TensorActivity activity;

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        TensorActivity tensorActivity = this.activity;
        // A visible save panel is closed first, on store taps and style picks alike.
        if (tensorActivity.saveLayout.getVisibility() == View.VISIBLE) {
            tensorActivity.saveLayout.setVisibility(View.GONE);
        }
        if (position <= 0) {
            // The first item opens the store
            tensorActivity.startActivityForResult(new Intent(tensorActivity, StoreActivity.class), 273);
            tensorActivity.overridePendingTransition(R.anim.activity_in, 0);
        } else {
            // Ask for a rating after the 5th pick, and after the 10th once five minutes have passed
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(tensorActivity);
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            // apply() updates the in-memory preferences at once, so the next line already reads
            // the new count; a first pick goes from the default 0 to 1.
            editor.putInt("rate_clickNum_5", defaultSharedPreferences.getInt("rate_clickNum_5", 0) + 1).apply();
            int clickCount = defaultSharedPreferences.getInt("rate_clickNum_5", 0);
            boolean isRated = defaultSharedPreferences.getBoolean("is_rated", false);
            // With no prompt time stored this is -1, so the elapsed time is huge and the
            // five-minute wait counts as over.
            long lastPromptTime = defaultSharedPreferences.getLong("ten_minutes", -1);
            // 300000 ms is five minutes. A prompt two minutes ago gives 120000, under the limit,
            // so is_ten_min is stored as false.
            if (System.currentTimeMillis() - lastPromptTime < 300000) {
                editor.putBoolean("is_ten_min", false).apply();
            } else {
                editor.putBoolean("is_ten_min", true).apply();
            }
            boolean promptDelayPassed = defaultSharedPreferences.getBoolean("is_ten_min", false);
            // Once is_rated is true, the counter still rises on each pick, but nothing here
            // prompts or resets it.
            if (!isRated) {
                // At exactly 5, the prompt needs ratePromptAllowed. The flag is then cleared, and
                // the counter is not reset here.
                if (clickCount == 5 && tensorActivity.ratePromptAllowed) {
                    tensorActivity.showRateDialog(tensorActivity);
                    editor.putLong("ten_minutes", System.currentTimeMillis()).apply();
                    tensorActivity.ratePromptAllowed = false;
                } else if (clickCount == 10) {
                    if (promptDelayPassed) {
                        tensorActivity.showRateDialog(tensorActivity);
                        editor.putInt("rate_clickNum_5", 0).apply();
                        editor.putLong("ten_minutes", System.currentTimeMillis()).apply();
                        tensorActivity.ratePromptAllowed = false;
                    } else {
                        editor.putInt("rate_clickNum_5", 0).apply();
                    }
                }
            }
            ObjectAnimator objectAnimator = tensorActivity.fadeAnimator;
            // Stops a running fade and sets both images fully opaque, so the new style never
            // starts half faded.
            if (objectAnimator != null && objectAnimator.isRunning()) {
                tensorActivity.fadeAnimator.cancel();
                tensorActivity.fadeAnimator.end();
                tensorActivity.stylizeImage.setAlpha(1.0f);
                tensorActivity.originImage.setAlpha(1.0f);
            }
            // Every pick leaves splash, shape and adjust modes and puts the seek bar and
            // opacityPercent back at 100.
            tensorActivity.currentMode = 0;
            tensorActivity.shadowLayout.setVisibility(View.VISIBLE);
            tensorActivity.valueSeekBar.setVisibility(View.GONE);
            tensorActivity.compareButton.setVisibility(View.GONE);
            tensorActivity.sizeSeekBar.setVisibility(View.GONE);
            tensorActivity.circleView.setVisibility(View.GONE);
            tensorActivity.menuPanel.setVisibility(View.GONE);
            tensorActivity.bubbleView.setVisibility(View.GONE);
            tensorActivity.adjustIcon.setImageResource(R.drawable.ic_setting_stylize);
            tensorActivity.isOriginalVisible = true;
            tensorActivity.colorSplashView.setVisibility(View.GONE);
            tensorActivity.undoButton.setVisibility(View.GONE);
            tensorActivity.antiSplashButton.setVisibility(View.GONE);
            tensorActivity.stylizeImage.setVisibility(View.VISIBLE);
            tensorActivity.originImage.setVisibility(View.VISIBLE);
            tensorActivity.antiSplashButton.setBackgroundResource(R.drawable.ic_undo_free_black_24dp);
            tensorActivity.hasSplashed = false;
            tensorActivity.isShapeMode = false;
            tensorActivity.prefs.getBoolean("is_pay", false);
            tensorActivity.valueSeekBar.setProgress(100);
            tensorActivity.opacityPercent = 100;
            tensorActivity.styleAdapter.setSelection(position, true);
            tensorActivity.showExitDialog = true;
            BitmapLoader.smoothScrollToNeighbor(tensorActivity.styleRecycler, position);
            tensorActivity.selectedStyleIndex = position;
            // Handler() uses the calling thread's looper, so TensorDelayedRunnable runs there 150
            // ms later with the tapped position.
            new Handler().postDelayed(new TensorDelayedRunnable(tensorActivity, position), 150);
        }
    }

    public StyleItemClickListener(TensorActivity tensorActivity) {
        this.activity = tensorActivity;
    }
}
