/*
 * Opens the detail screen for one demand when its row is tapped, passing the demand's id as the
 * "ID" extra.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.view.View;

import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.PurchaseDemandDetailActivity;
import com.landavel.bts.business.jasondata.PurchaseDemandList;

class DemandItemClickListener implements View.OnClickListener {
    final PurchaseDemandList.Demand demand;
    final DemandListAdapter adapter;

    DemandItemClickListener(DemandListAdapter adapter, PurchaseDemandList.Demand demand) {
        this.adapter = adapter;
        this.demand = demand;
    }

    @Override
    @SGSingleClick(3000)
    public void onClick(View view) {
        // The adapter's activity is both the Intent's context and the starter, so the detail
        // screen opens on top of the demand list.
        Intent intent = new Intent(adapter.activity, PurchaseDemandDetailActivity.class);
        intent.putExtra("ID", demand.id);
        adapter.activity.startActivity(intent);
    }
}
