/*
 * Shows borrowings and repayments as two tabs. A title-bar button opens
 * AddBorrowingOrRepaymentActivity for the kind that matches the visible tab.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.ui.fragment.BorrowingFragment;
import com.landavel.bts.ui.fragment.RepaymentFragment;

/**
 * 借款和还款列表，新增时按当前标签新建借款（TYPE 1）或还款（TYPE 2）
 */
public class RepaymentActivity extends DDZTabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTabs("借款还款", new String[]{"借款", "还款"}, new Class[]{BorrowingFragment.class, RepaymentFragment.class}, null);
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(RepaymentActivity.this, AddBorrowingOrRepaymentActivity.class);
                // The tab index plus one gives the type: the borrowing tab (0) sends TYPE 1 and
                // the repayment tab (1) sends TYPE 2. The tab order in loadTabs must therefore
                // stay as it is.
                intent.putExtra("TYPE", fragmentTabHost.getCurrentTab() + 1);
                startActivity(intent);
            }
        });
    }
}
