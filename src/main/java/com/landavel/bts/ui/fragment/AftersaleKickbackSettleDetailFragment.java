/*
 * Shows one after-sale kickback settlement fetched from the enterprise server. onCreate reads the
 * code and id from the fragment arguments, and the first onCreateView injects the layout and
 * builds the post-list adapter. Every onCreateView then posts a request whose callback fills the
 * status, header lines, customer cards, post list and remark, and finally loads the approval
 * process by code. The fragment holds two lists: lstPost is the adapter's own backing list, while
 * lstCustomer is rendered by hand into a container. So loadIntent must run before initData, and
 * initView must run before the first callback.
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
import com.landavel.bts.business.jasondata.AftersaleKickbackSettleDetail;
import com.landavel.bts.business.jasondata.AftersaleKickbackSettleDetailSend;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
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

@ContentView(R.layout.fragment_audit_aftersale_settle)
public class AftersaleKickbackSettleDetailFragment extends DDZFragment {

    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.lscav_code)
    LineShowCommonATAView lscav_code;
    @ViewInject(R.id.lscav_calDate)
    LineShowCommonATAView lscav_calDate;
    @ViewInject(R.id.lscav_totalMoney)
    LineShowCommonATAView lscav_totalMoney;
    @ViewInject(R.id.ll_customer_container)
    LinearLayout ll_customer_container;
    ArrayList<AftersaleKickbackSettleDetail.Model.Customer> lstCustomer = new ArrayList<>();//客户
    /**
     * Passed to postAdapter as its data, so it is refilled in place; assigning a new list would
     * leave the adapter showing the old one.
     */
    ArrayList<AftersaleKickbackSettleDetail.Model.Post> lstPost = new ArrayList<>();//过账
    /**
     * Built once in initView, because initView only runs while mView is still null.
     */
    CommonATAAdapter<AftersaleKickbackSettleDetail.Model.Post> postAdapter;
    @ViewInject(R.id.ll_cust)
    LinearLayout ll_cust;
    @ViewInject(R.id.ll_post)
    LinearLayout ll_post;
    @ViewInject(R.id.lv_post)
    ListView lv_post;
    @ViewInject(R.id.tv_post)
    TextView tv_post;
    @ViewInject(R.id.tv_cust)
    TextView tv_cust;

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;//审批流程
    @ViewInject(R.id.lgv_photos)
    LineTextTitleAndImageIconGridView lgv_photos;//照片

    /**
     * Cached root view, so the injected views and the adapter outlive a destroyed view hierarchy
     * of this fragment instance.
     */
    private View mView;

    String code;
    /**
     * Stays 0 when the arguments carry no "ID" entry.
     */
    long id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        // Injection and adapter setup happen only for the first view. Later calls reuse mView and
        // only detach it and reload.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initView();
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }
        //缓存的rootView需要判断是否已经被加过parent
        //如果有parent需要从parent删除,不然会发生 this rootView has a parent 的错误
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }
        // Runs on every onCreateView, so coming back to this fragment requests the detail again.
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
        // Arguments must be set before this fragment is created, otherwise bundle is null and
        // loadIntent throws.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        // convert fills each row from one post. A null postMoney or postingDate is shown as the
        // text "null" after its label.
        postAdapter = new CommonATAAdapter<AftersaleKickbackSettleDetail.Model.Post>(getActivity(), lstPost, R.layout.view_sale_kickback_settle_post) {
            @Override
            public void convert(ViewATAHolder holder, AftersaleKickbackSettleDetail.Model.Post item, int position) {
                holder.setText(R.id.tv_postMoney, "过账金额：" + item.postMoney);
                holder.setText(R.id.tv_postDate, "过账时间：" + item.postingDate);
                // The photo grid is made visible only when the post has at least one photo and
                // hidden otherwise, so a recycled row does not keep earlier photos.
                if (item.postPhotos != null && item.postPhotos.size() > 0) {
                    LineTextTitleAndImageIconGridView lgv_photo = holder.getView(R.id.lgv_photo);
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
        // The list is disabled, so its rows do not react to touch.
        lv_post.setEnabled(false);
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        code = bundle.getString("BASEDATA_CODE");
        id = bundle.getLong("ID", 0l);
    }

    private void initData() {

        AftersaleKickbackSettleDetailSend send = new AftersaleKickbackSettleDetailSend();

        // The request carries the value from ddzCache.getAccountEncryId() together with the
        // settlement code and id read in loadIntent.
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        send.id = id;

        String data = send.getJsonString();
        // Only a success callback is supplied, so only a returned body updates the views. The path
        // is appended to the enterprise base URL from ddzCache.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/costSettlement/getAftersaleDetail", data, new IGetJason() {
            @Override
            public void onSuccess(String retData) {
                Gson gson = new Gson();
                //Json的解析类对象
                AftersaleKickbackSettleDetail response = gson.fromJson(retData, AftersaleKickbackSettleDetail.class);
                // rc 0 marks success. Any other rc only shows a toast with the text from
                // DDZResponseUtils.GetReCode, and the views keep their earlier content.
                if (response.rc == 0) {//成功
                    // Status -1 shows the rejection opinion, for example opinion "金额错误" gives
                    // "被驳回:金额错误". Other statuses are turned into text by
                    // DDZTypes.getAcceptanceStatus.
                    if (response.model.status == -1) {
                        tv_status.setText("被驳回:" + response.model.opinion);
                    } else {
                        tv_status.setText(DDZTypes.getAcceptanceStatus(response.model.status));
                    }
                    lscav_code.setTv_content(response.model.code);
                    // calDate is read as epoch milliseconds and shown as a day only, in the form
                    // yyyy-MM-dd.
                    lscav_calDate.setTv_content(ATADateUtils.getStrTime(new Date(response.model.calDate), "yyyy-MM-dd"));
                    lscav_totalMoney.setTv_content("¥" + response.model.totalMoney);

                    // The list is refilled with the new customers. setCustomers
                    // then rebuilds the container from the whole list.
                    lstCustomer.clear();
                    // addAll throws if the response has no cust array. The same holds for post
                    // below.
                    lstCustomer.addAll(response.model.cust);
                    setCustomers();

                    lstPost.clear();
                    lstPost.addAll(response.model.post);
                    // Redraws the rows from lstPost, which now holds the new posts.
                    postAdapter.notifyDataSetChanged();
                    tv_remark.setText(response.model.remark);

                    // The approval process is requested only when a code was passed. Its result
                    // replaces the processes in apv_process.
                    if (code != null) {
                        GetApprovalProcessUtil.GetProcess(code, AftersaleKickbackSettleDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> lstProcess) {
                                apv_process.setProcesses(lstProcess);
                            }
                        });
                    }

                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();

                }


            }
        });
    }

    private void setCustomers() {

        // Clears earlier cards so that a repeated load does not stack duplicates.
        ll_customer_container.removeAllViews();
        for (int i = 0; i < lstCustomer.size(); i++) {
            final AftersaleKickbackSettleDetail.Model.Customer item = lstCustomer.get(i);
            View view = View.inflate(getActivity(), R.layout.view_aftersale_settle_customer, null);
            // The icon font is loaded from assets once per customer. It lets the icon strings from
            // resources, placed before the name and address, show as glyphs.
            Typeface iconfont = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
            TextView tv_custName = (TextView) view.findViewById(R.id.tv_custName);
            tv_custName.setTypeface(iconfont);
            tv_custName.setText(getResources().getString(R.string.iconfont_kehu) + item.custName);

            TextView tv_addr = (TextView) view.findViewById(R.id.tv_addr);
            tv_addr.setTypeface(iconfont);
            tv_addr.setText(getResources().getString(R.string.iconfont_weizhibiaoji) + item.addr);

            ((TextView) view.findViewById(R.id.tv_userName)).setText("师傅：" + item.userName);
            ((TextView) view.findViewById(R.id.tv_linkPhone)).setText("联系电话：" + item.linkPhone);
            ((TextView) view.findViewById(R.id.tv_dealTime)).setText("完成时间：" + ATADateUtils.getStrTime(new Date(item.dealTime), "yyyy-MM-dd"));
            ((TextView) view.findViewById(R.id.tv_fee)).setText("¥" + item.fee);
            ((TextView) view.findViewById(R.id.tv_money)).setText("¥" + item.money);
            ((TextView) view.findViewById(R.id.tv_hasPayFee)).setText("¥" + item.hasPayFee);


            // Cards are appended in list order, so they appear in the order of
            // response.model.cust.
            ll_customer_container.addView(view);
        }
    }
}
