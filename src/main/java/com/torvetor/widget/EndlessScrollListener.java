/*
 * Watches downward scrolls of a list laid out by the given LinearLayoutManager and calls
 * onLoadMore when the last visible row gets within VISIBLE_THRESHOLD rows of the last item. The
 * loading flag then holds back further calls until the owner calls reset(), so only one page is
 * asked for at a time.
 */
package com.torvetor.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the user scrolls down to within a few rows of the end of the list.
 * It asks once, until reset() is called after that page has been handled.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 2;

    private final LinearLayoutManager layoutManager;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void reset() {
        loading = false;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Upward or zero scrolls never trigger a load, and neither does any scroll while a load is
        // pending.
        if (dy <= 0 || loading) {
            return;
        }
        int total = layoutManager.getItemCount();
        // With 20 items, a last visible position of 17 gives 19 >= 19 and fires, while 16 gives 18
        // and does not. An empty list never fires.
        if (total > 0 && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total - 1) {
            // The flag is set even when no listener is attached, so a listener added later is not
            // called until reset().
            loading = true;
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
