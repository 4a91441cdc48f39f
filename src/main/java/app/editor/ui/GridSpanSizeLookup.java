/*
 * Gives the grid a span size for each position from the adapter's view type: type 0 returns 4, and
 * any other type returns 1.
 */
package app.editor.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import camera.editor.art.cam.activity.ImageProductionActivity;

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{

    public final ImageProductionActivity activity;

    public GridSpanSizeLookup(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        // header rows span the full width
        if (activity.imageAdapter.getItemViewType(position) == 0) {
            return 4;
        }
        return 1;
    }

}
