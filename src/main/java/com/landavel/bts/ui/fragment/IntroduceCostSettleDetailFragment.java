/*
 * Shows the details of one introduction-fee settlement. The record is fetched from the enterprise
 * server using the code and id passed in the fragment arguments. Its status, code, calculation
 * date, total, customer rows, postings and remark are then filled into the injected views.
 * onCreate must run loadIntent first so that code and id are set before initData builds the
 * request. The layout is inflated and wired once and cached in mView, but initData runs on every
 * onCreateView, so each return to the fragment refetches and replaces lstCustomer and lstPost.
 * When a code is present, the approval process for it is loaded in a second request after the
 * detail succeeds.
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
import com.landavel.bts.business.jasondata.IntroduceCostSettleDetail;
import com.landavel.bts.business.jasondata.IntroduceCostSettleDetailSend;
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

/**
 *介绍费结算详情
 */
@ContentView(R.layout.fragment_audit_introduce_settle)
public class IntroduceCostSettleDetailFragment extends DDZFragment{
    /**
     * Inflated root kept across view recreation, so injection and initView run only once per
     * fragment instance.
     */
    private View mView;

    /**
     * Customers from the last successful response; setCustomers turns each entry into an inflated
     * row.
     */
    ArrayList<IntroduceCostSettleDetail.Model.Customer> lstCustomer = new ArrayList<>();
    /**
     * Postings from the last response; this same list object backs postAdapter, so it is changed
     * in place and never reassigned.
     */
    ArrayList<IntroduceCostSettleDetail.Model.Post> lstPost = new ArrayList<>();
    /**
     * Record id from the ID argument, 0 when the key is absent; sent together with code in the
     * detail request.
     */
    long id;
    /**
     * Code from the BASEDATA_CODE argument; it identifies the record in the detail request and,
     * when not null, is also the key for the approval process lookup.
     */
    String code;

