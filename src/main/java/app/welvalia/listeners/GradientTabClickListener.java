/*
 * Selects the gradient tab. The gradient label turns to the accent color, the other three tab
 * labels turn white, and the erase and restore controls go back to their unselected look. Only the
 * gradient list stays visible, and drawing on welvaLiaView is turned off. Unlike the light and
 * shape tabs, it leaves customGradientLayout as it was.
 */
package app.welvalia.listeners;

import android.view.View;

import app.util.StringBuilderFactory;
import art.photo.editor.art.cam.R;

import com.bramerel.welvalia.WelvaLiaActivity;

public class GradientTabClickListener implements View.OnClickListener {
    public final WelvaLiaActivity activity;

    public GradientTabClickListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StringBuilderFactory.setTextColorRes(activity, R.color.white_text_color, activity.colorButtonText);
        StringBuilderFactory.setTextColorRes(activity, R.color.accent_color, activity.gradientButtonText);
        StringBuilderFactory.setTextColorRes(activity, R.color.white_text_color, activity.lightButtonText);
        StringBuilderFactory.setTextColorRes(activity, R.color.white_text_color, activity.shapeButtonText);
        // The erase and restore icons and texts return to their unselected look, so neither mode
        // appears active.
        activity.eraseIcon.setImageResource(R.drawable.ic_solidart_erase);
        StringBuilderFactory.setTextColorRes(activity, R.color.white_text_color, activity.eraseText);
        activity.restoreIcon.setImageResource(R.drawable.ic_solidart_restore);
        StringBuilderFactory.setTextColorRes(activity, R.color.white_text_color, activity.restoreText);
        activity.colorRecycler.setVisibility(View.GONE);
        activity.lightRecycler.setVisibility(View.GONE);
        activity.shapeRecycler.setVisibility(View.GONE);
        // This list is shown after the other three are hidden, leaving one option list on screen.
        activity.gradientRecycler.setVisibility(View.VISIBLE);
        activity.welvaLiaView.setIsCanDraw(false);
    }
}
