package app.editor.ui;

import android.graphics.Bitmap;
import android.view.View;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.TensorActivity;

/**
 * Switches the bottom list between the styles and the shapes, once a style has been shown. The
 * stylized picture at that moment is the cover the shapes reveal.
 */
public class StyleToggleListener implements View.OnClickListener {
    public final TensorActivity activity;

    public StyleToggleListener(TensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TensorActivity.hideSaveLayout(activity);
        if (!activity.hasStylized) {
            return;
        }
        if (!activity.isShapeSelected) {
            activity.refreshCropBitmap();
            activity.thumbBitmap = Bitmap.createBitmap(activity.stylizedBitmap);
            activity.isShapeSelected = true;
            activity.styleRecycler.setVisibility(View.GONE);
            activity.shapeLayout.setVisibility(View.VISIBLE);
            activity.shapeIcon.setImageResource(R.drawable.ic_shape_click);
        } else {
            activity.isShapeSelected = false;
            activity.isShapeMode = false;
            activity.shapeAdapter.setSelection(-1, true);
            activity.shapeSplashView.setVisibility(View.GONE);
            activity.antiSplashButton.setVisibility(View.GONE);
            activity.shapeLayout.setVisibility(View.GONE);
            activity.styleRecycler.setVisibility(View.VISIBLE);
            activity.shapeIcon.setImageResource(R.drawable.ic_shape);
        }
    }
}
