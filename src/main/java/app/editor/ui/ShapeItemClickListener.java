/*
 * Applies a shape mask when an item in the shape list is tapped. On entry into shape mode it shows
 * the shape splash view, hides the color splash and bubble views, and resets the undo and
 * anti-splash controls. On every tap it updates the selection, scrolls the list and swaps in the
 * mask bitmap for that position. It then has the splash view refit and redraw.
 */
package app.editor.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import art.photo.editor.art.cam.R;

import app.imageutil.StyleResources;
import camera.editor.art.cam.activity.TensorActivity;
import camera.editor.art.cam.view.SplashView;
import camera.gif.BitmapLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class ShapeItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final TensorActivity activity;

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        TensorActivity tensorActivity = this.activity;
        // The setup below runs only when the shape view is hidden.
        if (tensorActivity.shapeSplashView.getVisibility() != View.VISIBLE) {
            tensorActivity.shapeSplashView.setVisibility(View.VISIBLE);
            tensorActivity.colorSplashView.setVisibility(View.GONE);
            tensorActivity.bubbleView.setVisibility(View.GONE);
            if (tensorActivity.hasSplashed) {
                tensorActivity.shapeSplashView.setImages(tensorActivity.sourceBitmap, tensorActivity.thumbBitmap);
            } else {
                tensorActivity.shapeSplashView.setImages(tensorActivity.sourceBitmap, tensorActivity.thumbBitmap);
            }
            View shapeView = tensorActivity.shapeSplashView;
            shapeView.requestLayout();
            shapeView.invalidate();
            tensorActivity.undoButton.setVisibility(View.GONE);
            tensorActivity.antiSplashButton.setVisibility(View.VISIBLE);
            tensorActivity.sizeSeekBar.setVisibility(View.GONE);
            tensorActivity.antiSplashButton.setBackgroundResource(R.drawable.ic_undo_free_black_24dp);
            tensorActivity.manualSplashImage.setImageResource(R.drawable.ic_manual_splash);
            // Anti-splash is turned off here and manual splash further down, so a newly chosen
            // shape starts with both modes off.
            tensorActivity.isAntiSplashOn = false;
        }
        // These three flags are reset on every tap, even when the shape view was already visible.
        tensorActivity.isShapeMode = true;
        tensorActivity.hasSplashed = false;
        tensorActivity.isManualSplashOn = false;
        // position indexes both styleResIds and styleRotations, so the two arrays must stay
        // parallel and cover every adapter position.
        tensorActivity.shapeAdapter.setSelection(position, true);
        BitmapLoader.smoothScrollToNeighbor(tensorActivity.shapeRecycler, position);
        SplashView splashView = tensorActivity.shapeSplashView;
        // The previous mask is recycled before the new one is decoded. The field is overwritten
        // right after, so it never keeps pointing at a recycled bitmap.
        Bitmap oldMask = splashView.maskBitmap;
        if (oldMask != null) {
            oldMask.recycle();
        }
        // Example: position 2 decodes styleResIds[2] and, two lines below, takes styleRotations[2]
        // as the rotation.
        Bitmap mask = BitmapFactory.decodeResource(splashView.getResources(), StyleResources.styleResIds[position]);
        splashView.maskBitmap = mask;
        splashView.rotation = StyleResources.styleRotations[position];
        splashView.maskWidth = mask.getWidth();
        splashView.maskHeight = splashView.maskBitmap.getHeight();
        // The cached canvas bitmap is recycled and its field set to null before computeFitMatrix
        // and redrawMaskCanvas run, so they cannot reach the recycled bitmap through this field.
        Bitmap oldCanvas = splashView.canvasBitmap;
        if (oldCanvas != null) {
            oldCanvas.recycle();
            splashView.canvasBitmap = null;
        }
        // The fit matrix is computed first, then the mask canvas is redrawn, and invalidate
        // schedules drawing of the result.
        splashView.computeFitMatrix();
        splashView.redrawMaskCanvas();
        splashView.invalidate();
    }

    public ShapeItemClickListener(TensorActivity tensorActivity) {
        this.activity = tensorActivity;
    }
}
