/*
 * Opens a three-tab host for the sales board with one fragment per tab, where title i pairs with
 * class i, and passes no arguments to any of the fragments.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;

import com.landavel.bts.ui.fragment.BossboardSaleContractFragment;
import com.landavel.bts.ui.fragment.BossboardSaleCustomerFragment;
import com.landavel.bts.ui.fragment.BossboardSaleDDFragment;

/**
 * 老板看板-销售看板：合同回款、客户分析、丢单情况
 */
public class BossboardSaleActivity extends DDZTabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTabs("销售看板", new String[]{"合同回款", "客户分析", "丢单情况"},
                new Class[]{BossboardSaleContractFragment.class, BossboardSaleCustomerFragment.class, BossboardSaleDDFragment.class}, null);
    }
}
