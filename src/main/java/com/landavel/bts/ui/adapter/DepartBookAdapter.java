/*
 * Lists departments, showing each name beside an icon picked from its row position; rows reuse a
 * Holder kept in the view's tag.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZIcons;

import java.util.ArrayList;

public class DepartBookAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list
     * directly.
     */
    ArrayList<Depart> lstDepart = new ArrayList<>();
    Context mContext;

    public DepartBookAdapter(Context context, ArrayList<Depart>list) {
        lstDepart = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return lstDepart.size();
    }

    @Override
    public Object getItem(int position) {
        return lstDepart.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Depart  depart = lstDepart.get(position);
        Holder holder;

        // A recycled view already holds its Holder, so the view lookups happen only when
        // view_listline_depart is inflated.
        if (convertView != null) {
           holder = (Holder)convertView.getTag();
        }else{
            convertView = View.inflate(mContext,R.layout.view_listline_depart,null);
            holder = new Holder();
            holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        }

        // The icon comes from DDZIcons by row position, not by department id, so the same
        // department can get a different icon if the list order changes.
        holder.iv_icon.setImageDrawable(
                mContext.getResources().getDrawable(DDZIcons.getDepartmentIcon(position)));

        holder.tv_content.setText(depart.name);

        return convertView;
    }

    private static class Holder{
        ImageView iv_icon;
        TextView tv_content;
    }
}
