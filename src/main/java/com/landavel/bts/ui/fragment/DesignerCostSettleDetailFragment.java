/*
 * Shows a designer cost settlement for review: its status, code, user name, settlement date,
 * amount, per-customer breakdown, postings with their photos, remark and approval history.
 * onCreate reads the code and id arguments. onCreateView binds the layout and sets up the posting
 * list once, then on every call posts the request to the enterprise endpoint. A success response
 * updates the header rows, rebuilds the customer rows and refills the posting list shared with its
 * adapter. When a code is present it also loads the approval process into the process view; an
 * error code becomes a toast.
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
import com.landavel.bts.business.jasondata.DesignerCostSettleDetail;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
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

@ContentView(R.layout.fragment_audit_designer_settle)
public class DesignerCostSettleDetailFragment extends DDZFragment {


    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.lscav_code)
    LineShowCommonATAView lscav_code;
    @ViewInject(R.id.lscav_userName)
    LineShowCommonATAView lscav_userName;
    @ViewInject(R.id.lscav_calDate)
    LineShowCommonATAView lscav_calDate;
    @ViewInject(R.id.ll_customer_container)
    LinearLayout ll_customer_container;
    @ViewInject(R.id.tv_cust)
    TextView tv_cust;
    @ViewInject(R.id.ll_cust)
    LinearLayout ll_cust;
    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;
    @ViewInject(R.id.tv_post)
    TextView tv_post;
    @ViewInject(R.id.ll_post)
    LinearLayout ll_post;
    @ViewInject(R.id.lv_post)
    ListView lv_post;
    @ViewInject(R.id.v_top_post)
    View v_top_post;
    @ViewInject(R.id.lgv_postPhotos)
    LineTextTitleAndImageIconGridView lgv_postPhotos;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    /**
     * The adapter keeps a reference to lstPost, so that list must be changed in place and followed
     * by notifyDataSetChanged. Assigning a new list to the field would leave the adapter showing
     * the old one.
     */
    CommonATAAdapter<DesignerCostSettleDetail.Model.Post> postAdapter;
    /**
     * lstCustomer feeds setCustomers, which builds its rows by hand rather than through an
     * adapter.
     */
    ArrayList<DesignerCostSettleDetail.Model.Customer> lstCustomer = new ArrayList<>();
    ArrayList<DesignerCostSettleDetail.Model.Post> lstPost = new ArrayList<>();

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    /**
     * Both values identify the record in the request. id falls back to 0 when the ID argument is
     * absent, and a null code skips the approval lookup.
     */
    long id;
    String code;
    private View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        // The layout is inflated and the adapter created only for the first view; later calls
        // reuse the cached view.
        if(mView==null){
            mView=x.view().inject(this,inflater,container);
            initView();
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }
        // The cached view can only have one parent, so it is detached from an earlier container
        // before being returned; adding it while still attached throws IllegalStateException.
        ViewGroup parent=(ViewGroup)mView.getParent();
        if(parent!=null){
            parent.removeView(mView);
        }
        // Unlike initView, this runs on every onCreateView, so the record is fetched again each
        // time the view is shown.
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        // Each posting row is given its amount and posting time as labelled text, using the row
        // layout passed to the adapter.
        postAdapter = new CommonATAAdapter<DesignerCostSettleDetail.Model.Post>(getActivity(), lstPost, R.layout.view_sale_kickback_settle_post) {
            @Override
            public void convert(ViewATAHolder holder, DesignerCostSettleDetail.Model.Post data, int position) {
                holder.setText(R.id.tv_postMoney, "过账金额：" + data.postMoney);
                holder.setText(R.id.tv_postDate, "过账时间：" + data.postingDate);
                // Rows are recycled by the list, so the photo grid is cleared before it is filled,
                // and hidden for a post without photos rather than keeping the earlier state.
                if (data.postPhotos != null && data.postPhotos.size() > 0) {
                    LineTextTitleAndImageIconGridView grid = ((LineTextTitleAndImageIconGridView) holder.getView(R.id.lgv_photo));
                    holder.setViewVisible(R.id.lgv_photo, View.VISIBLE);
                    grid.clearImages();
                    grid.showDatums(data.postPhotos, false, false);
                    grid.setTitle("过账凭证");
                } else {
                    holder.setViewVisible(R.id.lgv_photo, View.GONE);
                }
            }
        };
        lv_post.setAdapter(postAdapter);
        // The list is disabled so its rows are for reading only.
        lv_post.setEnabled(false);
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        // getString returns null when BASEDATA_CODE is missing, and getLong uses the explicit
        // default 0 when ID is missing.
        code = bundle.getString("BASEDATA_CODE");
        id = bundle.getLong("ID",0);
    }

    /**
     * Sends the encrypted account id, code and id as JSON. The callback below does all view
     * updates, and only when the response code is 0.
     */
    private void initData() {
        OnlyUserIdCodeOrIdSend sendObj = new OnlyUserIdCodeOrIdSend();
        sendObj.userId = ddzCache.getAccountEncryId();
        sendObj.code=code;
        sendObj.id=id;
        String sendJason = sendObj.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),
                ddzCache.getEnterpriseUrl(), "/costSettlement/getDesignerDetail", sendJason, new IGetJason() {
                    @Override
                    public void onSuccess(String jason) {
                        Gson gson = new Gson();
                        DesignerCostSettleDetail backObj = gson.fromJson(jason, DesignerCostSettleDetail.class);
                        if (backObj.rc == 0) {
                            // Status -1 shows the rejection prefix followed by the opinion text.
                            // Any other status is turned into a label by
                            // DDZTypes.getAcceptanceStatus.
                            if (backObj.model.status == -1) {
                                tv_status.setText("被驳回:" + backObj.model.opinion);
                            } else {
                                tv_status.setText(DDZTypes.getAcceptanceStatus(backObj.model.status));
                            }
                            lscav_code.setTv_content(backObj.model.code);
                            lscav_userName.setTv_content(backObj.model.userName);
                            // calDate is read as milliseconds since the epoch and shown in
                            // yyyy-MM-dd form, which drops the time of day.
                            lscav_calDate.setTv_content(ATADateUtils.getStrTime(new Date(backObj.model.calDate), "yyyy-MM-dd"));
                            lscav_money.setTv_content("¥" + backObj.model.money);
                            // The lists are cleared before addAll. Since every onCreateView
                            // refetches, a recreated view receives the customers and posts a
                            // second time, which replace the earlier entries.
                            lstCustomer.clear();
                            // cust and post must be non-null in the response, because addAll on a
                            // null collection throws NullPointerException.
                            lstCustomer.addAll(backObj.model.cust);
                            setCustomers();
                            lstPost.clear();
                            lstPost.addAll(backObj.model.post);
                            postAdapter.notifyDataSetChanged();
                            // Both branches set the post section and the divider above it from the
                            // list size. So a refetch that returns postings after an empty one
                            // shows the section again, and the reverse hides it.
                            if (lstPost.size() == 0) {
                                ll_post.setVisibility(View.GONE);
                                v_top_post.setVisibility(View.GONE);
                            } else {
                                ll_post.setVisibility(View.VISIBLE);
                                v_top_post.setVisibility(View.VISIBLE);
                            }
                            tv_remark.setText(backObj.model.remark);
                            // The approval history is looked up by code only, so a record opened
                            // with just an id shows no process. The view is cleared before the new
                            // steps are set, so a refetch does not append them twice.
                            if(code!=null){
                                GetApprovalProcessUtil.GetProcess(code, DesignerCostSettleDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                                    @Override
                                    public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                        apv_process.clearProcesses();
                                        apv_process.setProcesses(processes);
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(backObj), Toast.LENGTH_SHORT).show();

                        }
                    }
                });

    }

    /**
     * Rebuilds the customer rows from lstCustomer. All old rows are removed first, then one row is
     * inflated per customer with the name, the address and three amounts, each prefixed with ¥.
     * For two customers the container ends with exactly two rows, however many times this runs.
     */
    private void setCustomers() {
        ll_customer_container.removeAllViews();
        for (int i = 0; i < lstCustomer.size(); i++) {
            DesignerCostSettleDetail.Model.Customer backObj = lstCustomer.get(i);
            View cust = View.inflate(getActivity(), R.layout.view_designer_settle_customer, null);
            // The name and address each start with a glyph taken from a string resource. The
            // iconfont.ttf typeface from the assets is set on those two views so the glyph is
            // drawn in that font.
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
            TextView tvName = ((TextView) cust.findViewById(R.id.tv_custName));
            tvName.setTypeface(font);
            tvName.setText(getResources().getString(R.string.iconfont_kehu) + backObj.custName);
            TextView tv_addr = ((TextView) cust.findViewById(R.id.tv_addr));
            tv_addr.setTypeface(font);
            tv_addr.setText(getResources().getString(R.string.iconfont_weizhibiaoji) + backObj.addr);
            ((TextView) cust.findViewById(R.id.tv_designerFee)).setText("¥" + backObj.designerFee);
            ((TextView) cust.findViewById(R.id.tv_hasPayFee)).setText("¥" + backObj.hasPayFee);
            ((TextView) cust.findViewById(R.id.tv_money)).setText("¥" + backObj.money);
            // Rows are inflated with a null parent and added here, so each one gets the
            // container's default layout parameters.
            ll_customer_container.addView(cust);
        }
    }
}
