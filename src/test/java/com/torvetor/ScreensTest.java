/*
 * Covers MainActivity's other screens against three category 6 articles: the bottom navigation,
 * the back-press exit, the saved-articles dialog, the account page's dialogs and the store link,
 * and the colour style. Each test starts with an empty saved-article table. The helpers drain the
 * main looper after each action, look up fragments in the activity's own manager, show dialogs,
 * and write the "Style" preference that the screens must follow; 2 gives the dark colours and 1
 * the light ones checked below.
 */
package com.torvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torvetor.activites.MainActivity;
import com.torvetor.article.ArticleFragment;
import com.torvetor.article.ContactDialog;
import com.torvetor.article.PolicyDialog;
import com.torvetor.article.SavedArticlesDialog;
import com.torvetor.database.NewsDatabase;
import com.torvetor.docbao24h.R;
import com.torvetor.models.New;
import com.torvetor.widget.SwipeDismissLayout;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Navigation, exit, saved articles, the account page and its dialogs, and theme following. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FragmentManager manager;

    @Before
    public void start() throws Exception {
        NewsApi.start(NewsApi.data(6, 3));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        manager = activity.getSupportFragmentManager();
        // Every test starts with no saved articles, whatever the database already held.
        NewsDatabase.getInstance(activity).newsDao().deleteAll();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void navigate(int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bn)).setSelectedItemId(item);
        idle();
    }

    private <T extends Fragment> T find(Class<T> type) {
        // Returns the first fragment of the type among the activity manager's top-level fragments,
        // or null; child fragments are not searched.
        for (Fragment f : manager.getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private <T extends DialogFragment> T show(T dialog) {
        // show() commits the transaction asynchronously, so the idle is needed before the dialog's
        // view exists.
        dialog.show(manager, null);
        idle();
        return dialog;
    }

    private void setStyle(int style) {
        // commit() writes synchronously, and the idle then runs whatever work the change posted.
        activity.getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE).edit().putInt("Style", style).commit();
        idle();
    }

    private static int background(View view) {
        // Throws ClassCastException if the view's background is not a ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void bottomNavigationSwitchesPagesAndSwipingIsOff() {
        ViewPager2 pager = activity.findViewById(R.id.vp);
        // Swiping is disabled, so pages change only through the bottom navigation.
        assertFalse(pager.isUserInputEnabled());
        navigate(R.id.bn_canhan);
        assertEquals(1, pager.getCurrentItem());
        navigate(R.id.bn_tintuc);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void secondBackPressWithinTwoSecondsExits() {
        activity.onBackPressed();
        assertEquals("Nhấn thêm lần nữa để thoát ứng dụng", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 2001 ms the two-second window has passed, so the next press counts as a first
        // press again and only shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        // Clearing recorded toasts makes the next assertion see a newly shown toast, not the old
        // one.
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("Nhấn thêm lần nữa để thoát ứng dụng", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // This press comes 1500 ms after the last, inside the window, so the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Inserts straight into the table through the DAO, with a New built from a JSON object with
     * the fields the app reads.
     */
    private void save(String id, String catId, String title) throws Exception {
        NewsDatabase.getInstance(activity).newsDao().insert(new New(new JSONObject().put("id", id).put("thumb", "http:")
                .put("title", title).put("source", "S").put("publishedDate", "d").put("catid", catId).put("nextpage", 0), true));
    }

    @Test
    public void savedArticlesListClearOpenReloadAndClose() throws Exception {
        SavedArticlesDialog empty = show(new SavedArticlesDialog());
        assertEquals(View.VISIBLE, empty.getView().findViewById(R.id.tvEmpty).getVisibility());
        empty.getView().findViewById(R.id.ivBack).performClick();
        idle();
        assertNull(find(SavedArticlesDialog.class));

        save("1000", "6", "Tin 6-0");
        save("1001", "6", "Tin 6-1");
        save("1002", "6", "Tin 6-2");
        SavedArticlesDialog saved = show(new SavedArticlesDialog());
        RecyclerView list = saved.getView().findViewById(R.id.rvNews);
        // The adapter counts rows, not articles: three saved articles make two rows, and after one
        // is unsaved, two make one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, saved.getView().findViewById(R.id.tvEmpty).getVisibility());

        // Opening a row shows the article under its category's name; unsaved there, it is gone on return.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.new1).performClick();
        NewsApi.idleUntil(() -> find(ArticleFragment.class) != null
                && ((ViewGroup) find(ArticleFragment.class).getView().findViewById(R.id.llContent)).getChildCount() > 0);
        ArticleFragment article = find(ArticleFragment.class);
        assertEquals("Thể thao", ((TextView) article.getView().findViewById(R.id.tvTitle)).getText().toString());
        // The article is already saved, so the save button unsaves it and says so in a toast;
        // returning reloads the dialog's list.
        article.getView().findViewById(R.id.btSave).performClick();
        assertEquals("Bỏ lưu tin", ShadowToast.getTextOfLatestToast());
        article.getView().findViewById(R.id.ivBack).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());

        // Clearing empties both the table and the list and shows the empty text again.
        saved.getView().findViewById(R.id.tvClear).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(NewsDatabase.getInstance(activity).newsDao().getAll().isEmpty());
        assertEquals(View.VISIBLE, saved.getView().findViewById(R.id.tvEmpty).getVisibility());
        saved.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(find(SavedArticlesDialog.class));

        SavedArticlesDialog swiped = show(new SavedArticlesDialog());
        View decor = swiped.getDialog().getWindow().getDecorView();
        // Dragging the dialog's content half the window width to the right dismisses it.
        NewsApi.drag(((ViewGroup) decor).getChildAt(0), decor.getWidth() / 2f);
        assertNull(find(SavedArticlesDialog.class));
    }

    @Test
    public void accountPageOpensContactPolicyAndTheStore() {
        navigate(R.id.bn_canhan);
        activity.findViewById(R.id.tvContact).performClick();
        idle();
        ContactDialog contact = find(ContactDialog.class);
        assertEquals("Liên hệ", ((TextView) contact.getView().findViewById(R.id.tvTitle00)).getText().toString());
        // The contact text only has to be non-empty; its wording is not checked.
        assertTrue(((TextView) contact.getView().findViewById(R.id.tvTitle01)).getText().length() > 0);
        contact.getView().findViewById(R.id.ivBack).performClick();
        idle();
        assertNull(find(ContactDialog.class));

        activity.findViewById(R.id.tvPolicy).performClick();
        idle();
        PolicyDialog policy = find(PolicyDialog.class);
        assertEquals("Chính sách", ((TextView) policy.getView().findViewById(R.id.tvTitle00)).getText().toString());
        policy.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(find(PolicyDialog.class));

        activity.findViewById(R.id.tvContact).performClick();
        idle();
        // Back from the background, the content is still wrapped in one swipe layout.
        controller.pause().stop().restart().resume();
        idle();
        View decor = find(ContactDialog.class).getDialog().getWindow().getDecorView();
        // With one wrap, the swipe layout is the decor's first child, so that child's own first
        // child must not be another SwipeDismissLayout.
        assertFalse(((ViewGroup) ((ViewGroup) decor).getChildAt(0)).getChildAt(0) instanceof SwipeDismissLayout);
        NewsApi.drag(((ViewGroup) decor).getChildAt(0), decor.getWidth() / 2f);
        assertNull(find(ContactDialog.class));

        activity.findViewById(R.id.tvCurrentVersion).performClick();
        // The version row starts a VIEW intent for the app's store page.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.torvetor.docbao24h"), store.getData());
    }

    @Test
    public void everyScreenFollowsTheStyle() throws Exception {
        // Waits until a news list shows rows, so there are row views for the style change to
        // recolour.
        NewsApi.idleUntil(() -> !NewsApi.<RecyclerView>find(activity.getWindow().getDecorView(), R.id.rvNews).isEmpty()
                && NewsApi.<RecyclerView>find(activity.getWindow().getDecorView(), R.id.rvNews).get(0).getChildCount() > 0);
        navigate(R.id.bn_canhan);
        ContactDialog contact = show(new ContactDialog());
        PolicyDialog policy = show(new PolicyDialog());
        // One saved article gives the saved dialog a row whose title colour can be checked.
        save("1000", "6", "Tin 6-0");
        SavedArticlesDialog saved = show(new SavedArticlesDialog());
        setStyle(2);

        int dark = Color.parseColor("#3A3A3A");
        assertEquals(Color.parseColor("#333333"), background(activity.findViewById(R.id.divider)));
        assertEquals(dark, background(activity.findViewById(R.id.bn)));
        assertEquals(Color.WHITE, ((BottomNavigationView) activity.findViewById(R.id.bn)).getItemTextColor()
                .getColorForState(new int[]{android.R.attr.state_enabled}, 0));
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tvContact)).getCurrentTextColor());
        // Every shown llRoot in the activity's window must take the dark colour; dialogs have
        // their own windows, so they are checked separately below.
        for (View root : NewsApi.<View>find(activity.getWindow().getDecorView(), R.id.llRoot)) {
            assertEquals(dark, background(root));
        }
        // Going back to the news page lets its pager fragment and list rows be checked after the
        // change.
        navigate(R.id.bn_tintuc);
        assertEquals(dark, background(activity.getSupportFragmentManager().findFragmentByTag("f0").getView()));
        RecyclerView news = activity.getSupportFragmentManager().findFragmentByTag("f0").getChildFragmentManager()
                .findFragmentByTag("f0").getView().findViewById(R.id.rvNews);
        assertEquals(Color.WHITE, ((TextView) news.getChildAt(0).findViewById(R.id.tvTitle1)).getCurrentTextColor());
        for (DialogFragment dialog : new DialogFragment[]{contact, policy, saved}) {
            assertEquals(dark, background(dialog.getView().findViewById(R.id.llRoot)));
        }
        assertEquals(Color.WHITE, ((TextView) contact.getView().findViewById(R.id.tvTitle01)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) saved.getView().findViewById(R.id.tvTitle)).getCurrentTextColor());

        // Switching back to style 1 must restore the light colours on screens that are already
        // open.
        setStyle(1);
        assertEquals(Color.parseColor("#FAFAFA"), background(activity.findViewById(R.id.bn)));
        assertEquals(Color.parseColor("#171616"), ((TextView) contact.getView().findViewById(R.id.tvTitle01)).getCurrentTextColor());
    }
}
