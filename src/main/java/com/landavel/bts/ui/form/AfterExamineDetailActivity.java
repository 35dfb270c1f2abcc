/*
 * Shows one repair-parts request, looked up by the code passed in the intent, and lets the user
 * act on it. The request's fields, its product rows, its images and its approval process are
 * filled in from server replies. The title passed in chooses the mode: under "出库详情" only the
 * confirm-out button can show, and under any other title the agree and reject buttons show. Each
 * action asks first in a dialog, then posts the code to its own endpoint. On rc 0 the activity
 * closes; on any other rc the return-code text is toasted and the screen stays open.
 */
package com.landavel.bts.ui.form;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditPass;
import com.landavel.bts.business.jasondata.AuditPassSend;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.AuditReject;
import com.landavel.bts.business.jasondata.AuditRejectSend;
import com.landavel.bts.business.jasondata.RepairPartsConfirmOut;
import com.landavel.bts.business.jasondata.RepairPartsConfirmOutSend;
import com.landavel.bts.business.jasondata.RepairPartsDetail;
import com.landavel.bts.business.jasondata.RepairPartsDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.DialogRejectView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterExamineDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_code)
    TextView tv_code;//申请单号

    @ViewInject(R.id.tv_name)
    TextView tv_name;//流程发起人

    @ViewInject(R.id.tv_time)
    TextView tv_time;//申请日期

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;//申请原因

    @ViewInject(R.id.tv_store)
    TextView tv_store;//产品仓库

    @ViewInject(R.id.lv_data)
    ListViewNoScroll lv_data;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    @ViewInject(R.id.btn_reject)
    Button btn_reject;//拒绝

    @ViewInject(R.id.btn_agree)
    Button btn_agree;//同意

    @ViewInject(R.id.btn_confirm)
    Button btn_confirm;//确认出库

    /**
     * code is the request number from the CUST_ID extra and is the key of every request this
     * screen sends; title both labels the bar and selects the button mode.
     */
    private String code, title;
    CommonATAAdapter<RepairPartsDetail.RepairPart.Product> adapter;
    ArrayList<RepairPartsDetail.RepairPart.Product> list;
    private String createUser;
    /**
     * Read from the REFRESH extra and only consulted in out-store mode, where true hides the
     * confirm button, so all three buttons end up hidden.
     */
    private boolean isStored = false;//判断是否出库

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_examinedetail);
        // Injection must come first: the view fields stay null until xUtils fills them, and the
        // @Event binding for the reject and agree buttons is made here too.
        x.view().inject(this);
        // initIntent has to run before initView, because initView reads title and isStored.
        initIntent();
        initView();
        initData();
    }

    private void initView() {
        setTitleBarText(title);
        lgv_photo.setTitle("图片");
        // Only this exact title string selects out-store mode. For example, title "出库详情" with
        // isStored false shows just the confirm button, while any other title shows reject and
        // agree and hides confirm.
        if (title.equals("出库详情")) {
            if (isStored) {
                btn_confirm.setVisibility(View.GONE);
            } else {
                btn_confirm.setVisibility(View.VISIBLE);
            }

            btn_reject.setVisibility(View.GONE);
            btn_agree.setVisibility(View.GONE);
        } else {
            btn_confirm.setVisibility(View.GONE);
            btn_reject.setVisibility(View.VISIBLE);
            btn_agree.setVisibility(View.VISIBLE);
        }

        // The confirm button is wired by hand here, while reject and agree reach the annotated
        // onClick method.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirm();
            }
        });

    }

    /**
     * 网络请求
     */
    private void initData() {
        RepairPartsDetailSend send = new RepairPartsDetailSend();
        // The body carries the encrypted account id from the shared cache and the request code;
        // the reply is handled asynchronously in onSuccess.
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        String s = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/repairparts/detail", s, new IGetJason() {
                    @Override
                    public void onSuccess(String s) {
                        RepairPartsDetail detail = new Gson().fromJson(s, RepairPartsDetail.class);
                        // Only rc 0 fills the views; any other rc leaves the layout as inflated
                        // and toasts the text DDZResponseUtils gives for the reply.
                        if (detail.rc == 0) {
                            //得到申请单信息
                            tv_code.setText("申请单号：" + detail.repairpart.code);
                            // reqTime is taken as epoch milliseconds and shown as year-month-day
                            // only, dropping the time of day.
                            tv_time.setText(ATADateUtils.getStrTime(new Date(detail.repairpart.reqTime), "yyyy-MM-dd"));
                            tv_remark.setText("申请原因：" + detail.repairpart.remark);
                            tv_store.setText("产品仓库：" + detail.repairpart.store.name);
                            // The initiator's name is not read from the reply but from the
                            // CUSTOM_NAME extra.
                            tv_name.setText(createUser);


                            //产品列表

                            list = detail.repairpart.products;

                            adapter = new CommonATAAdapter<RepairPartsDetail.RepairPart.Product>(AfterExamineDetailActivity.this, list, R.layout.item_after_repairproduct) {
                                @Override
                                public void convert(ViewATAHolder holder, RepairPartsDetail.RepairPart.Product entity, int position) {
                                    holder.setText(R.id.tv_price, "" + entity.price);//价格
                                    // Quantity and unit are joined with no separator, so num 3
                                    // with unitName "个" shows "3个".
                                    holder.setText(R.id.tv_num, entity.num + entity.unitName);
                                    holder.setText(R.id.tv_type, entity.model);
                                    holder.setText(R.id.tv_bland, entity.blandName);//品牌
                                    holder.setText(R.id.tv_product_name, entity.name);//名称
                                    holder.setText(R.id.tv_code, entity.code);//编号

                                }
                            };
                            lv_data.setAdapter(adapter);

                            // When the reply has no image list, or an empty one, the photo grid is
                            // hidden instead of left empty.
                            if (detail.repairpart.images != null && detail.repairpart.images.size() > 0) {
                                lgv_photo.addImages(detail.repairpart.images, false, false);
                            } else {
                                lgv_photo.setVisibility(View.GONE);
                            }

                            //审批流程
                            if (detail.repairpart.code != null) {
                                GetApprovalProcessUtil.GetProcessWithCarbonCopy(detail.repairpart.code, AfterExamineDetailActivity.this, new GetApprovalProcessUtil.OnGetProcessWithCarbonCopy() {
                                    @Override
                                    public void onGetProcessWithCarbonCopy(ArrayList<AuditProcedureGet.Process> processes, String carbonCopy) {
                                        // Old entries are cleared before the new processes and
                                        // carbon-copy text are set on the view.
                                        apv_process.clearProcesses();
                                        apv_process.setProcesses(processes);
                                        apv_process.setCarbonCopy(carbonCopy);
                                    }
                                });
                            }


                        } else {
                            Toast.makeText(AfterExamineDetailActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    @Event(value = {R.id.btn_reject, R.id.btn_agree})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reject://拒绝
                auditReject();
                break;
            case R.id.btn_agree://同意
                auditPass();
                break;
        }
    }

    /**
     * 确认出库提示
     */
    private void showConfirm() {

        // The shared confirm dialog is reused here; the out-store request is only sent if the user
        // presses its confirm button.
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AfterExamineDetailActivity.this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                confirmOutStore();
            }
        });
        deleteLogUtil.showDialog("确认出库吗?");

    }

    /**
     * 确认出库
     */
    private void confirmOutStore() {
        RepairPartsConfirmOutSend send = new RepairPartsConfirmOutSend();
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        String s = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/repairparts/confirmout", s, new IGetJason() {
                    @Override
                    public void onSuccess(String s) {
                        RepairPartsConfirmOut out = new Gson().fromJson(s, RepairPartsConfirmOut.class);
                        // On success the activity finishes, so the caller's screen is shown again;
                        // on failure the user stays here and can retry.
                        if (out.rc == 0) {
                            Toast.makeText(AfterExamineDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AfterExamineDetailActivity.this, DDZResponseUtils.GetReCode(out), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 审核拒绝
     */
    private void auditReject() {
        // The reject dialog is assembled by hand: a title-less Dialog wraps a DialogRejectView
        // sized to its content.
        final DialogRejectView dialogRejectView = new DialogRejectView(this);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(dialogRejectView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogRejectView.setOnClickCallBack(new DialogRejectView.IButtonCallback() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onOKClick(String suggestion) {
                // The text typed in the dialog is passed on as the rejection opinion; this OK path
                // does not dismiss the dialog itself.
                getAuditReject(suggestion);
            }
        });
        dialog.show();

    }

    /**
     * 审核通过
     */
    private void auditPass() {
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AfterExamineDetailActivity.this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                getAuditPass();
            }
        });
        deleteLogUtil.showDialog("确认审批通过?");

    }

    /**
     * 网络通信（同意）
     */
    private void getAuditPass() {
        // Approval sends only the user id and the code, with no opinion field, unlike the reject
        // request.
        AuditPassSend send = new AuditPassSend();
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        String dataJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/audit/pass", dataJson, new IGetJason() {
                    @Override
                    public void onSuccess(String s) {
                        AuditPass auditPass = new Gson().fromJson(s, AuditPass.class);
                        if (auditPass.rc == 0) {
                            Toast.makeText(AfterExamineDetailActivity.this, "审批完成", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AfterExamineDetailActivity.this, DDZResponseUtils.GetReCode(auditPass), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 网络通信（拒绝）
     */
    private void getAuditReject(String suggestion) {
        AuditRejectSend send = new AuditRejectSend();
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        send.opinion = suggestion;
        String strJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/reject", strJson, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                AuditReject auditReject = new Gson().fromJson(s, AuditReject.class);
                // A successful reject closes the activity, like the pass and confirm-out paths.
                if (auditReject.rc == 0) {
                    Toast.makeText(AfterExamineDetailActivity.this, "完成", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(AfterExamineDetailActivity.this, DDZResponseUtils.GetReCode(auditReject), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * All four values come from the launching intent. A missing string extra leaves its field
     * null, and a missing REFRESH extra gives false.
     */
    private void initIntent() {
        code = getIntent().getStringExtra("CUST_ID");
        title = getIntent().getStringExtra("FRAGMENT_TITLE");
        createUser = getIntent().getStringExtra("CUSTOM_NAME");
        isStored = getIntent().getBooleanExtra("REFRESH", false);
    }
}
