/*
 * Tests the per-category news list against a data set of 23 articles in category 2 and 7 in
 * category 6. Before each test the activity is built and tab 1 is selected, with a wait until its
 * list has rows. The helpers reach a tab's NewsListFragment through the pager fragment tags, and
 * describe() turns NewsAdapter.items into strings that page() predicts, so most tests compare two
 * lists of strings. Row kinds seen here are 1 and 2 for alternating rows of two articles, 3 for an
 * ad row and 4 for the loading row at the end of the list.
 */
package com.torvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.torvetor.activites.MainActivity;
import com.torvetor.adapter.NewsAdapter;
import com.torvetor.article.ArticleFragment;
import com.torvetor.article.NewsListFragment;
import com.torvetor.docbao24h.R;
import com.torvetor.models.NewsCategory;
import com.torvetor.models.NewsGroup;
import com.torvetor.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsPageTest {
    /**
     * Kept so a test can drive the activity's lifecycle after setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TabLayout tabs;

    @Before
    public void startOnCategory2() throws Exception {
        // Category 2 ("Xã hội", tab 1): 23 articles, pages of 10, 10 and 3; category 6 (tab 2): 7.
        NewsApi.start(NewsApi.data(2, 23, 6, 7));
        // setup() runs create, start, resume and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        tabs = activity.findViewById(R.id.tl);
        select(1);
    }

    private void select(int tab) throws InterruptedException {
        tabs.getTabAt(tab).select();
        // Until the tab's fragment exists, fragment(tab) returns null and the lambda throws, which
        // NewsApi.idleUntil counts as not yet true.
        NewsApi.idleUntil(() -> list(tab).getAdapter().getItemCount() > 0);
    }

    private NewsListFragment fragment(int tab) {
        // Tag "f0" is the activity pager's first page; its child manager holds one list fragment
        // per tab under "f" plus the position, the tag scheme ViewPager2's FragmentStateAdapter
        // uses when item ids equal positions.
        FragmentManager manager = activity.getSupportFragmentManager().findFragmentByTag("f0").getChildFragmentManager();
        return (NewsListFragment) manager.findFragmentByTag("f" + tab);
    }

    private RecyclerView list(int tab) {
        return fragment(tab).getView().findViewById(R.id.rvNews);
    }

    private List<NewsGroup> rows(int tab) {
        return ((NewsAdapter) list(tab).getAdapter()).items;
    }

    /** Row kinds, and the titles of the rows' articles, e.g. "1:Tin 2-0,Tin 2-1". */
    private List<String> describe(int tab) {
        List<String> described = new ArrayList<>();
        for (NewsGroup row : rows(tab)) {
            StringBuilder s = new StringBuilder().append(row.getType()).append(':');
            // Rows without articles, ad and loading rows, come out as just their kind and a colon,
            // such as "3:".
            for (int i = 0; row.getArticles() != null && i < row.getArticles().size(); i++) {
                s.append(i > 0 ? "," : "").append(row.getArticles().get(i).getTitle());
            }
            described.add(s.toString());
        }
        return described;
    }

    /**
     * Predicts rows for articles from to to - 1 of a category, two per row with the kind
     * alternating 1, 2 from the page start; page(2, 0, 10, true) gives five article rows, 1:Tin
     * 2-0,Tin 2-1 through 1:Tin 2-8,Tin 2-9, then "3:".
     */
    private static List<String> page(int catId, int from, int to, boolean ad) {
        List<String> rows = new ArrayList<>();
        for (int i = from; i < to; i += 2) {
            String first = "Tin " + catId + "-" + i;
            // (i - from) / 2 counts rows within the page, so the alternation restarts on every
            // page; a last odd article sits alone, so page(6, 0, 7, true) ends with "2:Tin 6-6".
            rows.add(((i - from) / 2 % 2 == 0 ? "1:" : "2:") + first + (i + 1 < to ? ",Tin " + catId + "-" + (i + 1) : ""));
            // The size check counts ad rows too: the first ad makes the size 6, so the next lands
            // at size 11, one ad after every five article rows.
            if (ad && rows.size() % 6 == 5) rows.add("3:");
        }
        return rows;
    }

    @Test
    public void selectingATabShowsItsListSpringsTheFramesAndColoursTheLine() throws Exception {
        // Each tab's frame must be a GradientDrawable filled with its category's colour.
        for (int i = 0; i < 13; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(NewsCategory.getCategories().get(i).getName(), ((TextView) tab.findViewById(R.id.tvTabTitle)).getText().toString());
            GradientDrawable background = (GradientDrawable) tab.findViewById(R.id.flTab).getBackground();
            assertEquals(NewsCategory.getCategories().get(i).getColor(), background.getColor().getDefaultColor());
        }
        select(2);
        // Frame heights change after selection, 40 dp for the selected tab and 37 dp for the
        // others, so the test polls until both are set.
        NewsApi.idleUntil(() -> frameHeight(2) == AppUtils.dpToPx(40) && frameHeight(1) == AppUtils.dpToPx(37));
        assertEquals(AppUtils.dpToPx(40), frameHeight(2));
        assertEquals(AppUtils.dpToPx(37), frameHeight(1));
        // The line under the tabs takes the selected category's colour.
        assertEquals(NewsCategory.getCategories().get(2).getColor(),
                ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.line).getBackground()).getColor());
        // Seven articles fill only four rows, fewer than five, so no ad row follows.
        assertEquals(page(6, 0, 7, true), describe(2));
    }

    private int frameHeight(int tab) {
        FrameLayout frame = tabs.getTabAt(tab).getCustomView().findViewById(R.id.flTab);
        return frame.getLayoutParams().height;
    }

    @Test
    public void listShowsPageOneInRowsOfTwoWithAnAdRowAfterEveryFifth() throws Exception {
        assertEquals(page(2, 0, 10, true), describe(1));
        select(0);
        List<String> popular = describe(0);
        // Six rows, like a full page: five rows of two articles and one ad row; because views
        // equal ids, category 6's 3000-range ids outrank category 2's 1000-range.
        assertEquals(6, popular.size());
        // Category 0 is the popular list: most viewed (here the highest ids) first.
        assertEquals("1:Tin 6-6,Tin 6-5", popular.get(0));
    }

    @Test
    public void endlessScrollAddsALoadingRowThenAppendsTheNextPage() throws Exception {
        // Scrolling far past the end reaches the last row, which asks for page 2; after one idle
        // the list ends in a loading row.
        list(1).scrollBy(0, 100000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(4, rows(1).get(rows(1).size() - 1).getType());
        // Page one's six rows plus page two's six, ten more articles and an ad; the loading row
        // must be gone from the last position.
        NewsApi.idleUntil(() -> rows(1).size() == 12 && rows(1).get(11).getType() != 4);
        List<String> expected = page(2, 0, 10, true);
        expected.addAll(page(2, 10, 20, true));
        assertEquals(expected, describe(1));
    }

    @Test
    public void aNextPageThatFailsToParseIsAskedForAgainOnTheNextScroll() throws Exception {
        // The stand-in is stopped, so the page 2 request gets no answer; an error page arrives instead.
        newsapi.NewsApiServer server = NewsApi.start(NewsApi.data(2, 23, 6, 7));
        // The new server is stopped at once, so the proxy port points at nothing and the page 2
        // request fails.
        server.stop();
        list(1).scrollBy(0, 100000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The second argument is the category the body answers, here the fragment's own 2; the
        // unparsable body leaves page one's rows unchanged, with no loading row and nothing
        // appended.
        fragment(1).onResponse("<html>Lỗi máy chủ</html>", 2);
        assertEquals(page(2, 0, 10, true), describe(1));
        // A fresh server brings a new port, and start() rewrites the proxy properties for it.
        NewsApi.start(NewsApi.data(2, 23, 6, 7));
        // The small upward scroll before the large one gives a new scroll to the end, which asks
        // for page 2 again.
        list(1).scrollBy(0, -100);
        list(1).scrollBy(0, 100000);
        NewsApi.idleUntil(() -> rows(1).size() == 12 && rows(1).get(11).getType() != 4);
        List<String> expected = page(2, 0, 10, true);
        expected.addAll(page(2, 10, 20, true));
        assertEquals(expected, describe(1));
    }

    @Test
    public void pullToRefreshReloadsPageOne() throws Exception {
        list(1).scrollBy(0, 100000);
        // Two pages are loaded first so the refresh visibly shrinks the list.
        NewsApi.idleUntil(() -> rows(1).size() == 12);
        SwipeRefreshLayout refresh = fragment(1).getView().findViewById(R.id.swipeContainer);
        // setRefreshing(true) only shows the spinner and does not call the listener; that listener
        // is read from SwipeRefreshLayout's private mListener and called by hand.
        refresh.setRefreshing(true);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Refresh replaces the list with page one alone, six rows, and the fragment must stop the
        // spinner.
        NewsApi.idleUntil(() -> rows(1).size() == 6);
        assertEquals(page(2, 0, 10, true), describe(1));
        assertTrue(!refresh.isRefreshing());
    }

    @Test
    public void responsesForAnotherCategoryOrAfterTheFragmentIsGoneAreDropped() {
        NewsListFragment fragment = fragment(1);
        // The same body is sent twice: first as category 6, which this category-2 fragment must
        // ignore, then as its own category after the activity is destroyed.
        String body = "[{},{\\\"id\\\":\\\"1\\\",\\\"thumb\\\":\\\"http:\\\",\\\"title\\\":\\\"X\\\",\\\"source\\\":\\\"S\\\","
                + "\\\"publishedDate\\\":\\\"d\\\",\\\"catid\\\":\\\"2\\\",\\\"nextpage\\\":0},{}]";
        List<String> before = describe(1);
        fragment.onResponse(body, 6);
        assertEquals(before, describe(1));
        // The row list is kept by reference before destroy, since list(1) cannot reach the views
        // once they are gone.
        List<NewsGroup> rows = rows(1);
        int size = rows.size();
        controller.pause().stop().destroy();
        fragment.onResponse(body, 2);
        assertEquals(size, rows.size());
    }

    @Test
    public void rowsShowTitlesSourcesAndNoImageAndOpenTheArticle() throws Exception {
        RecyclerView list = list(1);
        // Position 0 holds articles 0 and 1; article 0's source is "Nguồn " plus its id 1000, and
        // its thumb was written empty, so the noimage drawable is shown.
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Tin 2-0", ((TextView) row.findViewById(R.id.tvTitle1)).getText().toString());
        assertEquals("Nguồn 1000", ((TextView) row.findViewById(R.id.tvSource1)).getText().toString());
        assertEquals("Tin 2-1", ((TextView) row.findViewById(R.id.tvTitle2)).getText().toString());
        SimpleDraweeView thumb = row.findViewById(R.id.ivThumb1);
        assertEquals(R.drawable.noimage, shadowOf(thumb.getDrawable()).getCreatedFromResId());

        // Clicking the row's second article opens an ArticleFragment in the list fragment's parent
        // manager; its header shows the category name, not the article title.
        row.findViewById(R.id.new2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment article = fragment(1).getParentFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ArticleFragment).findFirst().get();
        assertEquals("Xã hội", ((TextView) article.getView().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void adRowsShowTheBannerWithoutANativeAdAndCollapseAfterFive() {
        List<NewsGroup> groups = new ArrayList<>();
        for (int i = 0; i < 6; i++) groups.add(new NewsGroup(true));
        NewsAdapter adapter = new NewsAdapter(activity, groups, null, true);
        RecyclerView parent = list(1);
        for (int i = 0; i < 6; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 3);
            adapter.bindViewHolder(holder, i);
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.llRootAds).getVisibility());
            assertEquals(i < 5 ? View.VISIBLE : View.GONE, holder.itemView.findViewById(R.id.googleAds).getVisibility());
        }
    }
}
