/*
 * Hosts the app's two top-level pages, news and account, in a ViewPager2 that changes page only
 * from a bottom navigation bar, and themes that bar from the "Style" value in CategoryPrefs.
 * onCreate starts loading native ads into a manager exposed through getAdsManager, builds the
 * pager and navigation, then applies the style and listens for changes. A back press must be
 * repeated within two seconds to close the activity.
 */
package com.torvetor.activites;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torvetor.docbao24h.R;

public class MainActivity extends AppCompatActivity {
    private int adCounter = 0;
    private final Handler handler = new Handler();
    private NativeAdsManager adsManager;
    private SharedPreferences prefs;
    private BottomNavigationView bottomNavigation;
    /**
     * True for two seconds after a first back press; a second press within that window finishes
     * the activity.
     */
    private boolean exitPending = false;

    @Override
    public void onBackPressed() {
        if (exitPending) {
            // Drops the pending reset so it cannot run after finish.
            handler.removeCallbacksAndMessages(null);
            finish();
            return;
        }

        Toast.makeText(this, "Nhấn thêm lần nữa để thoát ứng dụng",Toast.LENGTH_LONG).show();

        // The reset runs on the main thread 2000 ms later, so a press after that starts the cycle
        // again with another toast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);

        exitPending = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.znew_activity_main);

		// The third argument, 2 + 3 + 2 = 7, is how many native ads the manager requests in one
		// load.
		adsManager = new NativeAdsManager(this, "YOUR_PLACEMENT_ID", 2 + 3 + 2);

        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Log.d("NativeAdsManager", "on ads loaded");
            }

            @Override
            public void onAdError(AdError adError) {
                Log.d("NativeAdsManager", "on ads error: " + adError.getErrorCode());
            }
        });

        // Loading starts before the pages exist. Results are only logged here; the loaded manager
        // is exposed through getAdsManager.
        adsManager.loadAds();

        final ViewPager2 viewPager = findViewById(R.id.vp);
        // Swiping is disabled, so the page changes only through the bottom navigation below.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(new MainActivity.MainPagerAdapter(this));

        bottomNavigation = findViewById(R.id.bn);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.bn_tintuc) {
                    viewPager.setCurrentItem(0);
                    return true;
                }

                // Any item other than the news item opens page 1, the account page.
                viewPager.setCurrentItem(1);
                return true;
            }
        });

        prefs = getSharedPreferences("CategoryPrefs", MODE_PRIVATE);
        applyStyle();

        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    private int style = 1;

    /**
     * Kept as a field because SharedPreferences holds listeners weakly; only the "Style" key
     * triggers a repaint.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            prefs = sharedPreferences;
            if (key.equals("Style"))
                applyStyle();
        }
    };

    private void applyStyle() {
        // The previous style is the default, so a missing key keeps it; it starts at 1.
        style = prefs.getInt("Style", style);
        ColorStateList cs;

        if (style == 1) {
            findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#DDDDDD"));
            bottomNavigation.setBackgroundColor(Color.parseColor("#FAFAFA"));
            // ColorStateList picks the first state set the view matches, so checked items take
            // colorPrimary and every other enabled item takes the second color.
            int[][] colorStates = {
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{android.R.attr.state_enabled}  // unchecked
            };

            int[] colors = new int[]{
                    ContextCompat.getColor(this, R.color.colorPrimary),
                    ContextCompat.getColor(this, android.R.color.darker_gray)
            };
            cs = new ColorStateList(colorStates, colors);
        }
        else {
            findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#333333"));
            bottomNavigation.setBackgroundColor(Color.parseColor("#3A3A3A"));
            int[][] colorStates = {
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{android.R.attr.state_enabled}  // unchecked
            };

            // Dark palette: the checked color stays the same, but unchecked items are white
            // against the dark bar.
            int[] colors = new int[]{
                    ContextCompat.getColor(this, R.color.colorPrimary),
                    Color.WHITE
            };
            cs = new ColorStateList(colorStates, colors);
        }
        bottomNavigation.setItemTextColor(cs);
        bottomNavigation.setItemIconTintList(cs);
    }

    public NativeAdsManager getAdsManager() {
        return adsManager;
    }

    /**
     * Wraps to 0 on reaching 5: after four calls the counter is 4, and the fifth call makes it 5
     * and resets it to 0.
     */
    public void advanceAdCounter() {
        adCounter++;
        if (adCounter == 5) {
            adCounter = 0;
        }
    }

    /**
     * Creates page 0 as NewsFragment and every other position as AccountFragment; with a count of
     * 2, the positions are 0 and 1.
     */
    static class MainPagerAdapter extends FragmentStateAdapter {

        public MainPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public int getItemCount() { return 2; }

        @Override
        public Fragment createFragment(int position) {
            if (position == 0)
                return new NewsFragment();
            else
                return new AccountFragment();
        }
    }
}
