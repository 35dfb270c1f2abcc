/*
 * Shows the detail of one sales kickback settlement, identified by the code and id in the fragment
 * arguments. onCreate reads the arguments first, and onCreateView builds the view and the post
 * adapter once. Each onCreateView then calls initData, which requests the detail and fills the
 * status, header fields, customer rows, post list and remark. When code is set, the approval
 * process is fetched separately and drawn in apv_process. Customer rows are inflated straight into
 * a container, while posts go through a disabled ListView backed by lstPost.
 */
package com.landavel.bts.ui.fragment;

import android.graphics.Typeface;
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
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.SaleKickbackSettleDetail;
import com.landavel.bts.business.jasondata.SaleKickbackSettleDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_sale_kickback_settle)
public class SaleKickbackSettleDetailFragment extends DDZFragment {

    private View mView;

    /**
     * code and id come from the arguments in loadIntent and are sent with the detail request; code
     * also keys the approval-process lookup.
     */
    String code;
    long id;

    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.lscav_code)
    LineShowCommonATAView lscav_code;
    @ViewInject(R.id.lscav_userName)
    LineShowCommonATAView lscav_userName;
    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;
    @ViewInject(R.id.lscav_calDate)
    LineShowCommonATAView lscav_calDate;

    @ViewInject(R.id.tv_cust)
    TextView tv_cust;
    @ViewInject(R.id.tv_post)
    TextView tv_post;

    @ViewInject(R.id.ll_cust)
    LinearLayout ll_cust;
    @ViewInject(R.id.ll_post)
    LinearLayout ll_post;

    @ViewInject(R.id.ll_customer_container)
    LinearLayout ll_customer_container;
    @ViewInject(R.id.lv_post)
    ListView lv_post;

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.lgv_photos)
    LineTextTitleAndImageIconGridView lgv_photos;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;


    /**
     * lstCustomer is drawn by setCustomers as inflated views. lstPost backs postAdapter, so it is
     * changed in place and never reassigned.
     */
    ArrayList<SaleKickbackSettleDetail.Model.Customer> lstCustomer= new ArrayList<>();
    ArrayList<SaleKickbackSettleDetail.Model.Post> lstPost = new ArrayList<>();
    CommonATAAdapter<SaleKickbackSettleDetail.Model.Post> postAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initView();
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }
        // The cached view is detached from any earlier parent, because an Android view can have
        // only one parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // initData runs on every onCreateView, not only the first; each successful response
        // replaces the contents of lstCustomer and lstPost.
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
        // Arguments are read before super.onCreate, so code and id are set before any view work.
        // getArguments must not be null here, because loadIntent dereferences the bundle directly;
        // a missing ID falls back to 0.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void initView(){

        postAdapter = new CommonATAAdapter<SaleKickbackSettleDetail.Model.Post>(getActivity(), lstPost, R.layout.view_sale_kickback_settle_post) {
            @Override
            public void convert(ViewATAHolder holder, SaleKickbackSettleDetail.Model.Post item, int position) {
                // The post amount and date are shown raw after fixed labels, with no formatting.
                holder.setText(R.id.tv_postMoney, "过账金额："+item.postMoney);
                holder.setText(R.id.tv_postDate, "过账时间："+item.postingDate);
                // Rows are recycled, so the photo grid is cleared before it is filled, and hidden
                // for a post without photos.
                if (item.postPhotos!=null && item.postPhotos.size()>0){
                    LineTextTitleAndImageIconGridView lgv_photo = (LineTextTitleAndImageIconGridView)holder.getView(R.id.lgv_photo);
                    holder.setViewVisible(R.id.lgv_photo, View.VISIBLE);
                    lgv_photo.clearImages();
                    lgv_photo.showDatums(item.postPhotos, false, false);
                    lgv_photo.setTitle("过账凭证");
                } else {
                    holder.setViewVisible(R.id.lgv_photo, View.GONE);
                }
            }
        };
        lv_post.setAdapter(postAdapter);
        // The post list is disabled, so its rows take no touch input and it serves only for
        // display.
        lv_post.setEnabled(false);

    }

    private void loadIntent(){
        Bundle bundle = this.getArguments();
        code = bundle.getString("BASEDATA_CODE");
        id = bundle.getLong("ID", 0);
    }

    private void initData(){

        // The detail request carries the encrypted account id, code and id. Every section is
        // filled only when rc is 0; otherwise the server's code is shown as a toast.
        SaleKickbackSettleDetailSend jsonSendData = new SaleKickbackSettleDetailSend();
        jsonSendData.userId = ddzCache.getAccountEncryId();
        jsonSendData.code = code;
        jsonSendData.id = id;
        String data = jsonSendData.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/costSettlement/getSalesDetail", data, new IGetJason() {
            @Override
            public void onSuccess(String result) {

                SaleKickbackSettleDetail jsonGetData = new Gson().fromJson(result, SaleKickbackSettleDetail.class);
                if (jsonGetData.rc == 0) {
                    // Status -1 shows a fixed prefix followed by model.opinion; other statuses use
                    // the shared status text.
                    if (jsonGetData.model.status == -1) {
                        tv_status.setText("被驳回:"+jsonGetData.model.opinion);
                    } else {
                        tv_status.setText(DDZTypes.getAcceptanceStatus(jsonGetData.model.status));
                    }

                    lscav_code.setTv_content(jsonGetData.model.code);
                    lscav_userName.setTv_content(jsonGetData.model.userName);
                    // Money gets a ¥ prefix; calDate is treated as epoch milliseconds and shown as
                    // a date only.
                    lscav_money.setTv_content("¥"+jsonGetData.model.money);
                    lscav_calDate.setTv_content(ATADateUtils.getStrTime(new Date(jsonGetData.model.calDate),"yyyy-MM-dd"));

                    // setCustomers must run after lstCustomer is refilled because it draws from
                    // that list, while posts only need the adapter notified.
                    lstCustomer.clear();
                    lstCustomer.addAll(jsonGetData.model.cust);
                    setCustomers();

                    lstPost.clear();
                    lstPost.addAll(jsonGetData.model.post);
                    postAdapter.notifyDataSetChanged();


                    tv_remark.setText(jsonGetData.model.remark);
                    // The approval process is fetched only when code is non-null, and the old
                    // steps are cleared before the new ones are set, so a reload does not stack
                    // them.
                    if (code != null) {
                        GetApprovalProcessUtil.GetProcess(code, SaleKickbackSettleDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> lstProcess) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(lstProcess);
                            }
                        });
                    }

                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(jsonGetData), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void setCustomers(){
        // Clearing the container first keeps only one set of customer views.
        ll_customer_container.removeAllViews();
        // One view is inflated per customer in list order; an empty list leaves the container
        // empty.
        for(int i=0; i<lstCustomer.size(); i++){
            SaleKickbackSettleDetail.Model.Customer customer = lstCustomer.get(i);
            View v = View.inflate(getActivity(), R.layout.view_sale_kickback_settle_customer, null);
            // The icon font is loaded from assets on every pass and applied to the name and
            // address, whose text is prefixed with a string resource drawn in that font.
            Typeface iconFontFace = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
            TextView tv_custName = (TextView)v.findViewById(R.id.tv_custName);
            tv_custName.setTypeface(iconFontFace);
            tv_custName.setText(getResources().getString(R.string.iconfont_kehu)+customer.custName);

            TextView tv_addr = (TextView)v.findViewById(R.id.tv_addr);
            tv_addr.setTypeface(iconFontFace);
            tv_addr.setText(getResources().getString(R.string.iconfont_weizhibiaoji)+customer.addr);

            TextView tv_hasPayFee = (TextView)v.findViewById(R.id.tv_hasPayFee);
            // All three amounts get a ¥ prefix and are shown without formatting.
            tv_hasPayFee.setText("¥"+customer.hasPayFee);

            TextView tv_money = (TextView)v.findViewById(R.id.tv_money);
            tv_money.setText("¥"+customer.money);

            TextView tv_salesFee = (TextView)v.findViewById(R.id.tv_salesFee);
            tv_salesFee.setText("¥"+customer.salesFee);


            ll_customer_container.addView(v);
        }
    }


}
