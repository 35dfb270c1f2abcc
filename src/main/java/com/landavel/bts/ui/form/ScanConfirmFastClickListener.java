/*
 * The TYPE extra reuses the EXIT_STORAGE constant from StorageScanConfirmFastActivity, and request
 * code 123 equals REFRESH in StorageScanExitActivity, so when this screen returns RESULT_OK the
 * outbound list is reloaded from its first row.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.view.View;

import com.landavel.bts.business.interfaces.SGSingleClick;

/**
 * Opens the fast scan confirm screen for outbound (EXIT_STORAGE).
 */
class ScanConfirmFastClickListener implements View.OnClickListener {
    final StorageScanExitActivity activity;

    ScanConfirmFastClickListener(StorageScanExitActivity activity) {
        this.activity = activity;
    }

    @SGSingleClick(3000)
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, StorageScanConfirmFastActivity.class);

        intent.putExtra("TYPE", StorageScanConfirmFastActivity.EXIT_STORAGE);
        activity.startActivityForResult(intent, 123);
    }
}
