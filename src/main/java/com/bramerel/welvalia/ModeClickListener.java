/*
 * Reacts to a tap on a color mode. It stores the position on the activity, refreshes the list,
 * hides the shape view and anti button, then branches on the position. Position 0 shows a color
 * picker dialog that starts from the current color. Position 1 passes the edit bitmap to the pick
 * view and turns on pick mode. Any other position starts a loading view and a DelayedTaskRunnable
 * on a new thread.
 */
package com.bramerel.welvalia;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.colorpicker.ColorPickerDialog;
import app.util.DensityUtil;

public class ModeClickListener implements View.OnClickListener {

    public final WelvaLiaActivity.ColorModeAdapter adapter;
    public final int position;

    public ModeClickListener(WelvaLiaActivity.ColorModeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The index is stored before notifyDataSetChanged, so any rebind it causes reads the new
        // selection.
        adapter.activity.selectedColorIndex = position;
        adapter.notifyDataSetChanged();
        adapter.activity.shapeView.setVisibility(View.GONE);
        adapter.activity.antiButton.setVisibility(View.GONE);
        // 0 opens the color dialog, 1 picks a color from the image, anything else runs in the background
        switch (position) {
            case 0:
                adapter.activity.pickColorView.setVisibility(View.GONE);
                adapter.activity.pickColorLayout.setVisibility(View.GONE);
                adapter.activity.welvaLiaView.setIsPickColor(false);
                // A new dialog is built on each tap. It starts from welvaLiaView's current color
                // and reports changes to colorSelectListener.
                adapter.activity.colorDialogController = new ColorPickerDialog(adapter.activity, adapter.activity.welvaLiaView.getColor());
                adapter.activity.colorDialogController.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The title divider may not exist, so it is made transparent only when the lookup
                // finds a view.
                int dividerId = adapter.activity.getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = adapter.activity.colorDialogController.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }
                adapter.activity.colorDialogController.setOnColorChangedListener(adapter.activity.colorSelectListener);
                adapter.activity.colorDialogController.setAlphaSliderVisible(true);
                // The window attributes change only after show(). The width is 305 dp converted to
                // pixels and rounded, and the dialog is centered vertically. Any exception is
                // swallowed.
                try {
                    adapter.activity.colorDialogController.show();
                    WindowManager.LayoutParams layoutParams = adapter.activity.colorDialogController.getWindow().getAttributes();
                    layoutParams.width = Math.round(DensityUtil.dpToPx(305.0f));
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    adapter.activity.colorDialogController.setCancelable(true);
                    adapter.activity.colorDialogController.setCanceledOnTouchOutside(false);
                    adapter.activity.colorDialogController.getWindow().setAttributes(layoutParams);
                } catch (Exception ignored) {
                }
                // These flags are cleared even when showing or sizing the dialog threw.
                adapter.activity.pickColorShown = false;
                adapter.activity.gradientShown = false;
                break;
            case 1:
                // Records whether the transparency layout was visible just before the next line
                // hides it.
                if (adapter.activity.transparencyLayout.getVisibility() == View.VISIBLE) {
                    adapter.activity.lightShown = true;
                } else {
                    adapter.activity.lightShown = false;
                }
                adapter.activity.transparencyLayout.setVisibility(View.GONE);
                adapter.activity.pickColorLayout.setVisibility(View.VISIBLE);
                adapter.activity.pickColorView.setAbsorbBitmap(adapter.activity.editBitmap);
                adapter.activity.pickColorView.setVisibility(View.VISIBLE);
                adapter.activity.welvaLiaView.setIsPickColor(true);
                break;
            default:
                adapter.activity.pickColorView.setVisibility(View.GONE);
                adapter.activity.pickColorLayout.setVisibility(View.GONE);
                // The loading view starts on the calling thread before the worker starts.
                // DelayedTaskRunnable gets this listener, and with it the adapter and position.
                adapter.activity.loadingView.setVisibility(View.VISIBLE);
                adapter.activity.loadingView.start();
                Thread thread = new Thread(new DelayedTaskRunnable(this));
                thread.start();
                break;
        }
    }

}
