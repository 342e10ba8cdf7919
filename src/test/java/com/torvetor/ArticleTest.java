/*
 * Robolectric tests that drive MainActivity against data served by NewsApi, open an article dialog
 * from a category list, and check its content, related-article history, swipe to close, options
 * popup, saving, image viewer and sponsor web dialog. Every test starts from openArticle, which
 * leaves the ArticleFragment in the article field; the helpers read views from that fragment, and
 * find looks up dialogs in the same child fragment manager, returning null once they close. Many
 * steps wait with NewsApi.idleUntil because loading and drawing finish on later looper turns.
 */
package com.torvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.torvetor.activites.MainActivity;
import com.torvetor.adapter.NewsAdapter;
import com.torvetor.article.ArticleFragment;
import com.torvetor.article.ImageViewerDialog;
import com.torvetor.article.SavedArticlesDialog;
import com.torvetor.article.WebViewDialog;
import com.torvetor.database.NewsDatabase;
import com.torvetor.docbao24h.R;
import com.torvetor.widget.zoomable.ZoomableDraweeView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleTest {
    private MainActivity activity;
    private FragmentManager manager;
    private ArticleFragment article;

    /** Opens "Tin 2-0" (id 1000) from the "Xã hội" list; its related list holds the other four. */
    @Before
    public void openArticle() throws Exception {
        // NewsApi is started before the activity is built, so the activity's first requests find
        // it running.
        NewsApi.start(NewsApi.data(2, 5));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Saved articles are cleared so the save test sees an empty table before its first click.
        NewsDatabase.getInstance(activity).newsDao().deleteAll();
        ((TabLayout) activity.findViewById(R.id.tl)).getTabAt(1).select();
        // The category lists and the dialogs live in the child fragment manager of fragment f0,
        // found by tag.
        manager = activity.getSupportFragmentManager().findFragmentByTag("f0").getChildFragmentManager();
        // The list fills only after its data arrives, so the test waits for its first row to be
        // laid out before clicking in it.
        NewsApi.idleUntil(() -> ((RecyclerView) manager.findFragmentByTag("f1").getView().findViewById(R.id.rvNews))
                .getLayoutManager().findViewByPosition(0) != null);
        RecyclerView list = manager.findFragmentByTag("f1").getView().findViewById(R.id.rvNews);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.new1).performClick();
        // The condition assigns article as a side effect; it waits until the fragment exists, all
        // six text views are built and the related list shows two rows.
        NewsApi.idleUntil(() -> (article = find(ArticleFragment.class)) != null && texts().size() == 6 && related().getChildCount() == 2);
    }

    /**
     * Returns the first attached fragment of the given type, or null, which the tests use to tell
     * whether a dialog is open.
     */
    private <T extends Fragment> T find(Class<T> type) {
        for (Fragment f : manager.getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private View view(int id) {
        return article.getView().findViewById(id);
    }

    private ViewGroup content() {
        return (ViewGroup) view(R.id.llContent);
    }

    private RecyclerView related() {
        return (RecyclerView) view(R.id.rvRelated);
    }

    /**
     * Collects the text children of the content column in order, skipping images, so index 0 is
     * the title.
     */
    private List<TextView> texts() {
        List<TextView> texts = new ArrayList<>();
        for (int i = 0; i < content().getChildCount(); i++) {
            if (content().getChildAt(i) instanceof TextView) texts.add((TextView) content().getChildAt(i));
        }
        return texts;
    }

    private List<SimpleDraweeView> images() {
        List<SimpleDraweeView> images = new ArrayList<>();
        for (int i = 0; i < content().getChildCount(); i++) {
            if (content().getChildAt(i) instanceof SimpleDraweeView) images.add((SimpleDraweeView) content().getChildAt(i));
        }
        return images;
    }

    private void idle() {
        // Runs the main looper tasks due within one second of Robolectric's clock, enough for
        // dialog dismissals and short animations to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void contentShowsTitleLeadParagraphsAndImagesInOrder() throws Exception {
        assertEquals("Xã hội", ((TextView) view(R.id.tvTitle)).getText().toString());
        List<TextView> texts = texts();
        String[] expected = {"Tin 2-0", "Tóm tắt Tin 2-0", "Mở đầu Tin 2-0", "Ý chính", "Ghi chú", "Kết bài"};
        int[] styles = {Typeface.BOLD, Typeface.ITALIC, Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.NORMAL};
        int lead = Color.parseColor("#9F1717"), text = Color.parseColor("#313131");
        // The lead and the italic note use the accent colour; the other paragraphs use the body
        // colour.
        int[] colors = {text, lead, text, text, lead, text};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], texts.get(i).getText().toString());
            // A null typeface counts as style 0, the same value as Typeface.NORMAL.
            assertEquals(styles[i], texts.get(i).getTypeface() == null ? 0 : texts.get(i).getTypeface().getStyle());
            assertEquals(colors[i], texts.get(i).getCurrentTextColor());
        }
        // The title is checked in sp, its pixel size divided by scaledDensity, so the test holds
        // for any screen density.
        assertEquals(25f, texts.get(0).getTextSize() / texts.get(0).getResources().getDisplayMetrics().scaledDensity, 0.01);
        // Six children, so the sponsor slot is child 3 ("Ghi chú"): a sponsor image, when drawn, follows it.
        int emAt = content().indexOfChild(texts.get(4));
        // Both neighbours of the note must be images whether or not the sponsor image is drawn.
        assertTrue(content().getChildAt(emAt - 1) instanceof SimpleDraweeView);
        assertTrue(content().getChildAt(emAt + 1) instanceof SimpleDraweeView);
        // Six texts plus three images make nine children when the sponsor image is present;
        // otherwise eight children hold two images.
        assertEquals(content().getChildCount() == 9 ? 3 : 2, images().size());
        // Fresco decodes the picture, and the image takes its aspect height.
        NewsApi.idleUntil(() -> images().get(0).getHierarchy().hasImage() && images().get(0).getHeight() > 1);
        assertTrue(images().get(0).getHierarchy().hasImage() && images().get(0).getHeight() > 1);
    }

    @Test
    public void relatedItemLoadsInPlaceAndBackStepsThroughHistoryThenCloses() throws Exception {
        // Row 0 of the related list; clicking its new2 entry opens article B, Tin 2-2, in the same
        // dialog.
        RecyclerView.ViewHolder row = related().findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.new2).performClick();
        // B's related list (its first row starts with "Tin 2-0") arrives before going back.
        NewsApi.idleUntil(() -> texts().get(0).getText().toString().equals("Tin 2-2")
                && ((NewsAdapter) related().getAdapter()).items.get(0).getArticles().get(0).getTitle().equals("Tin 2-0"));
        assertEquals("Tin 2-2", texts().get(0).getText().toString());
        // The back arrow returns to the previous article in the history.
        view(R.id.ivBack).performClick();
        NewsApi.idleUntil(() -> texts().get(0).getText().toString().equals("Tin 2-0"));
        assertEquals("Tin 2-0", texts().get(0).getText().toString());
        // Sharing now carries A's link, so the current article changed back, not just the shown
        // text.
        assertEquals("http://news-site.example/tin-2-0-1000", shared());
        // Seen before, B's content comes from the cache at once and still becomes current.
        related().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.new2).performClick();
        NewsApi.idleUntil(() -> texts().get(0).getText().toString().equals("Tin 2-2"));
        assertEquals("http://news-site.example/tin-2-2-1002", shared());
        // The back key steps back the same way: with no history left it closes the dialog.
        article.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        NewsApi.idleUntil(() -> texts().get(0).getText().toString().equals("Tin 2-0"));
        assertEquals("http://news-site.example/tin-2-0-1000", shared());
        article.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Closing the dialog completes on the looper, so the test idles before checking that it is
        // gone.
        idle();
        assertNull(find(ArticleFragment.class));
    }

    private String shared() {
        // The share button starts a chooser, and the shared text is read from the intent wrapped
        // inside it. Each call takes the next started activity, so calls must match clicks one to
        // one.
        view(R.id.btShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void swipeClosesAndAShortDragSpringsBack() {
        View decor = article.getDialog().getWindow().getDecorView();
        // Child 0 of the decor view is the layout that receives the swipe, while the decor view's
        // translation is what the test reads.
        View swipe = ((ViewGroup) decor).getChildAt(0);
        // A 30-pixel drag is under a third of the width, so the dialog must spring back to
        // translation 0 and stay open.
        NewsApi.drag(swipe, 30);
        assertEquals(0f, decor.getTranslationX(), 0.01);
        assertNotNull(find(ArticleFragment.class));
        // Half the width passes the one-third rule, so the dialog is dismissed.
        NewsApi.drag(swipe, decor.getWidth() / 2f);
        assertNull(find(ArticleFragment.class));
    }

    @Test
    public void optionsSetTheStyleAndTextSizeAndOpenSavedArticles() {
        view(R.id.ivMenu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View options = popup.getContentView();
        // Choosing light keeps the popup open, while choosing dark below closes it and restyles
        // the text.
        options.findViewById(R.id.tvLight).performClick();
        assertTrue(popup.isShowing());
        options.findViewById(R.id.tvDark).performClick();
        idle();
        assertFalse(popup.isShowing());
        // Dark is stored as 2 under Style in CategoryPrefs; the default 1 in the read would only
        // show if nothing was stored.
        assertEquals(2, activity.getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE).getInt("Style", 1));
        // Child 1 is the lead, whose colour in dark style is white.
        assertEquals(Color.WHITE, texts().get(1).getCurrentTextColor());

        // The menu is opened again because choosing dark closed it.
        view(R.id.ivMenu).performClick();
        for (int i = 0; i < 8; i++) options.findViewById(R.id.tvIncrease).performClick();
        // Both loops overshoot: the stored body size stops at 26 going up and at 16 going down.
        assertEquals(26, activity.getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE).getInt("TextSize", 0));
        assertEquals(26f, spOf(texts().get(2)), 0.01);
        // The title stays 5 sp above the body, 31 against 26.
        assertEquals(31f, spOf(texts().get(0)), 0.01);
        for (int i = 0; i < 12; i++) options.findViewById(R.id.tvDecrease).performClick();
        assertEquals(16, activity.getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE).getInt("TextSize", 0));
        assertEquals(16f, spOf(texts().get(2)), 0.01);

        options.findViewById(R.id.tvSaved).performClick();
        idle();
        // Saved articles open in their own dialog in the same fragment manager.
        assertNotNull(find(SavedArticlesDialog.class));
    }

    private static float spOf(TextView view) {
        // Converts a text size in pixels back to sp.
        return view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void saveTogglesTheArticleInTheDatabase() {
        view(R.id.btSave).performClick();
        // The first click saves and shows the saved toast; the stored row's title matches the open
        // article and the newsDb database file now exists.
        assertEquals("Đã lưu tin", ShadowToast.getTextOfLatestToast());
        assertEquals("Tin 2-0", NewsDatabase.getInstance(activity).newsDao().getAll().get(0).getTitle());
        assertTrue(activity.getDatabasePath("newsDb").exists());
        // A second click removes the same article, leaving the table empty.
        view(R.id.btSave).performClick();
        assertEquals("Bỏ lưu tin", ShadowToast.getTextOfLatestToast());
        assertTrue(NewsDatabase.getInstance(activity).newsDao().getAll().isEmpty());
    }

    @Test
    public void imageOpensTheViewerAtItsIndexWhereDoubleTapZoomsAndCloseCloses() {
        List<SimpleDraweeView> images = images();
        // The last image in the content is clicked, so the viewer must open on page 1 of its two
        // pages.
        images.get(images.size() - 1).performClick();
        idle();
        ImageViewerDialog viewer = find(ImageViewerDialog.class);
        ViewPager pager = viewer.getView().findViewById(R.id.vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ZoomableDraweeView page = null;
        // ViewPager keeps neighbouring pages as children too, so the shown page is the one whose
        // left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = (ZoomableDraweeView) pager.getChildAt(i);
        }
        doubleTap(page);
        // The first double tap zooms to 2x, MAX_SCALE, and the second returns to 1x.
        assertEquals(2f, page.getZoomableController().getScaleFactor(), 0.01);
        doubleTap(page);
        assertEquals(1f, page.getZoomableController().getScaleFactor(), 0.01);
        viewer.getView().findViewById(R.id.flClose).performClick();
        idle();
        assertNull(find(ImageViewerDialog.class));
    }

    private void doubleTap(View view) {
        // Two taps at (50, 50) start 100 ms apart, each pressed for 30 ms, well inside the
        // platform's double-tap timeout; idling afterwards lets the zoom animation finish before
        // the scale is read.
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 50, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 30, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        idle();
    }

    @Test
    public void sponsorOpensTheWebDialogWhichShowsThePageTitle() throws Exception {
        // A minimal page: a title, one lead paragraph and a content block with one paragraph.
        String html = "<h3 class=\"title\">T</h3><p>L</p><div class=\"content-detail\"><p>a</p></div>";
        // onResponse is fed the page with tag 1 until the content holds a fourth child, the
        // sponsor view clicked next.
        do article.onResponse(html, 1); while (content().getChildCount() < 4);
        content().getChildAt(3).performClick();
        idle();
        WebViewDialog web = find(WebViewDialog.class);
        WebView webView = web.getView().findViewById(R.id.wv);
        // Without the Facebook app, the sponsor link's web address opens.
        assertEquals("https://www.facebook.com/sample.page/photos/a.100/200/?type=3", shadowOf(webView).getLastLoadedUrl());
        // A history entry and a finished load are simulated so the dialog reads the page title
        // into its title bar.
        shadowOf(webView).pushEntryToHistory("http://news-api.example/page");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://news-api.example/page");
        assertEquals(webView.getTitle(), ((TextView) web.getView().findViewById(R.id.tvTitle)).getText().toString());
        // The back arrow closes the web dialog here, which the next check confirms.
        web.getView().findViewById(R.id.ivBack).performClick();
        idle();
        assertNull(find(WebViewDialog.class));
    }
}
