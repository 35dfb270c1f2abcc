/*
 * Hosts one detail fragment chosen by the int extra FROM_DETAIL. The purchase-order constant from
 * DDZConsts gives PurchaseOrderDetailFragment with its title, and any other value gives
 * PaymentFromDetailFragment with no title set here. The fragment receives a copy of every intent
 * extra plus BASEDATA_CODE, taken from CODE, and FROM set to "FROM_DETAIL".
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.ui.fragment.PaymentFromDetailFragment;
import com.landavel.bts.ui.fragment.PurchaseOrderDetailFragment;

/**
 * 详情容器：按 FROM_DETAIL 显示对应的详情页（77 采购单，92 付款单），其余参数原样传给详情页
 */
public class DetailFragmentActivity extends DDZTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        // Copies the extras so adding keys does not alter the intent's own bundle.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        bundle.putString("BASEDATA_CODE", getIntent().getStringExtra("CODE"));
        bundle.putString("FROM", "FROM_DETAIL");
        Fragment fragment;
        if (getIntent().getIntExtra("FROM_DETAIL", 0) == DDZConsts.REMINDER_FUNCTIONID_PURCHASE_ORDER_LOOK) {
            setTitleBarText("采购单详情");
            fragment = new PurchaseOrderDetailFragment();
        } else {
            fragment = new PaymentFromDetailFragment();
        }
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_host, fragment).commit();
    }
}
