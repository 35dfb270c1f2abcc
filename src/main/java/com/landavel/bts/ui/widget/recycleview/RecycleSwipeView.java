/*
 * Wraps a RecyclerView with a vertical LinearLayoutManager inside a SwipeRefreshLayout and turns
 * the two gestures into callbacks. A pull calls the refresh listener and assumes more pages.
 * Scrolling down to the last row calls the bottom and load-more listeners once, after which
 * loading blocks further calls. Callers report each response through setResultSize. It stops the
 * spinner, clears loading, and uses the page size to decide whether another load may start.
 */
package com.landavel.bts.ui.widget.recycleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.landavel.bts.R;

/**
 * 下拉刷新、滑到底部加载更多的列表(条目可侧滑, 见 CommonSwipeRecycleViewAdapter)。
 * 每次请求返回后调用 setResultSize(本页条数): 结束刷新/加载状态, 不足一页(10条)表示没有更多。
 */
public class RecycleSwipeView extends FrameLayout {
    /**
     * A response shorter than this ends paging: 10 rows keep loading on, 9 stop it.
     */
    private static final int PAGE_SIZE = 10;

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private ScrollBottomListener scrollBottomListener;
    private boolean loadMoreEnable = true;
    /**
     * True from a load-more trigger until setResultSize, so repeated scroll events don't fire the
     * same load twice.
     */
    private boolean loading;
    /**
     * Reset to true on each pull refresh and recalculated by setResultSize.
     */
    private boolean hasMore = true;

    public RecycleSwipeView(Context context) {
        this(context, null);
    }

    public RecycleSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a listener the spinner is switched off at once instead of spinning
                // forever.
                if (onRefreshListener != null) {
                    hasMore = true;
                    onRefreshListener.onRefresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Needs all of these: a downward scroll, load-more enabled, more pages, no load or
                // refresh running, the last row visible, and a listener to call. With 10 rows,
                // position 9 visible meets 9 >= 10 - 1.
                if (dy > 0 && loadMoreEnable && hasMore && !loading && !swipeRefreshLayout.isRefreshing()
                        && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1
                        && (scrollBottomListener != null || onLoadMoreListener != null)) {
                    loading = true;
                    // When both listeners are set, both are called for the same trigger.
                    if (scrollBottomListener != null) {
                        scrollBottomListener.scrollBottom();
                    }
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * 条目间加一条 height 像素的分割线
     */
    public void setDividerHeight(int height) {
        // A vertical divider in background_gray, drawn below every row including the last.
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, height,
                getResources().getColor(R.color.background_gray)));
    }

    /**
     * 是否可下拉刷新、上拉加载
     */
    public void setRefreshLoadStatus(boolean refresh, boolean loadMore) {
        // Disabling refresh turns off the pull gesture. loadMore only gates the scroll check.
        swipeRefreshLayout.setEnabled(refresh);
        loadMoreEnable = loadMore;
    }

    public void setRefreshLoadStatus(boolean enable) {
        setRefreshLoadStatus(enable, enable);
    }

    /**
     * 本次请求返回的条数, 结束刷新和加载状态; 不足一页时不再加载更多
     */
    public void setResultSize(int size) {
        swipeRefreshLayout.setRefreshing(false);
        loading = false;
        // A page of 7 rows sets hasMore to false, so scrolling to the end does nothing until the
        // next pull refresh.
        hasMore = size >= PAGE_SIZE;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setScrollBottom(ScrollBottomListener scrollBottomListener) {
        this.scrollBottomListener = scrollBottomListener;
    }

    public interface ScrollBottomListener {
        void scrollBottom();
    }
}
