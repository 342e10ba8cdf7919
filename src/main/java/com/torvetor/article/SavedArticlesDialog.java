package com.torvetor.article;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvetor.adapter.NewsAdapter;
import com.torvetor.database.NewsDatabase;
import com.torvetor.docbao24h.R;
import com.torvetor.models.New;
import com.torvetor.models.NewsCategory;
import com.torvetor.models.NewsGroup;
import com.torvetor.widget.SwipeDismissLayout;
import com.torvetor.widget.SwipeDismissTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog that lists the articles stored in the local database, two per row. It
 * restyles itself when the "Style" preference changes. It closes from the back icon, the back key
 * or a swipe.
 */
public class SavedArticlesDialog extends DialogFragment {
    private LinearLayout rootLayout;

    private RecyclerView newsList;

    private NewsAdapter adapter;

    private AppCompatTextView titleView;

    private AppCompatTextView emptyView;

    private AppCompatTextView clearButton;

    private AppCompatImageView backButton;

    private View divider;

    private SharedPreferences prefs;

    private int style = 1;

    private NewsDatabase database;

    /**
     * Registered in setupViews and removed in onDestroyView. It can fire for any key in "CategoryPrefs", but
     * only "Style" triggers a restyle.
     */
    private OnSharedPreferenceChangeListener prefsListener = new OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Set the SharePreferences
            prefs = sharedPreferences;
            // Check if style changed
            if (key.equals("Style")) {
                // A change can arrive when setupViews returned early and the views were never
                // looked up. A null rootLayout marks that state, so nothing is styled then.
                if (rootLayout == null) {
                    return;
                }
                // Get style saved from SharePreferences
                style = prefs.getInt("Style", 1);
                // Apply new style for all views
                applyStyle(style);
            }
        }
    };

    private ArrayList<NewsGroup> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Making dialog background transparent
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Setup views
        View v = inflater.inflate(R.layout.fragment_saved_article, container, false);
        setupViews(v);

        return v;
    }

    /**
     * Rebuilds items from the database and pairs the articles into rows. For example, 5 saved
     * articles give the rows (0,1), (2,3) and (4), and the last row holds a single article. With
     * no articles, emptyView is shown and items stays empty.
     */
    private void loadItems() {
        List<New> news = database.newsDao().getAll();
        if (news.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        for (int i = 0; i < news.size(); i++) {
            New item = news.get(i);
            item.setHomePage(false);
        }

        // Clear items
        items.clear();

        // Add to items
        for (int i = 0; i < news.size(); i += 2) {
            // True only for the last index of an odd-sized list, where there is no partner for a
            // second slot.
            if (i + 1 > news.size() - 1) {
                items.add(new NewsGroup(news.get(i), true));
            } else {
                items.add(new NewsGroup(news.get(i), news.get(i + 1), true));
            }
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void setupViews(View view) {
        // If either getContext() or getActivity() is null, no view, listener, database or adapter is set up.
        if (getContext() == null || getActivity() == null) {
            return;
        }

        // Getting SharePreferences for style changing listener
        prefs = getActivity().getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        // Style 1 selects the light palette in applyStyle, and any other value selects the dark
        // one.
        style = prefs.getInt("Style", 1);

        // Setup root layout
        rootLayout = view.findViewById(R.id.llRoot);

        // Setup back button
        backButton = view.findViewById(R.id.ivBack);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });

        // Setup title view
        titleView = view.findViewById(R.id.tvTitle);
        titleView.setText("Tin đã lưu");

        // Setup clear view
        clearButton = view.findViewById(R.id.tvClear);
        clearButton.setText("Xóa hết");
        // Clears both the database rows and the in-memory list, then calls notifyDataSetChanged() on the adapter.
        // emptyView is shown directly because loadItems is not run again here.
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete all items
                database.newsDao().deleteAll();
                // Clear items
                items.clear();
                // Reload items
                adapter.notifyDataSetChanged();
                // Show empty view
                emptyView.setVisibility(View.VISIBLE);
            }
        });

        // Setup divider view
        divider = view.findViewById(R.id.line1);

        // Setup empty view
        emptyView = view.findViewById(R.id.tvEmpty);

        // Setup news list
        newsList = view.findViewById(R.id.rvNews);
        // loadItems below needs emptyView, which is assigned above, and database, which is
        // assigned below. Keep that call after both.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        newsList.setLayoutManager(manager);

        // Getting database
        database = NewsDatabase.getInstance(getContext());

        // Load items from database
        loadItems();

        // Setup adapter
        adapter = new NewsAdapter(getContext(), items, new NewsAdapter.OnNewsClickListener() {
            @Override
            public void onNewsClick(New n) {
                // Stays empty when no category id matches. Integer.parseInt throws
                // NumberFormatException when getCatId() is not a decimal number.
                String categoryName = "";
                for (int i = 0; i < NewsCategory.getCategories().size(); i++) {
                    if (NewsCategory.getCategories().get(i).getId() == Integer.parseInt(n.getCatId())) {
                        categoryName = NewsCategory.getCategories().get(i).getName();
                        break;
                    }
                }

                ArticleFragment fragment = ArticleFragment.newInstance(categoryName, n);

                // When the article is closed, the list is reloaded from the database, so it
                // matches the rows stored at that moment.
                fragment.setOnDismissListener(new ArticleFragment.DismissListener() {
                    @Override
                    public void onDismiss() {
                        loadItems();
                        adapter.notifyDataSetChanged();
                    }
                });

                // When getFragmentManager() is null the click opens nothing.
                if (getFragmentManager() != null) {
                    fragment.show(getFragmentManager(), null);
                }
            }
        }, false);
        newsList.setAdapter(adapter);


        // Apply style
        applyStyle(style);
    }

    /**
     * Both branches touch the same views; only the colours and the back icon differ. It requires
     * the views and the adapter assigned by setupViews.
     */
    private void applyStyle(int style) {
        if (getContext() == null) {
            return;
        }
        // The divider decoration added for the earlier style is replaced, not stacked.
        if (newsList.getItemDecorationCount() > 0) newsList.removeItemDecorationAt(0);
        // Apply style for root layout
        if (style == 1) {
            // Set background color
            rootLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
            // Apply style for adapter
            adapter.setThemeMode(style);
            // Setup for news list
            DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            // buildDivider reads the style field rather than this parameter. Both callers assign
            // the field first, so the two values match.
            decoration.setDrawable(buildDivider());
            newsList.addItemDecoration(decoration);
            adapter.setThemeMode(style);
            // Apply style for title view
            titleView.setTextColor(Color.parseColor("#313131"));
            // Apply style for back button
            backButton.setImageResource(R.mipmap.back);
            // Apply style for divider
            divider.setBackgroundColor(Color.parseColor("#A0A0A0"));
            // Apply style for empty view
            emptyView.setTextColor(Color.parseColor("#313131"));
            // Apply style for clear button
            clearButton.setTextColor(Color.parseColor("#9F1717"));
        } else {
            // Set background color
            rootLayout.setBackgroundColor(Color.parseColor("#3A3A3A"));
            // Apply style for adapter
            adapter.setThemeMode(style);
            // Setup for news list
            DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            decoration.setDrawable(buildDivider());
            newsList.addItemDecoration(decoration);
            adapter.setThemeMode(style);
            // Apply style for title view
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            // Apply style for back button
            backButton.setImageResource(R.mipmap.back_white);
            // Apply style for divider
            divider.setBackgroundColor(Color.parseColor("#363636"));
            // Apply style for empty view
            emptyView.setTextColor(Color.parseColor("#FFFFFF"));
            // Apply style for clear button
            clearButton.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        if (window == null) return;

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Pull contents from the transparent container
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // The first child of the decor view is moved into a SwipeDismissLayout so a swipe drags
        // the whole content. It must be removed before addView, because a view with a parent
        // cannot be added again.
        View innerView = decorView.getChildAt(0);
        // On a later start, e.g. back from the background, the content is already wrapped.
        if (innerView instanceof SwipeDismissLayout) return;
        decorView.removeView(innerView);
        SwipeDismissLayout swipeDismissLayout = new SwipeDismissLayout(getActivity());
        swipeDismissLayout.addView(innerView);
        decorView.addView(swipeDismissLayout);
        SwipeDismissTouchListener touchListener =
                new SwipeDismissTouchListener(
                        decorView,
                        "layout",
                        new SwipeDismissTouchListener.DismissCallback() {
                            @Override
                            public boolean canDismiss(Object token) {
                                // A swipe only dismisses when isCancelable() returns true.
                                return isCancelable();
                            }

                            @Override
                            public void onDismiss(View view, boolean fromRight, Object token) {
                                dismiss();
                            }
                        });
        swipeDismissLayout.setSwipeDismissTouchListener(touchListener);
        swipeDismissLayout.setOnTouchListener(touchListener);
        swipeDismissLayout.setClickable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // set a dialog style
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the key-down of Back closes the dialog, so one press closes once.
                        // Returning true consumes it, so the default back handling does not also
                        // run.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            closeDialog();
                            return true;
                        }
                        return false;
                    }
                });
        return dialog;
    }

    /**
     * 1×1 rectangle in the current style's divider colour. A vertical DividerItemDecoration uses
     * the drawable's intrinsic height, so rows are separated by a 1 px line.
     */
    public Drawable buildDivider() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.parseColor(style == 1 ? "#A0A0A0" : "#363636"));
        gd.setSize(1, 1);

        return gd;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Remove style change listener
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

    /**
     * Shared by the back icon and the Back key.
     */
    public void closeDialog() {
        dismiss();
    }
}
