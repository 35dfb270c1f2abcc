/*
 * Abstract list adapter base for draggable lists. Subclasses must implement onDataModelMove to
 * swap data between two positions. isUseCopyView defaults to false and copyView to null.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elberio.platform.ui.adapter.CommonATAAdapter;

import java.util.List;

public abstract class DragAdapter<T> extends CommonATAAdapter<T> {

    public DragAdapter(Context context, List<T> lst, int itemLayoutId) {
        super(context, lst, itemLayoutId);
    }

    /**
     * 在此方法中处理 数据之间的交换
     */
    public abstract void onDataModelMove(int startPosition, int endPositon);

    /**
     * Defaults to false; a subclass that returns true is expected to override copyView as well.
     */
    public boolean isUseCopyView() {
        return false;
    }

    public View copyView(int position, View lockView, ViewGroup parent) {
        return null;
    }

}
