/*
 * Loads one activity form by the id and code passed in the fragment arguments and fills a
 * read-only detail view with it. onCreateView reads the arguments before sending the request,
 * because the request is built from them. When the response succeeds, the fixed fields are filled
 * first. Each optional section (manager, files, planned time and remark, finish time and remark,
 * handles) is then shown or hidden together with its divider line. If the form has a code, a
 * second request fetches its approval process, which is drawn in apv_process.
 */
package com.landavel.bts.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ActivityFormDetail;
import com.landavel.bts.business.jasondata.ActivityFormDetailSend;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ActivityFormHandleView;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_activity_form_detail)
public class ActivityFormDetailFragment extends DDZFragment {
    /**
     * Inflated once and reused, so the injected views stay the same across onCreateView calls.
     */
    private View mView;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    @ViewInject(R.id.tv_status)                   //状态
    TextView tv_status;
    @ViewInject(R.id.tv_workStatus)              //完结状态
    TextView tv_workStatus;
    @ViewInject(R.id.tv_code)                    //编号
    TextView tv_code;
    @ViewInject(R.id.tv_custName)                //客户名称
    TextView tv_custName;
    @ViewInject(R.id.tv_addr)                    //地址
    TextView tv_addr;
    @ViewInject(R.id.tv_salesman)                //业务员
    TextView tv_salesman;
    @ViewInject(R.id.tv_contractTime)            //签约日期
    TextView tv_contractTime;
    @ViewInject(R.id.tv_typeName)
    TextView tv_typeName;
    @ViewInject(R.id.rl_manager)
    RelativeLayout rl_manager;
    @ViewInject(R.id.v_upline_manager)
    View v_upline_manager;
    @ViewInject(R.id.tv_manager)                  //经理
    TextView tv_manager;
    @ViewInject(R.id.tv_remark)                   //备注
    TextView tv_remark;
    @ViewInject(R.id.v_upline_files)
    View v_upline_files;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.tv_addUser)                   //申请人
    TextView tv_addUser;
    @ViewInject(R.id.tv_addTime)                   //申请时间
    TextView tv_addTime;


    @ViewInject(R.id.v_upline_preTime)
    View v_upline_preTime;
    @ViewInject(R.id.rl_preTime)
    RelativeLayout rl_preTime;
    @ViewInject(R.id.tv_preTime)
    TextView tv_preTime;
    @ViewInject(R.id.v_upline_preRemark)
    View v_upline_preRemark;
    @ViewInject(R.id.ll_preRemark)
    LinearLayout ll_preRemark;
    @ViewInject(R.id.tv_preRemark)
    TextView tv_preRemark;
    @ViewInject(R.id.v_upline_finishTime)
    View v_upline_finishTime;
    @ViewInject(R.id.rl_finishTime)
    RelativeLayout rl_finishTime;
    @ViewInject(R.id.tv_finishTime)                   //完成时间
    TextView tv_finishTime;
    @ViewInject(R.id.v_upline_finishRemark)
    View v_upline_finishRemark;
    @ViewInject(R.id.ll_finishRemark)
    LinearLayout ll_finishRemark;
    @ViewInject(R.id.tv_finishRemark)
    TextView tv_finishRemark;

    @ViewInject(R.id.v_upline_handles)
    View v_upline_handles;
    @ViewInject(R.id.ll_handles_container)
    LinearLayout ll_handles_container;

    private String code;
    /**
     * Both values are sent with the detail request; id comes from the arguments.
     */
    private long id, userHandlerId;

    private ActivityFormDetail.ActivityFormModel activityFormModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }

        // Detaching the reused view from its previous parent lets the caller attach it again;
        // Android rejects a view that still has a parent.
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }
        // initIntent has to run before initData, because the request carries the id and code it
        // reads.
        initIntent();
        initView();
        initData();
        return mView;
    }

    private void initIntent(){
        Bundle arguments = getArguments();
        // If the arguments carry no "ID" entry, id is -1 and that value is sent as is.
        id = arguments.getLong("ID", -1L);
        code = arguments.getString("BASEDATA_CODE");
    }

    private void initData(){
        ActivityFormDetailSend activityFormDetailSend = new ActivityFormDetailSend();
        activityFormDetailSend.userId = ddzCache.getAccountEncryId();
        activityFormDetailSend.userHandlerId = userHandlerId;
        activityFormDetailSend.id = id;
        activityFormDetailSend.code = code;
        String json = activityFormDetailSend.getJsonString();
        // The form is posted to the enterprise "/ActivityForm/detail" endpoint. Every view update
        // below happens inside the success callback.
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/ActivityForm/detail", json, new IGetJason() {
            @Override
            public void onSuccess(String backValues) {
                ActivityFormDetail activityFormDetail = new Gson().fromJson(backValues, ActivityFormDetail.class);
                // rc 0 means the form was returned. Any other rc leaves the views untouched and
                // shows the server message in a toast.
                if (activityFormDetail.rc == 0) {
                    activityFormModel = activityFormDetail.activityForm;
                    tv_status.setText(DDZTypes.getAcceptanceStatus(activityFormModel.status));
                    tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(activityFormModel.status)));
                    tv_workStatus.setText(activityFormModel.getWorkStatusName(activityFormModel.workStatus));
                    tv_workStatus.setTextColor(getResources().getColor(activityFormModel.getWorkStatusColorResId(activityFormModel.workStatus)));
                    tv_code.setText(activityFormModel.code);
                    // The icon font is loaded from assets on each successful response, so the icon
                    // glyphs prefixed to the customer name and address render as icons.
                    Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets() ,"iconfont.ttf");//设置字库
                    tv_custName.setTypeface(iconFont);
                    tv_custName.setText(getResources().getString(R.string.iconfont_kehu) + activityFormModel.customer.custName);
                    tv_addr.setTypeface(iconFont);
                    tv_addr.setText(getResources().getString(R.string.iconfont_weizhibiaoji) + activityFormModel.customer.addr);
                    tv_salesman.setText("业务员:" + activityFormModel.customer.salesman);
                    // contractTime is treated as epoch milliseconds and shown as a date only. The
                    // label text has no separator before the date.
                    tv_contractTime.setText("签约日期" + ATADateUtils.getStrTime(new Date(activityFormModel.customer.contractTime), "yyyy-MM-dd"));
                    tv_typeName.setText(activityFormModel.typeName);
                    // An empty or null manager hides both the row and the divider above it, so no
                    // stray separator line is left behind.
                    if (ATAStringUtils.isNullOrEmpty(activityFormModel.manager)) {
                        rl_manager.setVisibility(View.GONE);
                        v_upline_manager.setVisibility(View.GONE);
                    } else {
                        rl_manager.setVisibility(View.VISIBLE);
                        v_upline_manager.setVisibility(View.VISIBLE);
                        tv_manager.setText(activityFormModel.manager);
                    }
                    tv_remark.setText(activityFormModel.remark);
                    // The attachment grid and its divider appear only when at least one file is
                    // present. A null or empty list hides both.
                    if (activityFormModel.files != null && activityFormModel.files.size() > 0) {
                        v_upline_files.setVisibility(View.VISIBLE);
                        lgv_photo.setVisibility(View.VISIBLE);
                        // Old images are cleared before the new files are shown, so a repeated
                        // load does not add to the grid.
                        lgv_photo.clearImages();
                        lgv_photo.showDatums(activityFormModel.files, false, false);
                        lgv_photo.setTitle("附件");
                    } else {
                        v_upline_files.setVisibility(View.GONE);
                        lgv_photo.setVisibility(View.GONE);
                    }
                    tv_addTime.setText(ATADateUtils.getStrTime(new Date(activityFormModel.addTime), "yyyy-MM-dd"));
                    tv_addUser.setText(activityFormModel.addUser);
                    // A preTime of 0 or less is treated as unset and hides the row. Any positive
                    // value is shown as epoch milliseconds with hours and minutes.
                    if (activityFormModel.preTime > 0) {
                        v_upline_preTime.setVisibility(View.VISIBLE);
                        rl_preTime.setVisibility(View.VISIBLE);
                        tv_preTime.setText(ATADateUtils.getStrTime(new Date(activityFormModel.preTime), "yyyy-MM-dd HH:mm"));
                    } else {
                        v_upline_preTime.setVisibility(View.GONE);
                        rl_preTime.setVisibility(View.GONE);
                    }
                    // The planned remark row follows the same rule as the manager row: a null or
                    // empty string hides it together with its divider.
                    if (ATAStringUtils.isNullOrEmpty(activityFormModel.preRemark)) {
                        v_upline_preRemark.setVisibility(View.GONE);
                        ll_preRemark.setVisibility(View.GONE);
                    } else {
                        v_upline_preRemark.setVisibility(View.VISIBLE);
                        ll_preRemark.setVisibility(View.VISIBLE);
                        tv_preRemark.setText(activityFormModel.preRemark);
                    }
                    // finishTime uses the same convention as preTime: a positive value is shown
                    // with its time of day, and 0 or less hides the row.
                    if (activityFormModel.finishTime > 0) {
                        v_upline_finishTime.setVisibility(View.VISIBLE);
                        rl_finishTime.setVisibility(View.VISIBLE);
                        tv_finishTime.setText(ATADateUtils.getStrTime(new Date(activityFormModel.finishTime), "yyyy-MM-dd HH:mm"));
                    } else {
                        v_upline_finishTime.setVisibility(View.GONE);
                        rl_finishTime.setVisibility(View.GONE);
                    }
                    if (ATAStringUtils.isNullOrEmpty(activityFormModel.finishRemark)) {
                        v_upline_finishRemark.setVisibility(View.GONE);
                        ll_finishRemark.setVisibility(View.GONE);
                    } else {
                        v_upline_finishRemark.setVisibility(View.VISIBLE);
                        ll_finishRemark.setVisibility(View.VISIBLE);
                        tv_finishRemark.setText(activityFormModel.finishRemark);
                    }
                    // The container is cleared before the handle views are added, so a second
                    // successful load in the same view does not add the entries again.
                    if(activityFormModel.handles != null && activityFormModel.handles.size() > 0){
                        v_upline_handles.setVisibility(View.VISIBLE);
                        ll_handles_container.setVisibility(View.VISIBLE);
                        ll_handles_container.removeAllViews();
                        for (int i= 0; i < activityFormModel.handles.size(); i++){
                            ActivityFormHandleView activityFormHandleView = new ActivityFormHandleView(getContext());
                            activityFormHandleView.refresh(activityFormModel.handles.get(i));
                            ll_handles_container.addView(activityFormHandleView);
                        }
                    } else {
                        v_upline_handles.setVisibility(View.GONE);
                        ll_handles_container.setVisibility(View.GONE);
                    }
                    // The approval process is requested only for a form with a non-null code, and
                    // only after the detail has loaded. It is a separate asynchronous call tied to
                    // this fragment.
                    if(activityFormDetail.activityForm.code != null){
                        GetApprovalProcessUtil.GetProcess(activityFormDetail.activityForm.code, ActivityFormDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> procedureList) {
                                // An empty or null process list hides the view. Otherwise the old
                                // steps are cleared before the new ones are set, so they are not
                                // appended twice.
                                if(procedureList != null && procedureList.size() > 0){
                                    apv_process.setVisibility(View.VISIBLE);
                                    apv_process.clearProcesses();
                                    apv_process.setProcesses(procedureList);
                                } else {
                                    apv_process.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } else {
                    // The failure message is built from the whole response object by
                    // DDZResponseUtils.
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(activityFormDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView(){

    }
}
