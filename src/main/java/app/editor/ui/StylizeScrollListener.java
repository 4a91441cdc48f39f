/*
 * Refreshes the stylize picker's time label through StylizeImageSelectActivity.updateTimeLabel on
 * every scroll-state change and every scroll step of the list. Each time, the base class handles
 * the event first.
 */
package app.editor.ui;

import androidx.recyclerview.widget.RecyclerView;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

public class StylizeScrollListener extends RecyclerView.OnScrollListener {
    public final StylizeImageSelectActivity activity;

    public StylizeScrollListener(StylizeImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        StylizeImageSelectActivity.updateTimeLabel(activity);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        StylizeImageSelectActivity.updateTimeLabel(activity);
    }
}
