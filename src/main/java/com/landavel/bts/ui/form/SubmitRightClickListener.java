/*
 * Handles the title bar's submit button: it checks the required fields of AddProjectLogActivity in
 * a fixed order and, if they pass, shows progress and starts the activity's submit chain.
 */
package com.landavel.bts.ui.form;

import android.view.View;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.ToastUtils;

class SubmitRightClickListener implements BarTitleATAView.IATATitleBarRightClickWithView {
    final AddProjectLogActivity activity;

    SubmitRightClickListener(AddProjectLogActivity activity) {
        this.activity = activity;
    }

    /**
     * 提交
     */
    @SGSingleClick
    @Override
    public void onRightClickWithView(View v) {
        // Checks run in order and stop at the first failure, so only one message is shown:
        // customer, date, detail text, type, then worker.
        if (activity.custId == 0) {
            ToastUtils.makeText(activity, "未选择客户");
            return;
        }
        if (activity.logTime == 0) {
            Toast.makeText(activity, "请选择日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ATAStringUtils.isNullOrEmpty(activity.et_reason.getText().toString())) {
            Toast.makeText(activity, "请输入施工详情", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ATAStringUtils.isNullOrEmpty(activity.typeCode)) {
            Toast.makeText(activity, "请选择类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity.userId == 0) {
            Toast.makeText(activity, "请选择施工人员", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing isClicked before getFunctionFlow stops a second tap from starting another
        // submission while the first is running.
        if (activity.isClicked) {
            activity.isClicked = false;
            DDZGetJason.showShowProgress(activity);
            activity.getFunctionFlow();
        }
    }
}
