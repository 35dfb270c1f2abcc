/*
 * Click handler that opens the no-barcode confirmation screen in outbound mode by passing
 * EXIT_STORAGE as TYPE, and starts it for result with request code 123, which equals REFRESH in
 * StorageScanExitActivity, so a RESULT_OK return reloads that list.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.view.View;

import com.landavel.bts.business.interfaces.SGSingleClick;

class NoBarcodeConfirmClickListener implements View.OnClickListener {
    final StorageScanExitActivity activity;

    NoBarcodeConfirmClickListener(StorageScanExitActivity activity) {
        this.activity = activity;
    }

    @SGSingleClick(3000)
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, StorageNoBarcodeConfirmActivity.class);

        intent.putExtra("TYPE", StorageScanConfirmFastActivity.EXIT_STORAGE);
        activity.startActivityForResult(intent, 123);
    }
}
