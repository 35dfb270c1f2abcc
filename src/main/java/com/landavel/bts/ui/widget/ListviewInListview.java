/*
 * A ListView that measures tall enough to lay out all its rows and does not handle touches itself,
 * so it can sit inside another scrolling container.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/***
 * 可以放在其他什么容器里头
 *
 */
public class ListviewInListview extends ListView {

	public ListviewInListview(Context context) {
		super(context);
	}

	public ListviewInListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListviewInListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 以最大高度测量，使全部条目展开显示
	 * 
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// MeasureSpec keeps its mode in the top two bits, so the size is shifted down to fit. With
		// AT_MOST, ListView adds up its rows' heights instead of using the size it was given.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	@Override
	protected void measureChild(View child, int widthMeasureSpec,
			int heightMeasureSpec) {
		super.measureChild(child, widthMeasureSpec, heightMeasureSpec);
	}
	
	// 不处理触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return false;

	}

}
