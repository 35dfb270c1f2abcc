/*
 * Base screen for attendance requests. Subclasses pass the record type, approval function id and
 * title, and implement checkInput, fillSend and showRecord. Submit runs checkInput, fetches the
 * approval flows, may open a flow picker whose result resumes the chain, uploads new attachments,
 * and finally posts to /oa/edit. The fields startTime, endTime, flowId, fileIds and id are shared
 * across these asynchronous steps and with the subclasses. isClicked blocks a second submit while
 * the chain runs and is set back to true when a server step reports an error.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AttendanceDetail;
import com.landavel.bts.business.jasondata.AttendanceEditSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.OnlyIdBaseGet;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 考勤申请（请假、补卡）共用流程：STATUS 2 + ID 时加载原申请修改；附件、审批流程、上传后提交 /oa/edit。
 * 与加班申请 AddOverTimeActivity 相同的流程。
 */
public abstract class AttendanceApplyActivity extends DDZTitleActivity {

    /**
     * Request codes must differ so onActivityResult can tell the album result from the flow picker
     * result.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    private static final int REQUEST_FLOW = 3360;

    @ViewInject(R.id.tv_leave_type)
    TextView tv_leave_type;
    @ViewInject(R.id.tv_start_time)
    TextView tv_start_time;
    @ViewInject(R.id.tv_end_time)
    TextView tv_end_time;
    @ViewInject(R.id.et_days)
    EditText et_days;
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;

    /**
     * These are fixed per subclass through the constructor; title only sets the title bar.
     */
    private final int type;
    private final int functionId;
    private final String title;
    private LineTextTitleAndImageIconGridView gridView;
    /**
     * The list is reused across submits; uploadFile clears it first so a retry does not send ids
     * twice.
     */
    private final ArrayList<Integer> fileIds = new ArrayList<>();
    /**
     * Null when the server returns no flows. A picker result stores the chosen id, or 0 if the
     * extra is missing.
     */
    private Long flowId;
    /**
     * Stays 0 for a new request. It is set from ID only in edit mode and is sent to /oa/edit.
     */
    private long id;
    /**
     * Times in milliseconds from pickTime or the loaded record, with 0 meaning not chosen. They
     * are package-private so subclasses can validate and send them.
     */
    long startTime;
    long endTime;

