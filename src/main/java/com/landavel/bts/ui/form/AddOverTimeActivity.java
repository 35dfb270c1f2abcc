/*
 * Lets the user create a new overtime application or edit an existing one, with times, duration,
 * reason and image attachments. In edit mode the record is fetched from /oa/detail and its values
 * fill the form. Submitting runs a chain of steps: the form is checked, then an approval flow is
 * chosen (directly, or through a list screen whose result comes back in onActivityResult), then
 * any newly picked images are uploaded, and finally the record is posted to /oa/edit. The steps
 * share state through the startTime, endTime, flowId, fileIds and id fields, and the inherited
 * isClicked flag gates taps.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AttendanceDetail;
import com.landavel.bts.business.jasondata.AttendanceEditSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.OnlyIdBaseGet;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 加班申请
 */
public class AddOverTimeActivity extends DDZTitleActivity {
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.et_time)
    EditText et_time;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_end_time)
    TextView tv_end_time;
    @ViewInject(R.id.tv_end)
    TextView tv_end;
    @ViewInject(R.id.tv_start_time)
    TextView tv_start_time;
    @ViewInject(R.id.tv_start)
    TextView tv_start;
    /**
     * The attachment grid is built in code in initView rather than injected, then added into
     * ll_file; uploadFile later reads the images it holds.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;

    /**
     * The request code handed to EasyPhotos, and matched in onActivityResult to tell album results
     * apart from the flow-list result.
     */
    private final int REQUEST_SELECT_PHOTO = 100;
    /**
     * Holds the attachment ids sent with the record; uploadFile clears and rebuilds it on every
     * submit attempt.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    /**
     * A boxed Long, so doSubmit can send null when no approval flow exists; it is set in
     * getFunctionFlow or from the flow-list result.
     */
    private Long flowId;

    /**
     * Epoch milliseconds from the pickers or the loaded record; 0 means not chosen yet, which the
     * submit checks reject.
     */
    private long startTime = 0, endTime = 0;

    private int status = DDZConsts.STATUS_NEW;
    /**
     * Stays 0 for a new application, and doSubmit only sends an id when it is nonzero, so 0 means
     * create and any other value means update.
     */
    private long id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are injected before initIntent and initView, because loadInfo's success
        // callback and initView both write to the injected views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_over_time);
        x.view().inject(this);
        initIntent();
        initView();
    }

    /**
     * 初始化传递进来的参数
     */
    private void initIntent() {
        // STATUS_EDIT opens an existing record for editing, loaded by ID. Any other value,
        // including the default STATUS_NEW, starts an empty new application.
        status = getIntent().getIntExtra("STATUS", DDZConsts.STATUS_NEW);
        if (status == DDZConsts.STATUS_EDIT) {
            id = getIntent().getLongExtra("ID", 0);
            loadInfo();
        }
    }

    /**
     * 加载数据
     */
    private void loadInfo() {
        // The same type value 3 is sent here and in doSubmit, so the detail and edit requests name
        // the same kind of record.
        OnlyUserIdCodeOrIdSend userIdCodeOrIdSend = new OnlyUserIdCodeOrIdSend();
        userIdCodeOrIdSend.userId = ddzCache.getAccountEncryId();
        userIdCodeOrIdSend.id = id;
        userIdCodeOrIdSend.type = 3;
        String json = userIdCodeOrIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/oa/detail", json, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                AttendanceDetail attendanceDetail = new Gson().fromJson(jsonString, AttendanceDetail.class);
                // An rc of 0 means success; any other value shows the server's message from
                // DDZResponseUtils and leaves the form empty.
                if (attendanceDetail.rc == 0) {
                    startTime = attendanceDetail.record.startTime;
                    // Times are shown in the same "yyyy-MM-dd HH:mm" pattern that the pickers
                    // parse, so seconds in a stored time are hidden from the user, but the raw
                    // millisecond value in startTime and endTime is what gets resubmitted.
                    tv_start_time.setText(ATADateUtils.getStrTime(new Date(startTime), "yyyy-MM-dd HH:mm"));
                    endTime = attendanceDetail.record.endTime;
                    tv_end_time.setText(ATADateUtils.getStrTime(new Date(endTime), "yyyy-MM-dd HH:mm"));
                    et_time.setText(String.valueOf(attendanceDetail.record.days));
                    et_reason.setText(attendanceDetail.record.remark);
                    // The loaded attachments go into the grid, so uploadFile can later tell files
                    // that already exist apart from newly picked ones.
                    lineTextTitleAndImageIconGridView.addImages(attendanceDetail.record.files, true, true);
                } else {
                    Toast.makeText(AddOverTimeActivity.this, DDZResponseUtils.GetReCode(attendanceDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setTitleBarText("加班申请");
        setTitleBarRightText("申请记录", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // isClicked is cleared before the list screen opens, so a second quick tap does
                // nothing until the flag is set true again.
                if (isClicked) {
                    Intent intent = new Intent(AddOverTimeActivity.this, AttendanceRecordListActivity.class);
                    intent.putExtra("TYPE", DDZConsts.ATTENDANCE_TYPE_OVER_TIME);
                    AddOverTimeActivity.this.startActivity(intent);
                    isClicked = false;
                }
            }
        });

        // Each required label gets a colored asterisk in front; these four labels match the four
        // fields that onClick checks before submitting.
        tv_start.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "开始时间"));
        tv_end.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "结束时间"));
        tv_time.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "加班时长"));
        tv_reason.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "加班原因"));
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> ImageIcons = new ArrayList<>();
        // The grid starts with an empty list; the attachments come later from loadInfo or from the
        // album result.
        lineTextTitleAndImageIconGridView.showDatums(ImageIcons, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long position) {
                // If the camera permission is already granted, the album opens at once. If the
                // system advises a rationale, a dialog explains the need first and its OK button
                // opens the album. In every other case the album opens anyway, after the same
                // dialog on two brands.
                if (ContextCompat.checkSelfPermission(AddOverTimeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();    //权限获取成功，调用相关处理方法
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AddOverTimeActivity.this, Manifest.permission.CAMERA)) {
                        new AlertOpeUtil(AddOverTimeActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        // Build.BRAND is compared against exactly the two listed values; only
                        // devices reporting one of them see the explanation dialog in this branch.
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            new AlertOpeUtil(AddOverTimeActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        } else {
                            doGetPhoto();
                        }

                    }
                }
            }

            @Override
            public void onLongClick(long position) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
    }

    /**
     * Opens a multi-select album capped at 9 images; the chosen photos return to onActivityResult
     * under REQUEST_SELECT_PHOTO.
     */
    private void doGetPhoto() {
         /*多选*/
        EasyPhotos.createAlbum(AddOverTimeActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }

    /**
     * xUtils routes clicks on the two time rows and the submit button to this one handler, which
     * branches on the view id.
     */
    @Event({R.id.ll_end_time, R.id.ll_start_time, R.id.tv_submit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_start_time:
                // The picker is seeded with the current startTime, which is 0 when nothing is
                // chosen yet. The string it returns is parsed with the same pattern used for
                // display, so the stored value has minute precision.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", startTime, 2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        startTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm");
                        tv_start_time.setText(ATADateUtils.getStrTime(new Date(startTime), "yyyy-MM-dd HH:mm"));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                    }
                }).show();
                break;
            case R.id.ll_end_time:
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", endTime, 2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        endTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm");
                        tv_end_time.setText(ATADateUtils.getStrTime(new Date(endTime), "yyyy-MM-dd HH:mm"));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                    }
                }).show();
                break;
            case R.id.tv_submit:
                // Each check shows a toast and stops at the first failure, in this order: start,
                // end, duration present, duration numeric, reason, then order.
                if (startTime == 0) {
                    Toast.makeText(AddOverTimeActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (endTime == 0) {
                    Toast.makeText(AddOverTimeActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_time.getText().toString())) {
                    Toast.makeText(AddOverTimeActivity.this, "请输入加班时长", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The parsed value is thrown away here; the call only proves that doSubmit's
                    // later parse will succeed. For example, "1.5" passes and "abc" shows the
                    // invalid-duration toast.
                    Float.parseFloat(et_time.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(AddOverTimeActivity.this, "请输入正确的加班时长", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_reason.getText().toString())) {
                    Toast.makeText(AddOverTimeActivity.this, "请输入加班原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a start strictly later than the end is rejected, so equal start and end
                // times pass.
                if (startTime > endTime) {
                    Toast.makeText(AddOverTimeActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // isClicked blocks a second submit while one is running. The progress dialog shown
                // here is hidden either before the flow list opens or by doSubmit's request.
                if (isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(AddOverTimeActivity.this);
                    getFunctionFlow();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled album or a backed-out flow list, is
        // ignored.
        if (resultCode == RESULT_OK) {
            ArrayList<String> paths = new ArrayList<>();
            switch (requestCode) {
                case REQUEST_SELECT_PHOTO:
                    // The selected photos are read from the result extra under the EasyPhotos key,
                    // and each one's local file path is collected.
                    ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    for (Photo photo : resultPhotos) {
                        paths.add(photo.path);
                    }
                    ArrayList<ImageIcon> ImageIcons = new ArrayList<>();
                    for (String url : paths) {
                        // The new icons get only a local path and an empty tag; uploadFile treats
                        // an icon with a url and an id of 0 as a file that still needs uploading.
                        ImageIcon ImageIcon = new ImageIcon();
                        ImageIcon.url = url;
                        ImageIcon.tag = "";
                        ImageIcons.add(ImageIcon);
                    }
                    lineTextTitleAndImageIconGridView.showDatums(ImageIcons, true, true);
                    break;
                case DDZConsts.REQUEST_FUNCTION_FLOW:
                    // The flow picked in FunctionFlowListActivity arrives here; if the extra is
                    // missing, flowId becomes 0 rather than null.
                    flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                    if (isClicked) {
                        isClicked = false;
                        // The progress dialog is shown again because getFunctionFlow hid it before
                        // opening the list screen.
                        DDZGetJason.showShowProgress(AddOverTimeActivity.this);
                        uploadFile();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取流程
     */
    private void getFunctionFlow() {
        // The request pairs the current account with the overtime function id sent in
        // flowSend.functionId.
        FunctionFlowSend flowSend = new FunctionFlowSend();
        flowSend.userId = ddzCache.getAccountEncryId();
        // The function id for overtime applications, used to look up its approval flows.
        flowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_OVER_TIME; //加班申请
        String json = flowSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", json, new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                FunctionFlowGet flowGet = new Gson().fromJson(jsonString, FunctionFlowGet.class);
                if (flowGet.rc == 0) {
                    // Chooses the approval flow. With zero flows, flowId is sent as null. With
                    // exactly one flow, it is used directly. With more than one, the user picks a
                    // flow in a list screen, and the flow continues in onActivityResult under
                    // request code REQUEST_FUNCTION_FLOW.
                    if (flowGet.flows.size() == 0) {//没有流程
                        flowId = null;
                        uploadFile();
                    } else if (flowGet.flows.size() == 1) {//只有一个流程
                        flowId = flowGet.flows.get(0).id;
                        uploadFile();
                    } else {//有多个流程
                        // The progress dialog is hidden before leaving for the list screen,
                        // because the user must interact there.
                        DDZGetJason.hideShowProgress();
                        Intent intent = new Intent(AddOverTimeActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", flowGet);
                        AddOverTimeActivity.this.startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    // On an error rc, only a toast is shown, and the submit chain stops here.
                    Toast.makeText(AddOverTimeActivity.this, DDZResponseUtils.GetReCode(flowGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 上传附件
     */
    private void uploadFile() {
        // Clearing first means repeated submit attempts do not pile up duplicate ids from earlier
        // runs.
        fileIds.clear();
        ArrayList<ImageIcon> ImageIcons = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < ImageIcons.size(); i++) {
            ImageIcon ImageIcon = ImageIcons.get(i);
            // The add-button placeholder is skipped. An icon with a nonzero id already exists on
            // the server, so its id is kept, cast from long to int. An icon with an id of 0 and a
            // non-empty url is a new local file that must be uploaded first.
            if (!ImageIcon.isAddBtn && ImageIcon.id != 0)    //服务器已经保存了的文件id
                fileIds.add((int) ImageIcon.id);

            if (!ImageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(ImageIcon.url) && ImageIcon.id == 0)    //新选择的需要上传到服务器的文件
                paths.add(ImageIcon.url);
        }
        //上传图片
        if (paths.size() > 0) {
            // The uploaded files' ids are added after the kept ones, in the order of the response.
            // For example, 2 kept files plus 1 new upload give a fileIds list of 3 entries.
            DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String jasonString) {
                    CommonUploadmultifile commonUpload = new Gson().fromJson(jasonString,
                            CommonUploadmultifile.class);
                    // The parsed response is checked for null before rc is read; if the upload
                    // fails, a toast is shown and doSubmit is not called.
                    if (commonUpload != null && commonUpload.rc == 0) {
                        for (int i = 0; i < commonUpload.files.size(); i++) {
                            Integer myInt = (int) commonUpload.files.get(i).id;
                            fileIds.add(myInt);
                        }
                        doSubmit();
                    } else {
                        Toast.makeText(AddOverTimeActivity.this, DDZResponseUtils.GetReCode(commonUpload), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // With nothing new to upload, the record is submitted right away using only the kept
            // ids.
            doSubmit();
        }
    }

    /**
     * 提交数据
     */
    private void doSubmit() {
        AttendanceEditSend editSend = new AttendanceEditSend();
        editSend.userId = ddzCache.getAccountEncryId();
        // The type is 3, the same value loadInfo uses to fetch this kind of record.
        editSend.type = 3;
        editSend.remark = et_reason.getText().toString();
        editSend.startTime = startTime;
        editSend.endTime = endTime;
        // et_time was checked in onClick to be non-empty and parseable as a number. An example
        // of valid input is "2.5", which becomes 2.5f.
        editSend.days = Float.parseFloat(et_time.getText().toString());
        // The list object itself is assigned, so it holds whatever uploadFile gathered for this
        // attempt.
        editSend.fileIds = fileIds;
        editSend.flowId = flowId;

        // The id is only set in edit mode, so the same /oa/edit call creates a record when id is 0
        // and updates it otherwise.
        if (0 != id) {
            editSend.id = id;
        }

        String json = editSend.getJsonString();
        // This variant hides the progress dialog that was shown before getFunctionFlow or the
        // REQUEST_FUNCTION_FLOW result.
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/oa/edit", json, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                OnlyIdBaseGet base = new Gson().fromJson(jasonString, OnlyIdBaseGet.class);
                // On success, RESULT_OK is returned to the caller before the screen closes; on
                // failure, the form stays open with the server's message shown.
                if (base.rc == 0) {
                    Toast.makeText(AddOverTimeActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                    AddOverTimeActivity.this.setResult(RESULT_OK);
                    AddOverTimeActivity.this.finish();
                } else {
                    Toast.makeText(AddOverTimeActivity.this, DDZResponseUtils.GetReCode(base), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
