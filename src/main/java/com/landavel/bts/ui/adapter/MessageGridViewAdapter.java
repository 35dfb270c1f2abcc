/*
 * Grid adapter that shows each ReminderGetfunction.Function entry as a text cell with its name,
 * restyling the cells of selected entries. The backing list is held by reference and read directly
 * on each count and view request, so changes to it show after the grid is refreshed.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.ReminderGetfunction;

import java.util.ArrayList;

public class MessageGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<ReminderGetfunction.Function> list ;

    public MessageGridViewAdapter(Context mContext, ArrayList<ReminderGetfunction.Function> list){
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);


    }
    @Override
    public int getCount() {
        // The list must not be null because size() is called directly; an empty list gives a count
        // of 0.
        if(list.size() == 0){
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get( position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (inflater != null) {
            // A fresh cell is inflated on every call and convertView is not reused, so each cell
            // starts from the layout's default look.
            view = inflater.inflate(R.layout.item_gridview_message, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(list.get(position).name);
            // Only selected entries need restyling: unselected cells keep the default background
            // and text color because each one is newly inflated.
            if(list.get(position).selected == true){
                tv_name.setBackground(mContext.getResources().getDrawable(R.drawable.bg_daily_shape_true));
                tv_name.setTextColor(mContext.getResources().getColor(R.color.background));
            }
        }
        return view;
    }
    class ViewHolder {
        TextView name;
    }
}
