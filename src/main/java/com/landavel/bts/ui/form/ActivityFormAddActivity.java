/*
 * Creates or edits a work order. The user picks a customer, then a template for that customer, and
 * enters a remark and attachments. Submit runs an asynchronous chain: check the selections, fetch
 * the approval flows, maybe open a flow picker whose result resumes the chain, upload attachments
 * not yet on the server, then post the form with the joined file ids. The fields id, custId,
 * templateId and flowId carry state between these steps. A non-zero id from the intent loads an
 * existing order first and is sent back so the server updates that order.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ActivityFormAddSend;
import com.landavel.bts.business.jasondata.ActivityFormDetail;
import com.landavel.bts.business.jasondata.ActivityFormDetailSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新增工单：选择客户、工单模板，填写说明和附件后提交；带 ID（待派/退回的工单）时加载原工单修改
 */
public class ActivityFormAddActivity extends DDZTitleActivity {

    /**
     * Request codes for onActivityResult must all differ, so the switch there routes each result
     * to the right handler.
     */
    private static final int REQUEST_CUSTOMER = 1;
    private static final int REQUEST_TEMPLATE = 2;
    private static final int REQUEST_FILE = 3;
    private static final int REQUEST_FLOW = 3360;

    @ViewInject(R.id.tv_form_cust)
    TextView tv_form_cust;
    @ViewInject(R.id.tv_form_template)
    TextView tv_form_template;
    @ViewInject(R.id.et_form_remark)
    EditText et_form_remark;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;

