/*
 * Keeps a reference to the production activity for the folder-selection callback of
 * ProductionFolderAdapter.
 */
package app.editor.ui;

import camera.editor.art.cam.activity.ImageProductionActivity;

import com.image.singleselector.adapter.ProductionFolderAdapter;

public class ProductionFolderListener implements ProductionFolderAdapter.FolderSelectListener {
    public final ImageProductionActivity activity;

    public ProductionFolderListener(ImageProductionActivity activity) {
        this.activity = activity;
    }
}
