/*
 * Shows the read-only details of one subcontract. The contract id and code come from the starting
 * intent and are sent with the encrypted account id to "/subpackage/contractDetail". A zero return
 * code fills the status, text fields, dates, amounts, attachments and a single-row customer list;
 * any other code is shown as a toast. The approval process is fetched only after the response has
 * replaced code with the contract's own code, so it appears even when the intent carried no code.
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
import com.landavel.bts.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts.business.jasondata.SubpackageContractDetail;
import com.landavel.bts.business.jasondata.SubpackageContractDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：分包合同详情
 * <p/>
 */

public class SubpackageContractDetailActivity extends DDZTitleActivity {

    /**
     * Read from the "ID" extra; -1 when the extra is absent.
     */
    private long contractId;
    /**
     * Starts as the "CODE" extra, may be null, and is overwritten with the contract code from the
     * server response before the approval lookup.
     */
    String code;

    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.lscav_contractCode)
    LineShowCommonATAView lscav_contractCode;
    @ViewInject(R.id.lscav_contractName)
    LineShowCommonATAView lscav_contractName;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.lscav_signerName)
    LineShowCommonATAView lscav_signerName;
    @ViewInject(R.id.lscav_contractMoney)
    LineShowCommonATAView lscav_contractMoney;
    @ViewInject(R.id.lscav_startTime)
    LineShowCommonATAView lscav_startTime;
    @ViewInject(R.id.lscav_endTime)
    LineShowCommonATAView lscav_endTime;
    @ViewInject(R.id.lscav_addUser)
    LineShowCommonATAView lscav_addUser;
    @ViewInject(R.id.lscav_company)
    LineShowCommonATAView lscav_company;
    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    @ViewInject(R.id.lscav_contractTime)
    LineShowCommonATAView lscav_contractTime;
    @ViewInject(R.id.lscav_paymentMethod)
    LineShowCommonATAView lscav_paymentMethod;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.lgv_photos)
    LineTextTitleAndImageIconGridView lgv_photos;
    @ViewInject(R.id.lscav_needPayMoney)
    LineShowCommonATAView lscav_needPayMoney;
    @ViewInject(R.id.lscav_paidOutMoney)
    LineShowCommonATAView lscav_paidOutMoney;
    @ViewInject(R.id.tv_mainClauseRemark)
    TextView tv_mainClauseRemark;

    /**
     * Bound to lstCustomer, which stays empty until the detail response adds the contract's
     * customer.
     */
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;

    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subpackage_contract_detail);
        x.view().inject(this);
        // Intent values must be read before initData builds the request from them, and initView
        // must create the adapter before the response calls refreshCust.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        contractId = getIntent().getLongExtra("ID", -1);
        code = getIntent().getStringExtra("CODE");
    }

    private void initView() {
        setTitleBarText("分包合同详情");
        customerAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(this, lstCustomer, R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder holder, final ReimbursementCustomerList.Customer item, int position) {
                holder.setText(R.id.tv_cust_name, item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                EditText et_money = (EditText) holder.getView(R.id.et_money);
                // The money is converted to text, then the field is disabled and hidden, so the
                // row shows only name and address.
                et_money.setText(item.money + "");
                et_money.setEnabled(false);
                et_money.setVisibility(View.GONE);
                holder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isClicked is an inherited flag; when it is false the tap is ignored and
                        // no customer screen opens.
                        if (isClicked) {
                            CustomerSimpleDetailView.goInfoActivity(SubpackageContractDetailActivity.this, ddzCache, item.custId, 0, 0);
                        }
                    }
                });
            }
        };
        lv_cust.setAdapter(customerAdapter);
        // The list only displays the customer; row taps are handled by the rl_content listener
        // above, not by list item clicks.
        lv_cust.setEnabled(false);
    }

    /**
     * 加载数据
     */
    private void initData() {
        SubpackageContractDetailSend send = new SubpackageContractDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        send.contractId = contractId;
        String jsonString = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/subpackage/contractDetail", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String postValue) {
                SubpackageContractDetail responseData = new Gson().fromJson(postValue, SubpackageContractDetail.class);
                if (responseData.rc == 0) {
                    // Taken from the response so the later approval lookup uses the server's code
                    // rather than the intent's.
                    code = responseData.contract.contractCode;
                    // Status -1 is the rejected case and shows the reviewer opinion after the
                    // label; every other value is turned into text by
                    // DDZTypes.getAcceptanceStatus.
                    if (responseData.contract.status == -1) {
                        tv_status.setText("被驳回:" + responseData.contract.opinion);
                    } else {
                        tv_status.setText(DDZTypes.getAcceptanceStatus(responseData.contract.status));
                    }
                    lscav_contractCode.setTv_content(responseData.contract.contractCode);
                    lscav_contractName.setTv_content(responseData.contract.contractName);
                    tv_remark.setText(responseData.contract.remark);
                    lscav_signerName.setTv_content(responseData.contract.signerName);
                    lscav_contractMoney.setTv_content(responseData.contract.contractMoney + "");
                    // The times are passed to java.util.Date as milliseconds since the epoch and
                    // shown as year-month-day only, dropping the time of day.
                    lscav_startTime.setTv_content(ATADateUtils.getStrTime(new Date(responseData.contract.startTime), "yyyy-MM-dd"));
                    lscav_endTime.setTv_content(ATADateUtils.getStrTime(new Date(responseData.contract.endTime), "yyyy-MM-dd"));
                    lscav_paymentMethod.setTv_content(responseData.contract.paymentMethod.name);
                    lscav_addUser.setTv_content(responseData.contract.addUser.userName);
                    lscav_company.setTv_content(responseData.contract.company.companyName);
                    // The contract holds one customer; its fields are copied into the Customer
                    // type that the list row layout binds, with custAddr mapped to addr.
                    ReimbursementCustomerList.Customer customer = new ReimbursementCustomerList.Customer();
                    customer.custId = responseData.contract.cust.custId;
                    customer.custName = responseData.contract.cust.custName;
                    customer.addr = responseData.contract.cust.custAddr;
                    lstCustomer.add(customer);
                    // Resizes the list to fit the added row and redraws it.
                    refreshCust();
                    lscav_contractTime.setTv_content(ATADateUtils.getStrTime(new Date(responseData.contract.contractTime), "yyyy-MM-dd"));

                    // A null or empty photo list hides the attachment block entirely instead of
                    // showing an empty titled grid.
                    if (responseData.contract.photos != null && responseData.contract.photos.size() > 0) {
                        lgv_photos.setTitle("附件");
                        lgv_photos.addImages(responseData.contract.photos, false, false);
                    } else {
                        lgv_photos.setVisibility(View.GONE);
                    }

                    lscav_needPayMoney.setTv_content(responseData.contract.needPayMoney + "");
                    lscav_paidOutMoney.setTv_content(responseData.contract.paidOutMoney + "");
                    tv_mainClauseRemark.setText(responseData.contract.mainClauseRemark);

                    // Skipped when the response carried no contract code, leaving the approval
                    // view unfilled.
                    if (code != null) {
                        GetApprovalProcessUtil.GetProcess(code, SubpackageContractDetailActivity.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.setProcesses(processes);
                            }
                        });

                    }
                } else {
                    // The text comes from DDZResponseUtils.GetReCode for the failed response; none
                    // of the fields are filled.
                    Toast.makeText(SubpackageContractDetailActivity.this, DDZResponseUtils.GetReCode(responseData), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * 刷新客户大小
     */
    private void refreshCust() {
        ViewGroup.LayoutParams layoutParams = lv_cust.getLayoutParams();
        // Gives the list a fixed height of 61 dp per customer so every row shows without
        // scrolling; with one customer that is 61 dp, converted to pixels by DensityUtil.dip2px.
        layoutParams.height = DensityUtil.dip2px(this, lstCustomer.size() * 61);
        lv_cust.setLayoutParams(layoutParams);
        // Notifies after the size change so the adapter draws the new rows into the resized list.
        customerAdapter.notifyDataSetChanged();
    }

}
