package com.landavel.bts.ui.form;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.util.DDZGetJason;

/**
 * Validates the required fields before starting the submit chain in the activity.
 */
class SubmitRightClickListener implements BarTitleATAView.IATATitleBarRightClickWithView {
    final AddReimbursementActivity activity;

    SubmitRightClickListener(AddReimbursementActivity activity) {
        this.activity = activity;
    }

    @Override
    @SGSingleClick
    public void onRightClickWithView(View view) {


        // Only presence is checked here; the value is parsed later with Double.parseDouble.
        if (TextUtils.isEmpty(activity.et_money.getText().toString())) {
            Toast.makeText(activity, "请先填写报销金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(activity.typeCode)) {
            Toast.makeText(activity, "请先选择报销类别", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(activity.et_reason.getText().toString())) {
            Toast.makeText(activity, "请先填写费用明细", Toast.LENGTH_SHORT).show();
            return;
        }
        // isClicked blocks repeat submits while one is in progress.
        if (activity.isClicked) {
            activity.isClicked = false;
            DDZGetJason.showShowProgress(activity);
            activity.getFunctionFlow();
        }
    }
}
