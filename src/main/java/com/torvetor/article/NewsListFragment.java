/*
 * Shows one news category as a paged, pull-to-refresh list and opens an article dialog when an
 * item is tapped. newInstance stores the category id in the arguments, and initViews reads it,
 * wires the refresh control, adapter and endless-scroll listener, then requests page 1 through
 * loadPage. Each request is a CachedRequest tagged with the category id, and its reply reaches
 * onResponse. onResponse parses the JSON array, pairs items two to a row and inserts extra rows,
 * then either replaces the list on page 1 or appends to it. The groups list is shared with
 * NewsAdapter, so each change to it is followed by a notify call.
 */
package com.torvetor.article;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvetor.activites.MainActivity;
import com.torvetor.adapter.NewsAdapter;
import com.torvetor.docbao24h.R;
import com.torvetor.widget.EndlessScrollListener;
import com.torvetor.models.New;
import com.torvetor.models.NewsCategory;
import com.torvetor.models.NewsGroup;
import com.torvetor.network.CachedRequest;
import com.torvetor.util.AppUtils;
import com.torvetor.util.Escaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NewsListFragment extends Fragment implements CachedRequest.ResponseListener {

    /**
     * Read from the "index" argument; it picks the list URL, tags every request and filters
     * responses.
     */
    private int categoryId;
    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private EndlessScrollListener scrollListener;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * True from the moment a placeholder row is appended until the matching response is handled,
     * so repeated end-of-list events start only one load.
     */
    private boolean isLoadingMore;
    private Handler handler;
    /**
     * The same list instance is handed to NewsAdapter, so rows are changed here and the adapter is
     * told afterwards.
     */
    private ArrayList<NewsGroup> groups = new ArrayList<>();
    /**
     * Number of the last page requested; loadPage() increments it before fetching, so 0 means the
     * next request asks for page 1.
     * A later page whose response fails to parse is taken back, so it is asked for again.
     */
    private int page = 0;
    private int style = 1;

    private SharedPreferences prefs;

    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            prefs = sharedPreferences;
            if (key.equals("Style")) {
                applyStyle();
            }
        }
    };

    public static NewsListFragment newInstance(int categoryId) {

        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", categoryId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        if (getArguments() != null) {
            categoryId = getArguments().getInt("index");
        }

        if (getArguments() == null || getContext() == null || getActivity() == null) {
            return;
        }

        prefs = getActivity().getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);

        swipeRefresh = view.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes loadPage ask for page 1, whose response clears the old rows
                // and stops the refresh spinner.
                page = 0;
                loadPage();
            }
        });
        recyclerView = view.findViewById(R.id.rvNews);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        newsAdapter = new NewsAdapter(
                getContext(), groups,
                new NewsAdapter.OnNewsClickListener() {
                    @Override
                    public void onNewsClick(New news) {
                        // Stays empty if no category id matches categoryId.
                        String categoryName = "";
                        // Linear search over the shared category list; the first matching id wins.
                        for (int i = 0; i < NewsCategory.getCategories().size(); i++) {
                            if (NewsCategory.getCategories().get(i).getId() == categoryId) {
                                categoryName = NewsCategory.getCategories().get(i).getName();
                                break;
                            }
                        }
                        DialogFragment articleDialog = ArticleFragment.newInstance(categoryName, news);
                        if (getFragmentManager() != null) {
                            articleDialog.show(getFragmentManager(), null);
                        }

                        ((MainActivity) getActivity()).advanceAdCounter();
                    }
                }, true);

        // Runs before setAdapter, so the adapter already has the stored theme when it first binds
        // rows.
        applyStyle();

        recyclerView.setAdapter(newsAdapter);

        scrollListener = new EndlessScrollListener(layoutManager);
        scrollListener.reset();
        scrollListener.setOnLoadMoreListener(new EndlessScrollListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isLoadingMore) {
                    return;
                }
                // The insert is posted rather than done inline, because RecyclerView rejects
                // adapter notifications made from within a scroll callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoadingMore = true;
                        // Placeholder row shown while the next page loads
                        groups.add(new NewsGroup (false));
                        newsAdapter.notifyItemInserted(groups.size() - 1);

                        if (handler == null) {
                            handler = new Handler();
                        }
                        // The request goes out 1000 ms after the placeholder appears. The Handler
                        // is created inside a posted runnable on the UI thread, so loadPage also
                        // runs there.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadPage();
                            }
                        }, 1000);
                    }
                });
            }
        });
        recyclerView.addOnScrollListener(scrollListener);

        loadPage();
    }

    private void loadPage() {
        // onResponse reads this shared counter, not the page of the reply, to decide whether to
        // clear the list or append to it.
        page++;
        CachedRequest.Builder builder = new CachedRequest.Builder(getContext(), this);
        builder.setTag(categoryId);
        builder.build().fetch(AppUtils.listUrl(categoryId, page));
    }

    public void applyStyle() {
        // The current value is the default, so a missing "Style" key leaves the theme unchanged;
        // the field starts at 1.
        this.style = this.prefs.getInt("Style", this.style);

        if (newsAdapter != null) {
            newsAdapter.setThemeMode(this.style);
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener registered in initViews, so preference changes stop reaching this
        // fragment after its view is gone.
        this.prefs.unregisterOnSharedPreferenceChangeListener(this.prefsListener);
    }

    @Override
    public void onResponse(String response, int tag) {

        // A reply can arrive after the fragment is detached, and its views must not be touched
        // then.
        if (!isAdded()) {
            return;
        }
        // Drops responses tagged for another category, since requests are tagged with
        // categoryId.
        if (tag != categoryId) {
            return;
        }

        try {
            if (page == 1) {
                swipeRefresh.setRefreshing(false);
            }
            response = Escaper.unescape(response);
            JSONArray array = new JSONArray(response);
            List<New> tempNews =  new ArrayList<>();
            // The first and last array entries are skipped
            for (int i = 1; i < array.length() - 1; i++) {
                tempNews.add(new New(array.getJSONObject(i), true));
            }
            if (page == 1) {
                groups.clear();
            } else {
                // Drops the trailing row of type 4 left for the pending load before the new rows
                // are appended. It then clears the flag and resets the scroll listener so the next
                // end-of-list event can trigger again.
                if (isLoadingMore && groups.size() > 0 && groups.get(groups.size() - 1).getType() == 4) {
                    groups.remove(groups.size() - 1);
                    newsAdapter.notifyDataSetChanged();
                }
                isLoadingMore = false;
                scrollListener.reset();
            }
            // Group the news two per row, alternating the row flag
            List<NewsGroup> newGroups = new ArrayList<>();
            boolean isOdd = true;
            // Example: 5 news items make rows (0,1), (2,3) and (4), flagged true, false, true; an
            // odd count leaves the last row with one item.
            for (int i = 0; i < tempNews.size(); i += 2) {
                if (i + 1 > tempNews.size() - 1) {
                    newGroups.add(new NewsGroup(tempNews.get(i), isOdd));
                } else {
                    newGroups.add(new NewsGroup(tempNews.get(i), tempNews.get(i + 1), isOdd));
                }
                isOdd = !isOdd;
            }
            // Insert an extra row after every fifth row
            for (int i = newGroups.size() / 5; i > 0; i--) {
                newGroups.add(i * 5, new NewsGroup(true));
            }
            groups.addAll(newGroups);
            newsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // A later page that fails to parse gives up its placeholder row and is asked for
            // again on the next scroll to the end.
            if (page > 1) {
                if (isLoadingMore && groups.size() > 0 && groups.get(groups.size() - 1).getType() == 4) {
                    groups.remove(groups.size() - 1);
                    newsAdapter.notifyDataSetChanged();
                }
                isLoadingMore = false;
                scrollListener.reset();
                page--;
            }
        }
    }
}
