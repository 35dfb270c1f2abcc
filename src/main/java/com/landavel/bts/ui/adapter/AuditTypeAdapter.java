/*
 * Feeds a grid or list with one cell per AuditType, showing the type's icon, its name followed by
 * 审批, and its showNum value. Cells are inflated once and then recycled through a Holder kept in
 * the view's tag.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.AuditType;

import java.util.ArrayList;

public class AuditTypeAdapter extends BaseAdapter {

	ArrayList<AuditType> lstAuditType;
	Context mContext;
	
	public AuditTypeAdapter(Context context,ArrayList<AuditType> lstAuditType) {
		this.lstAuditType = lstAuditType;
		this.mContext = context;
	}
	@Override
	public int getCount() {
		return lstAuditType.size();
	}

	@Override
	public Object getItem(int position) {
		return lstAuditType.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A recycled view already carries its Holder in the tag, so the three findViewById lookups
		// run only when a new cell is inflated.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		}
		else{
			convertView = View.inflate(mContext,R.layout.gridview_image_text_text,null);
			holder = new Holder();
			holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_shownum = (TextView)convertView.findViewById(R.id.tv_shownum);
			convertView.setTag(holder);
		}
		AuditType ae = lstAuditType.get(position);
		// icRes must be a valid drawable resource id, since getResources().getDrawable throws for
		// an unknown id.
		holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(ae.icRes));
		holder.tv_title.setText(ae.name+"审批");
		holder.tv_shownum .setText(ae.showNum);
		return convertView;
	}
	private static class Holder{
		ImageView iv_icon;
		TextView tv_shownum;
		TextView tv_title;
	}
}
