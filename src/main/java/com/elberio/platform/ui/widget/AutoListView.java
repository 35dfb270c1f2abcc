/*
 * A ListView with a pull-down header and a load-more footer, driven by a small state machine.
 * onTouchEvent turns downward drags at the top into header states PULL and RELEASE, and releasing
 * in RELEASE calls onRefresh. showHeader sets the state together with the header's padding and
 * text. Scrolling to the footer, or tapping it, calls onLoad unless a load is running, all pages
 * have arrived, or a refresh is active. setResultSize and the complete methods reset these flags.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 位置0是下拉刷新的表头，数据第 n 行在位置 n+1；末尾有一行"加载更多"。
 * 下拉松开后回调 OnRefreshListener.onRefresh，数据回来后调用 onRefreshComplete；
 * 滑到底部（或点"加载更多"）回调 OnLoadListener.onLoad，数据回来后调用 onLoadComplete。
 * 每次数据回来后用 setResultSize(本次条数) 告知：少于一页（10条）即认为已全部加载。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * state holds one of these values; after construction only showHeader assigns it.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    /** 手指移动距离与表头拉出距离之比 */
    private static final int RATIO = 3;

    private LinearLayout header;
    private TextView tv_header;
    private ProgressBar pb_header;
    private int headerHeight;

    private LinearLayout footer;
    private TextView tv_footer;
    private ProgressBar pb_footer;

    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;

    private int state = STATE_DONE;
    private float startY;
    /**
     * True once startY was taken while the list showed its top, so the pull is measured from that
     * point.
     */
    private boolean isRecorded;

    /** 一页的条数 */
    private static final int PAGE_SIZE = 10;
    private boolean loadEnable = true;
    private boolean isLoading;
    private boolean isLoadFull;

    public AutoListView(Context context) {
        super(context);
        init(context);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int pad = ATAAttrs.dp(context, 12);

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        pb_header = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        pb_header.setVisibility(GONE);
        header.addView(pb_header);
        tv_header = new TextView(context);
        tv_header.setTextColor(Color.GRAY);
        tv_header.setPadding(pad, pad, pad, pad);
        header.addView(tv_header);
        // measure(0, 0) measures without constraints, giving the natural header height used to
        // hide it with negative padding.
        header.measure(0, 0);
        headerHeight = header.getMeasuredHeight();
        showHeader(STATE_DONE);
        // Passing false keeps the header from being selectable.
        addHeaderView(header, null, false);

        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        pb_footer = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        pb_footer.setVisibility(GONE);
        footer.addView(pb_footer);
        tv_footer = new TextView(context);
        tv_footer.setTextColor(Color.GRAY);
        tv_footer.setPadding(pad, pad, pad, pad);
        tv_footer.setText("加载更多");
        footer.addView(tv_footer);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoad();
            }
        });
        addFooterView(footer, null, false);

        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 关掉（或打开）加载更多，关掉时不显示末尾那一行
     */
    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
        // When enabling, the footer is added only if missing, so repeated calls never add it
        // twice.
        if (!loadEnable) {
            removeFooterView(footer);
        } else if (getFooterViewsCount() == 0) {
            addFooterView(footer, null, false);
        }
    }

    public void onRefreshComplete() {
        showHeader(STATE_DONE);
    }

    public void onLoadComplete() {
        // The footer text is left as it is; setResultSize is what sets it.
        isLoading = false;
        pb_footer.setVisibility(GONE);
    }

    /**
     * 本次请求返回的条数：少于 PAGE_SIZE 条则不再加载更多
     */
    public void setResultSize(int resultSize) {
        isLoading = false;
        pb_footer.setVisibility(GONE);
        if (resultSize < PAGE_SIZE) {
            isLoadFull = true;
            // With headers or footers, getAdapter returns the list's wrapper, whose count includes
            // them, so they are subtracted to count data rows. For example, no rows and 0 results
            // shows "暂无数据", and 4 results shows "已加载全部".
            boolean empty = getAdapter() == null || getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() <= 0;
            tv_footer.setText(resultSize == 0 && empty ? "暂无数据" : "已加载全部");
        } else {
            isLoadFull = false;
            tv_footer.setText("加载更多");
        }
    }

    private void onLoad() {
        // These guards allow one load at a time, stop after the last page, and keep loading and
        // refreshing apart.
        if (!loadEnable || isLoading || isLoadFull || state == STATE_REFRESHING) {
            return;
        }
        isLoading = true;
        pb_footer.setVisibility(VISIBLE);
        tv_footer.setText("正在加载...");
        if (onLoadListener != null) {
            onLoadListener.onLoad();
        }
    }

    private void onRefresh() {
        // REFRESHING lasts until onRefreshComplete, and touch moves are ignored meanwhile.
        showHeader(STATE_REFRESHING);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The last visible position equals getCount() - 1 only when the footer row is on screen.
        // The footer check skips this when loading is turned off.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && getFooterViewsCount() > 0) {
            onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isRecorded = getFirstVisiblePosition() == 0;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_REFRESHING) {
                    break;
                }
                // A drag that started lower in the list begins measuring from the moment the top
                // comes into view.
                if (!isRecorded && getFirstVisiblePosition() == 0) {
                    isRecorded = true;
                    startY = ev.getY();
                }
                if (isRecorded) {
                    // The cast applies before the division, so a 180-pixel drag gives 60. With a
                    // 40-pixel header that is RELEASE and a top padding of 20, so the header shows
                    // with 20 pixels of space above it.
                    int pull = (int) (ev.getY() - startY) / RATIO;
                    if (pull > 0) {
                        showHeader(pull >= headerHeight ? STATE_RELEASE : STATE_PULL);
                        header.setPadding(0, pull - headerHeight, 0, 0);
                        // Returning true consumes the move, so the list does not scroll while the
                        // header is being pulled.
                        return true;
                    } else if (state != STATE_DONE) {
                        // Dragging back above the start point collapses the header again.
                        showHeader(STATE_DONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isRecorded = false;
                // Releasing below the threshold only collapses the header; CANCEL is treated like
                // lifting the finger.
                if (state == STATE_RELEASE) {
                    onRefresh();
                } else if (state == STATE_PULL) {
                    showHeader(STATE_DONE);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showHeader(int newState) {
        state = newState;
        switch (newState) {
            case STATE_DONE:
                // A negative top padding equal to the header height hides the header above the
                // list.
                header.setPadding(0, -headerHeight, 0, 0);
                pb_header.setVisibility(GONE);
                tv_header.setText("下拉刷新");
                break;
            case STATE_PULL:
                tv_header.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                tv_header.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                header.setPadding(0, 0, 0, 0);
                pb_header.setVisibility(VISIBLE);
                tv_header.setText("正在刷新...");
                break;
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
