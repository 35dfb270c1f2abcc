/*
 * Hosts one of eight report or customer-management fragments in fl_content, chosen by the bundle
 * passed in the intent extra ITEM_NAME. The bundle's FRAGMENT_TITLE becomes the title bar text.
 * Its FRAGMENT_NAME is looked up in a map keyed by the fragments' field names, and all eight
 * fragments are created in loadView. The chosen fragment receives the same bundle as its
 * arguments.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.landavel.bts.R;
import com.landavel.bts.ui.fragment.CustomerManagerBossAllComplainFragment;
import com.landavel.bts.ui.fragment.CustomerManagerBossComplainFragment;
import com.landavel.bts.ui.fragment.CustomerManagerBossDDFragment;
import com.landavel.bts.ui.fragment.CustomerManagerBossDeptCustomerFragment;
import com.landavel.bts.ui.fragment.CustomerManagerBossDeptMoneyFragment;
import com.landavel.bts.ui.fragment.CustomerManagerReportMyProjectFragment;
import com.landavel.bts.ui.fragment.CustomerManagerReportMySaleFragment;
import com.landavel.bts.ui.fragment.CustomerManagerReportProjectCaseFragment;

import java.util.HashMap;

import org.xutils.x;

public class CustomerManagerSpecialActivity extends DDZTitleActivity {

    CustomerManagerReportMySaleFragment customerManagerReportMySaleFragment;
    CustomerManagerReportMyProjectFragment customerManagerReportMyProjectFragment;
    CustomerManagerBossDDFragment customerManagerBossDDFragment;
    CustomerManagerBossDeptMoneyFragment customerManagerBossDeptMoneyFragment;
    CustomerManagerBossComplainFragment customerManagerBossComplainFragment;
    CustomerManagerBossDeptCustomerFragment customerManagerBossDeptCustomerFragment;
    CustomerManagerBossAllComplainFragment customerManagerBossAllComplainFragment;
    CustomerManagerReportProjectCaseFragment customerManagerReportProjectCaseFragment;
    String searchContent = "";

    /**
     * Replaced by the intent's ITEM_NAME bundle in loadIntent; loadView and showFragment read
     * FRAGMENT_TITLE and FRAGMENT_NAME from it, so the caller must supply that extra.
     */
    Bundle bundle = new Bundle();
    FragmentTransaction ft;

    /**
     * Keys are the fragment field names, so the caller's FRAGMENT_NAME must match one exactly,
     * e.g. "customerManagerBossDDFragment".
     */
    HashMap<String, Fragment> fragments = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_manager_special);
        x.view().inject(this);

        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadIntent() {
        bundle = getIntent().getBundleExtra("ITEM_NAME");
    }

    private void loadView() {
        setTitleBarText(bundle.getString("FRAGMENT_TITLE"));
        //销售上报--我的销售
        customerManagerReportMySaleFragment = new CustomerManagerReportMySaleFragment();
        fragments.put("customerManagerReportMySaleFragment", customerManagerReportMySaleFragment);

        //销售上报--我的项目
        customerManagerReportMyProjectFragment = new CustomerManagerReportMyProjectFragment();
        fragments.put("customerManagerReportMyProjectFragment", customerManagerReportMyProjectFragment);

        //客户管理--DD中心
        customerManagerBossDDFragment = new CustomerManagerBossDDFragment();
        fragments.put("customerManagerBossDDFragment", customerManagerBossDDFragment);

        //客户管理一部门概况
        customerManagerBossDeptCustomerFragment = new CustomerManagerBossDeptCustomerFragment();
        fragments.put("customerManagerBossDeptCustomerFragment", customerManagerBossDeptCustomerFragment);

        //部门资金流向
        customerManagerBossDeptMoneyFragment = new CustomerManagerBossDeptMoneyFragment();
        fragments.put("customerManagerBossDeptMoneyFragment", customerManagerBossDeptMoneyFragment);

        //市场投诉表扬
        customerManagerBossComplainFragment = new CustomerManagerBossComplainFragment();
        fragments.put("customerManagerBossComplainFragment", customerManagerBossComplainFragment);

        //所有部投诉表扬
        customerManagerBossAllComplainFragment = new CustomerManagerBossAllComplainFragment();
        fragments.put("customerManagerBossAllComplainFragment", customerManagerBossAllComplainFragment);
        //工程部施工案例
        customerManagerReportProjectCaseFragment = new CustomerManagerReportProjectCaseFragment();
        fragments.put("customerManagerReportProjectCaseFragment", customerManagerReportProjectCaseFragment);

        // After the activity is recreated, the fragment manager already holds the restored
        // fragment in fl_content, so a fragment is shown only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            showFragment();
        }
    }
    private void showFragment(){
        // An unknown or missing name finds no fragment, and the content area stays empty.
        Fragment fragment = fragments.get(bundle.getString("FRAGMENT_NAME"));
        if (fragment != null) {
            ft = getSupportFragmentManager().beginTransaction();
            // Arguments are attached only while the fragment is not yet added; it receives the
            // whole bundle, title and name included.
            if (!fragment.isAdded()) {
                fragment.setArguments(bundle);
                ft.add(R.id.fl_content, fragment);
            }
            ft.show(fragment);
            ft.commit();
        }
    }
    private void loadEvent() {
    }
}
