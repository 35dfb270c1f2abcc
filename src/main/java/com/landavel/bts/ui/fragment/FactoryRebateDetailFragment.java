/*
 * Shows a manufacturer rebate record for review: status, code, amount, rebate date, rebate type,
 * account, added-by name, supplier, per-customer amounts, attachments, remark and approval
 * history. onCreate reads the record code from the arguments. onCreateView binds the layout and
 * the customer list once, then on every call posts the request to the enterprise endpoint. A
 * success response fills the header rows, refills the customer list shared with its adapter and
 * resizes the list to fit, and shows or hides the attachment grid. When a code is present it also
 * loads the approval process; an error code becomes a toast.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.landavel.bts.business.jasondata.FactoryRebateDetail;
import com.landavel.bts.business.jasondata.FactoryRebateDetailSend;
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

@ContentView(R.layout.fragment_audit_factory_rebate)
public class FactoryRebateDetailFragment extends DDZFragment {


    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.lscav_code)
    LineShowCommonATAView lscav_code;//编号
    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;
    @ViewInject(R.id.lscav_rebateTime)
    LineShowCommonATAView lscav_rebateTime;//返利时间
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;//类型
    @ViewInject(R.id.lscav_account)
    LineShowCommonATAView lscav_account;//现金帐号
    @ViewInject(R.id.lscav_addTime)
    LineShowCommonATAView lscav_addTime;//录入时间
    @ViewInject(R.id.lscav_agent)
    LineShowCommonATAView lscav_agent;
    @ViewInject(R.id.lscav_supname)
    LineShowCommonATAView lscav_supname;//供应商
    @ViewInject(R.id.lscav_custName)
    LineShowCommonATAView lscav_custName;//客户
    @ViewInject(R.id.lv_list)
    ListView lv_list;//返利信息列表
    @ViewInject(R.id.lgv_photos)
    LineTextTitleAndImageIconGridView lgv_photos;//附件
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;//备注
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;//处理过程

    /**
     * The adapter keeps a reference to listModels, so that list must be cleared and refilled in
     * place rather than replaced.
     */
    CommonATAAdapter<FactoryRebateDetail.Cust> listAdapter;
    ArrayList<FactoryRebateDetail.Cust> listModels = new ArrayList<>();
    /**
     * Filled from the BASEDATA_CODE argument. It is sent in the request and used for the approval
     * lookup, which is skipped when the code is null.
     */
    String code;
    private long rebateId;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        // Injection and adapter setup happen only for the first view; the cached view is reused
        // afterwards.
        if(mView==null){
            mView=x.view().inject(this,inflater,container);
            initView();
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
        }
        // The reused view is detached from any earlier container, since a View can have only one
        // parent.
        ViewGroup parent=(ViewGroup)mView.getParent();
        if(parent!=null){
            parent.removeView(mView);
        }
        // Runs on every onCreateView, so each showing of the view fetches the record again.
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
        // Each customer row shows the name, the address and the amount. The amount sits in an
        // EditText that is disabled so it cannot be edited, and money + "" turns the number into
        // its text form.
        listAdapter = new CommonATAAdapter<FactoryRebateDetail.Cust>(getActivity(), listModels, R.layout.view_factory_rebate_cust) {
            @Override
            public void convert(ViewATAHolder holder, FactoryRebateDetail.Cust data, int position) {
                holder.setText(R.id.tv_cust_name, data.custName);
                holder.setText(R.id.tv_addr, data.addr);
                EditText et = ((EditText) holder.getView(R.id.et_money));
                et.setText(data.money + "");
                et.setEnabled(false);
            }
        };
        lv_list.setAdapter(listAdapter);
        // Disabled so the rows are for reading only.
        lv_list.setEnabled(false);
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        // Only the code is read from the arguments; getString gives null if BASEDATA_CODE is
        // absent.
        code = bundle.getString("BASEDATA_CODE");
    }

    private void initData() {
        // Sends the encrypted account id, code and rebateId as JSON; all view updates happen in
        // the callback.
        FactoryRebateDetailSend sendObj = new FactoryRebateDetailSend();
        sendObj.userId = ddzCache.getAccountEncryId();
        sendObj.code = code;
        sendObj.id = rebateId;
        String sendJason = sendObj.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),
                ddzCache.getEnterpriseUrl(), "/manufacturer/getDetail", sendJason, new IGetJason() {
                    @Override
                    public void onSuccess(String jason) {
                        Gson gson = new Gson();
                        FactoryRebateDetail backObj = gson.fromJson(jason, FactoryRebateDetail.class);
                        if (backObj.rc == 0) {
                            // Status -1 shows the rejection prefix followed by the opinion text;
                            // any other status is labelled by DDZTypes.getAcceptanceStatus.
                            if (backObj.model.status == -1) {
                                tv_status.setText("被驳回:" + backObj.model.opinion);
                            } else {
                                tv_status.setText(DDZTypes.getAcceptanceStatus(backObj.model.status));
                            }
                            lscav_code.setTv_content(backObj.model.code);
                            lscav_money.setTv_content(backObj.model.money + "");
                            // rebateTime is read as milliseconds since the epoch and shown as a
                            // date only, in yyyy-MM-dd form.
                            lscav_rebateTime.setTv_content(ATADateUtils.getStrTime(new Date(backObj.model.rebateTime), "yyyy-MM-dd"));
                            // Type 0 shows the first label. Every other value, for example 1,
                            // shows the second.
                            lscav_type.setTv_content(backObj.model.type == 0 ? "现金返利" : "贷款余额");
                            lscav_account.setTv_content(backObj.model.accountName);
                            lscav_agent.setTv_content(backObj.model.addName);
                            lscav_supname.setTv_content(backObj.model.supplierName);
                            // The list is replaced on each fetch, so a repeated fetch shows the
                            // same customers once.
                            listModels.clear();
                            // cust must be present in the response, because addAll on a null
                            // collection throws NullPointerException.
                            listModels.addAll(backObj.model.cust);
                            // refreshCust has to come after the refill, since it sizes the list
                            // from listModels.size().
                            refreshCust();
                            // A null or empty photo list hides the grid. Otherwise the grid is
                            // cleared before the images are added, so a refetch does not add them
                            // a second time.
                            if (backObj.model.photos == null || backObj.model.photos.size() <= 0)
                                lgv_photos.setVisibility(View.GONE);
                            else {
                                lgv_photos.setTitle("附件");
                                lgv_photos.clearImages();
                                lgv_photos.addImages(backObj.model.photos, false, false);
                            }
                            tv_remark.setText(backObj.model.remark);
                            // The approval steps are fetched by code. The process view is cleared
                            // before the new steps are set, so repeated fetches do not stack them.
                            if(code!=null){
                                GetApprovalProcessUtil.GetProcess(code, FactoryRebateDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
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
     * Makes the list tall enough for every customer row, then tells the adapter the data changed.
     */
    private void refreshCust() {
        ViewGroup.LayoutParams params = lv_list.getLayoutParams();
        // The height is 61 dp per customer converted to pixels, so every row fits at that row
        // height. For 3 customers it is dip2px of 183; with no customers it is 0.
        params.height = DensityUtil.dip2px(getActivity(), 61 * listModels.size());
        lv_list.setLayoutParams(params);
        listAdapter.notifyDataSetChanged();
    }
}
