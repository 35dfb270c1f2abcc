/*
 * Shows one factory rebate request as a read-only screen. onCreate reads the ID and CODE extras,
 * sets up a customer list whose rows cannot be edited, and then posts the user id, code and id to
 * the enterprise endpoint "/manufacturer/getDetail". If the response has rc 0, the callback fills
 * the labelled rows, adds the customers to listModels and resizes the list, and shows or hides the
 * attachments. When a code was passed, it also loads the approval process into apv_process. Any
 * other rc shows the response's error text in a toast.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.FactoryRebateDetail;
import com.landavel.bts.business.jasondata.FactoryRebateDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 厂家返利申请详情页
 */
public class FactoryRebateDetailActivity extends DDZTitleActivity {

    private long rebateId;//兑返单ID
    /**
     * Null when the intent has no CODE extra; in that case the approval process is never
     * requested.
     */
    String code;

    @ViewInject(R.id.lscav_code)
    LineShowCommonATAView lscav_code;
    @ViewInject(R.id.lscav_supname)
    LineShowCommonATAView lscav_supname;
    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;
    @ViewInject(R.id.lscav_rebateTime)
    LineShowCommonATAView lscav_rebateTime;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lscav_account)
    LineShowCommonATAView lscav_account;
    @ViewInject(R.id.lscav_agent)
    LineShowCommonATAView lscav_agent;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.lv_list)
    ListView lv_list;
    CommonATAAdapter<FactoryRebateDetail.Cust> listAdapter;
    /**
     * Backing list shared with listAdapter; refreshCust must run after rows are added so the
     * adapter and the list height see them.
     */
    ArrayList<FactoryRebateDetail.Cust> listModels = new ArrayList<>();
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.lgv_photos)
    LineTextTitleAndImageIconGridView lgv_photos;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_rebate_detail);
        // Must run after setContentView so the annotated fields resolve against this layout;
        // initView and initData use these fields, so they come after.
        x.view().inject(this);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        // Falls back to -1 when no ID extra was passed, and that value is still sent in the
        // request.
        rebateId = getIntent().getLongExtra("ID", -1);
        code = getIntent().getStringExtra("CODE");
    }

    private void initView() {
        // Each row shows the customer name, address and amount; the amount is turned into text by
        // concatenation and its EditText is disabled, so it is display only.
        listAdapter = new CommonATAAdapter<FactoryRebateDetail.Cust>(this, listModels, R.layout.view_factory_rebate_cust) {
            @Override
            public void convert(ViewATAHolder holder,
                                FactoryRebateDetail.Cust item, int position) {
                holder.setText(R.id.tv_cust_name, item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                EditText editText = (EditText) holder.getView(R.id.et_money);
                editText.setText(item.money + "");
                editText.setEnabled(false);
            }
        };
        lv_list.setAdapter(listAdapter);
        // The whole list is disabled as well, so rows do not react to touches.
        lv_list.setEnabled(false);
    }

    private void initData() {

        FactoryRebateDetailSend send = new FactoryRebateDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        send.id = rebateId;
        String sendObject = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/manufacturer/getDetail", sendObject, new IGetJason() {

            @Override
            public void onSuccess(String responseJson) {
                // Parsed with Gson; an rc of 0 means success, and any other value falls through to
                // the toast.
                FactoryRebateDetail response = new Gson().fromJson(responseJson, FactoryRebateDetail.class);
                if (response.rc == 0) {
                    // Status -1 means rejected, so the opinion text follows the rejection label;
                    // every other status is mapped to a label by DDZTypes.
                    if (response.model.status == -1) {
                        tv_status.setText("被驳回:" + response.model.opinion);
                    } else {
                        tv_status.setText(DDZTypes.getAcceptanceStatus(response.model.status));
                    }
                    lscav_code.setTv_content(response.model.code);
                    lscav_money.setTv_content(response.model.money + "");
                    // rebateTime is passed to Date as milliseconds since the epoch and shown as
                    // year-month-day.
                    lscav_rebateTime.setTv_content(ATADateUtils.getStrTime(new Date(response.model.rebateTime), "yyyy-MM-dd"));
                    // Type 0 shows the cash-rebate label; any other value shows the loan-balance
                    // label.
                    lscav_type.setTv_content(response.model.type == 0 ? "现金返利" : "贷款余额");
                    lscav_account.setTv_content(response.model.accountName);
                    lscav_agent.setTv_content(response.model.addName);
                    lscav_supname.setTv_content(response.model.supplierName);

                    // Appends without clearing, which is only correct because initData runs once
                    // per onCreate.
                    listModels.addAll(response.model.cust);
                    refreshCust();

                    // The attachment grid is hidden when photos is null or empty.
                    if (response.model.photos != null && response.model.photos.size() > 0) {
                        lgv_photos.setTitle("附件");
                        lgv_photos.addImages(response.model.photos, false, false);
                    } else {
                        lgv_photos.setVisibility(View.GONE);
                    }

                    tv_remark.setText(response.model.remark);

                    if (code != null) {
                        GetApprovalProcessUtil.GetProcess(code, FactoryRebateDetailActivity.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.setProcesses(processes);
                            }
                        });
                    }
                } else {
                    Toast.makeText(FactoryRebateDetailActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void refreshCust() {
        ViewGroup.LayoutParams params = lv_list.getLayoutParams();
        // Height is 61 dp per customer, so the list is tall enough for every row; for example, 3
        // customers give 183 dp, which dip2px converts to pixels.
        params.height = DensityUtil.dip2px(FactoryRebateDetailActivity.this, listModels.size() * 61);
        lv_list.setLayoutParams(params);
        listAdapter.notifyDataSetChanged();
    }
}