    /******************************************************/
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.lscav_code)
    LineShowCommonATAView lscav_code;
    @ViewInject(R.id.lscav_calDate)
    LineShowCommonATAView lscav_calDate;
    @ViewInject(R.id.lscav_totalMoney)
    LineShowCommonATAView lscav_totalMoney;

    @ViewInject(R.id.tv_cust)
    TextView tv_cust;
    @ViewInject(R.id.ll_cust)
    LinearLayout ll_cust;
    @ViewInject(R.id.ll_customer_container)
    LinearLayout ll_customer_container;

    @ViewInject(R.id.tv_post)
    TextView tv_post;
    @ViewInject(R.id.ll_post)
    LinearLayout ll_post;
    @ViewInject(R.id.lv_post)
    ListView lv_post;
    /**
     * Created once in initView and refreshed through notifyDataSetChanged after lstPost is
     * refilled.
     */
    CommonATAAdapter<IntroduceCostSettleDetail.Model.Post> postAdapter;

    @ViewInject(R.id.lgv_photos)
    LineTextTitleAndImageIconGridView lgv_photos;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    /********************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreateView");
        // Injection and adapter setup happen only when no view is cached, which keeps the adapter
        // bound to the same lstPost across recreations.
        if(mView==null){
            mView =  x.view().inject(this,inflater,container);
            initView();
            Log.i("DDZTAG","AuditReturnedMoneyFragment");
        }
        //在返回来的时候移除父ViewView removeView把view从父Veiw中移除
        ViewGroup vg = (ViewGroup) mView.getParent();
        if(vg!=null){
            vg.removeView( this.mView);
        }
        // Runs on every view creation, not only the first, so coming back to this fragment reloads
        // the detail from the server.
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreate");
        // Arguments are read before super.onCreate, so code and id are ready before any view is
        // built; a missing key gives null for code and 0 for id.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent(){
        Bundle bd = getArguments();
        code = bd.getString("BASEDATA_CODE");
        id = bd.getLong("ID",0);
    }

    private void initView(){
       // The adapter reads lstPost, so filling that list and calling notifyDataSetChanged is
       // enough to refresh the rows. Rows are recycled, so lgv_photo is cleared before it is filled,
       // and a row with no photos hides it rather than keeping whatever state it had before.
       postAdapter = new CommonATAAdapter<IntroduceCostSettleDetail.Model.Post>(getActivity(),lstPost,R.layout.view_sale_kickback_settle_post) {
           @Override
           public void convert(ViewATAHolder holder, IntroduceCostSettleDetail.Model.Post p, int position) {
               holder.setText(R.id.tv_postMoney,"过账金额："+p.postMoney);
               holder.setText(R.id.tv_postDate,"过账时间："+p.postingDate);
               if(p.postPhotos!=null&&p.postPhotos.size()>0){
                   LineTextTitleAndImageIconGridView lgv_photo = (LineTextTitleAndImageIconGridView) holder.getView(R.id.lgv_photo);
                   holder.setViewVisible(R.id.lgv_photo,View.VISIBLE);
                   lgv_photo.clearImages();
                   lgv_photo.showDatums(p.postPhotos,false,false);
                   lgv_photo.setTitle("过账凭证");
               }else{
                   holder.setViewVisible(R.id.lgv_photo,View.GONE);
               }
           }
       };
        lv_post.setAdapter(postAdapter);
        // Disabling the list makes its rows display-only, so item taps are not handled.
        lv_post.setEnabled(false);
    }

    private void initData(){
        // The request body carries the encrypted account id plus code and id; getJsonString
        // serialises it for the call to the detail endpoint.
        IntroduceCostSettleDetailSend send = new IntroduceCostSettleDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        send.id = id;
        String str = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),
                ddzCache.getEnterpriseUrl(),
                "/costSettlement/getIntroducerDetail"
                ,str,
                new IGetJason() {
                    @Override
                    public void onSuccess(String object) {
                        Gson gson = new Gson();
                        IntroduceCostSettleDetail s = gson.fromJson(object, IntroduceCostSettleDetail.class);
                        // rc 0 marks success; any other value shows the message DDZResponseUtils
                        // derives from the response and leaves the views as they were.
                        if(s.rc==0){
                            // Status -1 is the rejected case and shows the reviewer opinion after
                            // the label; every other status is turned into text by
                            // DDZTypes.getAcceptanceStatus.
                            if(s.model.status==-1){
                                tv_status.setText("被驳回:"+s.model.opinion);
                            }else{
                                tv_status.setText(DDZTypes.getAcceptanceStatus(s.model.status));
                            }
                            lscav_code.setTv_content(s.model.code);
                            // calDate is taken as epoch milliseconds and formatted with no time
                            // part.
                            lscav_calDate.setTv_content(ATADateUtils.getStrTime(new Date(s.model.calDate),"yyyy-MM-dd"));
                            lscav_totalMoney.setTv_content("¥"+s.model.totalMoney);
                            // Cleared before adding, so a reload replaces the earlier customers
                            // instead of appending to them.
                            lstCustomer.clear();
                            lstCustomer.addAll(s.model.cust);
                            setCustomers();
                            // Same replace-on-reload pattern as the customers.
                            lstPost.clear();
                            lstPost.addAll(s.model.post);
                            postAdapter.notifyDataSetChanged();
                            tv_remark.setText(s.model.remark);
                            //获取审批流程
                            if(code != null) {
                                // Runs only after the detail succeeds and only with a non-null
                                // code; the view is cleared before the new steps are set because
                                // each reload calls this again.
                                GetApprovalProcessUtil.GetProcess(code,IntroduceCostSettleDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                                    @Override
                                    public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                        apv_process.clearProcesses();
                                        apv_process.setProcesses(processes);
                                    }
                                });
                            }
                        }else{
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(s), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Rebuilds the customer section from lstCustomer. Old rows are removed first, so calling it
     * after each load leaves exactly one row per customer, in list order.
     */
    private void setCustomers(){
        ll_customer_container.removeAllViews();
        for(int i=0;i<lstCustomer.size();i++){
            IntroduceCostSettleDetail.Model.Customer c = lstCustomer.get(i);
            // Inflated without a parent; the row is added to the container at the end of the loop
            // body.
            View v = View.inflate(getActivity(),R.layout.view_introduce_settle_customer,null);
            //字体
            Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(),"iconfont.ttf");

            TextView tv_custName = (TextView) v.findViewById(R.id.tv_custName);
            tv_custName.setTypeface(mTypeface);
            tv_custName.setText(getResources().getString(R.string.iconfont_kehu)+c.custName);
            TextView tv_addr = (TextView) v.findViewById(R.id.tv_addr);
            tv_addr.setTypeface(mTypeface);
            tv_addr.setText(getResources().getString(R.string.iconfont_weizhibiaoji)+c.addr);

            TextView tv_introducerName = (TextView) v.findViewById(R.id.tv_introducerName);
            tv_introducerName.setText("介绍人："+c.introducerName);
            // fee, money and hasPayFee are each shown as concatenated after a yuan sign, with no
            // further number formatting.
            TextView tv_fee = (TextView) v.findViewById(R.id.tv_fee);
            tv_fee.setText("¥"+c.fee);
            TextView tv_money = (TextView) v.findViewById(R.id.tv_money);
            tv_money.setText("¥"+c.money);
            TextView tv_hasPayFee = (TextView) v.findViewById(R.id.tv_hasPayFee);
            tv_hasPayFee.setText("¥"+c.hasPayFee);

            ll_customer_container.addView(v);
        }
    }
}
