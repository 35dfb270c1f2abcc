/*
 * Fills a grid with one cell per manager, showing the manager's name and a read or unread status
 * label. Status 1 and 0 each set their own label and text color.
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

public class ManagerAdapter extends BaseAdapter {
    public ArrayList<ProjectDispatchedlist.Customer.GroupName.Manager> list;
    public Context mContext;
    public LayoutInflater inflater;

    public ManagerAdapter(Context context, ArrayList<ProjectDispatchedlist.Customer.GroupName.Manager > list){
        this.mContext=context;
        this.list=list;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        // Returns the list size in both cases; a null list throws here.
        return list.size() == 0 ? 0 :list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new cell on every call and never reuses convertView. When the inflater is
        // null it returns null.
        View itemView = null;
        if(inflater != null){
            // Inflating with a null parent means the layout params of the XML root are not
            // applied.
            itemView = inflater.inflate(R.layout.item_gridview_man, null);
            TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
            TextView tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvName.setText(list.get(position).name);
            if(list.get(position).status == 1){
                tvStatus.setText("(已读)");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.black2_all_fonttitle));
            }else if(list.get(position).status ==0){
                tvStatus.setText("(未读)");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.btn_normal));
            }
        }
        return itemView;
    }
}
