/*
 * Shows a non-scrolling list of employees and reports taps to one registered callback.
 * Construction inflates the layout, binds the list by annotation and attaches an adapter built
 * over lstEmployee. refreshEmployees refills that same list in place, and a tap looks up the
 * employee at the tapped position in it.
 */
package com.landavel.bts.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.landavel.bts.R;
import com.landavel.bts.ui.adapter.Employee;
import com.landavel.bts.ui.adapter.EmployeeBookAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListEmployeeBookView extends FrameLayout {

    @ViewInject(R.id.lv_employees)
    ListViewNoScroll lv_employees;
    EmployeeBookAdapter employeeBookAdapter;
    Activity activity;
    /**
     * The adapter, refreshEmployees and the click handler all work on this one instance, so it is
     * refilled rather than reassigned.
     */
    ArrayList<Employee> lstEmployee = new ArrayList<>();

    public ListEmployeeBookView(Context context) {
        super(context);
        init(context,null);
    }

    public ListEmployeeBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public ListEmployeeBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }


    private void init(Context mContext, AttributeSet attrs){
        //找到布局文件，定义为 convertView
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.view_list_employeebook, this, true);
        x.view().inject(convertView);
        // The context must be an Activity; any other context makes this cast throw a
        // ClassCastException during construction.
        activity=(Activity)mContext;
        employeeBookAdapter = new EmployeeBookAdapter(activity,lstEmployee);
        lv_employees.setAdapter(employeeBookAdapter);
        employeeBookAdapter.notifyDataSetChanged();
        loadView();
    }

    /**
     * Copies the entries into the existing list instead of keeping the argument, so later changes
     * to the caller's list do not show until the next call.
     */
    public void refreshEmployees(ArrayList<Employee> lstEmployee){
        this.lstEmployee.clear();
        this.lstEmployee.addAll(lstEmployee);
        employeeBookAdapter.notifyDataSetChanged();
    }

    private void loadView(){

        lv_employees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until setOnItemClickCallBack supplies a callback; the list
                // position indexes lstEmployee directly.
                if (icallBack!=null){
                    icallBack.onItemClick(lstEmployee.get(position));
                }
            }
        });


    }

    IItemClickCallback icallBack = null;

    public interface IItemClickCallback{
        void onItemClick(Employee employee);
    }

    public void setOnItemClickCallBack( IItemClickCallback i){
        icallBack = i;
    }


}
