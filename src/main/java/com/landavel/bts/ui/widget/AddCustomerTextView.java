/*
 * Holds one row of a customer-entry form, built from a layout with an edit line, an option display
 * line and an image container. init inflates the layout and binds the annotated views.
 * refreshAddCustomerView records the column definition and the host screen. A date-picker path
 * writes a chosen birthday into the option line as a year-month-day string.
 */
package com.landavel.bts.ui.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.CustomerGetColInfo;
import com.landavel.bts.ui.form.CustomerAddActivity;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddCustomerTextView extends FrameLayout {

    @ViewInject(R.id.lecav_text)
    LineEditCommonATAView lecav_text;
    @ViewInject(R.id.lscav_option)
    LineShowCommonATAView lscav_option;
    @ViewInject(R.id.ll_image)
    LinearLayout ll_image;

    //列数据
    CustomerGetColInfo.Column column;
    //主界面
    CustomerAddActivity customerAddActivity;
    Context mContext;


    public AddCustomerTextView(Context context) {
        super(context);
        this.init(context, null);
    }

    public AddCustomerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public AddCustomerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = inflate(mContext, R.layout.view_addcustomer_text, this);
        x.view().inject(view);
    }

    /**
     * The activity argument must be a CustomerAddActivity, or the cast throws ClassCastException.
     * Calling this again replaces the stored column and activity.
     */
    public void refreshAddCustomerView(CustomerGetColInfo.Column column,
                                       LinearLayout ll_content, Activity customerAddActivity) {
        Log.e("DDZTAG", "refreshAddCustomerView: 走几次啊");
        this.column = column;
        this.customerAddActivity = (CustomerAddActivity) customerAddActivity;
    }


    /**
     * 输入出生日期
     */
    private void inputBirthday() {
        // DatePickerDialog months are zero-based, so the picker opens at 1 March 1990.
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(mContext,
                onDateSetListener, 1990, 2, 1);
        mDatePickerDialog.show();
    }

    /**
     * Runs when the user confirms a date in the dialog that inputBirthday opens.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // monthOfYear is zero-based, so 1 is added. For example, picking 5 March 2000 arrives
            // as (2000, 2, 5) and shows 2000年3月5日.
            lscav_option.setTv_content(year + "年" + (monthOfYear+1) + "月" + dayOfMonth + "日");
            Log.i("DDZTAG", new Date(year, monthOfYear, dayOfMonth).toString());
        }

    };

}
