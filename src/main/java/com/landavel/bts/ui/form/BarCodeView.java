/*
 * A row view holding one scanned code and a date, backed by a BarCode value that the view updates
 * as the user edits. Callers create the view, call refreshData to fill it and attach its click
 * handlers, and later call getBarCode to read the current code and time. A tap on the delete area
 * is passed to the registered IDeleteCallback, if any.
 */
package com.landavel.bts.ui.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts.R;
import com.landavel.bts.business.util.DatePicUtil;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BarCodeView extends FrameLayout {
    @ViewInject(R.id.et_barcode)
    EditText et_barcode;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.fl_delete)
    FrameLayout fl_delete;

    private Context mContext;
    /**
     * Every getBarCode call returns this same instance, so a caller holding it sees later changes
     * made through this view.
     */
    private BarCode barCode=new BarCode();
    public IDeleteCallback iDeleteCallback;
    public BarCodeView(Context context) {
        super(context);
        init(context,null);
    }

    public BarCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public BarCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attributeSet) {
        mContext = context;
        // Inflates into this FrameLayout itself and then injects that view, which binds the three
        // fields; every constructor goes through here.
        View view = LayoutInflater.from(context).inflate(R.layout.view_bar_code,this,true);
        x.view().inject(view);

    }
    public void refreshData( String barCodes,long timeMillis) {
        et_barcode.setText(barCodes);
        // A time of 0 means none was stored: the date shows today and time records the current
        // moment, including its time of day.
        if (timeMillis == 0) {
            tv_time.setText(ATADateUtils.getStrTime(new Date(), "yyyy-MM-dd"));
            barCode.time=new Date().getTime();
        }
        else {
            tv_time.setText(ATADateUtils.getStrTime(new Date(timeMillis), "yyyy-MM-dd"));
            barCode.time=timeMillis;
        }
        // Listeners are attached here rather than in init, so the delete and date controls do
        // nothing until refreshData has run.
        fl_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iDeleteCallback!=null) iDeleteCallback.delete();
            }
        });
        tv_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePicUtil(mContext, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date != null) {
                            tv_time.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            // The time is parsed back from the day-only yyyy-MM-dd text, so a
                            // picked date keeps no time of day; a null pick clears the text and
                            // sets the time to 0.
                            barCode.time=ATADateUtils.str2long(tv_time.getText().toString(), "yyyy-MM-dd");
                        }
                        else {
                            tv_time.setText("");
                            barCode.time=0;
                        }
                    }
                });
            }
        });

    }
    public BarCode getBarCode() {
        // The code is reread from the edit box on each call, with empty text giving an empty
        // string.
        if (TextUtils.isEmpty(et_barcode.getText().toString()))
            barCode.code = "";
        else
            barCode.code = et_barcode.getText().toString();
        return barCode;
    }

    public void setiDeleteCallback(IDeleteCallback iDeleteCallback) {
        this.iDeleteCallback = iDeleteCallback;
    }

    public static class BarCode {
        public String code;
        public long time;
    }
    public interface IDeleteCallback{
        void delete();
    }
}
