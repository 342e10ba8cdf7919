/*
 * Builds the news page: a ViewPager2 with one NewsListFragment per category, and a TabLayout whose
 * custom tabs show each category's name and color. Selecting a tab recolors the indicator line and
 * grows that tab's frame with one spring, while the tab being left shrinks with a second spring.
 * Each spring's listener writes its value into the height of the frame last handed to it.
 * onViewCreated sets up views, tabs, listeners and springs in that order before selecting the
 * first tab, then applies the "Style" background and listens for later changes.
 */
package com.torvetor.activites;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.torvetor.adapter.FragmentPageAdapter;
import com.torvetor.article.NewsListFragment;
import com.torvetor.docbao24h.R;
import com.torvetor.models.NewsCategory;
import com.torvetor.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment {
    /**
     * Frame heights for a selected tab and an unselected one, converted by AppUtils.dpToPx from
     * 40dp and 37dp in onViewCreated. Both are static, so every instance shares the values last
     * computed.
     */
    private static float tabSizeLarge;
    private static float tabSizeSmall;
    private List<NewsCategory> categories;
    private View indicatorLine;
    private Spring activeTabSpring;
    private Spring inactiveTabSpring;
    private FrameLayout activeTabFrame;
    private FrameLayout inactiveTabFrame;
    private SharedPreferences prefs;
    private int style = 1;
    private LinearLayout rootLayout;

    /**
     * Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the
     * top two corners are rounded by 2dp and the bottom edge stays square.
     */
    private Drawable createTabBackground(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        int dpR = AppUtils.dpToPx(2.0F);
        gd.setCornerRadii(new float[] { dpR, dpR, dpR, dpR, 0, 0, 0, 0});
        gd.setColor(color);
        return gd;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.znew_fragment_tintuc, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabSizeLarge = AppUtils.dpToPx(40.0F);
        tabSizeSmall = AppUtils.dpToPx(37.0F);

        final ViewPager2 viewPager = view.findViewById(R.id.vp);
        TabLayout tabLayout = view.findViewById(R.id.tl);
        indicatorLine = view.findViewById(R.id.line);

        categories = NewsCategory.getCategories();
        // Fragments are added in category order, so page i and tab i both belong to
        // categories.get(i).
        List<Fragment> fragments = new ArrayList<Fragment>();

        for (int i = 0; i < categories.size(); ++i) {
            fragments.add(NewsListFragment.newInstance(categories.get(i).getId()));
        }
        viewPager.setAdapter(new FragmentPageAdapter(this, fragments));

        // attach() creates one tab per page, so the loop below can find tabs by index only after
        // this call.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                viewPager.setCurrentItem(tab.getPosition(), true);
            }
        }).attach();

        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Replaces the default tab view with the tab layout; its title and colored frame
                // are then filled from the matching category.
                tab.setCustomView(R.layout.tab);
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    AppCompatTextView tvTabTitle = tabView.findViewById(R.id.tvTabTitle);
                    tvTabTitle.setText(categories.get(i).getName());
                    FrameLayout flTab = tabView.findViewById(R.id.flTab);
                    flTab.setBackground(createTabBackground(categories.get(i).getColor()));
                }
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applySelectedTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applyUnselectedTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                applySelectedTab(tab, false);
            }
        });

        BaseSpringSystem springSystem = SpringSystem.create();
        // Two springs let a growing tab and a shrinking tab animate at the same time without
        // overwriting each other's value.
        activeTabSpring = springSystem.createSpring();
        inactiveTabSpring = springSystem.createSpring();

        // Both start at rest at the small size, so nothing moves until a tab is selected.
        activeTabSpring.setCurrentValue(tabSizeSmall);
        activeTabSpring.setAtRest();

        inactiveTabSpring.setCurrentValue(tabSizeSmall);
        inactiveTabSpring.setAtRest();

        activeTabSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Null until a tab has passed through applySelectedTab. The value of getCurrentValue() is
                // truncated to int and used as the frame height.
                if (activeTabFrame == null) return;
                FrameLayout.LayoutParams rp = (FrameLayout.LayoutParams) activeTabFrame.getLayoutParams();
                rp.height = (int) spring.getCurrentValue();
                activeTabFrame.setLayoutParams(rp);
            }
        });

        inactiveTabSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                if (inactiveTabFrame == null) return;
                FrameLayout.LayoutParams rp = (FrameLayout.LayoutParams) inactiveTabFrame.getLayoutParams();
                rp.height = (int) spring.getCurrentValue();
                inactiveTabFrame.setLayoutParams(rp);
            }
        });

        // Runs after the springs exist, because selecting or reselecting tab 0 reaches
        // applySelectedTab, which drives activeTabSpring.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        }

        rootLayout = view.findViewById(R.id.llRoot);
        // rootLayout is found first because applyTheme paints it straight away.
        prefs = requireActivity().getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE);
        applyTheme();

        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    /**
     * Called with skipIfLarge true from onTabSelected and false from onTabReselected. The indicator line takes the category
     * color for the tab's position.
     */
    private void applySelectedTab(TabLayout.Tab tab, boolean skipIfLarge) {
        // Runs before the custom-view check, so the line color follows the selected position even
        // for a tab without a custom view.
        indicatorLine.setBackgroundColor(categories.get(tab.getPosition()).getColor());
        View tabView = tab.getCustomView();
        if (tabView == null) return;
        activeTabFrame = tabView.findViewById(R.id.flTab);
        // With skipIfLarge true, the restart from small to large is skipped only when
        // the tab's frame is already tabSizeLarge tall.
        if (!skipIfLarge || activeTabFrame.getLayoutParams().height != tabSizeLarge) {
            // Restarting from tabSizeSmall means a reselect replays the full 37dp to 40dp grow
            // even when the frame is already large.
            activeTabSpring.setCurrentValue(tabSizeSmall);
            activeTabSpring.setEndValue(tabSizeLarge);
        }
    }

    /**
     * Shrinks the frame being left from tabSizeLarge to tabSizeSmall. If another tab is unselected
     * before the spring settles, the spring switches to the new frame, and the old one keeps
     * whatever height it had reached.
     */
    private void applyUnselectedTab(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView == null) return;
        inactiveTabFrame = tabView.findViewById(R.id.flTab);
        inactiveTabSpring.setCurrentValue(tabSizeLarge);
        inactiveTabSpring.setEndValue(tabSizeSmall);
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            prefs = sharedPreferences;
            if (key.equals("Style")) {
                // Nothing can be painted until onViewCreated has found rootLayout.
                if (rootLayout == null) return;
                applyTheme();
            }
        }
    };

    private void applyTheme() {
        // A missing key keeps the last style, starting from 1. Only the root background changes
        // here: light for style 1, dark for any other value.
        style = prefs.getInt("Style", style);

        if (style == 1) {
            rootLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
        }
        else {
            rootLayout.setBackgroundColor(Color.parseColor("#3A3A3A"));
        }
    }
}
