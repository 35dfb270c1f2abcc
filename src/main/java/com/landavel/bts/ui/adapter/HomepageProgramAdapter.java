/*
 * Fills grid cells from the fixed gridview_homepage_program layout with a program's name, image
 * and message count badge. Cells are recycled through a Holder kept in the view's tag.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZProgram;

import java.util.List;

public class HomepageProgramAdapter extends BaseAdapter {
    private Context mContext;
    private List<DDZProgram> lstProgram;

    public HomepageProgramAdapter(Context mContext, List<DDZProgram> lstProgram) {
        super();
        this.mContext = mContext;
        this.lstProgram = lstProgram;
    }

    @Override
    public int getCount() {
        return lstProgram.size();
    }

    @Override
    public Object getItem(int position) {
        return lstProgram.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gridview_homepage_program, null);
            holder = new Holder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            holder.tv_messagesum = convertView.findViewById(R.id.tv_messagesum);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The name and image are set on every call without null checks, so a recycled cell always
        // takes this program's values.
        DDZProgram ddzProgram = lstProgram.get(position);
        holder.tv_name.setText(ddzProgram.programName);
        holder.iv_image.setImageDrawable(mContext.getResources().getDrawable(ddzProgram.programImageSource));

        // Counts above 99 are capped as "99+", for example 100 shows "99+" and 42 shows "42".
        // Concatenating with an empty string turns the int into text.
        if(ddzProgram.messageSum>0){
            holder.tv_messagesum.setVisibility(View.VISIBLE);

            if(ddzProgram.messageSum>99){
                holder.tv_messagesum.setText("99+");
            }else{
                holder.tv_messagesum.setText(ddzProgram.messageSum+"");
            }
        }else{
            // GONE hides the badge so it takes no space, and it also clears a badge left on a
            // recycled cell.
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
