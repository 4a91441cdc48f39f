/*
 * Opens a ColorPickerDialog seeded with welvaLiaView's current color, with the alpha slider shown,
 * and sends its results to the shared activity.colorSelectListener. The dialog gets a transparent
 * window background and a transparent title divider, a 305 dp width and vertical centring, and can
 * be cancelled with back but not by an outside touch. It sets gradientShown and clears
 * pickColorShown, the reverse of ColorPickerOpenListener, so the two flags record which of the two
 * openers ran last.
 */
package app.welvalia.listeners;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.util.DensityUtil;
import app.colorpicker.ColorPickerDialog;
import com.bramerel.welvalia.WelvaLiaActivity;

public class GradientColorPickerOpenListener implements View.OnClickListener {
    public final WelvaLiaActivity activity;

    public GradientColorPickerOpenListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.colorDialogController = new ColorPickerDialog(activity, activity.welvaLiaView.getColor());
        activity.colorDialogController.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The platform title divider is looked up by name; when the dialog has no such view, the
        // recolor is skipped.
        int identifier = activity.getResources().getIdentifier("android:id/titleDivider", null, null);
        View view = activity.colorDialogController.findViewById(identifier);
        if (view != null) {
            view.setBackgroundColor(0);
        }
        activity.colorDialogController.setOnColorChangedListener(activity.colorSelectListener);
        activity.colorDialogController.setAlphaSliderVisible(true);
        try {
            // The window size and gravity are applied only after show(), through setAttributes.
            activity.colorDialogController.show();
            WindowManager.LayoutParams attributes = activity.colorDialogController.getWindow().getAttributes();
            attributes.width = Math.round(DensityUtil.dpToPx(305.0F));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            activity.colorDialogController.setCancelable(true);
            activity.colorDialogController.setCanceledOnTouchOutside(false);
            activity.colorDialogController.getWindow().setAttributes(attributes);
        } catch (Exception e) {

        }
        // These flags are set even if show() or the window setup threw, since that exception is
        // dropped.
        activity.pickColorShown = false;
        activity.gradientShown = true;
    }
}
