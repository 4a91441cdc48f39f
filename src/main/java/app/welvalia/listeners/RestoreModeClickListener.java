/*
 * Switches the editor into restore mode. The restore icon and text take the selected style, while
 * the erase control and all four tab labels turn white, and every option list is hidden.
 * welvaLiaView gets RESTORE_ACTION with drawing enabled, and the transparency panel, shape view,
 * anti button and custom gradient panel are hidden. All four list selections are reset to -1, and
 * each adapter is notified. EraseModeClickListener runs the same steps with erase and restore
 * swapped.
 */
package app.welvalia.listeners;

import android.view.View;

import app.util.StringBuilderFactory;
import art.photo.editor.art.cam.R;

import com.bramerel.welvalia.WelvaLiaActivity;
import com.bramerel.welvalia.WelvaLiaView;

public class RestoreModeClickListener implements View.OnClickListener {

    public final WelvaLiaActivity activity;

    public RestoreModeClickListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StringBuilderFactory.setTextColorRes(activity, R.color.white_text_color, activity.colorButtonText);
        StringBuilderFactory.setTextColorRes(activity, R.color.white_text_color, activity.gradientButtonText);
        StringBuilderFactory.setTextColorRes(activity, R.color.white_text_color, activity.lightButtonText);
        StringBuilderFactory.setTextColorRes(activity, R.color.white_text_color, activity.shapeButtonText);
        activity.eraseIcon.setImageResource(R.drawable.ic_solidart_erase);
        StringBuilderFactory.setTextColorRes(activity, R.color.white_text_color, activity.eraseText);
        // Only the restore control gets the selected icon and the accent color; erase is reset
        // above, so the two modes never both look active.
        activity.restoreIcon.setImageResource(R.drawable.ic_solidart_restore_sel);
        StringBuilderFactory.setTextColorRes(activity, R.color.accent_color, activity.restoreText);
        activity.colorRecycler.setVisibility(View.GONE);
        activity.gradientRecycler.setVisibility(View.GONE);
        activity.lightRecycler.setVisibility(View.GONE);
        activity.shapeRecycler.setVisibility(View.GONE);

        // The restore action is set before drawing is enabled, so touches on the view act with
        // RESTORE_ACTION.
        activity.welvaLiaView.setCurrentAction(WelvaLiaView.ViewAction.RESTORE_ACTION);
        activity.welvaLiaView.setIsCanDraw(true);

        activity.transparencyLayout.setVisibility(View.GONE);

        activity.shapeView.setVisibility(View.GONE);
        activity.antiButton.setVisibility(View.GONE);

        // Each index is set to -1 before its notifyDataSetChanged, so every list rebinds with its
        // selection cleared.
        activity.selectedColorIndex = -1;
        activity.colorAdapter.notifyDataSetChanged();
        activity.selectedGradientIndex = -1;
        activity.gradientAdapter.notifyDataSetChanged();
        activity.selectedLightIndex = -1;
        activity.lightAdapter.notifyDataSetChanged();
        activity.selectedShapeIndex = -1;
        activity.shapeAdapter.notifyDataSetChanged();

        activity.customGradientLayout.setVisibility(View.GONE);
    }
}
