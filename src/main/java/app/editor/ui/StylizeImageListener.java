/*
 * Keeps a reference to the stylize picker activity for the item-click callback of ImageAdapter.
 */
package app.editor.ui;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

import com.allevia.gifmaker.adapter.ImageAdapter;

public class StylizeImageListener implements ImageAdapter.OnItemClickListener {
    public final StylizeImageSelectActivity activity;

    public StylizeImageListener(StylizeImageSelectActivity activity) {
        this.activity = activity;
    }
}
