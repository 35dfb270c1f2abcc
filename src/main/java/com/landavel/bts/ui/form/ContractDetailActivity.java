/*
 * Shows one customer's contracts by hosting a CustomerDetailContractFragment in fl_container.
 * initIntent must run before initView, because the customer id it reads is packed into the
 * fragment's arguments. A fragment already in the container after the activity is recreated is
 * reused rather than added again.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.landavel.bts.R;
import com.landavel.bts.ui.fragment.CustomerDetailContractFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContractDetailActivity extends DDZTitleActivity {
    /**
     * Read from the "CUST_ID" extra but passed to the fragment under "CUSTOM_ID"; stays 0 if there
     * is no intent.
     */
    private long custId;
    private CustomerDetailContractFragment customerDetailContractFragment;

    @ViewInject(R.id.fl_container) FrameLayout fl_container;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_detail);
        x.view().inject(this);

        initIntent();
        initView();

    }

    private void initView() {
        setTitleBarText("合同详情");
        // After recreation the fragment manager restores the fragment itself, so adding another
        // would stack a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof CustomerDetailContractFragment) {
            customerDetailContractFragment = (CustomerDetailContractFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
            return;
        }
        customerDetailContractFragment = new CustomerDetailContractFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("CUSTOM_ID",custId);
        customerDetailContractFragment.setArguments(bundle);
        // Only reached when no fragment was restored into the container.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container,customerDetailContractFragment).commit();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if(intent != null) {
            // Falls back to -1 when the extra is absent.
            custId = intent.getLongExtra("CUST_ID", -1);
        }
    }
}
