/*
 * Shows one after-sales repair record as a read-only detail page. onCreate inflates the layout,
 * lets xUtils fill the @ViewInject fields, reads the repair id from the launching Intent and sets
 * each row's caption. onResume then posts the user id and repair id to "/repair/detail". When the
 * reply's rc is 0, the returned repair fields are copied into the rows. The request object is a
 * field that is refilled before every call, so the page reloads each time it returns to the
 * foreground.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairDetail;
import com.landavel.bts.business.jasondata.RepairDetailSend;
import com.landavel.bts.business.util.DDZGetJason;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RepairFinishActivity extends DDZTitleActivity {

    @ViewInject(R.id.lecav_contractname)
    LineShowCommonATAView lecav_contractname;

    @ViewInject(R.id.lecav_contractphone)
    LineShowCommonATAView lecav_contractphone;

    @ViewInject(R.id.lecav_custaddr)
    LineShowCommonATAView lecav_custaddr;

    /**
     * These rows are LineEditCommonATAView and are filled through setEt_content instead of
     * setTv_content; this class only writes into them and never reads their values back.
     */
    @ViewInject(R.id.lecav_cilent)
    LineEditCommonATAView lecav_cilent;

    @ViewInject(R.id.lecav_cilentTelNo)
    LineEditCommonATAView lecav_cilentTelNo;

    @ViewInject(R.id.lecav_factoryNo)
    LineEditCommonATAView lecav_factoryNo;

    @ViewInject(R.id.lecav_telNo)
    LineEditCommonATAView lecav_telNO;

    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;

    @ViewInject(R.id.tv_msgcontent)
    TextView tv_msgcontent;

    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;

    @ViewInject(R.id.lscav_touser)
    LineShowCommonATAView lscav_touser;

    @ViewInject(R.id.lscav_finishtime)
    LineShowCommonATAView lscav_finishtime;

    @ViewInject(R.id.tv_finishcontent)
    TextView tv_finishcontent;

    /**
     * Repair to show. It stays 0 when getIntent() returns null and becomes -1 when the Intent
     * lacks the extra; either value is sent to the server unchanged.
     */
    private long repairId;

    /**
     * One request object is reused; userId and repairId are overwritten just before each
     * serialization, so no stale id is sent.
     */
    RepairDetailSend repairDetailSend = new RepairDetailSend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_finish);
        // The injection must run before loadIntent and loadView, because loadView dereferences the
        // injected row fields.
        x.view().inject(this);
        loadIntent();
        loadView();

    }

    /**
     * 给标签赋值
     */
    private void loadView() {
        setTitleBarText("售后详情");
        lecav_contractname.setTv_title("客户名称");
        lecav_contractphone.setTv_title(Html.fromHtml("手机号码"));
        lecav_custaddr.setTv_title(Html.fromHtml("地址"));
        lecav_cilent.setTv_title("委托方");
        lecav_cilentTelNo.setTv_title("委托方电话");
        lecav_factoryNo.setTv_title("厂家售后单号");
        lecav_telNO.setTv_title("电话号码");
        lscav_type.setTv_title(Html.fromHtml("类别"));
        lscav_time.setTv_title("要求上门时间");
        lscav_touser.setTv_title("指定师傅");
        lscav_finishtime.setTv_title("实际完成时间");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate means the details are reloaded whenever the user
        // comes back from another screen.
        getRepairDetail();
    }

    /**
     * 获取售后详情
     */
    private void getRepairDetail() {
        repairDetailSend.userId = ddzCache.getAccountEncryId();
        repairDetailSend.repairId = this.repairId;
        String jason = repairDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(
                RepairFinishActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/repair/detail",
                jason,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jason) {
                        RepairDetail repairDetail = new Gson().fromJson(jason, RepairDetail.class);
                        // Only rc 0 updates the page; any other code leaves the captions and any
                        // earlier content in place without a message.
                        if (repairDetail.rc == 0) {
                            lecav_contractname.setTv_content(repairDetail.repair.custName);
                            lecav_contractphone.setTv_content(repairDetail.repair.phoneNo);
                            lecav_custaddr.setTv_content(repairDetail.repair.addr);
                            lecav_cilent.setEt_content(repairDetail.repair.cilent);
                            lecav_cilentTelNo.setEt_content(repairDetail.repair.cilentTelNO);
                            lecav_factoryNo.setEt_content(repairDetail.repair.factoryNo);
                            lecav_telNO.setEt_content(repairDetail.repair.telNO);
                            // Type 1 and type 2 get a label; any other value leaves the type row
                            // as it was.
                            if (repairDetail.repair.type == 1) {
                                lscav_type.setTv_content("维修");
                            } else if (repairDetail.repair.type == 2) {
                                lscav_type.setTv_content("安装");
                            }
                            tv_msgcontent.setText(repairDetail.repair.content);
                            // reqTime is taken as epoch milliseconds and cut to the day, so a time
                            // of 14:30 on a given day shows only as that day's yyyy-MM-dd date.
                            lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(repairDetail.repair.reqTime), "yyyy-MM-dd"));
                            lscav_touser.setTv_content(repairDetail.repair.repairUser.name);
                            lscav_finishtime.setTv_content(ATADateUtils.getStrTime(new Date(repairDetail.repair.dealTime), "yyyy-MM-dd"));
                            tv_finishcontent.setText(repairDetail.repair.dealInfo);
                        }
                    }
                });
    }

    /**
     * 接收上一个界面的状态
     */
    private void loadIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // -1 is the fallback when the previous screen did not put "AFTER_CUSTOMER_REPAIRID"
            // into the Intent.
            this.repairId = intent.getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
        }
    }
}
