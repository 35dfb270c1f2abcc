/*
 * Shows a list of track types as single-choice radio rows, each with a selected or unselected icon
 * and the type's name, and setSelection moves the one selected flag. Rows are recycled through a
 * Holder kept in the view's tag, so getView inflates view_line_radio only when no old view is
 * offered.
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

public class CustomerTrackTypeAdapter extends BaseAdapter {

    /**
     * The caller's own list, kept by reference; its selected flags decide which icon getView
     * draws.
     */
    private ArrayList<TrackType> lstTrackType;

    private Context mContext;

    public CustomerTrackTypeAdapter(Context context, ArrayList<TrackType> trackTypes) {
        this.lstTrackType = trackTypes;
        mContext = context;
    }

    @Override
    public int getCount() {
        return lstTrackType.size();
    }

    @Override
    public Object getItem(int position) {
        return lstTrackType.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final  int position, View convertView, ViewGroup parent) {
        Holder holder;
        TrackType trackType = lstTrackType.get(position);
        // A recycled view already carries its Holder in the tag, so the view lookups run once per
        // inflated view.
        if (convertView != null) {
            holder = (Holder)convertView.getTag();
        }else{
            convertView = View.inflate(mContext, R.layout.view_line_radio,null);

            holder = new Holder();

            holder.iv_icon =(ImageView)convertView.findViewById(R.id.iv_icon);
            holder.tv_title =(TextView)convertView.findViewById(R.id.tv_title);

            convertView.setTag(holder);
        }

        if (trackType.selected) {
            holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_selected));
        }else{
            holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_unselected));
        }

        holder.tv_title.setText(trackType.name);

        return convertView;
    }

    /**
     * Clears every flag and then sets the one at location, so at most one item is selected; a
     * location outside the list throws after the flags are already cleared. Rows show the change
     * only when the list next calls getView.
     */
    public void setSelection(int location){

        for (TrackType trackType : lstTrackType) {
            trackType.selected = false;
        }
        lstTrackType.get(location).selected = true;
    }

    private static class Holder{
        ImageView iv_icon;
        TextView tv_title;
    }
}
