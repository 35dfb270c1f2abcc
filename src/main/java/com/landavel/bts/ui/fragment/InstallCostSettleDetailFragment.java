/*
 * Shows one install cost settlement: its header amounts, status, remark, per-customer breakdown,
 * posting records and approval process. onCreate reads the settlement code and id from the
 * fragment arguments before any view exists, and initData sends both to
 * /costSettlement/getInstallDetail. The response callback fills the header fields, replaces the
 * customer and post lists, draws customers as rows inflated into ll_customer_container and posts
 * through postAdapter, then, when code is not null, loads the approval steps into apv_process. The
 * view is inflated once and cached, but the detail is requested again on every onCreateView.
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
import com.landavel.bts.business.jasondata.InstallCostSettleDetail;
import com.landavel.bts.business.jasondata.InstallCostSettleDetailSend;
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

@ContentView(R.layout.fragment_audit_install_settle)
public class InstallCostSettleDetailFragment extends DDZFragment {


    @ViewInject(R.id.lscav_code)
    LineShowCommonATAView lscav_code ;
    @ViewInject(R.id.lscav_userName)
    LineShowCommonATAView lscav_userName ;
    @ViewInject(R.id.lscav_calDate)
    LineShowCommonATAView lscav_calDate ;
    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money ;
    @ViewInject(R.id.lscav_otherMoney)
    LineShowCommonATAView lscav_otherMoney ;
    @ViewInject(R.id.lscav_totalMoney)
    LineShowCommonATAView lscav_totalMoney ;
    @ViewInject(R.id.tv_cust)
    TextView tv_cust ;
    @ViewInject(R.id.tv_post)
    TextView tv_post ;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark ;
    @ViewInject(R.id.tv_status)
    TextView tv_status ;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.lgv_photos)
    LineTextTitleAndImageIconGridView lgv_photos ;
    @ViewInject(R.id.ll_customer_container)
    LinearLayout ll_customer_container;
    @ViewInject(R.id.lv_post)
    ListView lv_post;
    @ViewInject(R.id.ll_cust)
    LinearLayout ll_cust;
    @ViewInject(R.id.ll_post)
    LinearLayout ll_post;


    /**
     * Both come from the arguments in loadIntent and make up the detail request; code also selects
     * the approval process to load.
     */
    String code;
    long id;
    /**
     * Customers are drawn by setCustomers into a plain container, while posts back postAdapter, so
     * each list needs its own refresh step after it changes.
     */
    ArrayList<InstallCostSettleDetail.Model.Customer> lstCustomer = new ArrayList<InstallCostSettleDetail.Model.Customer>();
    ArrayList<InstallCostSettleDetail.Model.Post> lstPost = new ArrayList<InstallCostSettleDetail.Model.Post>();
    CommonATAAdapter<InstallCostSettleDetail.Model.Post> postAdapter;

    private View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreateView");
        // The view and postAdapter are built only once; the parent check below detaches the cached
        // view from an earlier container before it is reused.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initView();
            Log.i("DDZTAG","AuditReturnedMoneyFragment");
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Outside the inflate-once block, so every onCreateView call sends a fresh detail request.
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG","AuditReturnedMoneyFragment onCreate");
        // Must run before initData, which reads code and id; "ID" defaults to 0 when absent from
        // the arguments.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void initView()
    {
        postAdapter = new CommonATAAdapter<InstallCostSettleDetail.Model.Post>(getActivity(), lstPost,R.layout.view_sale_kickback_settle_post) {
            @Override
            public void convert(ViewATAHolder helper, InstallCostSettleDetail.Model.Post item, int position) {
                helper.setText(R.id.tv_postMoney,"过账金额："+item.postMoney);
                helper.setText(R.id.tv_postDate,"过账时间："+item.postingDate);
                // Rows are reused for other items, so the grid is cleared before new photos go in,
                // and is hidden outright when a post has no photos.
                if(item.postPhotos!=null&&item.postPhotos.size()>0)
                {
                    LineTextTitleAndImageIconGridView gvPT = helper.getView(R.id.lgv_photo);
                    helper.setViewVisible(R.id.lgv_photo, View.VISIBLE);
                    gvPT.clearImages();
                    gvPT.showDatums(item.postPhotos, false, false);
                    gvPT.setTitle("过账凭证");
                }
                else
                {
                    helper.setViewVisible(R.id.lgv_photo, View.GONE);
                }
            }
        };
        lv_post.setAdapter(postAdapter);
        // With the list disabled, post rows do not respond to taps.
        lv_post.setEnabled(false);

    }
    private void loadIntent() {
        Bundle bd = this.getArguments();
        code = bd.getString("BASEDATA_CODE");
        id = bd.getLong("ID", 0);
    }

    private void initData()
    {
        InstallCostSettleDetailSend send=new InstallCostSettleDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.code=code;
        send.id=id;
        String url="/costSettlement/getInstallDetail";
        String jason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),url, jason, new IGetJason() {
            @Override
            public void onSuccess(String jasonData) {
                InstallCostSettleDetail reobj = new Gson().fromJson(jasonData, InstallCostSettleDetail.class);
                if (reobj.rc == 0) {
                    // Status -1 shows the rejection with the reviewer's opinion; any other value
                    // is turned into a label by DDZTypes.getAcceptanceStatus.
                    if(reobj.model.status==-1){
                        tv_status.setText("被驳回:"+reobj.model.opinion);
                    }else{
                        tv_status.setText(DDZTypes.getAcceptanceStatus(reobj.model.status));
                    }
                    lscav_code.setTv_content(reobj.model.code);
                    lscav_userName.setTv_content(reobj.model.userName);
                    // calDate is read as epoch milliseconds and formatted in the device time zone;
                    // 86400000 shows as 1970-01-02 in UTC.
                    lscav_calDate.setTv_content(ATADateUtils.getStrTime(new Date(reobj.model.calDate),"yyyy-MM-dd"));
                    lscav_money.setTv_content("¥"+reobj.model.money);
                    lscav_otherMoney.setTv_content("¥"+reobj.model.otherMoney);
                    lscav_totalMoney.setTv_content("¥" + reobj.model.totalMoney);
                    // Customers and posts are replaced, not appended; a second successful response
                    // replaces the rows already loaded.
                    lstCustomer.clear();
                    lstCustomer.addAll(reobj.model.cust);
                    setCustomers();
                    lstPost.clear();
                    lstPost.addAll(reobj.model.post);
                    postAdapter.notifyDataSetChanged();
                    tv_remark.setText(reobj.model.remark);
                    // The approval process is fetched only when a code was passed in;
                    // clearProcesses runs first so a second load does not add steps after those
                    // already shown.
                    if (code != null) {
                        //审批流
                        GetApprovalProcessUtil.GetProcess(code, InstallCostSettleDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processlist) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(processlist);
                            }
                        });
                    }
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(reobj), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Removes every existing row, then inflates one row per customer in lstCustomer order, so
     * calling it again after the list changes rebuilds the section from scratch.
     */
    private void setCustomers()
    {
        ll_customer_container.removeAllViews();
        for (int i=0;i<lstCustomer.size();i++)
        {
            final InstallCostSettleDetail.Model.Customer item=lstCustomer.get(i);
            View customerView = View.inflate(getActivity(), R.layout.view_install_settle_customer, null);

            // The icon font is loaded from assets for each row and set on the name and address
            // views, whose text starts with an icon glyph string resource followed by the value.
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
            TextView tv_custName = (TextView) customerView.findViewById(R.id.tv_custName);
            tv_custName.setTypeface(typeface);
            tv_custName.setText(getResources().getString(R.string.iconfont_kehu) + item.custName);
            TextView tv_addr = (TextView) customerView.findViewById(R.id.tv_addr);
            tv_addr.setTypeface(typeface);
            tv_addr.setText(getResources().getString(R.string.iconfont_weizhibiaoji)+item.addr);
            ((TextView) customerView.findViewById(R.id.tv_stepName)).setText("阶段名称："+item.stepName);
            ((TextView) customerView.findViewById(R.id.tv_realEndDate)).setText("完工时间："+ATADateUtils.getStrTime(new Date(item.realEndDate),"yyyy-MM-dd"));
            ((TextView) customerView.findViewById(R.id.tv_incremental)).setText("¥"+item.incremental );
            ((TextView) customerView.findViewById(R.id.tv_installReward)).setText("¥" + item.installReward);
            ((TextView) customerView.findViewById(R.id.tv_expenses)).setText("¥" + item.expenses);
            ((TextView) customerView.findViewById(R.id.tv_payFee)).setText("¥" + item.payFee);
            ((TextView) customerView.findViewById(R.id.tv_money)).setText("¥" + item.money);
            ((TextView) customerView.findViewById(R.id.tv_installFeeMoney)).setText("¥" + item.installFeeMoney);
            // Rows are added in list order, so customers appear in the order the response gave
            // them.
            ll_customer_container.addView(customerView);
        }
    }





}
