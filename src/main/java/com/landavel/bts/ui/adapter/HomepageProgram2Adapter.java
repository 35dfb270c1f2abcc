/*
 * Fills grid cells with a function's name, image and message count badge, using a layout resource
 * the caller chooses. Cells are recycled through a Holder in the view's tag, and the name and
 * image are set only when they are present.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.MainHomeFunctions;

import java.util.List;

public class HomepageProgram2Adapter extends BaseAdapter {
    private Context mContext;
    private List<MainHomeFunctions.Function> lstFunctions;
    /**
     * The layout must contain views with the ids tv_name, iv_image and tv_messagesum, since
     * getView looks each of them up there.
     */
    private int layoutResource;

    public HomepageProgram2Adapter(Context mContext, List<MainHomeFunctions.Function> lstFunctions, int layoutResource) {
        super();
        this.mContext = mContext;
        this.lstFunctions = lstFunctions;
        this.layoutResource = layoutResource;
    }

    @Override
    public int getCount() {
        return lstFunctions.size();
    }

    @Override
    public Object getItem(int position) {
        return lstFunctions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, layoutResource, null);
            holder = new Holder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            holder.tv_messagesum = convertView.findViewById(R.id.tv_messagesum);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MainHomeFunctions.Function ddzProgram = lstFunctions.get(position);
        // If programName or programImageSource is null, the view is left as it was. For a recycled
        // cell, that means the previous function's text or image stays.
        if (ddzProgram.programName != null) {
            holder.tv_name.setText(ddzProgram.programName);
            holder.tv_name.requestLayout();
        }
        if (ddzProgram.programImageSource != null) {
            // programImageSource is used as a drawable resource id.
            holder.iv_image.setImageDrawable(mContext.getResources().getDrawable(ddzProgram.programImageSource));
        }

        // The badge shows counts from 1 to 99 as they are and anything larger as "99+"; for
        // example 7 shows "7" and 150 shows "99+". Zero or a negative count hides the badge with
        // GONE, so it takes no space.
        if (ddzProgram.messageSum > 0) {
            holder.tv_messagesum.setVisibility(View.VISIBLE);

            if (ddzProgram.messageSum > 99) {
                holder.tv_messagesum.setText("99+");
            } else {
                holder.tv_messagesum.setText(ddzProgram.messageSum + "");
            }
        } else {
            holder.tv_messagesum.setVisibility(View.GONE);
        }

        return convertView;

    }

    private static class Holder {
        public TextView tv_name;
        public ImageView iv_image;
        public TextView tv_messagesum;

    }
}
