/*
 * Supplies a grid of operation tiles, each showing an operation's name and icon. A tile looks
 * active, with operateSrc and the normal text color, when checkRight finds its right code in the
 * list given at construction; otherwise it gets operateGraySrc and the hint color. No click
 * handling is attached here.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts.R;

import java.util.ArrayList;

public class CustomerOperateAdapter extends BaseAdapter{
	
	ArrayList<CustomerOperateType> lstCustomerOperateType;
	/**
	 * This starting empty list is always replaced by the constructor argument.
	 */
	ArrayList<String> lstRight =  new ArrayList<String>();
	Context mContext;
	public CustomerOperateAdapter(Context context, ArrayList<CustomerOperateType> lstCustomerOperateType,ArrayList<String> lstRight){
		this.lstCustomerOperateType = lstCustomerOperateType;
		this.lstRight = lstRight;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return lstCustomerOperateType.size();
	}

	@Override
	public Object getItem(int position) {
		return lstCustomerOperateType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Holder holder;
		if (convertView != null) {
			view = convertView;
			holder = (Holder) view.getTag();
		} else {
			view = View.inflate(mContext, R.layout.gridview_image_text, null);
			holder = new Holder();
			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			view.setTag(holder);
		}
		CustomerOperateType operateType = lstCustomerOperateType.get(position);
		holder.tv_title.setText(operateType.operateName);
		// Both branches set icon and color, so a recycled tile never keeps the previous tile's
		// look.
		if (checkRight(operateType.right)) {
			holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(operateType.operateSrc));
			holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.black3_all_fontnormal));
		} else {
			holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(operateType.operateGraySrc));
			holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.hinttext));
		}
		return view;
	}
	
	/**
	 * Membership uses List.contains, so matching is by equals on the whole string: with rights a
	 * and b, right b gives true and right c gives false.
	 */
	public boolean checkRight(String strRight){
		if(lstRight.contains(strRight)){
			return true;
		}else{
			return false;
		}
	}
	
	private static class Holder {
		ImageView iv_icon;
		TextView tv_title;
		
	}
}
