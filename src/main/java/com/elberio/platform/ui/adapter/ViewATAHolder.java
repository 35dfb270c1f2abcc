/*
 * Holds one inflated row view and caches its child views by id. The constructor tags the row with
 * its holder so getViewHolder can recover it from a recycled convertView. getView looks each child
 * up once and then serves it from the SparseArray. The setters fetch through getView and return
 * the holder for chaining.
 */
package com.elberio.platform.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项的 ViewHolder：缓存项内按 id 查到的控件
 */
public class ViewATAHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewATAHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 复用 convertView 上的 holder，没有时新建
     */
    public static ViewATAHolder getViewHolder(Context context, View convertView, ViewGroup parent, int layoutId) {
        // Any other tag, or no convertView, means a new row is inflated.
        if (convertView != null && convertView.getTag() instanceof ViewATAHolder) {
            return (ViewATAHolder) convertView.getTag();
        }
        return new ViewATAHolder(context, parent, layoutId);
    }

    /**
     * 每次新建，不复用 convertView（项内容会被 convert 改动布局的表格用）
     */
    public static ViewATAHolder getViewHolderNew(Context context, View convertView, ViewGroup parent, int layoutId) {
        // convertView is ignored, so every call inflates a row and nothing from an earlier row
        // carries over.
        return new ViewATAHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewATAHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewATAHolder setViewVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewATAHolder setImageViewResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewATAHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }
}
