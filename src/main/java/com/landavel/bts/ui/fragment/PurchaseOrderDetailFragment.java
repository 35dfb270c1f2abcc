/*
 * Shows the detail of one purchase order. The id or code from the fragment arguments is sent to
 * the enterprise server. The response fills the header text views, one tappable row per customer,
 * an attachment grid and a product list. Product rows live in lstData, which the adapter shares,
 * so new data replaces the list contents in place and the adapter is told to redraw. After a
 * successful load, a second request fetches the approval steps for the order code and passes them
 * to the process view. Arguments must be read in onCreate before initData builds the request.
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
import com.landavel.bts.business.jasondata.PurchaseOrderDetail;
import com.landavel.bts.business.jasondata.PurchaseOrderDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts.ui.form.WholesaleCustomerDetailActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_purchase_order_detail)
public class PurchaseOrderDetailFragment extends DDZFragment {

    /**
     * Root view kept across onCreateView calls, so injection and adapter setup run only once per
     * fragment instance.
     */
    private View mView;
    private CommonATAAdapter<PurchaseOrderDetail.Order.Product> adapter;
    /**
     * Backing list handed to the adapter in initView. It must be changed in place with clear and
     * addAll rather than reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<PurchaseOrderDetail.Order.Product> lstData=new ArrayList<>();
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.lv_data)
    ListView lv_data;
    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_supplier_name)
    TextView tv_supplier_name;
    @ViewInject(R.id.tv_storeName)
    TextView tv_storeName;
    @ViewInject(R.id.tv_orderTime)
    TextView tv_orderTime;
    @ViewInject(R.id.tv_arrivedTime)
    TextView tv_arrivedTime;
    @ViewInject(R.id.tv_payTime)
    TextView tv_payTime;
    @ViewInject(R.id.tv_totalMoney)
    TextView tv_totalMoney;
    @ViewInject(R.id.tv_payName)
    TextView tv_payName;
    @ViewInject(R.id.tv_typeName)
    TextView tv_typeName;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    @ViewInject(R.id.ll_customer_list)
    LinearLayout ll_customer_list;
    /**
     * Gives the list a fixed height of 130 dp per product minus 10, so every row is laid out at
     * once. For 3 products that is 3*130-10 = 380 dp, which is then converted to pixels. After
     * that the adapter redraws from lstData.
     */
    private void refreshCust() {
        ViewGroup.LayoutParams layoutParams = lv_data.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(getActivity(), lstData.size()*130-10);
        lv_data.setLayoutParams(layoutParams);

        adapter.notifyDataSetChanged();
    }
    /**
     * Order number and numeric id taken from the arguments. initData sends the id when it is
     * non-zero and falls back to the code otherwise.
     */
    private String code;
    private long id;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        // Inflation, field injection and initView happen only the first time. Later calls reuse
        // the same view and adapter.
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
        // Runs on every call, including with a cached view, so the order is fetched again each
        // time the view is recreated.
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
        // Arguments are read first so that code and id are set by the time onCreateView calls
        // initData.
        loadIntent();
        super.onCreate(savedInstanceState);
    }
    /**
     * read incoming data
     */
    private void loadIntent() {
        // Requires arguments to be set: without a bundle, getArguments returns null and the next
        // line throws. A missing ID reads as 0 and a missing BASEDATA_CODE reads as null.
        Bundle bundle = getArguments();
        code = bundle.getString("BASEDATA_CODE");
        id = bundle.getLong("ID");
    }
    private void initView() {
        // Binds each product to one row of item_purchase_order_product and puts a label in front
        // of every field. A null field shows up as the text null through string concatenation.
        adapter=new CommonATAAdapter<PurchaseOrderDetail.Order.Product>(getActivity(), lstData, R.layout.item_purchase_order_product) {
            @Override
            public void convert(ViewATAHolder holder, PurchaseOrderDetail.Order.Product item, int position) {
                holder.setText(R.id.tv_code,"产品编码："+item.code);
                holder.setText(R.id.tv_brandName,"品牌名称："+item.brandName);
                holder.setText(R.id.tv_name,"产品名称："+item.name);
                holder.setText(R.id.tv_model,"型号："+item.model);
                holder.setText(R.id.tv_num,"数量："+item.num+" "+item.unitName);
                holder.setText(R.id.tv_price,"优惠后单价："+item.price);
                holder.setText(R.id.tv_money,"总金额："+item.money);
                holder.setText(R.id.tv_storeNum,"库存："+item.storeNum);
                holder.setText(R.id.tv_oriPrice,"原价："+item.oriPrice);
                holder.setText(R.id.tv_discount,"优惠："+item.discount);
            }
        };
        lv_data.setAdapter(adapter);
    }

    /**
     * Builds the request from the encrypted account id plus either the id or the code. It posts
     * the request to /purchaseorder/detail on the enterprise URL and fills the views in the
     * callback.
     */
    private void initData() {
        PurchaseOrderDetailSend send=new PurchaseOrderDetailSend();
        send.userId=ddzCache.getAccountEncryId();
        // An id of 0 means none was passed, for example when the fragment is opened with a code
        // only. In that case the code identifies the order.
        if(id!=0)
            send.id=id;
        else
            send.code=code;

        String json= send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/purchaseorder/detail", json, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                Gson gson=new Gson();
                PurchaseOrderDetail purchaseOrderDetail=  gson.fromJson(data,PurchaseOrderDetail.class);
                // An rc of 0 marks success. Any other value shows a toast with the text
                // DDZResponseUtils derives from the response.
                if(purchaseOrderDetail.rc==0){
                    tv_user_name.setText("经办人："+purchaseOrderDetail.order.agentUser);
                    tv_code.setText("单号："+purchaseOrderDetail.order.code);
                    tv_supplier_name.setText("供应商："+purchaseOrderDetail.order.supplierName);
                    tv_storeName.setText(purchaseOrderDetail.order.storeName);
                    // The order, arrival and pay times are epoch milliseconds, wrapped in a Date
                    // and formatted with the yyyy-MM-dd pattern.
                    tv_orderTime.setText(ATADateUtils.getStrTime(new Date(purchaseOrderDetail.order.orderTime), "yyyy-MM-dd"));
                    tv_arrivedTime.setText(ATADateUtils.getStrTime(new Date(purchaseOrderDetail.order.arrivedTime), "yyyy-MM-dd"));
                    tv_payTime.setText(ATADateUtils.getStrTime(new Date(purchaseOrderDetail.order.payTime), "yyyy-MM-dd"));
                    tv_totalMoney.setText("¥ " + purchaseOrderDetail.order.totalMoney);
                    tv_payName.setText(purchaseOrderDetail.order.payName);
                    tv_typeName.setText(purchaseOrderDetail.order.typeName);
                    // Old customer rows are removed first, so a repeated load does not add a
                    // second copy of each one.
                    ll_customer_list.removeAllViews();
                    for (final PurchaseOrderDetail.Order.Customer customer : purchaseOrderDetail.order.customers) {
                        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.view_purchase_order_custom, null);
                        LinearLayout ll_customer=inflate.findViewById(R.id.ll_customer);
                        TextView tv_customer=inflate.findViewById(R.id.tv_customer);
                        tv_customer.setText(customer.name);
                        ll_customer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A custType of 0 opens the customer detail screen with the id as
                                // CUSTOM_ID. Every other value opens the wholesale customer screen
                                // with the id as DEPART_ID.
                                if(customer.custType==0){
                                    Intent intent = new Intent(getActivity(), CustomerDetailSlideActivity.class);
                                    intent.putExtra("CUSTOM_ID", customer.id);
                                    startActivity(intent);
                                }else{
                                    Intent intent = new Intent(getActivity(), WholesaleCustomerDetailActivity.class);
                                    intent.putExtra("DEPART_ID", customer.id);
                                    startActivity(intent);
                                }
                            }
                        });
                        ll_customer_list.addView(inflate);
                    }
                    tv_remark.setText(purchaseOrderDetail.order.remark);

                    // With no attachments the grid is hidden. With some, the grid is cleared
                    // before adding, so a reload does not repeat images.
                    if (purchaseOrderDetail.order.images!=null&&purchaseOrderDetail.order.images.size()>0) {
                        lgv_photo.setTitle("附件");
                        lgv_photo.clearImages();
                        lgv_photo.addImages(purchaseOrderDetail.order.images,false,false);
                    }else{
                        lgv_photo.setVisibility(View.GONE);
                    }


                    // Replaces the products in place, so the adapter, which holds this same list,
                    // sees them when refreshCust notifies it.
                    lstData.clear();
                    lstData.addAll(purchaseOrderDetail.order.products);
                    refreshCust();
                    //获取审批进度
                    if(purchaseOrderDetail.order.code!=null){
                        GetApprovalProcessUtil.GetProcess(purchaseOrderDetail.order.code, PurchaseOrderDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(processes);
                            }
                        });
                    }

                }else{
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(purchaseOrderDetail),Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
}
