/*
 * Shows one reimbursement record, looked up by the code passed in the fragment arguments under
 * BASEDATA_CODE. onCreate reads that code. onCreateView injects and caches the root view, builds
 * the customer adapter once through initView, and then requests /reimburse/detail from the
 * enterprise URL. The success callback fills the text fields, the phone row, the customer list,
 * the attachment grid and, when the record has a code, the approval process view. lstCustomer is
 * shared: the callback refills it, the adapter reads it, and refreshCust resizes the list and
 * tells the adapter to rebind.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts.business.jasondata.ReimbursementDetail;
import com.landavel.bts.business.jasondata.ReimbursementDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.form.AfterDispatchContentActivity;
import com.landavel.bts.ui.form.WholesaleCustomerDetailActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_reimbursement)
public class ReimbursementDetailFragment extends DDZFragment{
    /**
     * Root view inflated once by xUtils injection and reused on later onCreateView calls, so the
     * injected widget fields stay bound to the same views.
     */
    private View mView;

    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_type_name)
    TextView tv_type_name;
    @ViewInject(R.id.tv_date_name)
    TextView tv_date_name;
    @ViewInject(R.id.tv_org_name)
    TextView tv_org_name;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;
    @ViewInject(R.id.tv_user_phone)
    TextView tv_user_phone;
    @ViewInject(R.id.rl_phone)
    RelativeLayout rl_phone;

    /**
     * Record code read from the arguments in onCreate and sent as the code field of the detail
     * request.
     */
    String code ;

    /**
     * Backing list for customerAdapter; the request callback clears and refills it, then
     * refreshCust makes the adapter rebind.
     */
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer= new ArrayList<>();

    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        // Inflation, injection and initView run only on the first call, so the adapter is built
        // and attached to lv_cust once.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initView();
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }
        // A View can have only one parent, so the cached view is detached from any earlier
        // container before it is returned for the new one; adding a view that still has a parent
        // throws IllegalStateException.
        ViewGroup vp = (ViewGroup) mView.getParent();
        if (vp != null) {
            vp.removeView(mView);
        }

       // Runs on every onCreateView, so each recreation issues a new request and refills
       // lstCustomer with the returned customers.
       initData();

        return mView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
        // Reads the code before super.onCreate, so code is already set when onCreateView later
        // calls initData.
        loadIntent();
        super.onCreate(savedInstanceState);
    }



    private void initView(){
        // Binds each customer row from lstCustomer: name, address and a read-only amount field.
        customerAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(getActivity(),lstCustomer,R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder helper, final ReimbursementCustomerList.Customer item, int position) {
                helper.setText(R.id.tv_cust_name,item.custName);
                helper.setText(R.id.tv_addr, item.addr);
                EditText et_money = (EditText)helper.getView(R.id.et_money);
                // The amount is shown with two decimals, so 12.5 becomes 12.50.
                et_money.setText(""+ String.format("%.2f", item.money));
                et_money.setEnabled(false);
                // Taps are taken on the row's rl_content view and acted on only while the
                // inherited isClicked flag is true.
                helper.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(isClicked){
                            // custType picks the target: 1 opens the customer info screen through
                            // CustomerSimpleDetailView, 2 opens AfterDispatchContentActivity with
                            // the id under AFTER_CUSTOMER_REPAIRID, 3 opens
                            // WholesaleCustomerDetailActivity with the id under DEPART_ID; any
                            // other value does nothing.
                            switch (item.custType){
                                case 1:
                                    CustomerSimpleDetailView.goInfoActivity(getActivity(),ddzCache,item.custId,0,0);
                                    break;
                                case 2:
                                    Intent salesCustInfoIntent = new Intent(getActivity(), AfterDispatchContentActivity.class);//售后客户详情activity
                                    salesCustInfoIntent.putExtra("AFTER_CUSTOMER_REPAIRID", item.custId);
                                    startActivity(salesCustInfoIntent);
                                    break;
                                case 3:
                                    Intent customerDetailIntent = new Intent(getActivity(), WholesaleCustomerDetailActivity.class);//经销商客户详情activity
                                    customerDetailIntent.putExtra("DEPART_ID", item.custId);
                                    startActivity(customerDetailIntent);
                                    break;
                            }
                        }
                    }
                });
            }
        };
        lv_cust.setAdapter(customerAdapter);
        // Disabling the ListView turns off its own item-click handling; row taps go through the
        // rl_content listeners set in convert.
        lv_cust.setEnabled(false);
    }
    private void loadIntent() {
        Bundle bd = getArguments();
        // Requires arguments to be set: a null bundle throws NullPointerException here, and a
        // missing key leaves code null.
        code = bd.getString("BASEDATA_CODE");
    }

    private void initData(){
        ReimbursementDetailSend send = new ReimbursementDetailSend();
        // The request carries the account's encrypted id from ddzCache and the record code,
        // serialized by getJsonString and sent to the /reimburse/detail path of the enterprise
        // URL.
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/reimburse/detail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jasonData) {
                // The response is parsed with Gson; rc 0 is success, and any other value shows the
                // message GetReCode derives from the response.
                final ReimbursementDetail reimbursementDetail = new Gson().fromJson(jasonData,ReimbursementDetail.class);
                if(reimbursementDetail.rc == 0) {
                    //报销人
                    tv_user_name.setText(reimbursementDetail.reimbursement.user.name);
                    //报销金额
                    tv_money.setText(ATAStringUtils.format(reimbursementDetail.reimbursement.money));
                    //报销单号
                    tv_code.setText(reimbursementDetail.reimbursement.code);
                    //报销类型
                    tv_type_name.setText(reimbursementDetail.reimbursement.type.name);
                    // date is treated as epoch milliseconds and shown as year-month-day.
                    tv_date_name.setText(ATADateUtils.getStrTime(new Date(reimbursementDetail.reimbursement.date),"yyyy-MM-dd"));
                    tv_org_name.setText(reimbursementDetail.reimbursement.org.name);
                    //报销原因
                    tv_reason.setText(reimbursementDetail.reimbursement.remark);
                    // The phone row is shown and made tappable only when a number is present;
                    // otherwise it is hidden.
                    if(reimbursementDetail.reimbursement.user.phoneNo != null){
                        rl_phone.setVisibility(View.VISIBLE);
                        tv_user_phone.setText(reimbursementDetail.reimbursement.user.phoneNo);
                        rl_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The DIAL action opens the dialer with the number filled in and
                                // does not place the call; for a number 5550100 the URI is
                                // tel:5550100.
                                Intent intent=new Intent("android.intent.action.DIAL", Uri.parse("tel:"+reimbursementDetail.reimbursement.user.phoneNo));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent) ;
                            }
                        });
                    }
                    else{
                        rl_phone.setVisibility(View.GONE);
                    }
                    //客户列表，点击客户，属于哪种客户就跳转到相应的页面
                    lstCustomer.clear();
                    // Each server customer is copied into the adapter's item type; clearing the
                    // list first keeps a repeated request from stacking duplicates.
                    for(ReimbursementDetail.Reimbursement.Customer customer : reimbursementDetail.reimbursement.customer){
                        ReimbursementCustomerList.Customer cust = new ReimbursementCustomerList.Customer();
                        cust.custId = customer.id;
                        //1-业务客户，2-售后客户，3-经销商
                        cust.custType = customer.custType;
                        cust.custName = customer.name;
                        cust.addr = customer.addr;
                        cust.money = customer.money;
                        lstCustomer.add(cust);
                    }
                    // Runs after the list is refilled, so the height it sets matches the new row
                    // count.
                    refreshCust();
                    //附件
                    if(reimbursementDetail.reimbursement.attachFiles != null && reimbursementDetail.reimbursement.attachFiles.size()>0){
                        lgv_photo.setTitle("附件");
                        lgv_photo.clearImages();
                        lgv_photo.addImages(reimbursementDetail.reimbursement.attachFiles,false,false);
                    }
                    else{
                        lgv_photo.setVisibility(View.GONE);
                    }
                    //单号不为空才去请求审批进程，否则审批进程不显示
                    if(reimbursementDetail.reimbursement.code != null) {
                        // The approval steps arrive in a separate callback; the view is cleared
                        // before the new list is set.
                        GetApprovalProcessUtil.GetProcess(reimbursementDetail.reimbursement.code, ReimbursementDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(processes);
                            }
                        });
                    }
                }
                else{
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(reimbursementDetail),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void refreshCust(){
        // The height is fixed at 61dp per customer, converted to pixels, so the list holds every
        // row; for example, 3 customers give 183dp, which is 549px at density 3, and an empty list
        // gets height 0.
        ViewGroup.LayoutParams params = lv_cust.getLayoutParams();

        params.height =DensityUtil.dip2px(getActivity(), lstCustomer.size() *61);
        lv_cust.setLayoutParams(params);
        // notifyDataSetChanged makes the adapter rebind rows from the refilled lstCustomer.
        customerAdapter.notifyDataSetChanged();
    }
}
