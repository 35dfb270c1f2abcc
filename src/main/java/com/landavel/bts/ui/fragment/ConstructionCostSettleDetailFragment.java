/*
 * Shows one construction cost settlement in read-only form. onCreate reads the code and id from
 * the arguments. The first onCreateView injects the layout and builds the posting-list adapter,
 * and every onCreateView then posts a request to "/costSettlement/getWorklogDetail". A successful
 * reply (rc 0) fills the header fields, rebuilds the customer section row by row, refreshes the
 * posting list and, when code is set, loads the approval process into apv_process. Any other rc is
 * shown as a toast.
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
import com.landavel.bts.business.jasondata.ConstructionCostSettleDetail;
import com.landavel.bts.business.jasondata.ConstructionCostSettleDetailSend;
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

@ContentView(R.layout.fragment_audit_construction_settle)
public class ConstructionCostSettleDetailFragment extends DDZFragment {


    /**
     * Cached across onCreateView calls so the injected layout and its adapter are built once and
     * reused when the fragment's view is recreated.
     */
    private View mView;

    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.lscav_code)
    LineShowCommonATAView lscav_code;
    @ViewInject(R.id.lscav_calDate)
    LineShowCommonATAView lscav_calDate;
    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;
    @ViewInject(R.id.lscav_otherMoney)
    LineShowCommonATAView lscav_otherMoney;
    @ViewInject(R.id.lscav_totalMoney)
    LineShowCommonATAView lscav_totalMoney;
    @ViewInject(R.id.ll_cust)
    LinearLayout ll_cust;
    @ViewInject(R.id.tv_cust)
    TextView tv_cust;
    @ViewInject(R.id.ll_customer_container)
    LinearLayout ll_customer_container;
    @ViewInject(R.id.ll_post)
    LinearLayout ll_post;
    @ViewInject(R.id.tv_post)
    TextView tv_post;
    @ViewInject(R.id.lv_post)
    ListView lv_post;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.lgv_photos)
    LineTextTitleAndImageIconGridView lgv_photos;

    /**
     * Request keys taken from the arguments; id falls back to 0 when "ID" is absent.
     */
    long id;
    String code;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment " + "onCreateView");
        // Injection and initView run only on the first call, so the adapter is bound once;
        // initData below runs on every call, so each view creation requests the data again.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initView();
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }
        // A reused view may still be attached to the container it was returned to before, and
        // Android does not allow a view with a parent to be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment " + "onCreate");
        // Arguments are read here, before initData needs code and id in onCreateView.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        // The adapter holds lstPost itself; the response handler changes that same list in place
        // and calls notifyDataSetChanged, so lstPost must not be reassigned.
        postAdapter = new CommonATAAdapter<ConstructionCostSettleDetail.Model.Post>(getActivity(), lstPost,
                R.layout.view_sale_kickback_settle_post) {
            @Override
            public void convert(ViewATAHolder holder, ConstructionCostSettleDetail.Model.Post item, int position) {
                holder.setText(R.id.tv_postMoney, "过账金额：" + item.postMoney);
                holder.setText(R.id.tv_postDate, "过账时间：" + item.postingDate);
                // The photo grid is shown when the posting has photos and hidden otherwise, so a
                // recycled row does not keep earlier photos.
                if(item.postPhotos!=null &&item.postPhotos.size()>0){
                    LineTextTitleAndImageIconGridView lgv= (LineTextTitleAndImageIconGridView) holder.getView(R.id.lgv_photo);
                    holder.setViewVisible(R.id.lgv_photo, View.VISIBLE);
                    lgv.clearImages();
                    lgv.showDatums(item.postPhotos,false,false);
                    lgv.setTitle("过账凭证");
                } else {
                    holder.setViewVisible(R.id.lgv_photo, View.GONE);
                }
            }
        };
        lv_post.setAdapter(postAdapter);
        // Disabled so the posting rows act only as display, not as clickable items.
        lv_post.setEnabled(false);

    }

    private void loadIntent() {

        Bundle bundle = getArguments();
        // A missing "BASEDATA_CODE" leaves code null, which later skips the approval-process
        // request.
        code = bundle.getString("BASEDATA_CODE");
        id=bundle.getLong("ID",0);
    }

    /**
     * Customer rows from the last reply; setCustomers turns them into views.
     */
    ArrayList<ConstructionCostSettleDetail.Model.Customer> lstCustomer = new ArrayList<>();
    ArrayList<ConstructionCostSettleDetail.Model.Post> lstPost = new ArrayList<>();

    CommonATAAdapter<ConstructionCostSettleDetail.Model.Post> postAdapter;

    /**
     * Builds the request from the account id, code and id; the reply is handled in the callback
     * below.
     */
    private void initData() {
        ConstructionCostSettleDetailSend send = new ConstructionCostSettleDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        send.id=id;
        String mSendData = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/costSettlement/getWorklogDetail", mSendData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ConstructionCostSettleDetail constructionCostSettleDetail = gson.fromJson(result, ConstructionCostSettleDetail.class);
                // rc 0 is the success path; any other value goes to the toast branch.
                if (constructionCostSettleDetail.rc == 0) {
                    //审批状态
                    if (constructionCostSettleDetail.model.status == -1) {
                        tv_status.setText("被驳回:" + constructionCostSettleDetail.model.opinion);
                    } else {
                        tv_status.setText(DDZTypes.getAcceptanceStatus(constructionCostSettleDetail.model.status));
                    }
                    //结算单编号
                    lscav_code.setTv_content(constructionCostSettleDetail.model.code);
                    // calDate is used as epoch milliseconds and shown as a year-month-day string.
                    lscav_calDate.setTv_content(ATADateUtils.getStrTime(new Date(constructionCostSettleDetail.model.calDate), "yyyy-MM-dd"));
                    lscav_money.setTv_content("¥" + constructionCostSettleDetail.model.money);
                    lscav_otherMoney.setTv_content("¥" + constructionCostSettleDetail.model.otherMoney);
                    lscav_totalMoney.setTv_content("¥" + constructionCostSettleDetail.model.totalMoney);
                    // Clearing before addAll replaces the old rows instead of appending, so a
                    // second load does not double the list.
                    lstCustomer.clear();
                    lstCustomer.addAll(constructionCostSettleDetail.model.cust);
                    setCustomers();

                    lstPost.clear();
                    lstPost.addAll(constructionCostSettleDetail.model.post);
                    postAdapter.notifyDataSetChanged();
                    tv_remark.setText(constructionCostSettleDetail.model.remark);

                    //获取审核流程
                    if (code != null)
                        GetApprovalProcessUtil.GetProcess(code, ConstructionCostSettleDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.setProcesses(processes);
                            }
                        });
                } else {
                    // Turns the non-zero result into a message for the user; no fields are updated
                    // in this case.
                    String content = DDZResponseUtils.GetReCode(constructionCostSettleDetail);
                    Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rebuilds the customer section from lstCustomer. All previously added rows are removed first,
     * then one inflated row is added per customer, so an empty list leaves the container empty.
     */
    private void setCustomers() {
        ll_customer_container.removeAllViews();
        for (int i = 0; i < lstCustomer.size(); i++) {
            ConstructionCostSettleDetail.Model.Customer customer = lstCustomer.get(i);
            View itemContainer = View.inflate(getActivity(), R.layout.view_construction_settle_customer, null);
            // The icon font from assets renders the icon-glyph string resources placed in front of
            // the name and the address.
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");

            TextView tv_custName = (TextView) itemContainer.findViewById(R.id.tv_custName);
            tv_custName.setTypeface(font);
            tv_custName.setText(getResources().getString(R.string.iconfont_kehu)+customer.custName);

            TextView tv_addr = (TextView) itemContainer.findViewById(R.id.tv_addr);
            tv_addr.setTypeface(font);
            tv_addr.setText(getResources().getString(R.string.iconfont_weizhibiaoji) + customer.addr);

            TextView tv_userName = (TextView) itemContainer.findViewById(R.id.tv_userName);
            tv_userName.setText("施工人员：" + customer.userName);
            TextView tv_logTime = (TextView) itemContainer.findViewById(R.id.tv_logTime);
            // logTime is used as epoch milliseconds and shown as a date.
            tv_logTime.setText("施工日期：" + ATADateUtils.getStrTime(new Date(customer.logTime), "yyyy-MM-dd"));

            TextView tv_workHour = (TextView) itemContainer.findViewById(R.id.tv_workHour);
            // Appending "" turns the numeric hours into text; passing the number alone to setText
            // would be taken as a resource id.
            tv_workHour.setText(customer.workHour + "");

            TextView tv_fee = (TextView) itemContainer.findViewById(R.id.tv_fee);
            tv_fee.setText("¥" + customer.fee);

            TextView tv_money = (TextView) itemContainer.findViewById(R.id.tv_money);
            tv_money.setText("¥" + customer.money);

            TextView tv_incremental = (TextView) itemContainer.findViewById(R.id.tv_incremental);
            tv_incremental.setText("¥" + customer.incremental);

            TextView tv_installReward = (TextView) itemContainer.findViewById(R.id.tv_installReward);
            tv_installReward.setText("¥" + customer.installReward);

            TextView tv_expenses = (TextView) itemContainer.findViewById(R.id.tv_expenses);
            tv_expenses.setText("¥" + customer.expenses);

            TextView tv_realMoney = (TextView) itemContainer.findViewById(R.id.tv_realMoney);
            // Real amount is money plus incremental plus install reward, minus expenses; for
            // example 1000 + 200 + 50 - 100 gives ¥1150.
            tv_realMoney.setText("¥" + (customer.money + customer.incremental + customer.installReward - customer.expenses));
            ll_customer_container.addView(itemContainer);
        }
    }

}
