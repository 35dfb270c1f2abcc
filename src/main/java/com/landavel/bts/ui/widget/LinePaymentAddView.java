/*
 * Form for entering a new payment item with a title, an amount and a date, reporting the result
 * through IButtonCallback. Construction sets the date label and timePoint to the current moment.
 * Tapping the label opens a DatePickerDialog whose listener rewrites both. OK validates the title
 * and amount before calling onOKClick with the title, timePoint and money, and Cancel calls
 * onCancelClick. Neither button does anything while no callback is set.
 */
package com.landavel.bts.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADataUtils;
import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts.R;

import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinePaymentAddView extends FrameLayout {
    @ViewInject(R.id.et_title)
    EditText et_title;

    @ViewInject(R.id.et_money)
    EditText et_money;


    @ViewInject(R.id.tv_time)
    TextView tv_time;

    @ViewInject(R.id.btn_ok)
    Button btn_ok;

    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;

    Context mContext;

    public LinePaymentAddView(Context context) {
        super(context);
        init(context, null);
    }

    public LinePaymentAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LinePaymentAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    IButtonCallback icallBack = null;
    /**
     * Epoch milliseconds of the chosen date. At first it is the exact creation time; after a pick
     * it is the value getDateStartLongs returns for the picked day.
     */
    public long timePoint;

    private void init(final Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_payment_add, this, true);
        x.view().inject(view);

        // Captured once. Every later tap passes this same Date to inputTime, so the picker opens
        // on the creation day, not on the last picked one.
        final Date date =new Date();
        tv_time.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
        timePoint = date.getTime();

        tv_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputTime(date);
            }
        });

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icallBack != null) {
                    icallBack.onCancelClick();
                }
            }
        });
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs only inside this check, so with no callback registered a tap
                // shows no messages either.
                if (icallBack != null) {
                    String title =  et_title.getText().toString();
                    // getFloatFromString yields null for text it cannot read. The second check
                    // turns that into a format message instead of failing when the value is
                    // unboxed for onOKClick.
                    Float money = ATADataUtils.getFloatFromString(et_money.getText().toString());

                    // An empty title is checked first, so when both fields are bad only the name
                    // message appears.
                    if (title == null || title.length() == 0) {
                        Toast.makeText(context, "名称不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (money == null) {
                        Toast.makeText(context, "金额格式出错", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    icallBack.onOKClick(title,timePoint,money);
                }
            }
        });
    }


    private void inputTime(final Date date) {
        // Calendar splits the Date into the year, zero-based month and day that the dialog
        // expects.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        DatePickerDialog dlg = new DatePickerDialog(mContext, onAddTimeDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dlg.show();
    }

    DatePickerDialog.OnDateSetListener onAddTimeDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            // monthOfYear arrives zero-based, which matches Calendar.set. Hour, minute and second
            // are zeroed so the label and timePoint describe the chosen day.
            calendar.set(year, monthOfYear, dayOfMonth,0, 0, 0);
            tv_time.setText(ATADateUtils.getStrTime(calendar.getTime(), "yyyy-MM-dd"));
            timePoint = ATADateUtils.getDateStartLongs(calendar);
        }
    };


    public void setOnClickCallBack(IButtonCallback callBack) {
        this.icallBack = callBack;
    }

    public interface IButtonCallback {
        void onCancelClick();
        void onOKClick(String title,long timePoint,float money);
    }


}
