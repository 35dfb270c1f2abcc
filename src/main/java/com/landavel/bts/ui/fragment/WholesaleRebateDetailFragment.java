/*
 * Shows one wholesale rebate record loaded from the enterprise server, read-only. onCreate reads
 * the record code from the fragment arguments before anything else runs. onCreateView builds and
 * injects the layout only once, then reattaches the cached view and calls initData on every call.
 * initData posts the user id, code and rebateId to "/wholesaler/rebateDetail" and, on a zero
 * result code, fills the status, the labelled fields, the row list, the two photo grids and the
 * remark, then loads the approval process. The rows live in listModels, which the adapter and
 * refreshCust share, and refreshCust sizes the ListView so that every row is laid out at once.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.landavel.bts.business.jasondata.WholesaleRebateDetail;
import com.landavel.bts.business.jasondata.WholesaleRebateDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_wholesale_rebate)
public class WholesaleRebateDetailFragment extends DDZFragment {
    /**
     * Root view built on the first onCreateView and kept for later calls, so injection and
     * initView run once per fragment instance.
     */
    private View mView;
    /**
     * Record code taken from the "BASEDATA_CODE" argument; it is sent in the request and, when
     * non-null, used to fetch the approval process.
     */
    String code;
    private long rebateId;

    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.lscav_code)
    LineShowCommonATAView lscav_code;
    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;
    @ViewInject(R.id.lscav_rebateTime)
    LineShowCommonATAView lscav_rebateTime;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lscav_paytype)
    LineShowCommonATAView lscav_paytype;
    @ViewInject(R.id.lscav_account)
    LineShowCommonATAView lscav_account;
    @ViewInject(R.id.lscav_postingDate)
    LineShowCommonATAView lscav_postingDate;
    @ViewInject(R.id.lscav_custName)
    LineShowCommonATAView lscav_custName;
    @ViewInject(R.id.lscav_agent)
    LineShowCommonATAView lscav_agent;
    @ViewInject(R.id.lscav_addTime)
    LineShowCommonATAView lscav_addTime;
    @ViewInject(R.id.lscav_awardMoney)
    LineShowCommonATAView lscav_awardMoney;
    @ViewInject(R.id.lscav_fineMoney)
    LineShowCommonATAView lscav_fineMoney;
    @ViewInject(R.id.lscav_needPayMoney)
    LineShowCommonATAView lscav_needPayMoney;
    @ViewInject(R.id.lscav_paidOutMoney)
    LineShowCommonATAView lscav_paidOutMoney;
    @ViewInject(R.id.lscav_realPayMoney)
    LineShowCommonATAView lscav_realPayMoney;

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.lgv_photos)
    LineTextTitleAndImageIconGridView lgv_photos;
    @ViewInject(R.id.lgv_postPhotos)
    LineTextTitleAndImageIconGridView lgv_postPhotos;
    @ViewInject(R.id.lv_list)
    ListView lv_list;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    /**
     * The adapter is backed by listModels itself, so rows replaced in that list show up after
     * notifyDataSetChanged without creating a new adapter.
     */
    CommonATAAdapter<WholesaleRebateDetail.ListModel> listAdapter;
    ArrayList<WholesaleRebateDetail.ListModel> listModels = new ArrayList<WholesaleRebateDetail.ListModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        // The view fields only exist after injection, so initView must run after inject and only
        // on this first pass.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initView();
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }

        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        // 初始化数据
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
        // The code must be read before super.onCreate. A fragment created without an arguments
        // bundle throws NullPointerException in loadIntent. A bundle without the key leaves code
        // null.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        listAdapter = new CommonATAAdapter<WholesaleRebateDetail.ListModel>(getActivity(), listModels, R.layout.view_wholesale_rebate_list) {
            @Override
            public void convert(ViewATAHolder holder, WholesaleRebateDetail.ListModel listModel, int position) {
                holder.setText(R.id.tv_code, listModel.code);
                holder.setText(R.id.tv_salesmanName, listModel.salesmanName);
                // Only the type values 0 to 3 have a label. Any other value sets no text on
                // tv_type.
                switch (listModel.type){
                    case 0:
                        holder.setText(R.id.tv_type, "按合同发货");
                        break;
                    case 1:
                        holder.setText(R.id.tv_type, "批发直接发货");
                        break;
                    case 2:
                        holder.setText(R.id.tv_type, "按订货需求发货");
                        break;
                    case 3:
                        holder.setText(R.id.tv_type, "零售直接发货");
                        break;
                }
                holder.setText(R.id.tv_storeName, listModel.storeName);
                holder.setText(R.id.tv_totalMoney, listModel.totalMoney + "");
                holder.setText(R.id.tv_returnMoney, listModel.returnMoney + "");
                // informTime is taken as epoch milliseconds and shown as a year-month-day string.
                holder.setText(R.id.tv_informTime, ATADateUtils.getStrTime(new Date(listModel.informTime), "yyyy-MM-dd"));

            }
        };
        lv_list.setAdapter(listAdapter);
        // The list is display-only. Its rows are not clickable, and its height comes from
        // refreshCust rather than from scrolling.
        lv_list.setEnabled(false);
    }


    private void loadIntent() {
        Bundle bundle = getArguments();
        code =bundle.getString("BASEDATA_CODE");
    }

    private void initData() {
        WholesaleRebateDetailSend send = new WholesaleRebateDetailSend();
        // The user id comes from the cache in its encrypted form, as the server request expects.
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        send.rebateId = rebateId;
        String jsonData = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/wholesaler/rebateDetail", jsonData, new IGetJason() {
                    @Override
                    public void onSuccess(String response) {
                        // Gson maps the raw response onto WholesaleRebateDetail. Only a success
                        // callback is given, so the shown code does nothing when the request
                        // itself fails.
                        WholesaleRebateDetail json = new Gson().fromJson(response, WholesaleRebateDetail.class);
                        // rc 0 is the branch that fills the screen. Any other rc shows the text
                        // that DDZResponseUtils.GetReCode derives from the response as a short
                        // toast.
                        if (json.rc == 0) {
                            // Status -1 is shown as a rejection followed by the reviewer's
                            // opinion. Every other status is mapped to text by
                            // DDZTypes.getAcceptanceStatus.
                            if (json.model.status == -1){
                                tv_status.setText("被驳回:" + json.model.opinion);
                            }else {
                                tv_status.setText(DDZTypes.getAcceptanceStatus(json.model.status));
                            }
                            lscav_code.setTv_content(json.model.code);
                            lscav_money.setTv_content(json.model.money+"");
                            // rebateTime and postingDate are epoch milliseconds formatted as
                            // year-month-day.
                            lscav_rebateTime.setTv_content(ATADateUtils.getStrTime(new Date(json.model.rebateTime), "yyyy-MM-dd"));
                            // Type 0 shows the cash-rebate label. Every other value shows the
                            // loan-balance label.
                            lscav_type.setTv_content(json.model.type==0?"现金返利":"贷款余额");
                            // payType and wholesale are nested objects, and their names are read
                            // directly, so the response must contain both.
                            lscav_paytype.setTv_content(json.model.payType.name);
                            lscav_account.setTv_content(json.model.account);
                            lscav_postingDate.setTv_content(ATADateUtils.getStrTime(new Date(json.model.postingDate), "yyyy-MM-dd"));
                            lscav_custName.setTv_content(json.model.wholesale.name);
                            lscav_agent.setTv_content(json.model.agent);

                            // Rows are cleared before the server list is added, so each call of
                            // initData (every onCreateView, including when the cached view is
                            // reused) shows the list only once.
                            listModels.clear();
                            listModels.addAll(json.list);
                            refreshCust();

                            // The grid is cleared before images are added, so a reload does not
                            // duplicate them. It is hidden when the photo list is null or empty.
                            if (json.model.photos != null && json.model.photos.size() > 0) {
                                lgv_photos.setTitle("附件");
                                lgv_photos.clearImages();
                                lgv_photos.addImages(json.model.photos, false, false);
                            } else {
                                lgv_photos.setVisibility(View.GONE);
                            }

                            tv_remark.setText(json.model.remark);

                            // Post photos are shown under the posting-voucher title and follow the
                            // same clear-then-add and hide-when-empty rule as the attachments.
                            if (json.model.postPhoto!=null && json.model.postPhoto.size()>0) {
                                lgv_postPhotos.setTitle("过账凭证");
                                lgv_postPhotos.clearImages();
                                lgv_postPhotos.addImages(json.model.postPhoto, false, false);
                            } else {
                                lgv_postPhotos.setVisibility(View.GONE);
                            }
                            // The approval process is keyed by the record code, so without a code
                            // the process view stays as it was.
                            if (code!=null){
                                GetApprovalProcessUtil.GetProcess(code, WholesaleRebateDetailFragment.this,
                                        new GetApprovalProcessUtil.OnGetProcess() {
                                            @Override
                                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                                // Old steps are cleared first, because setProcesses
                                                // is given the full list from each fetch.
                                                apv_process.clearProcesses();
                                                apv_process.setProcesses(processes);
                                            }
                                        });
                            }
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(json), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    private void refreshCust() {
        // A ListView placed inside a scrolling layout would otherwise show only part of its rows.
        // Setting an explicit height lets every row be laid out.
        ViewGroup.LayoutParams layoutParams = lv_list.getLayoutParams();
        // Each row is given 175dp. For example, 3 rows give 525dp, which DensityUtil converts to
        // pixels for the device. An empty list gives a height of 0.
        layoutParams.height = DensityUtil.dip2px(getActivity(), 175 * listModels.size());
        lv_list.setLayoutParams(layoutParams);
        // Notifying after the resize redraws the rows that the success callback has just replaced.
        listAdapter.notifyDataSetChanged();
    }
}
