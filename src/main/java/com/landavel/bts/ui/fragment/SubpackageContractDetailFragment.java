/*
 * Shows one subcontract's details read-only. onCreate reads the record code from the fragment
 * arguments, and onCreateView inflates and wires the view once. Then initData posts the code and
 * the account id to the contractDetail endpoint each time the view is created. The success
 * callback parses the reply with Gson, fills each labelled row, rebuilds the one-entry customer
 * list and sizes it through refreshCust, and then loads the approval chain for the same code. The
 * fields code, lstCustomer and customerAdapter are shared across these steps. So the arguments
 * must be read before initData, and initView must run before any reply fills the list.
 */
package com.landavel.bts.ui.fragment;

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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_subpackage_contract)
public class SubpackageContractDetailFragment extends DDZFragment{

    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @ViewInject(R.id.lscav_contractCode)
    LineShowCommonATAView lscav_contractCode;//合同编号

    @ViewInject(R.id.lscav_contractName)
    LineShowCommonATAView lscav_contractName;//合同名称
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;//合同说明

    @ViewInject(R.id.lscav_signerName)
    LineShowCommonATAView lscav_signerName;//签约人
    @ViewInject(R.id.lscav_contractMoney)
    LineShowCommonATAView lscav_contractMoney;//合同价格

    @ViewInject(R.id.lscav_startTime)
    LineShowCommonATAView lscav_startTime;//工程开始时间
    @ViewInject(R.id.lscav_endTime)
    LineShowCommonATAView lscav_endTime;//工程完工日期

    @ViewInject(R.id.lscav_paymentMethod)
    LineShowCommonATAView lscav_paymentMethod;//付款方式

    @ViewInject(R.id.lscav_addUser)
    LineShowCommonATAView lscav_addUser;//添加人

    @ViewInject(R.id.lscav_company)
    LineShowCommonATAView lscav_company;//归属公司

    @ViewInject(R.id.lv_cust)
    ListView lv_cust;//客户

    @ViewInject(R.id.lscav_contractTime)
    LineShowCommonATAView lscav_contractTime;//合同日期

    @ViewInject(R.id.lgv_photos)
    LineTextTitleAndImageIconGridView lgv_photos;

    @ViewInject(R.id.lscav_needPayMoney)
    LineShowCommonATAView lscav_needPayMoney;//应付下包款
    @ViewInject(R.id.lscav_paidOutMoney)
    LineShowCommonATAView lscav_paidOutMoney;//已付下包款

    @ViewInject(R.id.tv_mainClauseRemark)
    TextView tv_mainClauseRemark;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    //数据
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    /**
     * The adapter is built around this same list instance, so it is cleared and refilled in place
     * rather than replaced; after a successful reply it holds exactly the contract's one customer.
     */
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer=new ArrayList<>();

    /**
     * This record code is the key of the detail request and is reused to fetch the approval
     * process.
     */
    String code;

