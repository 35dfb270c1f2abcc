/*
 * Shows one subcontract payment read-only and links to its contract. onCreate reads the record
 * code from the arguments, and onCreateView inflates and wires the view once. Then initData posts
 * the code and the account id to the paymentDetail endpoint each time the view is created. On
 * success the Gson-parsed reply fills the amount, posting, attachment and ownership rows, replaces
 * the one-row customer list, records contractId for the contract link, and then loads the approval
 * chain for the same code. The fields code, contractId and lstCustomer carry state between these
 * steps, so the contract link opens the right record only after a successful reply.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.landavel.bts.business.jasondata.SubpackagePaymentDetail;
import com.landavel.bts.business.jasondata.SubpackagePaymentDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.form.SubpackageContractDetailActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_subpackage_payment)
public class SubpackagePaymentDetailFragment extends DDZFragment{

    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @ViewInject(R.id.lscav_paymentCode)
    LineShowCommonATAView lscav_paymentCode;//付款编号

    @ViewInject(R.id.lscav_paymentName)
    LineShowCommonATAView lscav_paymentName;//付款名称
    @ViewInject(R.id.lscav_contractMoney)
    LineShowCommonATAView lscav_contractMoney;//合同金额
    @ViewInject(R.id.lscav_payee)
    LineShowCommonATAView lscav_payee;//收款人
    @ViewInject(R.id.lscav_bankAccont)
    LineShowCommonATAView lscav_bankAccont;//收款人账号
    @ViewInject(R.id.lscav_openBank)
    LineShowCommonATAView lscav_openBank;//开户银行
    @ViewInject(R.id.lscav_payMoney)
    LineShowCommonATAView lscav_payMoney;//本次支付金额
    @ViewInject(R.id.lscav_awardMoney)
    LineShowCommonATAView lscav_awardMoney;//奖励金额
    @ViewInject(R.id.lscav_fineMoney)
    LineShowCommonATAView lscav_fineMoney;//罚款金额
    @ViewInject(R.id.lscav_realPayMoney)
    LineShowCommonATAView lscav_realPayMoney;//实际付款金额
    @ViewInject(R.id.lscav_paidOutMoney)
    LineShowCommonATAView lscav_paidOutMoney;//已付下包款
    @ViewInject(R.id.lscav_needPayMoney)
    LineShowCommonATAView lscav_needPayMoney;//应付下包款

    @ViewInject(R.id.lscav_addTime)
    LineShowCommonATAView lscav_addTime;//添加日期
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;//申请理由
    @ViewInject(R.id.lscav_postingDate)
    LineShowCommonATAView lscav_postingDate;//过帐日期
    @ViewInject(R.id.lscav_postMoney)
    LineShowCommonATAView lscav_postMoney;//过帐金额
    @ViewInject(R.id.lgv_postPhotos)
    LineTextTitleAndImageIconGridView lgv_postPhotos;//过帐凭证

    @ViewInject(R.id.lscav_contract)
    LineShowCommonATAView lscav_contract;//所属合同

    @ViewInject(R.id.lscav_company)
    LineShowCommonATAView lscav_company;//归属公司

    @ViewInject(R.id.lv_cust)
    ListView lv_cust;//客户

    @ViewInject(R.id.lscav_account)
    LineShowCommonATAView lscav_account;//账户
    @ViewInject(R.id.lgv_photos)
    LineTextTitleAndImageIconGridView lgv_photos;
    @ViewInject(R.id.lscav_addUser)
    LineShowCommonATAView lscav_addUser;//申请人
    @ViewInject(R.id.tv_commentRemark)
    TextView tv_commentRemark;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    //数据
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    /**
     * The adapter keeps a reference to this exact list, so it is always cleared and refilled in
     * place. After a successful reply it holds the payment's one customer.
     */
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer=new ArrayList<>();
    /**
     * Copied from each successful reply. Until then it keeps the long default 0, so a tap on the
     * contract row before the reply arrives sends 0 as the ID extra.
     */
    private long contractId;

    /**
     * The record code is used both as the key of the payment request and to fetch the approval
     * process.
     */
    String code;

    /**
     * The root view is cached on the fragment so that later onCreateView calls skip injection and
     * reuse the same widgets, adapter and listeners.
     */
    private View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreateView");
        // On a repeat call the cached widgets still show the previous values until the new reply
        // overwrites them.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            // 初始化控件
            initView();
            Log.i("DDZTAG","AuditReturnedMoneyFragment");
        }
        // 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
        ViewGroup parent = (ViewGroup) mView.getParent();
        // A view may belong to only one parent; returning it while still attached to the old
        // container would make addView throw IllegalStateException.
        if (parent != null) {
            parent.removeView(mView);
        }

        // This runs again whenever the view is recreated, and each successful load replaces the
        // customer row.
        initData();//获取数据
        return mView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreate");
        // The arguments are read before any view creation, so code is already set when initData
        // builds its request.
        loadIntent();
        super.onCreate(savedInstanceState);
    }
    /**
     * Sets up the customer list and the contract link; it must run after injection, since the
     * widgets it touches are null before that.
     */
    private void initView(){
        customerAdapter=new CommonATAAdapter<ReimbursementCustomerList.Customer>(getActivity(),lstCustomer,
                R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder holder, ReimbursementCustomerList.Customer item, int position) {
                holder.setText(R.id.tv_cust_name,item.custName);
                holder.setText(R.id.tv_addr,item.addr);

                // The money box from the shared row layout gets item.money but is disabled and
                // hidden, so rows display only name and address.
                EditText et_money=(EditText)holder.getView(R.id.et_money);
                et_money.setText(""+item.money);
                et_money.setEnabled(false);
                et_money.setVisibility(View.GONE);

                holder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isClicked) {
                            CustomerSimpleDetailView.goInfoActivity(getActivity(), ddzCache,
                                    item.custId, 0, 0);
                            // Clearing the inherited flag after launching means further taps do
                            // nothing while it stays false, so one tap opens at most one customer
                            // screen.
                            isClicked=false;
                        }
                    }
                });
            }
        };
        lv_cust.setAdapter(customerAdapter);
        lv_cust.setEnabled(false);

        // Tapping the contract row opens the contract detail screen for contractId. It is guarded
        // by the same isClicked flag and clears it after starting the activity.
        lscav_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClicked) {
                    Intent intent = new Intent(getActivity(), SubpackageContractDetailActivity.class);
                    // contractId is whatever the latest successful reply stored, or 0 if none has
                    // arrived yet.
                    intent.putExtra("ID", contractId);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
    }
    private void loadIntent(){
        // The fragment must be created with arguments. A missing BASEDATA_CODE key leaves code
        // null, which is still sent and stops the approval lookup from running.
        code=getArguments().getString("BASEDATA_CODE");
    }

    private void initData(){
        SubpackagePaymentDetailSend send=new SubpackagePaymentDetailSend();
        send.userId=ddzCache.getAccountEncryId();
        send.code=code;

        String sendData=send.getJsonString();
        // Only success is handled here, and every widget update runs inside the callback, so the
        // screen fills when the reply arrives rather than when initData returns.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/subpackage/paymentDetail", sendData,
                new IGetJason() {
                    @Override
                    public void onSuccess(String resultData) {
                        SubpackagePaymentDetail j=new Gson().fromJson(resultData,SubpackagePaymentDetail.class);
                        // Any rc other than 0 shows a short toast from DDZResponseUtils.GetReCode
                        // and leaves all widgets unchanged.
                        if(j.rc==0) {
                            // Status -1 shows the rejection prefix plus the opinion text. For
                            // example, opinion "x" gives "被驳回:x". Other statuses are mapped by
                            // DDZTypes.getAcceptanceStatus.
                            if(j.payment.status==-1) {
                                tv_status.setText("被驳回:"+j.payment.opinion);
                            }else {
                                tv_status.setText(DDZTypes.getAcceptanceStatus(j.payment.status));
                            }

                            lscav_paymentCode.setTv_content(j.payment.paymentCode);
                            lscav_paymentName.setTv_content(j.payment.paymentName);
                            // Numeric amounts are turned into text by string concatenation, so
                            // they show in Java's default number format with no currency
                            // formatting.
                            lscav_contractMoney.setTv_content(""+j.payment.contractMoney);
                            lscav_payee.setTv_content(j.payment.payee);
                            lscav_bankAccont.setTv_content(j.payment.bankAccont);
                            lscav_openBank.setTv_content(j.payment.openBank);
                            lscav_payMoney.setTv_content(""+j.payment.payMoney);
                            lscav_awardMoney.setTv_content(""+j.payment.awardMoney);
                            lscav_fineMoney.setTv_content(""+j.payment.fineMoney);
                            lscav_realPayMoney.setTv_content(""+j.payment.realPayMoney);
                            lscav_paidOutMoney.setTv_content(""+j.payment.paidOutMoney);
                            lscav_needPayMoney.setTv_content(""+j.payment.needPayMoney);
                            // Times arrive as epoch milliseconds for new Date(long), and only the
                            // yyyy-MM-dd part is displayed, so the time of day is dropped.
                            lscav_addTime.setTv_content(ATADateUtils.getStrTime(new Date(j.payment.addTime),"yyyy-MM-dd"));
                            tv_remark.setText(j.payment.remark);
                            lscav_postingDate.setTv_content(ATADateUtils.getStrTime(new Date(j.payment.postingDate),"yyyy-MM-dd"));
                            lscav_postMoney.setTv_content(""+j.payment.postMoney);
                            // The posting voucher grid is cleared before images are added so a
                            // reload does not duplicate them, and it is hidden entirely when the
                            // list is null or empty.
                            if(j.payment.postPhotos!=null && j.payment.postPhotos.size()>0){
                                lgv_postPhotos.setTitle("过账凭证");
                                lgv_postPhotos.clearImages();
                                lgv_postPhotos.addImages(j.payment.postPhotos,false,false);
                            }else {
                                lgv_postPhotos.setVisibility(View.GONE);
                            }

                            lscav_contract.setTv_content(j.payment.contract.contractName);
                            // This is stored for the contract row's click handler, which passes it
                            // as the ID extra to the contract detail screen.
                            contractId=j.payment.contract.contractId;
                            lscav_company.setTv_content(j.payment.company.companyName);

                            // The single customer from the reply is mapped into the adapter's item
                            // type, and the list is cleared first so a repeated load still shows
                            // exactly one row.
                            ReimbursementCustomerList.Customer customer=new ReimbursementCustomerList.Customer();
                            customer.custId=j.payment.cust.custId;
                            customer.custName=j.payment.cust.custName;
                            customer.addr=j.payment.cust.custAddr;
                            lstCustomer.clear();
                            lstCustomer.add(customer);
                            refreshCust();

                            lscav_account.setTv_content(j.payment.account.accountName);
                            // The general attachments follow the same rule as the posting
                            // vouchers: clear and refill when non-empty, otherwise hide the grid.
                            if(j.payment.photos!=null && j.payment.photos.size()>0){
                                lgv_photos.setTitle("附件");
                                lgv_photos.clearImages();
                                lgv_photos.addImages(j.payment.photos,false,false);
                            }else {
                                lgv_photos.setVisibility(View.GONE);
                            }
                            lscav_addUser.setTv_content(j.payment.addUser.userName);
                            tv_commentRemark.setText(j.payment.commentRemark);

                            // The approval chain is requested only after the payment detail
                            // succeeds and only for a non-null code, and its result replaces the
                            // steps already shown.
                            if(code!=null){
                                GetApprovalProcessUtil.GetProcess(code, SubpackagePaymentDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                                    @Override
                                    public void onSuccess(ArrayList<AuditProcedureGet.Process> lst) {
                                        apv_process.clearProcesses();
                                        apv_process.setProcesses(lst);
                                    }
                                });
                            }

                        }else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(j), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }
    /**
     * Gives lv_cust an explicit height of 61 dp per customer passed through DensityUtil.dip2px, so
     * one customer gives 61 dp. It then notifies the adapter to redraw the rows.
     */
    private void refreshCust(){
        ViewGroup.LayoutParams layoutParams=lv_cust.getLayoutParams();
        layoutParams.height= DensityUtil.dip2px(getActivity(), lstCustomer.size()*61);
        lv_cust.setLayoutParams(layoutParams);
        customerAdapter.notifyDataSetChanged();
    }
}
