/*
 * Shows one wholesale rebate record. It reads the ID and CODE extras, posts them with the user id
 * to /wholesaler/rebateDetail, and fills the status, customer, amounts, dates, attachments and a
 * read-only list of related shipment records from the response. Only after a successful response,
 * and only when a code was passed in, it fetches the approval process for that code. The
 * customer-detail link opens the customer screen with wholesaleId, which the response sets.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.landavel.bts.business.jasondata.WholesaleRebateDetail;
import com.landavel.bts.business.jasondata.WholesaleRebateDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerCustomerDetailSlideActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WholesaleRebateDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;// 审批流程

    @ViewInject(R.id.lgv_photos)
    LineTextTitleAndImageIconGridView lgv_photos;// 附件

    /**
     * Set in initData to either the rejection text with its opinion or the status name mapped from
     * the status code.
     */
    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @ViewInject(R.id.tv_customer)
    TextView tv_customer;// 客户名称

    @ViewInject(R.id.tv_customerdetail)
    TextView tv_customerdetail;// 客户详情跳转

    @ViewInject(R.id.tv_address)
    TextView tv_address;// 地址

    @ViewInject(R.id.lscav_code)
    LineShowCommonATAView lscav_code;// 编号

    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;// 返利金额

    @ViewInject(R.id.lscav_rebateTime)
    LineShowCommonATAView lscav_rebateTime;// 返利时间

    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;// 类型

    @ViewInject(R.id.lscav_paytype)
    LineShowCommonATAView lscav_paytype;// 支付方式

    @ViewInject(R.id.lscav_account)
    LineShowCommonATAView lscav_account;// 账户

    @ViewInject(R.id.lscav_postingDate)
    LineShowCommonATAView lscav_postingDate;// 记账时间

    @ViewInject(R.id.lscav_custName)
    LineShowCommonATAView lscav_custName;// 客户名称

    @ViewInject(R.id.lscav_agent)
    LineShowCommonATAView lscav_agent;// 业务员

    @ViewInject(R.id.lscav_needPayMoney)
    LineShowCommonATAView lscav_needPayMoney;// 应付赔补款金额

    @ViewInject(R.id.lscav_realPayMoney)
    LineShowCommonATAView lscav_realPayMoney;// 实付赔补款金额

    @ViewInject(R.id.lscav_fineMoney)
    LineShowCommonATAView lscav_fineMoney;// 罚金金额

    @ViewInject(R.id.lscav_paidOutMoney)
    LineShowCommonATAView lscav_paidOutMoney;// 已回款金额

    @ViewInject(R.id.lscav_awardMoney)
    LineShowCommonATAView lscav_awardMoney;// 奖励金额

    @ViewInject(R.id.lscav_addTime)
    LineShowCommonATAView lscav_addTime;// 添加时间

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;// 备注

    @ViewInject(R.id.lgv_postPhotos)
    LineTextTitleAndImageIconGridView lgv_postPhotos;// 过账凭证

    @ViewInject(R.id.lv_list)
    ListView lv_list;

    /**
     * Renders listModels, which is filled once from the detail response and then redrawn through
     * refreshCust.
     */
    CommonATAAdapter<WholesaleRebateDetail.ListModel> listAdapter;
    ArrayList<WholesaleRebateDetail.ListModel> listModels = new ArrayList<>();

    private long rebateId;// 返利ID
    String code;// 编码
    /**
     * Stays 0 until the detail response arrives, so tapping the customer link before then opens
     * the customer screen with 0.
     */
    private long wholesaleId;// 批发客户ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wholesale_rebate_detail);
        x.view().inject(WholesaleRebateDetailActivity.this);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        // Defaults to -1 when the ID extra is missing, and that value is still sent in the
        // request.
        rebateId = getIntent().getLongExtra("ID", -1);
        // Null when no CODE extra is passed; the request is still sent, but the approval process
        // is then never fetched.
        code = getIntent().getStringExtra("CODE");
    }

    private void initView() {
        setTitleBarText("批发返利详情");
        listAdapter = new CommonATAAdapter<WholesaleRebateDetail.ListModel>(WholesaleRebateDetailActivity.this, listModels, R.layout.view_wholesale_rebate_list) {
            @Override
            public void convert(ViewATAHolder holder, WholesaleRebateDetail.ListModel item, int position) {
                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_salesmanName, item.salesmanName);
                // Maps the shipment type 0 to 3 onto its shipping-mode label; any other value
                // leaves tv_type as the row already had it.
                switch (item.type) {
                    case 0:
                        holder.setText(R.id.tv_type, "按合同发货");
                        break;
                    case 1:
                        holder.setText(R.id.tv_type, "批发直接发货");
                        break;
                    case 2:
                        holder.setText(R.id.tv_type, "按订货需求发货");
                        break;
                    case 3:
                        holder.setText(R.id.tv_type, "零售直接发货");
                        break;
                }
                holder.setText(R.id.tv_storeName, item.storeName);
                holder.setText(R.id.tv_totalMoney, "" + item.totalMoney);
                holder.setText(R.id.tv_returnMoney, "" + item.returnMoney);
                // informTime is treated as epoch milliseconds and shown as a date only, for
                // example "2020-01-05".
                holder.setText(R.id.tv_informTime, ATADateUtils.getStrTime(new Date(item.informTime), "yyyy-MM-dd"));
            }
        };
        lv_list.setAdapter(listAdapter);
        // Disabling the ListView keeps its rows from reacting to touches, so they serve only as a
        // display.
        lv_list.setEnabled(false);

        // 跳转到客户详情
        tv_customerdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WholesaleRebateDetailActivity.this, GeneralWholesalerCustomerDetailSlideActivity.class);
                // Passes the customer id under CUSTOM_ID, the key the customer detail screen
                // receives it by.
                intent.putExtra("CUSTOM_ID", wholesaleId);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        WholesaleRebateDetailSend sendModel = new WholesaleRebateDetailSend();
        sendModel.userId = ddzCache.getAccountEncryId();
        sendModel.code = code;
        sendModel.rebateId = rebateId;
        String strJason = sendModel.getJsonString();
        DDZGetJason.getEnterpriseJasonData(WholesaleRebateDetailActivity.this, ddzCache.getEnterpriseUrl(), "/wholesaler/rebateDetail", strJason, new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                WholesaleRebateDetail result = (new Gson()).fromJson(strJason, WholesaleRebateDetail.class);
                if (result.rc == 0) {
                    // Status -1 means the rebate was rejected, so the reviewer's opinion is shown;
                    // every other code is turned into text by DDZTypes.getAcceptanceStatus.
                    if (result.model.status == -1) {
                        tv_status.setText("被驳回:" + result.model.opinion);
                    } else {
                        tv_status.setText(DDZTypes.getAcceptanceStatus(result.model.status));
                    }

                    wholesaleId = result.model.wholesale.id;
                    tv_customer.setText("客户名称：" + result.model.wholesale.name);// 客户名称
                    tv_address.setText(result.model.wholesale.address);// 地址

                    lscav_code.setTv_content(result.model.code);// 编号
                    lscav_money.setTv_content(result.model.money + "");// 返利金额
                    lscav_rebateTime.setTv_content(ATADateUtils.getStrTime(new Date(result.model.rebateTime), "yyyy-MM-dd"));// 返利时间
                    // Only type 0 shows the cash-rebate label; every other value shows the
                    // loan-balance label.
                    lscav_type.setTv_content(result.model.type == 0 ? "现金返利" : "贷款余额");// 类型
                    lscav_paytype.setTv_content(result.model.payType.name);// 支付方式
                    lscav_account.setTv_content(result.model.account);// 账户

                    lscav_postingDate.setTv_content(ATADateUtils.getStrTime(new Date(result.model.postingDate), "yyyy-MM-dd"));
                    lscav_custName.setTv_content(result.model.wholesale.name);// 客户名称
                    lscav_agent.setTv_content(result.model.agent);//  业务员

                    // Appends to the list, which is empty here because initData runs once per
                    // onCreate, then redraws it through refreshCust.
                    listModels.addAll(result.list);
                    refreshCust();

                    // The attachment grid gets a title and images only when photos is non-null and
                    // non-empty; otherwise it is hidden. The posting-voucher grid below follows
                    // the same rule.
                    if (result.model.photos != null && result.model.photos.size() > 0) {
                        lgv_photos.setTitle("附件");
                        lgv_photos.addImages(result.model.photos, false, false);
                    } else {
                        lgv_photos.setVisibility(View.GONE);
                    }

                    tv_remark.setText(result.model.remark);// 备注

                    if (result.model.postPhoto != null && result.model.postPhoto.size() > 0) {
                        lgv_postPhotos.setTitle("过账凭证");
                        lgv_postPhotos.addImages(result.model.postPhoto, false, false);
                    } else {
                        lgv_postPhotos.setVisibility(View.GONE);
                    }

                    //获取审批流程
                    if (code != null) {
                        GetApprovalProcessUtil.GetProcess(code, WholesaleRebateDetailActivity.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.setProcesses(processes);
                            }
                        });
                    }
                } else {
                    Toast.makeText(WholesaleRebateDetailActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Redraws lv_list from listModels; call it after every change to that list, since the adapter
     * does not notice changes by itself.
     */
    private void refreshCust() {
        listAdapter.notifyDataSetChanged();
    }
}
