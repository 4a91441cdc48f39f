/*
 * Hosts a two-tab store screen whose pages are a styles fragment and a favorites fragment. init
 * reuses any of these that the fragment manager already holds and creates the rest. It hands them,
 * styles first, to a pager adapter that takes its tab labels from tabTitles. TabLayout mirrors the
 * pager, and selecting the favorites tab refreshes the favorites fragment's adapter. Back, by
 * button or by key, finishes the screen with the exit animation.
 */
package camera.editor.art.cam.activity;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.fragment.FavoFragment;
import camera.editor.art.cam.fragment.StyleFragment;
import camera.editor.art.cam.view.NoSlidingViewPager;

import com.google.android.material.tabs.TabLayout;

import app.resources.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends BaseActivity {

    public TabLayout tabLayout;
    public NoSlidingViewPager viewPager;
    /**
     * Tab labels in page order: index 0 is the styles page and index 1 the favorites page. The tab
     * listener matches the second label by exact text, so the label and that check must change
     * together.
     */
    public String[] tabTitles = {"ART STYLES", "FAVORITES"};
    /**
     * Filled once in init, styles first and then favorites; the adapter keeps this same list.
     */
    public List<Fragment> fragmentList = new ArrayList<>();

    public StorePagerAdapter pagerAdapter;

    public FavoFragment favoFragment;
    public StyleFragment styleFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_store;
    }

    @Override
    public void init() {

        BitmapUtil.setTransparentStatusBar(this, Color.WHITE);
        findViewById(R.id.back_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });
        tabLayout = findViewById(R.id.store_tab);
        viewPager = findViewById(R.id.store_viewpager);

        // Each fragment is created at most once per activity instance. After a recreation the pager
        // shows the fragments the manager restored, so those are the ones kept here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FavoFragment) {
                favoFragment = (FavoFragment) fragment;
            } else if (fragment instanceof StyleFragment) {
                styleFragment = (StyleFragment) fragment;
            }
        }
        if (favoFragment == null) {
            favoFragment = new FavoFragment();
        }
        if (styleFragment == null) {
            styleFragment = new StyleFragment();
        }

        // Insertion order fixes the page order and must match tabTitles.
        fragmentList.add(styleFragment);
        fragmentList.add(favoFragment);
        pagerAdapter = new StorePagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so each tab's text is
        // the matching tabTitles string.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is cast to String and compared with the literal FAVORITES; renaming
                // that tab without changing this check stops the refresh.
                String title = (String) tab.getText();
                if (title.equals("FAVORITES")) {
                    favoFragment.adapter.notifyDataSetChanged();
                }
            }

        });

    }

    public class StorePagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public StorePagerAdapter(FragmentManager fragmentManager, List<Fragment> list) {
            super(fragmentManager);
            fragments = list;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
