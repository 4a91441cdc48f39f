/*
 * Tracks a RecyclerView's horizontal scroll as a running pixel total and a page index, and tells
 * CardLinearSnapHelper through atEdge whether the list rests at its first or last item. attach
 * registers the listener, posts InitialPositionTask, then attaches the snap helper. The posted
 * task fills itemWidth and scrolls to position, so position must be set before it runs.
 */
package app.snap;

import androidx.recyclerview.widget.RecyclerView;

import com.image.singleselector.view.CardLinearSnapHelper;

/**
 * Controls snap scroll behavior
 */
public class SnapController {

    public RecyclerView recyclerView;
    public int centerOffset;
    public int viewWidth;
    public int itemWidth;
    public int position;
    public int currentPage;
    public int scrollDistance;
    public CardLinearSnapHelper snapHelper = new CardLinearSnapHelper();

    public void attach(RecyclerView rv) {
        this.recyclerView = rv;
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Set when the list rests at the first or the last item
                    boolean atEdge = false;
                    // With itemWidth 900 and 5 items, the last edge is exactly 3600; only exact
                    // matches count.
                    if (scrollDistance == 0 || scrollDistance == itemWidth * (rv.getAdapter().getItemCount() - 1)) {
                        atEdge = true;
                    }
                    snapHelper.atEdge = atEdge;
                    return;
                }
                snapHelper.atEdge = false;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDistance += dx;
                // The itemWidth guard avoids dividing by zero before the posted task runs. With
                // itemWidth 900, page 0 and distance 950, the page becomes 1.
                if (itemWidth > 0 && Math.abs(scrollDistance - (currentPage * itemWidth)) >= itemWidth) {
                    currentPage = scrollDistance / itemWidth;
                }
            }
        });
        rv.post(new InitialPositionTask(this));
        snapHelper.attachToRecyclerView(rv);
    }
}
