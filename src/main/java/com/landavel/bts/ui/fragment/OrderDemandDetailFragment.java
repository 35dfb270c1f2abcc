/*
 * Shows the details of one order demand. On the first view creation it reads the fragment
 * arguments and posts a detail request keyed by the code. On success it fills the line views, the
 * approval process, the shipped count, the opinion, the remark and the product list; on failure it
 * toasts the server message. The inflated view is cached and reused, so the request is sent once
 * per fragment instance.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.OrderDemand.Detail;
import com.landavel.bts.business.jasondata.OrderDemand.DetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_orderdemand_detail)
public class OrderDemandDetailFragment extends DDZFragment {
    @ViewInject(R.id.lscav_orderId)
    LineShowCommonATAView lscav_orderId;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_linkman)
    LineShowCommonATAView lscav_linkman;
    @ViewInject(R.id.lscav_phone)
    LineShowCommonATAView lscav_phone;
    @ViewInject(R.id.lscav_addr)
    LineShowCommonATAView lscav_addr;
    @ViewInject(R.id.lscav_status)
    LineShowCommonATAView lscav_status;
    @ViewInject(R.id.lscav_totalMoney)
    LineShowCommonATAView lscav_totalMoney;
    @ViewInject(R.id.lv_data)
    ListViewNoScroll lv_data;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    @ViewInject(R.id.rl_opinion)
    RelativeLayout rl_opinion;
    @ViewInject(R.id.tv_opinion)
    TextView tv_opinion;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.line)
    View line;
    /**
     * Holds the injected root view across onCreateView calls, so injection and the network request
     * happen only the first time.
     */
    private View mView;
    String code;
    Long customId;//用户Id
    int custType;//部门Id

    CommonATAAdapter<Detail.OrderDemand.Product> adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call injects views, reads arguments and sends the request; later calls
        // return the same view without reloading.
        if (this.mView == null) {
            this.mView = x.view().inject(this,inflater, container);
            initIntent();
            loadView();
            loadEvent();
        }
        // A view can have only one parent, and returning one still attached would make the
        // container throw when adding it, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) mView.getParent();
        if (viewGroup != null) viewGroup.removeView(mView);
        return mView;
    }

    private void initIntent() {
        // Arguments must be set before the view is created. Missing keys give 0 for the id and
        // type and null for the code.
        Bundle intent = getArguments();
        customId = intent.getLong("CUSTOM_ID");
        custType = intent.getInt("DEPART_IDS");
        code = intent.getString("BASEDATA_CODE");
        // The request is sent here, before loadView and loadEvent run, and its callback fills the
        // views later.
        getOrderDetail();
    }

    /**
     * Builds a DetailSend with the encrypted account id and the code, serialises it to JSON and
     * posts it to the orderdemand detail path of the enterprise URL.
     */
    private void getOrderDetail() {
        DetailSend send = new DetailSend();
        send.userId = ddzCache.getAccountEncryId();
        // demandId is always sent as 0; only code carries the value taken from the arguments.
        send.demandId = 0L;
        send.code=code;
        String s = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/orderdemand/detail",
                s, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        final Detail detail = gson.fromJson(result, Detail.class);
                        // An rc of 0 is the only case that fills the views; any other value shows
                        // the message that DDZResponseUtils derives from the response.
                        if (detail.rc == 0) {
                            lscav_orderId.setTv_content(detail.orderDemand.code);
                            // needTime is passed to Date as milliseconds and formatted as a date
                            // only, so the time of day is dropped.
                            lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(detail.orderDemand.needTime), "yyyy-MM-dd"));
                            lscav_linkman.setTv_content(detail.orderDemand.linkName);
                            lscav_phone.setTv_content(detail.orderDemand.tellNo);
                            lscav_addr.setTv_content(detail.orderDemand.address);
                            lscav_status.setTv_content(DDZTypes.getAcceptanceStatus(detail.orderDemand.status));
                            // The status text and its colour are both looked up from the same
                            // status value, so they stay in step.
                            lscav_status.setTv_contentColor(getResources().
                                    getColor(DDZTypes.getAcceptanceStatusColorResId(detail.orderDemand.status)));
                            // The amount is concatenated with a yuan suffix, so a value of 1200.5
                            // shows as 1200.5元.
                            lscav_totalMoney.setTv_content(detail.orderDemand.totalMoney + "元");
                            // The approval chain is fetched only when a code exists, and it is
                            // applied to apv_process whenever that second call succeeds.
                            if(detail.orderDemand.code!=null)//设置审批流程
                                GetApprovalProcessUtil.GetProcess(detail.orderDemand.code,OrderDemandDetailFragment.this,
                                        new GetApprovalProcessUtil.OnGetProcess() {
                                            @Override
                                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                                apv_process.setProcesses(processes);
                                            }
                                        });
                            // A count of zero shows 无. Any other value is cast to int, which drops
                            // the fraction, so 3.7 shows as 3.
                            if(detail.orderDemand.outOrderNum==0)
                                tv_count.setText("无");
                            else
                                tv_count.setText(""+(int)detail.orderDemand.outOrderNum);
                            // isEmpty is true for both null and empty text, and the opinion row
                            // and its divider line are hidden or shown together.
                            if(TextUtils.isEmpty(detail.orderDemand.opinion)){
                                rl_opinion.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                            }else {
                                rl_opinion.setVisibility(View.VISIBLE);
                                line.setVisibility(View.VISIBLE);
                                tv_opinion.setText(detail.orderDemand.opinion);
                            }
                            tv_remark.setText("备注："+detail.orderDemand.remark);

                            // A new adapter is built on each successful response, bound to the
                            // product list with one item_order_detail row per product.
                            adapter = new CommonATAAdapter<Detail.OrderDemand.Product>(getActivity(),
                                    detail.orderDemand.products,R.layout.item_order_detail) {
                                @Override
                                public void convert(ViewATAHolder helper, Detail.OrderDemand.Product item, int position) {
                                    // type and bland are dereferenced directly, so each product
                                    // must carry both objects.
                                    helper.setText(R.id.tv_type,item.type.name);
                                    helper.setText(R.id.tv_name,item.name);
                                    helper.setText(R.id.tv_brand,item.bland.name);
                                    helper.setText(R.id.tv_model,item.model);
                                    helper.setText(R.id.tv_count,"数量："+item.num);
                                    helper.setText(R.id.tv_price,"单价：" + item.price);
                                    helper.setText(R.id.tv_count_send,"已发数量："+ item.outNum);
                                    helper.setText(R.id.tv_remark,"备注："+item.remark);
                                }
                            };
                            lv_data.setAdapter(adapter);
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Empty hook, called once after initIntent on the first view creation.
     */
    private void loadEvent() {
    }

    private void loadView() {
    }
}
