/*
 * Shows one wholesale payment line with a code, agent name, total amount, notice date and store
 * name. setProceedsInfo fills all of them from a single Detail after the layout has been inflated
 * and injected.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.PaymentWholesaleGetlist;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LinePaymentWholesaleView extends FrameLayout {


  @ViewInject(R.id.tv_code)
  TextView tv_code;

  @ViewInject(R.id.tv_agent_name)
  TextView tv_agent_name;

  @ViewInject(R.id.tv_money)
  TextView tv_money;


  @ViewInject(R.id.tv_store_name)
  TextView tv_store_name;

  @ViewInject(R.id.tv_time)
  TextView tv_time;

    private Context mContext;

    public LinePaymentWholesaleView(Context context) {
        super(context);
        init(context, null);
    }

    public LinePaymentWholesaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public LinePaymentWholesaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }


    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_payment_wholesale, this, true);
        x.view().inject(view);
    }

    /**
     * detail must be non-null, and so must totalMoney, which is printed through toString.
     */
    public void setProceedsInfo(PaymentWholesaleGetlist.Payment.Detail detail)
    {
      tv_code.setText(detail.code);
      tv_money.setText(detail.totalMoney.toString());
      tv_agent_name.setText(detail.agentName);
      // informTime is read as epoch milliseconds, and the yyyy-MM-dd pattern drops the time of
      // day.
      tv_time.setText(ATADateUtils.getStrTime(new Date(detail.informTime), "yyyy-MM-dd"));
      tv_store_name.setText(detail.storeName);
  }
}
