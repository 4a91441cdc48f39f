/*
 * Replacement (outside library, not served): AdvancedPagerSlidingTabStrip (HomHomLin's fork of
 * astuetz's PagerSlidingTabStrip), which the app vendored under this package. Only what the gallery uses: one icon tab per page of a ViewPager whose adapter is
 * an IconTabProvider, the selected page showing its select icon. The app's own pieces of the
 * library in app/tabs (TabClickListener, TabStripLayoutListener) handle taps and the first layout.
 */
package com.image.singleselector.viewpageslidetab;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.tabs.TabClickListener;
import app.tabs.TabStripLayoutListener;

public class AdvancedPagerSlidingTabStrip extends HorizontalScrollView {

    public interface IconTabProvider {
        Object getPageIcon(int position);

        Object getPageSelectIcon(int position);

        Rect getPageIconBounds(int position);
    }

    /** Hears of a tab tap before the pager moves. */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public OnTabClickListener tabClickListener;
    public ViewPager pager;
    /** The selected page. */
    public int currentPosition;
    public final LinearLayout tabsContainer;

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(AdvancedPagerSlidingTabStrip.this, position, 0);
            }
        });
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
            tab.setOnClickListener(new TabClickListener(this, i));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new TabStripLayoutListener(this));
        selectTab(this, pager.getCurrentItem(), 0);
    }

    /** Selects the tab at position: its select icon, the others their plain icon; scrolls to it. */
    public static void selectTab(AdvancedPagerSlidingTabStrip strip, int position, int offset) {
        strip.currentPosition = position;
        IconTabProvider provider = (IconTabProvider) strip.pager.getAdapter();
        for (int i = 0; i < strip.tabsContainer.getChildCount(); i++) {
            ImageView tab = (ImageView) strip.tabsContainer.getChildAt(i);
            Object icon = i == position ? provider.getPageSelectIcon(i) : provider.getPageIcon(i);
            Drawable drawable = icon instanceof Integer ? getDrawable(strip.getContext(), (Integer) icon) : (Drawable) icon;
            Rect bounds = provider.getPageIconBounds(i);
            int pad = Math.max(0, (strip.getHeight() - bounds.height()) / 2);
            tab.setPadding(0, pad, 0, pad);
            tab.setImageDrawable(drawable);
            tab.setSelected(i == position);
        }
        View child = strip.tabsContainer.getChildAt(position);
        if (child != null) {
            strip.scrollTo(child.getLeft() + offset, 0);
        }
    }

    private static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id, context.getTheme());
    }
}
