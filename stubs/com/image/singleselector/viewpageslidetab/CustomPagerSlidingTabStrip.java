/*
 * Replacement (outside library, not served): astuetz's PagerSlidingTabStrip, which the app vendored
 * under this package with obfuscated member names. Nothing in the app shows one; only the members
 * its piece app/tabs/CustomTabLayoutListener reads: the pager, the current page and the scroll
 * to a tab.
 */
package com.image.singleselector.viewpageslidetab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

public class CustomPagerSlidingTabStrip extends HorizontalScrollView {
    /** The pager. */
    public ViewPager i;
    /** The current page. */
    public int k;

    public CustomPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scrolls to the tab at position, plus offset pixels. */
    public static void a(CustomPagerSlidingTabStrip strip, int position, int offset) {
        if (strip.getChildCount() > 0) {
            android.view.View tab = ((android.view.ViewGroup) strip.getChildAt(0)).getChildAt(position);
            if (tab != null) {
                strip.scrollTo(tab.getLeft() + offset, 0);
            }
        }
    }
}
