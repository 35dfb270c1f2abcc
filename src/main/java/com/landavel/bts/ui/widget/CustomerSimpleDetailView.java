/*
 * Loads a customer's name and address from the enterprise server and opens a detail screen when
 * its button is tapped. One loadInfo overload requests /wholesaler/detail and links to the
 * wholesaler detail screen; the other requests /customer/simpledetail, stores the customer,
 * reports its dispatch remark and chooses the detail screen from prjType and the customer's
 * custType. The static helpers build a JSON request from the cache's encrypted account id and the
 * customer id, send it through DDZGetJason, parse the reply with Gson, and pass the result to a
 * callback only when rc is 0, otherwise showing a toast. goInfoActivity reuses this to open a
 * detail screen without a view.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerSimpledetail;
import com.landavel.bts.business.jasondata.CustomerSimpledetailSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.WholesalerDetail;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts.ui.form.DecodeCustomerDetailActivity;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerCustomerDetailSlideActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerSimpleDetailView extends FrameLayout {

    private IRemarkGet iCallback;
    /**
     * Filled from the customer reply; null until a customer load succeeds.
     */
    public String dispatchRemark;
    /**
     * Set by the customer loadInfo once its reply arrives; getCustName and getCustAddr read it, so
     * call them only after that.
     */
    public CustomerSimpledetail.Customer cust;
    /**
     * Any nonzero value adds ISBUILD true to the customer-detail intent; it is read when the
     * button is tapped.
     */
    public int flag = 0;
    /**
     * 0 selects CustomerDetailSlideActivity and any other value DecodeCustomerDetailActivity; the
     * customer request also sends it.
     */
    public int prjType = 0;
    public int custType = 0;
    /**
     * Receives the dispatch remark after each successful customer load.
     */
    public interface IRemarkGet {
        public void onRemarkGet(String remark);
    }

    /**
     * Called only when the reply's rc is 0.
     */
    public interface GetCustomerSuccess {
        public void operate(CustomerSimpledetail.Customer cust);
    }

    public interface GetWholesalerCustomerSuccess{
        public void operate(WholesalerDetail.Wholesaler wholesaler);
    }

    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_customer)
    TextView tv_customer;
    @ViewInject(R.id.tv_customerdetail)
    Button tv_customerdetail;

    public CustomerSimpleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public CustomerSimpleDetailView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, Object attrs){
        // Attaches the layout to this view; injection after it fills the name, address and button
        // fields.
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_customer_simpledetail, this, true);
        x.view().inject(view);

    }
    /**
     * Throws NullPointerException if called before a customer load has succeeded, since cust stays
     * null until then.
     */
    public String getCustName() {
        return cust.custName;
    }

    public String getCustAddr() {
        return cust.addr;
    }

    public CustomerSimpleDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, null);
    }

    /**
     * Wholesaler variant: the request is asynchronous, and the texts and button listener are set
     * only on success; cust and dispatchRemark are left unchanged.
     */
    public void loadInfo(final  Context context, final DDZCache cache, final long custId,int prjValue){
        getWholesalerCustomerDetail(context, cache, custId, prjType, new GetWholesalerCustomerSuccess() {
            @Override
            public void operate(WholesalerDetail.Wholesaler wholesaler) {
                tv_customer.setText("客户名称:"+wholesaler.name);
                tv_address.setText(wholesaler.addr);

                tv_customerdetail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GeneralWholesalerCustomerDetailSlideActivity.class);
                        intent.putExtra("CUSTOM_ID", custId);
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Customer variant: sends the prjType field with the request; the view updates only when the
     * reply arrives with rc 0.
     */
    public void loadInfo(final  Context context, final DDZCache cache, final long custId){
        getCustomerDetail(context, cache, custId, prjType, new GetCustomerSuccess() {
            @Override
            public void operate(CustomerSimpledetail.Customer cust) {
                // Stored before the texts are set so the getters and the click handler can use it.
                CustomerSimpleDetailView.this.cust = cust;
                tv_customer.setText("客户名称:"+cust.custName);
                tv_address.setText(cust.addr);
                dispatchRemark = cust.dispatchRemark;
                if(iCallback != null){
                    iCallback.onRemarkGet(dispatchRemark);
                }

                tv_customerdetail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // prjType, flag and cust are read at tap time; custType 0 maps to
                        // CLIENTSHOWTYPE_DD, 1 to CLIENTSHOWTYPE_ZYK, and any other value to
                        // CLIENTSHOWTYPE_BASE.
                        if (prjType == 0) {
                            intent = new Intent(context, CustomerDetailSlideActivity.class);
                            if (cust.custType == 0) {
                                intent.putExtra("CLIENTSHOWTYPE",DDZTypes.CLIENTSHOWTYPE_DD);
                            }else if(cust.custType == 1){
                                intent.putExtra("CLIENTSHOWTYPE",DDZTypes.CLIENTSHOWTYPE_ZYK);
                            }else{
                                intent.putExtra("CLIENTSHOWTYPE",DDZTypes.CLIENTSHOWTYPE_BASE);
                            }
                            intent.putExtra("CUSTOM_ID", custId);
                            if (flag != 0) {
                                intent.putExtra("ISBUILD", true);
                            }
                        }else {
                            // On this branch the customer id goes out as DEPART_ID and the
                            // customer's custType as FROM.
                            intent = new Intent(context, DecodeCustomerDetailActivity.class);
                            intent.putExtra("DEPART_ID", custId);
                            intent.putExtra("FROM", cust.custType);
                        }
                        context.startActivity(intent);
                    }
                });
            }
        });

    }

    //客户详情
    public static void getWholesalerCustomerDetail(final Context context, DDZCache cache, long custId, final int prjType,
                                         final GetWholesalerCustomerSuccess getCustomerInfoSuccess){
        // Only the encrypted account id and the customer id are sent; prjType is not part of this
        // request.
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = cache.getAccountEncryId();
        send.id = custId;

        String params = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(context, cache.getEnterpriseUrl(), "/wholesaler/detail",
                params, new IGetJason() {
                    @Override
                    public void onSuccess(String josnString) {
                        Gson gson = new Gson();
                        WholesalerDetail detail = gson.fromJson(josnString, WholesalerDetail.class);

                        // rc 0 means success; any other code is turned into a message by
                        // DDZResponseUtils and shown as a toast, and the callback is skipped.
                        if (detail.rc == 0) {
                            getCustomerInfoSuccess.operate(detail.wholesaler);
                        } else {
                            Toast.makeText(context, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    //客户简要信息
    public static void getCustomerDetail(final Context context, DDZCache cache, long custId, int prjType,
                                         final GetCustomerSuccess getCustomerInfoSuccess){
        CustomerSimpledetailSend send = new CustomerSimpledetailSend();
        send.userId = cache.getAccountEncryId();
        send.custId = custId;
        // prjType is sent so the server answers for the same project type the caller will branch
        // on.
        send.prjType = prjType;

        String params = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(context, cache.getEnterpriseUrl(), "/customer/simpledetail",
                params, new IGetJason() {
                    @Override
                    public void onSuccess(String josnString) {
                        Gson gson = new Gson();
                        CustomerSimpledetail detail = gson.fromJson(josnString, CustomerSimpledetail.class);

                        if (detail.rc == 0) {
                            getCustomerInfoSuccess.operate(detail.customer);
                        } else {
                            Toast.makeText(context, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Static counterpart of the customer button handler: it fetches the customer and then applies
     * the same branching, but takes prj and flag from its parameters instead of fields.
     */
    public static void goInfoActivity(final Context context, DDZCache cache, final long custId, final int prj, final int flag){

        getCustomerDetail(context, cache, custId, prj, new GetCustomerSuccess() {
            @Override
            public void operate(CustomerSimpledetail.Customer cust) {
                Intent intent;
                if (prj == 0) {
                    intent = new Intent(context, CustomerDetailSlideActivity.class);
                    if (cust.custType == 0) {
                        intent.putExtra("CLIENTSHOWTYPE",DDZTypes.CLIENTSHOWTYPE_DD);
                    }else if(cust.custType == 1){
                        intent.putExtra("CLIENTSHOWTYPE",DDZTypes.CLIENTSHOWTYPE_ZYK);
                    }else{
                        intent.putExtra("CLIENTSHOWTYPE",DDZTypes.CLIENTSHOWTYPE_BASE);
                    }
                    intent.putExtra("CUSTOM_ID", custId);
                    if (flag != 0) {
                        intent.putExtra("ISBUILD", true);
                    }
                }else {
                    intent = new Intent(context, DecodeCustomerDetailActivity.class);
                    intent.putExtra("DEPART_ID", custId);
                    intent.putExtra("FROM", cust.custType);
                }
                context.startActivity(intent);
            }
        });
    }

    public void setIRemarkGet(IRemarkGet iCallback){
        this.iCallback = iCallback;
    }
}
