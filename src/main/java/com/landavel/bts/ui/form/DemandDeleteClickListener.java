/*
 * Tapping a demand's delete control opens a confirmation dialog; the callback it creates reads
 * this listener's adapter and demand, so a confirmed tap asks the hosting list activity to delete
 * that demand by id.
 */
package com.landavel.bts.ui.form;

import android.view.View;

import com.landavel.bts.business.jasondata.PurchaseDemandList;
import com.landavel.bts.business.util.AlertOpeUtil;

class DemandDeleteClickListener implements View.OnClickListener {
    final PurchaseDemandList.Demand demand;
    final DemandListAdapter adapter;

    DemandDeleteClickListener(DemandListAdapter adapter, PurchaseDemandList.Demand demand) {
        this.adapter = adapter;
        this.demand = demand;
    }

    @Override
    public void onClick(View v) {
        AlertOpeUtil alert = new AlertOpeUtil(adapter.activity, new DemandDeleteConfirmCallback(this));
        alert.showDialog("提示", "确认删除？");
    }
}