    /**
     * The inflated root is kept across onCreateView calls, so injection, the adapter and its
     * listeners are set up only once per fragment instance.
     */
    private View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreateView");
        // Only the first call inflates; later calls reuse mView, whose widgets keep the last
        // loaded values until the new reply overwrites them.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            // 初始化控件
            initView();
            Log.i("DDZTAG","AuditReturnedMoneyFragment");
        }
        // 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
        ViewGroup parent = (ViewGroup) mView.getParent();
        // A View can have only one parent, so handing back a view still attached to its old
        // container would make the framework's addView throw IllegalStateException.
        if (parent != null) {
            parent.removeView(mView);
        }

        // This runs each time the view is recreated, and each successful response replaces the
        // customer in lstCustomer.
        initData();//获取数据
        return mView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreate");
        // Reading the arguments here, before any view exists, ensures code is set by the time
        // onCreateView calls initData.
        loadIntent();
        super.onCreate(savedInstanceState);
    }
    /**
     * This must run after injection because lv_cust is null until then; it binds lstCustomer to
     * the list through the row layout.
     */
    private void initView(){
        customerAdapter=new CommonATAAdapter<ReimbursementCustomerList.Customer>(getActivity(),lstCustomer,
                R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder holder, ReimbursementCustomerList.Customer item, int position) {
                holder.setText(R.id.tv_cust_name,item.custName);
                holder.setText(R.id.tv_addr,item.addr);

                // The money box in the shared row layout is filled from item.money but disabled
                // and hidden, so each row shows only name and address.
                EditText et_money=(EditText)holder.getView(R.id.et_money);
                et_money.setText(""+item.money);
                et_money.setEnabled(false);
                et_money.setVisibility(View.GONE);

                holder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the customer screen depends on the inherited isClicked flag;
                        // while it is false a tap does nothing.
                        if(isClicked) {
                            CustomerSimpleDetailView.goInfoActivity(getActivity(),ddzCache,
                                    item.custId, 0, 0);
                        }
                    }
                });
            }
        };
        lv_cust.setAdapter(customerAdapter);
        lv_cust.setEnabled(false);
    }
    private void loadIntent(){
        // The fragment must be given arguments. A missing BASEDATA_CODE key leaves code null,
        // which is still sent in the request and causes the approval lookup to be skipped.
        code=getArguments().getString("BASEDATA_CODE");
    }

    private void initData(){
        SubpackageContractDetailSend send=new SubpackageContractDetailSend();
        send.userId=ddzCache.getAccountEncryId();
        send.code=code;

        String sendData=send.getJsonString();
        // Only a success callback is supplied, and all parsing and widget updates happen inside
        // it, so the screen fills when the reply arrives, not when initData returns.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/subpackage/contractDetail", sendData,
                new IGetJason() {
                    @Override
                    public void onSuccess(String resultData) {
                        SubpackageContractDetail j=new Gson().fromJson(resultData,SubpackageContractDetail.class);
                        // An rc of 0 means the request succeeded. Any other value shows a short
                        // toast built by DDZResponseUtils.GetReCode and leaves the widgets as they
                        // were.
                        if(j.rc==0) {
                            // Status -1 is shown as the rejection prefix followed by the opinion
                            // text. For example, opinion "x" gives "被驳回:x". Every other status is
                            // mapped by DDZTypes.getAcceptanceStatus.
                            if(j.contract.status==-1) {
                                tv_status.setText("被驳回:"+j.contract.opinion);
                            }else {
                                tv_status.setText(DDZTypes.getAcceptanceStatus(j.contract.status));
                            }
                            lscav_contractCode.setTv_content(j.contract.contractCode);
                            lscav_contractName.setTv_content(j.contract.contractName);
                            tv_remark.setText(j.contract.remark);
                            lscav_signerName.setTv_content(j.contract.signerName);
                            lscav_contractMoney.setTv_content(""+j.contract.contractMoney);
                            // new Date(long) reads the value as milliseconds since the epoch. Only
                            // the yyyy-MM-dd part is displayed, so the time of day is dropped.
                            lscav_startTime.setTv_content(ATADateUtils.getStrTime(new Date(j.contract.startTime),"yyyy-MM-dd"));
                            lscav_endTime.setTv_content(ATADateUtils.getStrTime(new Date(j.contract.endTime),"yyyy-MM-dd"));
                            lscav_paymentMethod.setTv_content(j.contract.paymentMethod.name);

                            lscav_addUser.setTv_content(j.contract.addUser.userName);
                            lscav_company.setTv_content(j.contract.company.companyName);
                            // The contract's single customer is copied into the item type the
                            // adapter renders. Clearing the list first keeps a reload from adding
                            // a second row.
                            ReimbursementCustomerList.Customer customer=new ReimbursementCustomerList.Customer();
                            customer.custId=j.contract.cust.custId;
                            customer.custName=j.contract.cust.custName;
                            customer.addr=j.contract.cust.custAddr;
                            lstCustomer.clear();
                            lstCustomer.add(customer);
                            refreshCust();

                            lscav_contractTime.setTv_content(ATADateUtils.getStrTime(new Date(j.contract.contractTime),"yyyy-MM-dd"));
                            // With attachments, the grid is cleared before adding so a reload does
                            // not duplicate images. With none, the whole grid is hidden.
                            if(j.contract.photos!=null && j.contract.photos.size()>0){
                                lgv_photos.setTitle("附件");
                                lgv_photos.clearImages();
                                lgv_photos.addImages(j.contract.photos,false,false);
                            }else {
                                lgv_photos.setVisibility(View.GONE);
                            }
                            lscav_needPayMoney.setTv_content(""+j.contract.needPayMoney);
                            lscav_paidOutMoney.setTv_content(""+j.contract.paidOutMoney);
                            tv_mainClauseRemark.setText(j.contract.mainClauseRemark);

                            // The approval chain is requested only after the detail succeeds and
                            // only when code is non-null; its result replaces any steps already
                            // shown.
                            if(code!=null){
                                GetApprovalProcessUtil.GetProcess(code, SubpackageContractDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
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
     * one customer gives 61 dp. It then notifies the adapter so rows redraw from lstCustomer.
     */
    private void refreshCust(){
        ViewGroup.LayoutParams layoutParams=lv_cust.getLayoutParams();
        layoutParams.height= DensityUtil.dip2px(getActivity(), lstCustomer.size()*61);
        lv_cust.setLayoutParams(layoutParams);
        customerAdapter.notifyDataSetChanged();
    }
}
