/*
 * Checks the main screen's chrome once the activity is up against a small data set. It expects two
 * bottom-navigation items and one tab per NewsCategory.getCategories() entry, with each tab's
 * custom title view showing that category's name in list order.
 */
package com.torvetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.torvetor.activites.MainActivity;
import com.torvetor.docbao24h.R;
import com.torvetor.models.NewsCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsNavigationAndCategoryTabs() throws Exception {
        // NewsApi.start must come before the activity is built, because it resets the app's
        // request cache and database and routes HTTP to the local server; data(2, 3) gives three
        // articles in category 2.
        NewsApi.start(NewsApi.data(2, 3));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper during setup, so the views read below are in their
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();

        BottomNavigationView navigation = activity.findViewById(R.id.bn);
        assertEquals(2, navigation.getMenu().size());
        TabLayout tabs = activity.findViewById(R.id.tl);
        // Thirteen is the size of NewsCategory.getCategories(); the loop indexes that list by tab
        // position, so tab order must match list order.
        assertEquals(13, tabs.getTabCount());
        for (int i = 0; i < 13; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTabTitle);
            assertEquals(NewsCategory.getCategories().get(i).getName(), title.getText().toString());
        }
    }
}
