/*
 * Shows employees in a list, one row each with a round photo loaded through xUtils, the employee's
 * name and the department name. Rows are recycled through a Holder kept in the row view's tag, so
 * each row's child views are looked up only once.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.bts.R;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class EmployeeBookAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list. The adapter then reads that
     * same list object, so changes to it appear after notifyDataSetChanged.
     */
    ArrayList<Employee> lstEmployee = new ArrayList<>();
    Context mContext;


    public EmployeeBookAdapter(Context context, ArrayList<Employee> lstEmployee) {
        this.lstEmployee = lstEmployee;
        mContext = context;
    }

    @Override
    public int getCount() {
        return lstEmployee.size();
    }

    @Override
    public Object getItem(int i) {
        return lstEmployee.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // employee.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder h;
        Employee order = lstEmployee.get(i);

        if (view == null) {
            view = View.inflate(mContext, R.layout.view_listline_employee, null);
            h = new Holder();
            h.iv_icon = view.findViewById(R.id.iv_icon);

            h.tv_content1 = view.findViewById(R.id.tv_content1);
            h.tv_content2 = view.findViewById(R.id.tv_content2);
            view.setTag(h);
        } else {
            h = (Holder) view.getTag();
        }

        // A photo that fails to load falls back to the default portrait drawable. The photo is
        // bound on every call, recycled or not, so the row always points at this employee's URL.
        Drawable errorDrawable = mContext.getResources().getDrawable(R.drawable.ic_common_protrait);
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCircular(true) //设置圆形
                .setFailureDrawable(errorDrawable)
                .build();
        x.image().bind(h.iv_icon, order.photoUrl, imageOptions);

        h.tv_content1.setText(order.name);
        h.tv_content2.setText(order.deptName);
        return view;
    }

    private static class Holder {
        ImageView iv_icon;
        TextView tv_content1;
        TextView tv_content2;

    }

}
