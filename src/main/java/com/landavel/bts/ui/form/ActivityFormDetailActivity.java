/*
 * Shows the details of one activity work order. When the screen is created, it reads the order id
 * and handler id from the launching intent. It sends them, with the account's encrypted user id,
 * to the enterprise "/ActivityForm/detail" path and parses the JSON reply with Gson. On reply code
 * 0 the callback fills the injected views field by field, hiding each optional row and its divider
 * line when the value is null, empty, zero or absent. The order code then starts a second request
 * for the approval process, whose steps fill the process view. Any other reply code only shows a
 * toast.
 */
package com.landavel.bts.ui.form;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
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

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Every ViewInject field stays null until x.view().inject(this) runs in onCreate, so nothing may
 * touch these views before that call.
 */
public class ActivityFormDetailActivity extends DDZTitleActivity {

    //控件
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_workStatus)
    TextView tv_workStatus;
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_custName)
    TextView tv_custName;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.tv_salesman)
    TextView tv_salesman;
    @ViewInject(R.id.tv_contractTime)
    TextView tv_contractTime;
    @ViewInject(R.id.tv_typeName)
    TextView tv_typeName;
    @ViewInject(R.id.rl_manager)
    RelativeLayout rl_manager;
    @ViewInject(R.id.tv_manager)
    TextView tv_manager;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.tv_addTime)
    TextView tv_addTime;
    @ViewInject(R.id.tv_addUser)
    TextView tv_addUser;
    @ViewInject(R.id.rl_preTime)
    RelativeLayout rl_preTime;
    @ViewInject(R.id.tv_preTime)
    TextView tv_preTime;
    @ViewInject(R.id.ll_preRemark)
    LinearLayout ll_preRemark;
    @ViewInject(R.id.tv_preRemark)
    TextView tv_preRemark;
    @ViewInject(R.id.rl_finishTime)
    RelativeLayout rl_finishTime;
    @ViewInject(R.id.tv_finishTime)
    TextView tv_finishTime;
    @ViewInject(R.id.ll_finishRemark)
    LinearLayout ll_finishRemark;
    @ViewInject(R.id.tv_finishRemark)
    TextView tv_finishRemark;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.ll_handles_container)
    LinearLayout ll_handles_container;
    @ViewInject(R.id.v_upline_manager)
    View v_upline_manager;
    @ViewInject(R.id.v_upline_files)
    View v_upline_files;
    @ViewInject(R.id.v_upline_preTime)
    View v_upline_preTime;
    @ViewInject(R.id.v_upline_preRemark)
    View v_upline_preRemark;
    @ViewInject(R.id.v_upline_finishTime)
    View v_upline_finishTime;
    @ViewInject(R.id.v_upline_finishRemark)
    View v_upline_finishRemark;
    @ViewInject(R.id.v_upline_handles)
    View v_upline_handles;

    //变量
    private long id;
    /**
     * Handler id is copied into the detail request as it is; it is 0 when the intent has no
     * "userHandlerId" extra.
     */
    private long userHandlerId;
    /**
     * Assigned only when a detail reply arrives with rc 0 and stays null before that; the
     * callbacks below read from it.
     */
    private ActivityFormDetail.ActivityFormModel activityFormModel;

    /**
     * The order of the steps matters: injection looks views up in the layout set by
     * setContentView, and initData runs last because its callback writes to those injected views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_detail);
        x.view().inject(this);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        // With no "ID" extra the id becomes -1 and is still sent in the request.
        id = getIntent().getLongExtra("ID", -1);
        userHandlerId = getIntent().getLongExtra("userHandlerId", 0);
    }

    private void initView() {
        //设置标题栏
        setTitleBarText("工单明细");
    }

    private void initData() {
        //发送数据
        ActivityFormDetailSend send = new ActivityFormDetailSend();
        // The request body carries the encrypted account id from the cache, the handler id and the
        // order id, serialized to JSON by getJsonString.
        send.userId = ddzCache.getAccountEncryId();
        send.userHandlerId = userHandlerId;
        send.id=id;
        // The JSON string is posted to the "/ActivityForm/detail" path of the enterprise URL taken
        // from the cache, and the reply arrives in onSuccess below.
        String jsonString = send.getJsonString();

        //获取数据
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/ActivityForm/detail", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                Gson gson = new Gson();
                ActivityFormDetail detail = gson.fromJson(jason, ActivityFormDetail.class);
                // Only rc 0 fills the screen; every other code falls through to the toast at the
                // end.
                if (detail.rc == 0) {
                    activityFormModel = detail.activityForm;

                    //工单状态
                    if(activityFormModel.status<=1){
                        // Status 1 or lower shows the acceptance status name and color. Above 1
                        // the badge shows the work stage instead, so status 2 with workStatus 3
                        // shows the name and color mapped for workStatus 3.
                        tv_status.setText( DDZTypes.getAcceptanceStatus(activityFormModel.status));
                        tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(activityFormModel.status)));
                    }else {
                        tv_status.setText(activityFormModel.getWorkStatusName(activityFormModel.workStatus));
                        tv_status.setTextColor(getResources().getColor(activityFormModel.getWorkStatusColorResId(activityFormModel.workStatus)));
                    }
                    //工单当前阶段状态
                    tv_workStatus.setText(activityFormModel.getWorkStatusName(activityFormModel.workStatus));
                    tv_workStatus.setTextColor(getResources().getColor(activityFormModel.getWorkStatusColorResId(activityFormModel.workStatus)));
                    // Clearing the text right after setting it leaves the stage label empty but
                    // keeps the color set just above.
                    tv_workStatus.setText("");

                    //工单编号
                    tv_code.setText(activityFormModel.code);
                    //客户名称
                    Typeface font_iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
                    // The icon font is loaded from assets so the iconfont string resources put
                    // before the customer name and address render as glyphs in the same TextView.
                    tv_custName.setTypeface(font_iconfont);
                    tv_custName.setText(getResources().getString(R.string.iconfont_kehu) + activityFormModel.customer.custName);
                    //客户地址
                    tv_addr.setTypeface(font_iconfont);
                    tv_addr.setText(getResources().getString(R.string.iconfont_weizhibiaoji) + activityFormModel.customer.addr);
                    //业务员
                    tv_salesman.setText("业务员:"+activityFormModel.customer.salesman);
                    //合同签约日期
                    tv_contractTime.setText("签约日期" + ATADateUtils.getStrTime(new Date(activityFormModel.customer.contractTime),"yyyy-MM-dd"));
                    //活动类型
                    tv_typeName.setText(activityFormModel.typeName);
                    //负责人
                    if(!ATAStringUtils.isNullOrEmpty(activityFormModel.manager)) {
                        // Each optional row is switched together with the divider line above it,
                        // using GONE rather than INVISIBLE, so a hidden row takes no space and
                        // leaves no stray line.
                        rl_manager.setVisibility(View.VISIBLE);
                        v_upline_manager.setVisibility(View.VISIBLE);
                        tv_manager.setText(activityFormModel.manager);
                    }else {
                        rl_manager.setVisibility(View.GONE);
                        v_upline_manager.setVisibility(View.GONE);
                    }
                    //活动概况
                    tv_remark.setText(activityFormModel.remark);
                    //附件
                    if (activityFormModel.files != null && activityFormModel.files.size() > 0) {
                        // A null list and an empty list are treated alike; both hide the
                        // attachment grid and its divider.
                        v_upline_files.setVisibility(View.VISIBLE);
                        lgv_photo.setVisibility(View.VISIBLE);
                        lgv_photo.showDatums(activityFormModel.files, false,false);
                        lgv_photo.setTitle("附件");
                    }else {
                        v_upline_files.setVisibility(View.GONE);
                        lgv_photo.setVisibility(View.GONE);
                    }
                    //添加时间
                    tv_addTime.setText(ATADateUtils.getStrTime(new Date(activityFormModel.addTime),"yyyy-MM-dd"));
                    //添加人
                    tv_addUser.setText(activityFormModel.addUser);
                    //预约时间
                    if(activityFormModel.preTime>0) {
                        // A preTime of 0 or less counts as no appointment and hides the row; a
                        // positive value is formatted to the minute with "yyyy-MM-dd HH:mm".
                        v_upline_preTime.setVisibility(View.VISIBLE);
                        rl_preTime.setVisibility(View.VISIBLE);
                        tv_preTime.setText(ATADateUtils.getStrTime(new Date(activityFormModel.preTime),"yyyy-MM-dd HH:mm"));
                    }else {
                        v_upline_preTime.setVisibility(View.GONE);
                        rl_preTime.setVisibility(View.GONE);
                    }
                    //预约备注
                    if(!ATAStringUtils.isNullOrEmpty(activityFormModel.preRemark)) {
                        // Null and empty remarks both hide the appointment remark block and its
                        // divider.
                        v_upline_preRemark.setVisibility(View.VISIBLE);
                        ll_preRemark.setVisibility(View.VISIBLE);
                        tv_preRemark.setText(activityFormModel.preRemark);
                    }else {
                        v_upline_preRemark.setVisibility(View.GONE);
                        ll_preRemark.setVisibility(View.GONE);
                    }
                    //完成时间
                    if(activityFormModel.finishTime>0) {
                        // finishTime uses the same rule as preTime: 0 or less hides the row, and a
                        // positive value is shown to the minute.
                        v_upline_finishTime.setVisibility(View.VISIBLE);
                        rl_finishTime.setVisibility(View.VISIBLE);
                        tv_finishTime.setText(ATADateUtils.getStrTime(new Date(activityFormModel.finishTime),"yyyy-MM-dd HH:mm"));
                    }else {
                        v_upline_finishTime.setVisibility(View.GONE);
                        rl_finishTime.setVisibility(View.GONE);
                    }
                    //完成备注
                    if(!ATAStringUtils.isNullOrEmpty(activityFormModel.finishRemark)) {
                        // The finish remark block follows the same null-or-empty rule as the
                        // appointment remark.
                        v_upline_finishRemark.setVisibility(View.VISIBLE);
                        ll_finishRemark.setVisibility(View.VISIBLE);
                        tv_finishRemark.setText(activityFormModel.finishRemark);
                    }else {
                        v_upline_finishRemark.setVisibility(View.GONE);
                        ll_finishRemark.setVisibility(View.GONE);
                    }

                    //处理明细
                    if(activityFormModel.handles!=null&&activityFormModel.handles.size()>0){
                        // One ActivityFormHandleView is built per handle, filled by refresh and
                        // appended in list order. The container is not cleared first, so a second
                        // successful reply on the same screen would add the rows again.
                        v_upline_handles.setVisibility(View.VISIBLE);
                        ll_handles_container.setVisibility(View.VISIBLE);
                        for (int i = 0;i<activityFormModel.handles.size();i++){
                            ActivityFormHandleView activityFormHandleView = new ActivityFormHandleView(ActivityFormDetailActivity.this);
                            activityFormHandleView.refresh(activityFormModel.handles.get(i));
                            ll_handles_container.addView(activityFormHandleView);
                        }
                    }else {
                        v_upline_handles.setVisibility(View.GONE);
                        ll_handles_container.setVisibility(View.GONE);
                    }

                    //流程
                    if (detail .activityForm.code!= null) {
                        // The approval process is fetched in a separate request keyed by the order
                        // code and only when that code is not null; otherwise apv_process keeps
                        // its layout default.
                        GetApprovalProcessUtil.GetProcess(detail .activityForm.code, ActivityFormDetailActivity.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                // A null or empty step list hides the process view. Otherwise
                                // clearProcesses runs before setProcesses so that steps from an
                                // earlier call do not stay next to the new ones.
                                if (processes != null && processes.size() > 0) {
                                    apv_process.setVisibility(View.VISIBLE);
                                    apv_process.clearProcesses();
                                    apv_process.setProcesses(processes);
                                } else {
                                    apv_process.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } else {
                    // For a nonzero rc the toast text comes from
                    // DDZResponseUtils.GetReCode(detail), and every view keeps its layout default.
                    Toast.makeText(ActivityFormDetailActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
