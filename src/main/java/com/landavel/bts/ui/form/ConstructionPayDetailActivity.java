/*
 * Shows one expenditure application. The customer id and record id from the launching intent drive
 * a customer header, and they are also passed as arguments to a ConstructionPayDetailFragment
 * placed in fl_content. initIntent must run before initView, because the fragment's Bundle is
 * filled from the fields that initIntent sets.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.landavel.bts.R;
import com.landavel.bts.ui.fragment.ConstructionPayDetailFragment;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConstructionPayDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.fl_content) FrameLayout fl_content;
    @ViewInject(R.id.csdv_customer) CustomerSimpleDetailView csdv_customer;

    private long id;
    private long custId;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_paydetail);
        x.view().inject(this);

        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Both ids fall back to 0 when the extra is missing, and a zero customer id skips the
        // header load below.
        custId = intent.getLongExtra("CUSTOM_ID", 0);
        id = intent.getLongExtra("ID", 0);

        if(custId != 0)
        csdv_customer.loadInfo(this, ddzCache, custId);
    }

    private void initView() {
        setTitleBarText("支出申请详情");
        // Checking the container first keeps a recreated activity from stacking a second detail
        // fragment on top of the restored one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof ConstructionPayDetailFragment) {
            return; // restored by the system after recreation
        }

        ConstructionPayDetailFragment paymentFragment = new ConstructionPayDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("CUSTOM_ID", custId);
        bundle.putLong("ID", id);
        paymentFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, paymentFragment).commit();
    }



}
