/*
 * Shows one legend row of a chart: a title, a number and a small coloured marker. init looks up
 * the three views with findViewById. One refreshInfo overload sets the texts and tints the marker,
 * and the other sets the texts and hides the marker.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts.R;

public class LineBossboardHistogramInfo extends FrameLayout{

	private Context mContext;
	TextView tv_title;
	TextView tv_num;
	View id_icon;
	public LineBossboardHistogramInfo(Context context) {
		super(context);
		init(context, null);
	}

	public LineBossboardHistogramInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null);
	}

	public LineBossboardHistogramInfo(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, null);
	}
	
	private void init(Context context, AttributeSet attrs){
		this.mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_line_bossboardhistogram_info, this,true);
		id_icon = view.findViewById(R.id.id_icon);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
	}
	
	public void refreshInfo(String title,String num,int color){
		tv_title.setText(title);
		tv_num.setText(num);
		
		// The shape resource is set first so the background is a GradientDrawable, which the cast
		// below depends on. setColor then replaces the shape's fill with the given ARGB colour.
		id_icon.setBackgroundResource(R.drawable.shape_circle8_background);
		GradientDrawable myGrad = (GradientDrawable) id_icon.getBackground();
		myGrad.setColor(color);
	}
	
	public  void refreshInfo(String title,String num){
		tv_title.setText(title);
		tv_num.setText(num);
		// GONE removes the marker from the layout, so the row keeps no space for it.
		id_icon.setVisibility(View.GONE);
	}
	
}
