/*
 * Keeps a reference to the production activity for the item-click callback of
 * ProductionImageAdapter.
 */
package app.editor.ui;

import camera.editor.art.cam.activity.ImageProductionActivity;

import com.image.singleselector.adapter.ProductionImageAdapter;

public class ProductionImageListener implements ProductionImageAdapter.OnItemClickListener {
    public final ImageProductionActivity activity;

    public ProductionImageListener(ImageProductionActivity activity) {
        this.activity = activity;
    }
}
