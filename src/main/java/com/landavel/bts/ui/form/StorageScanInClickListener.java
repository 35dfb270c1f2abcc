package com.landavel.bts.ui.form;

import android.content.Intent;
import android.view.View;

import com.landavel.bts.business.interfaces.SGSingleClick;

/**
 * Opens the fast scan-confirm screen for inbound (INTO_STORAGE). Request code 123 must equal
 * REFRESH in the activity so the list reloads on OK.
 */
class StorageScanInClickListener implements View.OnClickListener {
    final StorageScanIntoActivity activity;
    StorageScanInClickListener(StorageScanIntoActivity activity){
        this.activity = activity;
    }
    @Override
    @SGSingleClick(3000L)
    public void onClick(View v) {
        Intent intent = new Intent(activity, StorageScanConfirmFastActivity.class);
        intent.putExtra("TYPE", StorageScanConfirmFastActivity.INTO_STORAGE);
        activity.startActivityForResult(intent,123);
    }
}
