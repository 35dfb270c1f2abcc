/*
 * Checks, in order, that the bound StorageScanConfirmFastActivity has the required order chosen, a
 * current barcode and at least one product row carrying a barcode before it starts the confirm
 * step. Each failed check shows a short toast and returns, so only the first missing item is
 * reported. When every check passes it calls the activity's uploadFile, which uploads any new
 * attachments and then submits.
 */
package com.landavel.bts.ui.form;

import android.view.View;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.StorageIntoPurchaseOrLetteProductList;

class RightClickWithViewListener implements BarTitleATAView.IATATitleBarRightClickWithView {
    final StorageScanConfirmFastActivity activity;

    RightClickWithViewListener(StorageScanConfirmFastActivity activity) {
        this.activity = activity;
    }

    @Override
    @SGSingleClick(3000L)
    public void onRightClickWithView(View v) {
        // An id of 0 means no order has been picked yet, because purchaseId and letteId keep their
        // default 0 until the picker result sets them.
        if (activity.storageType == StorageScanConfirmFastActivity.INTO_STORAGE){
            if (activity.purchaseId == 0) {
                Toast.makeText(activity, "请选择采购单",
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            if (activity.letteId == 0) {
                Toast.makeText(activity, "请选择发货通知单",
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (ATAStringUtils.isNullOrEmpty(activity.currBarCode)) {
            Toast.makeText(activity, "请扫码",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        //查看是否有添加了条码的产品
        boolean hasTagedProduct = false;
        // The loop does not stop at the first match; one row with a non-empty barCode is enough to
        // pass.
        for (StorageIntoPurchaseOrLetteProductList.Product iterator : activity.products) {
            if (ATAStringUtils.isNullOrEmpty(iterator.barCode) != true) {
                hasTagedProduct = true;
            }
        }
        if (hasTagedProduct != true) {
            Toast.makeText(activity, "没有产品添加了条码",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        activity.uploadFile();
    }
}
