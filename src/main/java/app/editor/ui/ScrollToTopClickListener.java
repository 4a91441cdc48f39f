/*
 * Scrolls the gallery grid back to its first item, using the same 500 ms debounce on
 * activity.lastTimestamp as the other gallery buttons. A null adapter, list or recycler leaves
 * only the timestamp update.
 */
package app.editor.ui;

import android.view.View;

import camera.editor.art.cam.activity.ImageProductionActivity;

public class ScrollToTopClickListener implements View.OnClickListener {

    public final ImageProductionActivity activity;

    public ScrollToTopClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - activity.lastTimestamp > 500) {
            if (activity.imageAdapter != null) {
                if (activity.imageAdapter.images != null) {
                    if (activity.imageAdapter.images.size() > 10) {
                        if(activity.imageRecycler != null){
                            // For lists longer than 10 items, it first jumps to position 10, so
                            // the smooth scroll covers at most ten items rather than the whole
                            // distance.
                            activity.imageRecycler.scrollToPosition(10);
                            activity.imageRecycler.smoothScrollToPosition(0);
                        }
                    } else {
                        if(activity.imageRecycler != null){ activity.imageRecycler.smoothScrollToPosition(0);}
                    }
                }
            }
            activity.lastTimestamp = System.currentTimeMillis();
        }
    }
}
