/*
 * Shows one expenditure record for construction pay in read-only form. Every onCreateView reads
 * the arguments and calls initView, which requests "/expenditure/detail" and binds a disabled list
 * of pay-type lines. A successful reply fills the status, target, money, agent, settled flag,
 * date, remark, attachments and opinion, and resizes the list to fit its rows. It also requests
 * the approval process by the reply's code. When the record is a change, a row becomes visible
 * that opens ConstructionPayDetailActivity with the changeId and custId taken from the reply.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.ConstructionPayApplySelectTypeDetailGet;
import com.landavel.bts.business.jasondata.ExpenditureDetailGet;
import com.landavel.bts.business.jasondata.ExpenditureDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.form.ConstructionPayDetailActivity;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_construction_paydetail)
public class ConstructionPayDetailFragment extends DDZFragment {

    private View mView;

    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.lscav_target)
    LineShowCommonATAView lscav_target;
    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;
    @ViewInject(R.id.lscav_person)
    LineShowCommonATAView lscav_person;
    @ViewInject(R.id.lscav_settle)
    LineShowCommonATAView lscav_settle;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.ltagv_file)
    LineTextTitleAndImageIconGridView ltagv_file;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.lv_detail)
    ListView lv_detail;
    @ViewInject(R.id.rl_original)
    RelativeLayout rl_original;

    /**
     * custId and changeId start from the arguments but are overwritten by the reply, and the click
     * handler for the original record reads them at click time.
     */
    private long custId;
    private String code;
    private long id;
    private long changeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        initBundle();
        initView();
        return mView;
    }


    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;



    CommonATAAdapter<ConstructionPayApplySelectTypeDetailGet.PayType> paytTypesAdapter;
    private ArrayList<ConstructionPayApplySelectTypeDetailGet.PayType> lstPayTypes = new ArrayList<>();

    private void initBundle() {
        Bundle bundle = getArguments();
        // getLong returns 0 for any missing key, so absent "CUSTOM_ID" or "ID" become 0.
        custId = bundle.getLong("CUSTOM_ID");
        id = bundle.getLong("ID");
        code = bundle.getString("BASEDATA_CODE");

    }

    private void initView() {

        getDetail();

        // Each row shows "bigTypeName-name" and the amount in an EditText that is disabled, so
        // amounts cannot be edited here.
        paytTypesAdapter = new CommonATAAdapter<ConstructionPayApplySelectTypeDetailGet.PayType>(getActivity(), lstPayTypes, R.layout.view_construction_pay_apply_type_add) {
            @Override
            public void convert(ViewATAHolder holder, final ConstructionPayApplySelectTypeDetailGet.PayType item, int position) {
                holder.setText(R.id.tv_type, item.bigTypeName + "-" + item.name);
                EditText et_money = (EditText) holder.getView(R.id.et_money);
                // A zero amount is shown as an empty field; the else branch also clears text a
                // recycled row may still hold.
                if (item.money != 0)
                    et_money.setText(item.money + "");
                else
                    et_money.setText("");
                et_money.setEnabled(false);
            }
        };
        lv_detail.setAdapter(paytTypesAdapter);
        lv_detail.setEnabled(false);
    }

    private void getDetail() {
        ExpenditureDetailSend send = new ExpenditureDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        send.id = id;
        String url = "/expenditure/detail";
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), url, send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ExpenditureDetailGet expenseDetailGet = new Gson().fromJson(result, ExpenditureDetailGet.class);
                if (expenseDetailGet.rc == 0) {
                    // Stored in fields so the click listener below uses the values from this
                    // reply.
                    custId = expenseDetailGet.expenditure.custId;
                    changeId = expenseDetailGet.expenditure.changeId;
                    // The link to the original record is shown only for changed records; the
                    // listener opens the same detail screen with changeId as "ID".
                    if (expenseDetailGet.expenditure.isChange) {
                        rl_original.setVisibility(View.VISIBLE);
                        rl_original.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ConstructionPayDetailActivity.class);
                                intent.putExtra("ID", changeId);
                                intent.putExtra("CUSTOM_ID", custId);
                                startActivity(intent);
                            }
                        });
                    }
                    // Replaces the rows in place; refreshCust then resizes the list and notifies
                    // the adapter.
                    lstPayTypes.clear();
                    lstPayTypes.addAll(expenseDetailGet.expenditure.details);
                    refreshCust();
                    // The opinion is set only when it is non-empty, otherwise tv_opinion keeps
                    // what the layout gives it.
                    if (expenseDetailGet.expenditure.opinion != null && expenseDetailGet.expenditure.opinion.length() > 0) {
                        tv_opinion.setText(expenseDetailGet.expenditure.opinion);
                    }
                    tv_status.setText(DDZTypes.getAcceptanceStatus(expenseDetailGet.expenditure.status));
                    lscav_target.setTv_content(expenseDetailGet.expenditure.target.name);
                    lscav_money.setTv_content(expenseDetailGet.expenditure.money + "");
                    lscav_person.setTv_content(expenseDetailGet.expenditure.agentUser.name);
                    // isPay is shown as "是" (yes) when true and "否" (no) when false.
                    if (expenseDetailGet.expenditure.isPay) {
                        lscav_settle.setTv_content("是");
                    } else {
                        lscav_settle.setTv_content("否");
                    }
                    // happenTime is used as epoch milliseconds and shown as a date.
                    lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(expenseDetailGet.expenditure.happenTime), "yyyy-MM-dd"));

                    tv_remark.setText(expenseDetailGet.expenditure.remark);

                    // Attachments are cleared before being added, so reloading does not stack
                    // images; with none, the grid is hidden.
                    if (expenseDetailGet.expenditure.attachFiles != null && expenseDetailGet.expenditure.attachFiles.size() > 0) {
                        ltagv_file.setVisibility(View.VISIBLE);
                        ltagv_file.clearImages();
                        ltagv_file.addImages(expenseDetailGet.expenditure.attachFiles, false, false);
                    } else {
                        ltagv_file.setVisibility(View.GONE);
                    }

                    //获取审核流程
                    if (expenseDetailGet.expenditure.code != null)
                        GetApprovalProcessUtil.GetProcess(expenseDetailGet.expenditure.code, (DDZTitleActivity) getActivity(), new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.setProcesses(processes);
                            }
                        });
                } else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(expenseDetailGet));
                }
            }
        });
    }

    /**
     * Sets the list height to 51 dp per row so every row is laid out at once; for example 3 pay
     * types give 153 dp, converted to pixels by DensityUtil.
     */
    private void refreshCust() {
        android.view.ViewGroup.LayoutParams layoutParams = lv_detail.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(getActivity(), lstPayTypes.size() * 51);
        lv_detail.setLayoutParams(layoutParams);
        paytTypesAdapter.notifyDataSetChanged();
    }


    /**
     * Shows the reviewer's opinion when the reply has one.
     */
    @ViewInject(R.id.tv_opinion)
    TextView tv_opinion;


}