    /**
     * type：/oa/detail、/oa/edit 的记录类型；functionId：审批流程功能号
     */
    AttendanceApplyActivity(int type, int functionId, String title) {
        this.type = type;
        this.functionId = functionId;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_apply);
        x.view().inject(this);
        setTitleBarText(title);
        setTitleBarRightText("申请记录", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Opens the record list filtered by this screen's type.
                Intent intent = new Intent(AttendanceApplyActivity.this, AttendanceRecordListActivity.class);
                intent.putExtra("TYPE", type);
                startActivity(intent);
            }
        });
        gridView = new LineTextTitleAndImageIconGridView(this);
        gridView.showDatums(new ArrayList<ImageIcon>(), true, true);
        gridView.setTitle("附件");
        gridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long position) {
                // Opens the album picker for up to 9 photos; the result comes back under
                // REQUEST_SELECT_PHOTO.
                EasyPhotos.createAlbum(AttendanceApplyActivity.this, false, false, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.landavel.bts.fileprovider")
                        .setCount(9)
                        .start(REQUEST_SELECT_PHOTO);
            }

            @Override
            public void onLongClick(long position) {
            }
        });
        ll_file.addView(gridView);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInput runs first, so an invalid form shows its message without clearing
                // isClicked. The progress shown here is hidden again before the flow picker opens.
                if (checkInput() && isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(AttendanceApplyActivity.this);
                    getFunctionFlow();
                }
            }
        });
        // Edit mode applies only when STATUS equals STATUS_EDIT. The default STATUS_NEW keeps id
        // at 0.
        if (getIntent().getIntExtra("STATUS", DDZConsts.STATUS_NEW) == DDZConsts.STATUS_EDIT) {
            id = getIntent().getLongExtra("ID", 0);
            loadInfo();
        }
    }

    /**
     * 选择时间（到分钟），回调中写入 textView
     */
    void pickTime(long time, final TextView textView, final boolean isStart) {
        // The dialog starts at the current time when nothing is picked yet (time 0), and otherwise
        // at the previous choice.
        DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", time == 0 ? System.currentTimeMillis() : time, 2, 0, new DialogUIDateTimeSaveListener() {
            @Override
            public void onSaveSelectedDate(int tag, String selectedDate) {
                // The picked string is parsed back to milliseconds with the same pattern used for
                // display. isStart decides whether it goes to startTime or endTime, so one method
                // serves both fields.
                long picked = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm");
                if (isStart) {
                    startTime = picked;
                } else {
                    endTime = picked;
                }
                textView.setText(ATADateUtils.getStrTime(new Date(picked), "yyyy-MM-dd HH:mm"));
            }

            @Override
            public void onCancelSelectedDate() {
            }
        }).show();
    }

    /**
     * 校验必填项，不通过时提示并返回 false
     */
    abstract boolean checkInput();

    /**
     * 把界面内容写入提交参数
     */
    abstract void fillSend(AttendanceEditSend send);

    /**
     * 修改时显示原申请内容
     */
    abstract void showRecord(AttendanceDetail.Record record);

    void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void loadInfo() {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        // The type is sent so the server looks up the right kind of record for this id.
        send.type = type;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/oa/detail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                AttendanceDetail detail = new Gson().fromJson(jsonString, AttendanceDetail.class);
                if (detail.rc == 0 && detail.record != null) {
                    // The times and remark are copied before showRecord, so subclasses can format
                    // the loaded startTime and endTime.
                    startTime = detail.record.startTime;
                    endTime = detail.record.endTime;
                    et_reason.setText(detail.record.remark);
                    showRecord(detail.record);
                    if (detail.record.files != null) {
                        // Loaded files carry server ids, so they are kept by id on resubmit rather
                        // than uploaded again.
                        gridView.addImages(detail.record.files, true, true);
                    }
                } else {
                    toast(DDZResponseUtils.GetReCode(detail));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SELECT_PHOTO) {
            // Each picked photo becomes an icon that has only a local path and an id of 0, so
            // uploadFile treats it as new.
            ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            ArrayList<ImageIcon> icons = new ArrayList<>();
            for (Photo photo : photos) {
                ImageIcon icon = new ImageIcon();
                icon.url = photo.path;
                icon.tag = "";
                icons.add(icon);
            }
            gridView.showDatums(icons, true, true);
        } else if (requestCode == REQUEST_FLOW) {
            // The flow picker result resumes submission. Progress is shown again because
            // getFunctionFlow hid it before opening the picker.
            flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
            DDZGetJason.showShowProgress(this);
            uploadFile();
        }
    }

    /**
     * 获取审批流程：无流程或只有一个时直接提交，多个时先选择流程
     */
    private void getFunctionFlow() {
        FunctionFlowSend send = new FunctionFlowSend();
        send.userId = ddzCache.getAccountEncryId();
        send.functionId = functionId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                FunctionFlowGet flowGet = new Gson().fromJson(jsonString, FunctionFlowGet.class);
                // On a server error, submit is enabled again.
                if (flowGet.rc != 0) {
                    isClicked = true;
                    toast(DDZResponseUtils.GetReCode(flowGet));
                } else if (flowGet.flows == null || flowGet.flows.size() <= 1) {
                    // For example, one flow with id 7 gives flowId 7, and no flows give null.
                    flowId = flowGet.flows == null || flowGet.flows.isEmpty() ? null : flowGet.flows.get(0).id;
                    uploadFile();
                } else {
                    DDZGetJason.hideShowProgress();
                    Intent intent = new Intent(AttendanceApplyActivity.this, FunctionFlowListActivity.class);
                    intent.putExtra("FUNCTION_FLOW_DATA", flowGet);
                    startActivityForResult(intent, REQUEST_FLOW);
                }
            }
        });
    }

    /**
     * 已保存的附件保留 id，新选的附件先上传
     */
    private void uploadFile() {
        // The list is cleared so each attempt collects ids from scratch.
        fileIds.clear();
        ArrayList<String> paths = new ArrayList<>();
        for (ImageIcon icon : gridView.getImageIconResult()) {
            if (icon.isAddBtn) {
                continue;
            }
            // A non-zero id is kept as a saved file. An id of 0 with a url is queued for upload.
            // The cast to int matches the Integer list sent as fileIds.
            if (icon.id != 0) {
                fileIds.add((int) icon.id);
            } else if (!ATAStringUtils.isNullOrEmpty(icon.url)) {
                paths.add(icon.url);
            }
        }
        // With no new files, the upload is skipped and only the saved ids are submitted; the list
        // may be empty.
        if (paths.isEmpty()) {
            doSubmit();
            return;
        }
        DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                CommonUploadmultifile upload = new Gson().fromJson(jsonString, CommonUploadmultifile.class);
                if (upload != null && upload.rc == 0) {
                    // Uploaded ids are appended after the saved ones.
                    for (CommonUploadmultifile.File file : upload.files) {
                        fileIds.add((int) file.id);
                    }
                    doSubmit();
                } else {
                    isClicked = true;
                    toast(DDZResponseUtils.GetReCode(upload));
                }
            }
        });
    }

    /**
     * Fills the common fields and then calls fillSend, so any field a subclass sets there
     * overrides the common value.
     */
    private void doSubmit() {
        AttendanceEditSend send = new AttendanceEditSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = type;
        send.remark = et_reason.getText().toString();
        send.startTime = startTime;
        send.fileIds = fileIds;
        send.flowId = flowId;
        send.id = id;
        fillSend(send);
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/oa/edit", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                OnlyIdBaseGet get = new Gson().fromJson(jsonString, OnlyIdBaseGet.class);
                // On success it finishes with RESULT_OK; on failure it enables submit again and
                // keeps the inputs.
                if (get.rc == 0) {
                    toast("提交成功！");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    isClicked = true;
                    toast(DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }
}
