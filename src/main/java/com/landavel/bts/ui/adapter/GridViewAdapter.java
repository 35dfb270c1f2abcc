/*
 * Shows each task detail as a grid cell with the executor's name and a colored status label. The
 * status code chooses both the label text and its color.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.TaskGetlist;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<TaskGetlist.Task.Detail> list;

    public GridViewAdapter(Context context, ArrayList<TaskGetlist.Task.Detail> list) {
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Both branches return the list size, so an empty list gives 0.
        return list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView name;
        TextView status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        if (inflater != null) {
            // convertView is not reused; every call inflates a fresh cell from item_gridview_man
            // and looks up its two text views.
            itemView = inflater.inflate(R.layout.item_gridview_man, null);

            TextView tv_name = itemView.findViewById(R.id.tv_name);
            TextView tv_status = itemView.findViewById(R.id.tv_status);
            tv_name.setText(list.get(position).exeUserName);
            // Status 1 shows the completed label and -1 the not-viewed label. Any other value, for
            // example 0, shows the not-completed label, each with its own color resource.
            if (list.get(position).status == 1) {
                tv_status.setText("(已完成)");
                tv_status.setTextColor(mContext.getResources().getColor(R.color.type_dwg));
            } else if (list.get(position).status == -1) {
                tv_status.setText("(未查看)");
                tv_status.setTextColor(mContext.getResources().getColor(R.color.type_ywg));
            } else {
                tv_status.setText("（未完成）");
                tv_status.setTextColor(mContext.getResources().getColor(R.color.btn_normal));

            }

        }
        return itemView;
    }

}
