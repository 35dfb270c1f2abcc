/*
 * Menu screen whose two rows open the money query screen and the receive query screen.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landavel.bts.R;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 往来金额查询
 */
public class OrderDemandAmountActivity extends DDZTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_orderdemand_amount);

        x.view().inject(this);

        initView();
    }

    private void initView() {
        setTitleBarText("往来金额查询");
    }

    /**
     * xUtils binds this handler to both row ids during inject; each click starts a new activity
     * with no extras, and any other id does nothing.
     */
    @Event({R.id.rl_money, R.id.rl_receive})
    private void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_money:
                intent = new Intent(this, OrderDemandMoneyActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_receive:
                intent = new Intent(this, OrderDemandReceiveActivity.class);
                startActivity(intent);
                break;
        }
    }
}
