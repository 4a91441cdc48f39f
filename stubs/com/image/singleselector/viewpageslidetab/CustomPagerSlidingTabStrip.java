/*
 * Replacement (outside library, not served): astuetz's PagerSlidingTabStrip, which the app vendored
 * under this package. Nothing in the app shows one; only the members
 * its piece app/tabs/CustomTabLayoutListener reads: the pager, the current page and the scroll
 * to a tab.
 */
package com.image.singleselector.viewpageslidetab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

public class CustomPagerSlidingTabStrip extends HorizontalScrollView {
    public ViewPager pager;
    /** The current page. */
    public int currentPosition;

    public CustomPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scrolls to the tab at position, plus offset pixels. */
    public static void scrollToChild(CustomPagerSlidingTabStrip strip, int position, int offset) {
        if (strip.getChildCount() > 0) {
            android.view.View tab = ((android.view.ViewGroup) strip.getChildAt(0)).getChildAt(position);
            if (tab != null) {
                strip.scrollTo(tab.getLeft() + offset, 0);
            }
        }
    }
}
