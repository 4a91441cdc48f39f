package app.editor.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import camera.editor.art.cam.activity.ImageProductionActivity;

/**
 * Shows the scroll-to-top button while the grid is scrolled away from its top.
 */
public class ProductionScrollListener extends RecyclerView.OnScrollListener {
    public final ImageProductionActivity activity;

    public ProductionScrollListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.smoothToTop.setVisibility(recyclerView.canScrollVertically(-1) ? View.VISIBLE : View.GONE);
    }
}
