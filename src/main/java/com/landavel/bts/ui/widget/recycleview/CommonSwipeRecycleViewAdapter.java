/*
 * Inflates one layout for every row and passes each bound row to the subclass's convert with its
 * item and position. When a row's root is a SwipeItemLayout, the adapter remembers it and closes
 * it on every rebind, so a recycled row never shows an open menu. clearSwipeLayout closes every
 * such row created so far. ViewHolder caches child lookups by id.
 */
package com.landavel.bts.ui.widget.recycleview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecycleSwipeView 用的通用 adapter, 所有条目一个布局, 子类在 convert() 中填充。
 * 条目布局的根控件为 SwipeItemLayout 时可侧滑露出菜单按钮。
 */
public abstract class CommonSwipeRecycleViewAdapter<T> extends RecyclerView.Adapter<CommonSwipeRecycleViewAdapter.ViewHolder> {

    protected Context context;
    protected List<T> list;
    protected final int mItemLayoutId;
    /**
     * Every SwipeItemLayout row created, kept for clearSwipeLayout; rows are only ever added.
     */
    private final List<SwipeItemLayout> mSwipeLayouts = new ArrayList<>();

    public CommonSwipeRecycleViewAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.mItemLayoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. The list is read directly, so the caller's changes show
        // once the adapter is notified.
        return list == null ? 0 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with parent for layout params but not attached, since RecyclerView attaches
        // rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false);
        if (itemView instanceof SwipeItemLayout) {
            mSwipeLayouts.add((SwipeItemLayout) itemView);
        }
        return new ViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //复用的条目先收起菜单
        if (holder.itemView instanceof SwipeItemLayout) {
            ((SwipeItemLayout) holder.itemView).close();
        }
        // The list must hold at least getItemCount elements when a row is bound.
        convert(holder, list.get(position), position);
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    /**
     * 收起所有已侧滑展开的条目
     */
    public void clearSwipeLayout() {
        for (SwipeItemLayout layout : mSwipeLayouts) {
            layout.close();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Caches each id's view after the first findViewById. A missing id stores null, so it is
         * looked up again on every call.
         */
        private final SparseArray<View> views = new SparseArray<>();
        protected Context mContext;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.mContext = context;
        }

        public <V extends View> V getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            // Unchecked cast: if the caller's expected type doesn't match the real view, a
            // ClassCastException is thrown at the assignment.
            return (V) view;
        }

        public View getRootView() {
            return itemView;
        }

        public void setText(int viewId, CharSequence text) {
            TextView tv = getView(viewId);
            tv.setText(text);
        }

        public void setImageViewResource(int viewId, int drawableId) {
            ImageView iv = getView(viewId);
            iv.setImageResource(drawableId);
        }

        public void setViewVisible(int viewId, int visibility) {
            getView(viewId).setVisibility(visibility);
        }
    }
}