    private LineTextTitleAndImageIconGridView gridView;
    /**
     * Zero means a new order. A non-zero value comes from the ID extra and is sent in the add
     * request, so an existing order is modified.
     */
    private long id;
    /**
     * Zero means no customer is chosen yet. It blocks both the template picker and submission.
     */
    private long custId;
    /**
     * Zero blocks submission. It is set from the template picker or from the loaded order's
     * typeId.
     */
    private long templateId;
    /**
     * Holds the chosen approval flow. It stays 0 when the server returns no flows.
     */
    private long flowId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_add);
        x.view().inject(this);
        setTitleBarText("新增工单");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
        // The attachment grid starts with an empty list. Its items come later from the file picker
        // or from the loaded order.
        gridView = new LineTextTitleAndImageIconGridView(this);
        gridView.showDatums(new ArrayList<ImageIcon>(), true, true);
        gridView.setTitle("附件");
        gridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long position) {
                // Opens the file type picker. The chosen files come back under REQUEST_FILE as an
                // ImageIcon parcelable list.
                Intent intent = new Intent(ActivityFormAddActivity.this, FileTypeSelectActivity.class);
                intent.putExtra("INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO", true);
                intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_GDPD);
                startActivityForResult(intent, REQUEST_FILE);
            }

            @Override
            public void onLongClick(long position) {
            }
        });
        ll_file.addView(gridView);
        // A missing extra gives 0, which keeps the screen in create mode.
        id = getIntent().getLongExtra("ID", 0);
        if (id != 0) {
            loadDetail();
        }
    }

    private void loadDetail() {
        ActivityFormDetailSend send = new ActivityFormDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/ActivityForm/detail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ActivityFormDetail detail = new Gson().fromJson(result, ActivityFormDetail.class);
                // Fields are filled only when rc is 0 and the form is present; otherwise the
                // server's code message is shown. If the customer is null, custId stays 0, so the
                // template picker and submit stay blocked until a customer is picked.
                if (detail.rc == 0 && detail.activityForm != null) {
                    ActivityFormDetail.ActivityFormModel form = detail.activityForm;
                    if (form.customer != null) {
                        custId = form.customer.custId;
                        tv_form_cust.setText(form.customer.custName);
                    }
                    // Copying typeId into templateId lets a resubmit keep the original template.
                    templateId = form.typeId;
                    tv_form_template.setText(form.typeName);
                    et_form_remark.setText(form.remark);
                    if (form.files != null) {
                        // Saved files arrive with server ids, so uploadFiles keeps them by id
                        // instead of uploading them again.
                        gridView.addImages(form.files, true, true);
                    }
                } else {
                    Toast.makeText(ActivityFormAddActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Event({R.id.tv_form_cust, R.id.tv_form_template})
    private void onClick(View view) {
        // The template picker needs the customer id, so it will not open while custId is 0.
        if (view.getId() == R.id.tv_form_cust) {
            startActivityForResult(new Intent(this, CustomerSelectActivity.class), REQUEST_CUSTOMER);
        } else if (custId == 0) {
            Toast.makeText(this, "请先选择客户", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, ActivityFormDispatchSelectTemplateActivity.class);
            intent.putExtra("CUSTOM_ID", custId);
            startActivityForResult(intent, REQUEST_TEMPLATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves all state unchanged. A cancelled flow picker
        // therefore never reaches uploadFiles, and the submission stops there.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CUSTOMER:
                // Only the customer is replaced here; templateId keeps its earlier value.
                custId = data.getLongExtra("CUSTOM_ID", 0);
                tv_form_cust.setText(data.getStringExtra("CUSTOM_NAME"));
                break;
            case REQUEST_TEMPLATE:
                templateId = data.getLongExtra("ID", 0);
                tv_form_template.setText(data.getStringExtra("NAME"));
                break;
            case REQUEST_FILE:
                ArrayList<ImageIcon> icons = data.getParcelableArrayListExtra("PARCELABLE");
                if (icons != null) {
                    gridView.addImages(icons, true, true);
                }
                break;
            // Resumes the submit chain after the user picks one of several flows.
            case REQUEST_FLOW:
                flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                uploadFiles();
                break;
        }
    }

    /**
     * Checks the customer and then the template, then asks the server which approval flows apply
     * to work-order editing.
     */
    private void doSubmit() {
        if (custId == 0) {
            Toast.makeText(this, "请选择客户", Toast.LENGTH_SHORT).show();
            return;
        }
        if (templateId == 0) {
            Toast.makeText(this, "请选择工单模板", Toast.LENGTH_SHORT).show();
            return;
        }
        FunctionFlowSend send = new FunctionFlowSend();
        send.userId = ddzCache.getAccountEncryId();
        send.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_ACTIVITY_FORM_EDIT;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                FunctionFlowGet flowGet = new Gson().fromJson(result, FunctionFlowGet.class);
                if (flowGet.rc != 0) {
                    Toast.makeText(ActivityFormAddActivity.this, DDZResponseUtils.GetReCode(flowGet), Toast.LENGTH_SHORT).show();
                } else if (flowGet.flows == null || flowGet.flows.size() <= 1) {
                    flowId = flowGet.flows == null || flowGet.flows.isEmpty() ? 0 : flowGet.flows.get(0).id;
                    uploadFiles();
                } else {
                    // With two or more flows, the whole response goes to the picker, and the chain
                    // continues in onActivityResult under REQUEST_FLOW.
                    Intent intent = new Intent(ActivityFormAddActivity.this, FunctionFlowListActivity.class);
                    intent.putExtra("FUNCTION_FLOW_DATA", flowGet);
                    startActivityForResult(intent, REQUEST_FLOW);
                }
            }
        });
    }

    /**
     * 已保存的附件保留 id，新选的附件先上传
     */
    private void uploadFiles() {
        // Builds the comma-joined id list. Saved ids 5 and 9 plus one upload that returns 12 give
        // "5,9,12". The builder is final so the upload callback can append to it.
        final StringBuilder fileIds = new StringBuilder();
        ArrayList<String> paths = new ArrayList<>();
        for (ImageIcon icon : gridView.getImageIconResult()) {
            // The add-button tile is not an attachment, so it is skipped.
            if (icon.isAddBtn) {
                continue;
            }
            // A non-zero id marks a file already on the server. An id of 0 with a url marks a
            // local file still to upload. Entries with neither are dropped.
            if (icon.id != 0) {
                fileIds.append(fileIds.length() > 0 ? "," : "").append(icon.id);
            } else if (!ATAStringUtils.isNullOrEmpty(icon.url)) {
                paths.add(icon.url);
            }
        }
        // With no new files, the form is submitted at once with only the saved ids, which may be
        // an empty string.
        if (paths.isEmpty()) {
            doSubmitAfterUpload(fileIds.toString());
            return;
        }
        DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile upload = new Gson().fromJson(result, CommonUploadmultifile.class);
                if (upload != null && upload.rc == 0) {
                    // Uploaded ids are appended after the saved ones, in the order of
                    // upload.files.
                    for (CommonUploadmultifile.File file : upload.files) {
                        fileIds.append(fileIds.length() > 0 ? "," : "").append(file.id);
                    }
                    doSubmitAfterUpload(fileIds.toString());
                } else {
                    Toast.makeText(ActivityFormAddActivity.this, DDZResponseUtils.GetReCode(upload), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Final step of the chain. It sends all collected state to /ActivityForm/Add; on success it
     * sets RESULT_OK so the caller can refresh, then closes.
     */
    private void doSubmitAfterUpload(String fileIds) {
        ActivityFormAddSend send = new ActivityFormAddSend();
        send.userId = ddzCache.getAccountEncryId();
        // An id of 0 creates a new order; a non-zero id updates the loaded one.
        send.id = id;
        send.custId = custId;
        send.templateId = templateId;
        send.flowId = flowId;
        send.remark = et_form_remark.getText().toString();
        send.fileIds = fileIds;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/ActivityForm/Add", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    Toast.makeText(ActivityFormAddActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ActivityFormAddActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
