/*
 * Shows the detail of one purchasing payment. The id or code from the fragment arguments is sent
 * to the enterprise server each time the view is created. The response fills the payer, bank and
 * amount fields, an attachment grid and a list of the purchase orders the payment covers. Purchase
 * rows sit in lstData, which the adapter shares; they are replaced in place before a redraw.
 * Tapping a row opens that purchase order through DetailFragmentActivity, gated by the isClicked
 * flag. A successful load is followed by a second request for the approval steps of the payment
 * code.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.PurchasingPaymentDetail;
import com.landavel.bts.business.jasondata.PurchasingPaymentDetailSend;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.form.DetailFragmentActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_purchasing_payment_detail)
public class PurchasingPaymentDetailFragment extends DDZFragment {

    /**
     * Root view cached across onCreateView calls, so the injected fields and the adapter are set
     * up only once.
     */
    private View mView;
    private CommonATAAdapter<PurchasingPaymentDetail.Paymoney.Purchase> adapter;
    /**
     * Backing list owned by the adapter created in initView. Its contents are swapped in place so
     * the adapter keeps pointing at the same object.
     */
    private ArrayList<PurchasingPaymentDetail.Paymoney.Purchase> lstData=new ArrayList<>();
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.lv_data)
    ListView lv_data;
    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;
    @ViewInject(R.id.tv_agentUserName)
    TextView tv_agentUserName;
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_pay_name)
    TextView tv_pay_name;
    @ViewInject(R.id.tv_pay_time)
    TextView tv_pay_time;
    @ViewInject(R.id.tv_account_name)
    TextView tv_account_name;
    @ViewInject(R.id.tv_bankAccount)
    TextView tv_bankAccount;
    @ViewInject(R.id.tv_bankName)
    TextView tv_bankName;
    @ViewInject(R.id.tv_bankUserName)
    TextView tv_bankUserName;
    @ViewInject(R.id.tv_typeOfPaymentName)
    TextView tv_typeOfPaymentName;
    @ViewInject(R.id.tv_supplier_name)
    TextView tv_supplier_name;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_purchase)
    TextView tv_purchase;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;
    @ViewInject(R.id.tv_flMoney)
    TextView tv_flMoney;
    @ViewInject(R.id.tv_preMoney)
    TextView tv_preMoney;
    /**
     * Rows for flMoney and preMoney with their separator views. The callback makes them visible
     * only when the payment type equals the literal it checks; otherwise they keep the visibility
     * set in the layout.
     */
    @ViewInject(R.id.ll_flMoney)
    LinearLayout ll_flMoney;
    @ViewInject(R.id.lv_flMoney)
    View lv_flMoney;
    @ViewInject(R.id.ll_preMoney)
    LinearLayout ll_preMoney;
    @ViewInject(R.id.lv_preMoney)
    View lv_preMoney;
    /**
     * Fixes the list height at 70 dp per purchase minus 10, so all rows are laid out at once. For
     * example, 2 purchases give 2*70-10 = 130 dp before conversion to pixels. The adapter then
     * redraws.
     */
    private void refreshCust() {
        ViewGroup.LayoutParams layoutParams = lv_data.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(getActivity(), lstData.size()*70-10);
        lv_data.setLayoutParams(layoutParams);

        adapter.notifyDataSetChanged();
    }
    /**
     * Identifiers from the arguments. A non-zero id takes priority over the code when the request
     * is built.
     */
    private String code;
    private long id;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        // Setup runs only for the first view. Later calls return the same view after detaching it
        // from its old parent.
        if (mView == null) {
            //Use the xUtils framework injection
            mView = x.view().inject(this, inflater, container);
            initView();
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }
        //The cached view may still be attached to a previous parent; detach it first
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Called on every onCreateView, so recreating the view fetches the payment again.
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
        // Must run before onCreateView, because initData depends on the code and id read here.
        loadIntent();
        super.onCreate(savedInstanceState);
    }
    /**
     * read incoming data
     */
    private void loadIntent() {
        // Needs an arguments bundle, or getArguments returns null and this throws. An absent ID
        // reads as 0 and an absent BASEDATA_CODE reads as null.
        Bundle bundle = getArguments();
        code = bundle.getString("BASEDATA_CODE");
        id = bundle.getLong("ID");
    }
    private void initView() {
        // Each purchase row shows its order code, the purchase date, the amount and the required
        // payment date, each with a label in front.
        adapter=new CommonATAAdapter<PurchasingPaymentDetail.Paymoney.Purchase>(getActivity(), lstData, R.layout.item_purchasing_payment) {
            @Override
            public void convert(ViewATAHolder holder, final PurchasingPaymentDetail.Paymoney.Purchase item, int position) {
                holder.setText(R.id.tv_code,"采购订单号："+item.code);
                // A purchaseDate of 0 counts as unset and shows the placeholder text instead of a
                // formatted epoch date. aymentDate on the next lines follows the same rule.
                holder.setText(R.id.tv_purchase_date,"采购日期："+(item.purchaseDate==0?"无":ATADateUtils.getStrTime(new Date(item.purchaseDate), "yyyy-MM-dd")));
                holder.setText(R.id.tv_money,"付款金额："+item.totalMoney);
                holder.setText(R.id.tv_ayment_date,"要求付款日期："+(item.aymentDate==0?"无":ATADateUtils.getStrTime(new Date(item.aymentDate), "yyyy-MM-dd")));
                // Each row's detail area opens the purchase order detail for that row's own code.
                // item is final so the listener can capture it.
                holder.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isClicked gates the launch and is cleared right after starting the
                        // activity. Further taps on any row do nothing until the flag becomes true
                        // again.
                        if(isClicked){
                            Intent intent = new Intent(getActivity(), DetailFragmentActivity.class);
                            intent.putExtra("FROM_DETAIL", DDZConsts.REMINDER_FUNCTIONID_PURCHASE_ORDER_LOOK);
                            intent.putExtra("CODE", item.code);
                            startActivity(intent);
                            isClicked = false;
                        }
                    }
                });
            }
        };
        lv_data.setAdapter(adapter);
    }

    /**
     * Builds the request from the encrypted account id and either the id or the code, and posts it
     * to /purchasepay/detail. All view updates happen in the callback.
     */
    private void initData() {
        PurchasingPaymentDetailSend send=new PurchasingPaymentDetailSend();
        send.userId=ddzCache.getAccountEncryId();
        // An id of 0 means none was given, so the code is sent to identify the payment instead.
        if(id!=0)
            send.id=id;
        else
            send.code=code;

        String json= send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/purchasepay/detail", json, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                Gson gson=new Gson();
                PurchasingPaymentDetail purchasingPaymentDetail=  gson.fromJson(data,PurchasingPaymentDetail.class);
                // An rc of 0 means success. Any other value shows a toast with the message
                // DDZResponseUtils takes from the response.
                if(purchasingPaymentDetail.rc==0){
                    tv_user_name.setText("发起人："+purchasingPaymentDetail.paymoney.userName);
                    tv_agentUserName.setText("经办人："+ purchasingPaymentDetail.paymoney.agentUserName);
                    tv_code.setText("单号："+ purchasingPaymentDetail.paymoney.code);
                    tv_supplier_name.setText("供应商："+ purchasingPaymentDetail.paymoney.supplierName);
                    // payTime is epoch milliseconds, wrapped in a Date and formatted as
                    // yyyy-MM-dd.
                    tv_pay_time.setText(ATADateUtils.getStrTime(new Date(purchasingPaymentDetail.paymoney.payTime), "yyyy-MM-dd"));
                    tv_total_money.setText("¥ " + purchasingPaymentDetail.paymoney.totalMoney);

                    // The null check comes first, so equals is never called on a missing type.
                    if(purchasingPaymentDetail.paymoney.type!=null &&purchasingPaymentDetail.paymoney.type.equals("付款")) {
                        ll_flMoney.setVisibility(View.VISIBLE);
                        lv_flMoney.setVisibility(View.VISIBLE);
                        lv_preMoney.setVisibility(View.VISIBLE);
                        ll_preMoney.setVisibility(View.VISIBLE);
                        tv_preMoney.setVisibility(View.VISIBLE);
                        tv_flMoney.setText("¥ " + purchasingPaymentDetail.paymoney.flMoney);
                        tv_preMoney.setText("¥ " + purchasingPaymentDetail.paymoney.preMoney);
                    }
                    tv_pay_name.setText(purchasingPaymentDetail.paymoney.payName);
                    tv_account_name.setText(purchasingPaymentDetail.paymoney.accountName);
                    tv_typeOfPaymentName.setText(purchasingPaymentDetail.paymoney.typeOfPaymentName);
                    tv_bankUserName.setText(purchasingPaymentDetail.paymoney.bankUserName);
                    tv_bankAccount.setText(purchasingPaymentDetail.paymoney.bankAccount);
                    tv_bankName.setText(purchasingPaymentDetail.paymoney.bankName);
                    tv_remark.setText(purchasingPaymentDetail.paymoney.remark);

                    // With no attachments the grid is hidden. Otherwise it is cleared first, so a
                    // reload does not show images twice.
                    if (purchasingPaymentDetail.paymoney.images!=null&&purchasingPaymentDetail.paymoney.images.size()>0) {
                        lgv_photo.setTitle("附件");
                        lgv_photo.clearImages();
                        lgv_photo.addImages(purchasingPaymentDetail.paymoney.images,false,false);
                    }else{
                        lgv_photo.setVisibility(View.GONE);
                    }


                    // The response must contain a list. When the list is empty, lstData and the
                    // adapter are left as they were, and only the section title changes to its
                    // empty-state text.
                    if(purchasingPaymentDetail.paymoney.list.size()>0){
                        lstData.clear();
                        lstData.addAll(purchasingPaymentDetail.paymoney.list);
                        refreshCust();
                    }else{
                        tv_purchase.setText("采购记录（无）");
                    }
                    //获取审批进度
                    if(purchasingPaymentDetail.paymoney.code!=null){
                        GetApprovalProcessUtil.GetProcess(purchasingPaymentDetail.paymoney.code, PurchasingPaymentDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(processes);
                            }
                        });
                    }

                }else{
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(purchasingPaymentDetail),Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
}
