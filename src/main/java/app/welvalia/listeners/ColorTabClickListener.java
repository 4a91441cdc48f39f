package app.welvalia.listeners;

import android.view.View;

import app.util.StringBuilderFactory;

import art.photo.editor.art.cam.R;

import com.bramerel.welvalia.WelvaLiaActivity;

/**
 * Shows the colour list (the first tab). The colour tab label gets the accent color, and the other
 * tab labels and the erase and restore labels and icons go back to their plain look.
 */
public class ColorTabClickListener implements View.OnClickListener {

    public final WelvaLiaActivity activity;

    public ColorTabClickListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Every tab label is set on each tap, so the outcome does not depend on which tab was
        // active before.
        StringBuilderFactory.setTextColorFromResForSolid(activity, R.color.accent_color, activity.firstTabText);
        StringBuilderFactory.setTextColorFromResForSolid(activity, R.color.white_text_color, activity.secondTabText);
        StringBuilderFactory.setTextColorFromResForSolid(activity, R.color.white_text_color, activity.thirdTabText);
        StringBuilderFactory.setTextColorFromResForSolid(activity, R.color.white_text_color, activity.fourthTabText);
        // Erase and restore are reset too, so neither looks selected after switching to this tab.
        activity.eraseIcon.setImageResource(R.drawable.ic_solidart_erase);
        StringBuilderFactory.setTextColorFromResForSolid(activity, R.color.white_text_color, activity.eraseText);
        activity.restoreIcon.setImageResource(R.drawable.ic_solidart_restore);
        StringBuilderFactory.setTextColorFromResForSolid(activity, R.color.white_text_color, activity.restoreText);
        // The other three panels are hidden before firstPanel is shown, so only one panel is ever
        // visible after this tap.
        activity.secondPanel.setVisibility(View.GONE);
        activity.thirdPanel.setVisibility(View.GONE);
        activity.fourthPanel.setVisibility(View.GONE);
        activity.firstPanel.setVisibility(View.VISIBLE);
        // Drawing is turned off and the draw controls are hidden, so touches on the paint view do
        // not draw while this tab is active.
        activity.paintView.setIsCanDraw(false);
        activity.drawControlsLayout.setVisibility(View.GONE);
    }
}
