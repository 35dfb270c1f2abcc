/*
 * Shows a category title with a marker view and switches both between a selected and an unselected
 * look. init inflates the layout and injects the two views, initTitle sets the text and selectView
 * applies the state.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KnowledgePublicTypeView extends FrameLayout{

	Context mContext;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.view_select)
	View view_select;
	View view;
	
	public KnowledgePublicTypeView(Context context) {
		super(context);
		init(context, null);
	}

	public KnowledgePublicTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attrs is not passed on, and init ignores it anyway.
		init(context, null);
	}

	public KnowledgePublicTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, null);
	}	
	
	private void init(Context context, AttributeSet attrs){
		View view = LayoutInflater.from(context).inflate(R.layout.item_knowledge_public_type, this,true);
		x.view().inject(view);
	}
	
	public void initTitle(String name){
		tv_name.setText(name);
	}
	
	/**
	 * Selected uses the black1_all colour and shows the marker. Unselected uses black4_all and
	 * makes the marker INVISIBLE, which keeps its space so the title does not shift when the
	 * selection changes.
	 */
	public void selectView(boolean isSelect){
		if(isSelect){
			tv_name.setTextColor(getResources().getColor(R.color.black1_all));
			view_select.setVisibility(VISIBLE);
		}else{
			tv_name.setTextColor(getResources().getColor(R.color.black4_all));
			view_select.setVisibility(INVISIBLE);
		}
	}

}
