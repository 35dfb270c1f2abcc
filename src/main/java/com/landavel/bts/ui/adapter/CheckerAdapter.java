/*
 * Shows each checker as a cell with its name and a read marker: status 1 shows 已读 in one color,
 * and status 0 shows 未读 in another. Each getView call inflates a fresh row, so views passed in for
 * reuse are not used.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.ProjectDispatchedlist;

import java.util.ArrayList;

public class CheckerAdapter extends BaseAdapter
{
	public ArrayList<ProjectDispatchedlist.Customer.GroupName.Checker> list;
	public LayoutInflater inflater;
	public Context mContext;

	public CheckerAdapter(Context context,
			ArrayList<ProjectDispatchedlist.Customer.GroupName.Checker> list)
	{
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// Both branches give list.size(), and a null list throws here.
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);

	}

	@Override
	public long getItemId(int position)
	{
		return position;

	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{

		// The incoming view is dropped, so each call builds a new row from item_gridview_man.
		view = null;
		if (inflater != null)
		{
			view = inflater.inflate(R.layout.item_gridview_man, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
			tv_name.setText(list.get(position).name);
			// Any status other than 0 or 1 leaves tv_status with whatever text and color the
			// layout defines.
			if (list.get(position).status == 1)
			{
				tv_status.setText("(已读)");
				tv_status.setTextColor(mContext.getResources().getColor(
						R.color.black2_all_fonttitle));
			} else if (list.get(position).status == 0)
			{
				tv_status.setText("(未读)");
				tv_status.setTextColor(mContext.getResources().getColor(
						R.color.btn_normal));
			}
		}

		return view;
	}

}
