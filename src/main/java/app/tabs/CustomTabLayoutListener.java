/*
 * Runs once on the strip's next global layout: it unregisters itself, copies the pager's current
 * item into currentPosition, and calls scrollToChild for that tab with 0 as the last argument.
 */
package app.tabs;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.image.singleselector.viewpageslidetab.CustomPagerSlidingTabStrip;

public class CustomTabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CustomPagerSlidingTabStrip strip;

    public CustomTabLayoutListener(CustomPagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        strip.currentPosition = strip.pager.getCurrentItem();
        CustomPagerSlidingTabStrip.scrollToChild(strip, strip.currentPosition, 0);
    }
}
