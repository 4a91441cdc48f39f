package app.tabs;

import android.view.View;

import com.image.singleselector.viewpageslidetab.AdvancedPagerSlidingTabStrip;

public class PagerTabClickListener implements View.OnClickListener {
    public final AdvancedPagerSlidingTabStrip strip;
    public final int position;

    public PagerTabClickListener(AdvancedPagerSlidingTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // tabClickListener may be null and is then skipped; it hears of the click before the strip updates.
        if (strip.tabClickListener != null) {
            strip.tabClickListener.onTabClick(position);
        }
        AdvancedPagerSlidingTabStrip.selectTab(strip, position, 0);
        strip.pager.setCurrentItem(position);
    }
}
