/*
 * Adapts a list to a ListView with one item layout. getView gets a reusable ViewATAHolder for the
 * row and hands it, with the item, to the subclass's convert, which fills the views.
 */
package com.elberio.platform.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：一个项布局，子类在 convert 里填项
 */
public abstract class CommonATAAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonATAAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder tagged on a recycled row is reused, so convert must set every view it
        // touches, or values from an earlier item remain.
        ViewATAHolder viewHolder = ViewATAHolder.getViewHolder(mContext, convertView, parent, mItemLayoutId);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewATAHolder viewHolder, T item, int position);
}
