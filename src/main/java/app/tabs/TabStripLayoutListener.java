/*
 * Runs once on the strip's next global layout: it unregisters itself, copies the pager's current
 * item into currentPosition, and calls selectTab for that tab with 0 as the last argument.
 */
package app.tabs;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.image.singleselector.viewpageslidetab.AdvancedPagerSlidingTabStrip;

public class TabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AdvancedPagerSlidingTabStrip strip;

    public TabStripLayoutListener(AdvancedPagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        strip.currentPosition = strip.pager.getCurrentItem();
        AdvancedPagerSlidingTabStrip.selectTab(strip, strip.currentPosition, 0);
    }
}
