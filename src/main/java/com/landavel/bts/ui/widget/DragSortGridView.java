/*
 * A long press arms a drag at that cell, and from then on onTouchEvent consumes every event. Each
 * move over another cell asks the DragAdapter to move the item there and redraws, and lifting or
 * cancelling the touch ends the drag. dragPosition is the only drag state: INVALID_POSITION means
 * no drag is running, and touches go to the normal GridView handling.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖动排序的 GridView, adapter 须为 DragAdapter: 拖过某一格时调用 onDataModelMove(from, to) 交换数据并刷新。
 * setDragModel(1) 后长按开始拖动。放在 ScrollView 中时展开全部高度。
 */
public class DragSortGridView extends GridView {
    /**
     * Only the value 1 enables dragging; any other value, including the default 0, leaves long
     * presses unhandled.
     */
    private int dragModel;
    private int dragPosition = INVALID_POSITION;

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (dragModel != 1) {
                    return false;
                }
                dragPosition = position;
                // Stops a scrolling parent from taking over the following moves as a scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    public void setDragModel(int dragModel) {
        this.dragModel = dragModel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // A move fires only when the finger enters a different valid cell, and the tracked
            // position follows the item. Dragging from cell 0 across 1 to 2 therefore calls
            // onDataModelMove(0,1) and then onDataModelMove(1,2).
            if (position != INVALID_POSITION && position != dragPosition && getAdapter() instanceof DragAdapter) {
                DragAdapter adapter = (DragAdapter) getAdapter();
                adapter.onDataModelMove(dragPosition, position);
                adapter.notifyDataSetChanged();
                dragPosition = position;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragPosition = INVALID_POSITION;
            // 结束列表自身的按下状态, 不触发点击
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // A MeasureSpec keeps its size in the low 30 bits, so MAX_VALUE >> 2 is the largest
            // height that fits. With AT_MOST, the grid measures every row, which gives a
            // ScrollView parent the full height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
