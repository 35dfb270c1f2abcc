/*
 * Reuses the form to reject a repair order with only a reason: no photos and no location are
 * collected. The remark goes to /repair/reject, and success returns to after-sales tab 0.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;

import com.landavel.bts.business.jasondata.RepairRejectSend;

import java.util.ArrayList;

/**
 * 售后工单拒绝接单：填写拒绝原因
 */
public class TaskRefuseActivity extends TaskOperateActivity {

    {
        // Runs before the base onCreate reads the flag.
        withLocation = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarText("拒绝接单");
    }

    @Override
    protected void submit(ArrayList<Long> imageIds) {
        RepairRejectSend send = new RepairRejectSend();
        send.userId = ddzCache.getAccountEncryId();
        send.repairId = repairId;
        send.remark = et_content.getText().toString();
        post("/repair/reject", send, 0);
    }
}
