/*
 * Base for list or grid adapters that bind a List of items to one fixed item layout. getView gets
 * a holder from ViewATAHolder.getViewHolderNew for mItemLayoutId. It passes that holder, the item,
 * its position and a measuring flag to the subclass's convert, then returns the holder's root
 * view. Subclasses only supply convert.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;

import java.util.List;

public abstract class CommonATAAdapterNoMult<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;
    public CommonATAAdapterNoMult(Context context, List<T> mDatas,
                                  int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }
    @Override
    public int getCount() {
         return mDatas.size();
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
         //用于判断 GridView不需要滚动
         boolean isOnMeasure = false;
         // isOnMeasure stays false for any parent other than GridViewNoScroll, and for that parent
         // the grid's own isOnMeasure field is passed through to convert.
         if (parent instanceof GridViewNoScroll) {
             isOnMeasure = ((GridViewNoScroll) parent).isOnMeasure;
         }
         ViewATAHolder viewHolder = getViewHolder(convertView,parent);
         convert(viewHolder, getItem(position),position,isOnMeasure);
         return viewHolder.getConvertView();
    }
    /**
     * Gets or creates the view holder for the item view.
     */
    private ViewATAHolder getViewHolder(View convertView, ViewGroup parent) {
         return ViewATAHolder.getViewHolderNew(mContext, convertView, parent, mItemLayoutId);
    }
    /**
     * Called on each getView; position is the index into mDatas, and isOnMeasure is the flag
     * computed above.
     */
    public abstract void convert(ViewATAHolder viewHolder, T item, int position,boolean isOnMeasure);
}
