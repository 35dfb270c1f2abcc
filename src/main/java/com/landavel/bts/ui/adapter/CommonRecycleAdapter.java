/*
 * Base RecyclerView adapter that binds a List of items to one item layout and leaves the per-item
 * binding to the subclass's convert. onCreateViewHolder inflates mItemLayoutId into a ViewHolder.
 * onBindViewHolder then hands that holder, the item at the position and the position to convert.
 * The ViewHolder caches child views by id and offers setters for text and images.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 非多选佣的万能的通用adapter
 */
public abstract class CommonRecycleAdapter<T> extends RecyclerView.Adapter<CommonRecycleAdapter.ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonRecycleAdapter(Context mContext, List<T> mDatas, int mItemLayoutId) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mItemLayoutId = mItemLayoutId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView requests no bindings.
        return mDatas==null?0:mDatas.size();
    }

    @NonNull
    @Override
    public CommonRecycleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the item the parent's layout
        // params and leaves attaching it to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(mItemLayoutId, parent, false);
        ViewHolder vh = new ViewHolder(itemView,mContext);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewholder, int position) {
        convert(viewholder,mDatas.get(position),position);
    }

    public abstract void convert(ViewHolder viewHolder, T t, int position);



    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected Context mContext;
        public ViewHolder(View view,Context context) {
            super(view);
            this.mContext = context;
        }

        /**
         * Each id is looked up with findViewById once per holder and then served from this map.
         * The cast in getView is unchecked, so asking for the wrong view type fails where the
         * result is used.
         */
        private SparseArray<View> views = new SparseArray<>();
        public <T extends View> T getView(int viewId) {
            View view = views.get(viewId);
            if(view==null){
                view = itemView.findViewById(viewId);
                views.put(viewId,view);
            }
            return (T) view;
        }

        public View getRootView() {
            return itemView;
        }


        public void setText(int viewId,CharSequence text){

            TextView tv = getView(viewId);
            tv.setText(text);
        }
        public void setImageViewResource(int viewId,int drawableId){
            // A zero id is skipped, which leaves whatever image the recycled view already shows.
            if(drawableId != 0){
                ImageView iv = getView(viewId);
                iv.setImageDrawable(mContext.getResources().getDrawable(drawableId));
            }
        }
        public void setImageBitmap(int viewId,Bitmap bitmap){
            ImageView iv = getView(viewId);
            iv.setImageBitmap(bitmap);
        }
    }
}
