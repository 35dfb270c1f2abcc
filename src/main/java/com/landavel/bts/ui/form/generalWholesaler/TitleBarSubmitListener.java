/*
 * Handles the title-bar submit tap for GeneralWholesalerAddActivity by checking its required
 * fields in a fixed order and, once all are filled, starting the submit.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.util.DDZGetJason;

class TitleBarSubmitListener implements BarTitleATAView.IATATitleBarRightClickWithView{
    /**
     * Reads the activity's package-private view fields and custType directly.
     */
    final GeneralWholesalerAddActivity activity;

    TitleBarSubmitListener(GeneralWholesalerAddActivity activity) {
        this.activity = activity;
    }
    @Override
    @SGSingleClick(1000)
    public void onRightClickWithView(View v) {
        System.out.println("lhyyyy");
        // The checks stop at the first empty field, so each tap shows only one toast; for example,
        // a form missing both name and address reports only the name.
        if (TextUtils.isEmpty(activity.lecav_custName.getEt_ContentForStr())) {
            Toast.makeText(activity, "请填写客户名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(activity.custType)) {
            Toast.makeText(activity, "请选择客户类型", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(activity.lecav_custAddr.getEt_ContentForStr())) {
            Toast.makeText(activity, "请填写客户地址", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(activity.lecav_linkman.getEt_ContentForStr())) {
            Toast.makeText(activity, "请填写联系人", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(activity.lecav_telno.getEt_ContentForStr())) {
            Toast.makeText(activity, "请填写联系电话", Toast.LENGTH_SHORT).show();
        } else {
            // isClicked gates the request: it is cleared before doSubmit so that a second tap
            // while the request is pending does nothing, and doSubmit sets it back when the amount
            // fails to parse.
            if (activity.isClicked) {
                activity.isClicked = false;
                //提交信息
                DDZGetJason.showShowProgress(activity);
                activity.doSubmit();
            }
        }
    }
}
