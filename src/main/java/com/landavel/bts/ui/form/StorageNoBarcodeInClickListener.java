package com.landavel.bts.ui.form;

import android.content.Intent;
import android.view.View;

import com.landavel.bts.business.interfaces.SGSingleClick;

/**
 * Opens the confirm screen for goods without barcodes (INTO_STORAGE). Request code 123 must equal
 * REFRESH so the list reloads on OK.
 */
class StorageNoBarcodeInClickListener implements View.OnClickListener {
    final StorageScanIntoActivity activity;
    StorageNoBarcodeInClickListener(StorageScanIntoActivity activity){
        this.activity = activity;
    }
    @Override
    @SGSingleClick(3000L)
    public void onClick(View v) {
        Intent intent = new Intent(activity, StorageNoBarcodeConfirmActivity.class);
        intent.putExtra("TYPE", StorageScanConfirmFastActivity.INTO_STORAGE);
        activity.startActivityForResult(intent,123);
    }
}
