/*
 * Collects a business-trip application and sends it to the enterprise server: origin and
 * destination cities, a transport type, start and end times, a duration in days, a reason and
 * photo attachments. In edit mode, initIntent first fills the form from "/oa/detail". Submitting
 * runs a fixed chain. onClick validates the fields, getFunctionFlow fetches the approval flows and
 * may detour through FunctionFlowListActivity and onActivityResult, uploadFile uploads new local
 * photos and gathers file ids, and doSubmit posts everything to "/oa/edit". The steps share their
 * state through fields (tripType, startTime, endTime, fileIds, flowId, id), which doSubmit reads
 * at the end.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.elberio.platform.ui.widget.LineShowCommonATAView;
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
 * Describe: 出差申请
 */

public class AddOnBusinessActivity extends DDZTitleActivity {
    /**
     * These views are bound from the layout ids by x.view().inject in onCreate, so they are null
     * until that call has run.
     */
    @ViewInject(R.id.tv_origin)
    TextView tv_origin;//出发城市
    @ViewInject(R.id.et_origin)
    EditText et_origin;
    @ViewInject(R.id.tv_destination)
    TextView tv_destination;//目的城市
    @ViewInject(R.id.et_destination)
    EditText et_destination;
    @ViewInject(R.id.lscav_vehicle)
    LineShowCommonATAView lscav_vehicle;//交通工具
    @ViewInject(R.id.tv_start)
    TextView tv_start;//开始时间
    @ViewInject(R.id.tv_start_time)
    TextView tv_start_time;//开始时间
    @ViewInject(R.id.tv_end)
    TextView tv_end;//结束时间
    @ViewInject(R.id.tv_end_time)
    TextView tv_end_time;//结束时间
    @ViewInject(R.id.tv_time)
    TextView tv_time;//出差时间
    @ViewInject(R.id.et_time)
    EditText et_time;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;//出差事由
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;

    /**
     * Zero means no transport has been chosen yet, and submit rejects it. Otherwise it holds a
     * value from typeList.
     */
    private int tripType;//1火车 2飞机 3汽车 4其他
    /**
     * Epoch milliseconds, as passed to new Date(...). Zero means unset: submit rejects it, and it
     * is also the initial value handed to the date picker.
     */
    private long startTime = 0;//开始时间
    private long endTime = 0;//结束时间
    /**
     * Rebuilt on every upload pass and sent as the attachment list. It holds ids already on the
     * server plus ids returned by a fresh upload.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    /**
     * A Long so it can be null, which is the value sent when the server reports no approval flow.
     */
    private Long flowId;//流程模板id

    private int status = DDZConsts.STATUS_NEW;//1新建 2编辑
    /**
     * Zero for a new application. doSubmit adds the id to the request only when it is nonzero,
     * which is what makes "/oa/edit" update an existing record.
     */
    private long id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_on_business);
        // Must run before initIntent and initView, because both touch the injected views and the
        // @Event click binding is set up here.
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        // STATUS_EDIT opens an existing record for editing. Any other value, including no extra,
        // starts a new one.
        status = getIntent().getIntExtra("STATUS", DDZConsts.STATUS_NEW);
        if (status == DDZConsts.STATUS_EDIT) {
            id = getIntent().getLongExtra("ID", 0);
            loadInfo();
        }
    }

    private void loadInfo() {
        // The same type value 2 is sent by doSubmit, so detail and edit address the same kind of
        // record.
        OnlyUserIdCodeOrIdSend sendBean = new OnlyUserIdCodeOrIdSend();
        sendBean.userId = ddzCache.getAccountEncryId();
        sendBean.id = id;
        sendBean.type = 2;
        String sendData = sendBean.getJsonString();
        String enterpriseId = ddzCache.getEnterpriseUrl();
        DDZGetJason.getEnterpriseJasonData(this, enterpriseId, "/oa/detail", sendData, new IGetJason() {
            @Override
            public void onSuccess(String results) {
                Gson gson = new Gson();
                AttendanceDetail detail = gson.fromJson(results, AttendanceDetail.class);
                // An rc of 0 means success. Any other code is turned into a message by
                // DDZResponseUtils and shown as a toast, leaving the form as it was.
                if (detail.rc == 0) {
                    et_origin.setText(detail.record.fromCity);
                    et_destination.setText(detail.record.toCity);
                    //(车辆 1火车 2飞机 3汽车 4其他)
                    tripType = detail.record.tripType;
                    // Converts the stored 1-based type to a 0-based index into nameList. For
                    // example, tripType 2 shows nameList[1], "飞机".
                    lscav_vehicle.setTv_content(nameList[tripType - 1]);
                    startTime = detail.record.startTime;
                    // Uses the same pattern the date pickers parse with, so the time shows to the
                    // minute, e.g. "2020-01-02 08:30".
                    tv_start_time.setText(ATADateUtils.getStrTime(new Date(startTime), "yyyy-MM-dd HH:mm"));
                    endTime = detail.record.endTime;
                    tv_end_time.setText(ATADateUtils.getStrTime(new Date(endTime), "yyyy-MM-dd HH:mm"));
                    // The stored days value goes back into the text field that submit later parses
                    // as a float.
                    et_time.setText(String.valueOf(detail.record.days));
                    et_reason.setText(detail.record.remark);
                    // uploadFile later treats any icon with a nonzero id as already on the server.
                    // It uploads only icons that have a url and an id of 0.
                    lineTextTitleAndImageIconGridView.addImages(detail.record.files, true, true);
                } else {
                    Toast.makeText(AddOnBusinessActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initView() {
        setTitleBarText("出差申请");
        setTitleBarRightText("申请记录", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Opens the record list only while isClicked is true, then clears it, so a quick
                // second tap does not start a second screen.
                if (isClicked) {
                    Intent intent = new Intent(AddOnBusinessActivity.this, AttendanceRecordListActivity.class);
                    intent.putExtra("TYPE", DDZConsts.ATTENDANCE_TYPE_ON_BUSINESS);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        // The orange asterisk marks the field as required. Every marked field is checked in the
        // submit branch of onClick.
        tv_origin.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>出发城市"));//字体颜色显示不一样
        tv_destination.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>目的城市"));//字体颜色显示不一样
        lscav_vehicle.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>交通工具"));//字体颜色显示不一样
        tv_start.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>开始时间"));//字体颜色显示不一样
        tv_end.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>结束时间"));//字体颜色显示不一样
        tv_time.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>出差时长"));//字体颜色显示不一样
        tv_reason.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>出差事由"));//字体颜色显示不一样
        //添加添加照片附件的Gridview
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(AddOnBusinessActivity.this);
        ArrayList<ImageIcon> datums = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(datums, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long position) {
                // Every branch can reach doGetPhoto. When the camera permission is not granted, it
                // shows an explanation dialog first if the system asks for a rationale or the
                // device brand is HUAWEI or HONOR; otherwise it goes straight to the picker.
                // Cancelling either dialog does nothing.
                if (ContextCompat.checkSelfPermission(AddOnBusinessActivity.this,
                        android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    //表示已经授权;
                    doGetPhoto();
                } else {
                    //表示未授权时;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AddOnBusinessActivity.this,
                            android.Manifest.permission.CAMERA)) {
                        //这是拒绝授权弹出的提示框，相反就是表示禁止提示框；
                        new AlertOpeUtil(AddOnBusinessActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定",
                                getString(R.string.photo_permission_message));
                    } else {
                        //华为和荣耀设备弹出权限提示框
                        String BRAND = Build.BRAND;
                        // An exact, case-sensitive match on Build.BRAND, so only those two
                        // spellings get the dialog.
                        if (BRAND.equals("HUAWEI") || BRAND.equals("HONOR")) {
                            new AlertOpeUtil(AddOnBusinessActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定",
                                    getString(R.string.photo_permission_message));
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
     * Opens the EasyPhotos album. The picked photos come back in onActivityResult under
     * REQUEST_SELECT_PHOTO. The authority string must match a FileProvider declared for the app.
     */
    private void doGetPhoto() {
        //创建相册
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)//最大选择图片数量
                .start(REQUEST_SELECT_PHOTO);
    }

    /**
     * A parallel array to typeList: index i shows nameList[i] and stores typeList[i]. For example,
     * picking "汽车" (index 2) sets tripType to 3.
     */
    private final String[] nameList = {"火车", "飞机", "汽车", "其他"};
    private final int[] typeList = {1, 2, 3, 4};

    /**
     * xUtils binds this handler to clicks on these four view ids when x.view().inject runs.
     */
    @Event({R.id.lscav_vehicle, R.id.ll_start_time, R.id.ll_end_time, R.id.tv_submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.lscav_vehicle://交通工具
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("交通工具");
                builder.setItems(nameList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tripType = typeList[which];
                        lscav_vehicle.setTv_content(nameList[which]);
                    }
                });
                builder.show();
                break;
            case R.id.ll_start_time://开始时间
                // The picker opens at the current startTime, and its result string is parsed back
                // with the display pattern. Seconds are therefore dropped, and the label shows the
                // stored value re-formatted.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", startTime, 2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String gsonString) {
                        startTime = ATADateUtils.str2long(gsonString, "yyyy-MM-dd HH:mm");
                        tv_start_time.setText(ATADateUtils.getStrTime(new Date(startTime), "yyyy-MM-dd HH:mm"));
                    }

                    @Override
                    public void onCancelSelectedDate() {

                    }
                }).show();
                break;
            case R.id.ll_end_time://结束时间
                // Same as the start picker, but it writes endTime. The order of start and end is
                // checked only at submit.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", endTime, 2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String gsonString) {
                        endTime = ATADateUtils.str2long(gsonString, "yyyy-MM-dd HH:mm");
                        tv_end_time.setText(ATADateUtils.getStrTime(new Date(endTime), "yyyy-MM-dd HH:mm"));
                    }

                    @Override
                    public void onCancelSelectedDate() {

                    }
                }).show();
                break;
            case R.id.tv_submit:
                // The checks run in a fixed order. The first failure shows its toast and returns,
                // so only one message appears per tap.
                if (TextUtils.isEmpty(et_origin.getText().toString())) {
                    Toast.makeText(AddOnBusinessActivity.this, "请输入出发城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_destination.getText().toString())) {
                    Toast.makeText(AddOnBusinessActivity.this, "请输入目的城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tripType == 0) {
                    Toast.makeText(AddOnBusinessActivity.this, "请选择交通工具", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (startTime == 0) {
                    Toast.makeText(AddOnBusinessActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (endTime == 0) {
                    Toast.makeText(AddOnBusinessActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_time.getText().toString())) {
                    Toast.makeText(AddOnBusinessActivity.this, "请输入请假时长", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The parsed value is thrown away: this only confirms the text parses as a float
                // (e.g. "1.5"). doSubmit parses it again.
                try {
                    Float.parseFloat(et_time.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(AddOnBusinessActivity.this, "请输入正确的请假时长", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_reason.getText().toString())) {
                    Toast.makeText(AddOnBusinessActivity.this, "请输入请假事由", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Equal start and end times pass. Only a start strictly later than the end is
                // rejected.
                if (startTime > endTime) {
                    Toast.makeText(AddOnBusinessActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clearing isClicked before the network chain blocks repeated submits while it is
                // false. The progress shown here is hidden in getFunctionFlow's multi-flow branch
                // or by doSubmit's request.
                if (isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(AddOnBusinessActivity.this);
                    getFunctionFlow();
                }
                break;
        }
    }

    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    /**
     * Both this value and DDZConsts.REQUEST_FUNCTION_FLOW are case labels in onActivityResult, so
     * the switch would not compile if they were equal.
     */
    private final int REQUEST_SELECT_PHOTO = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled album or flow picker returns without RESULT_OK and is ignored. For the flow
        // picker, this means the submit chain goes no further.
        if (resultCode == RESULT_OK) {//是否选择，没选择就不会继续
            switch (requestCode) {
                case REQUEST_SELECT_PHOTO:
                    // This is the extra key EasyPhotos uses for its result list. Only each photo's
                    // local path is kept.
                    ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    ArrayList<String> resultPaths = new ArrayList<String>();
                    for (Photo p : resultPhotos) {
                        resultPaths.add(p.path);
                    }
                    ArrayList<ImageIcon> icons = new ArrayList<>();
                    for (String path : resultPaths) {
                        ImageIcon imageIcon = new ImageIcon();
                        // These icons get a local path and an empty tag but no id, so uploadFile
                        // picks them up as files to upload.
                        imageIcon.url = path;
                        imageIcon.tag = "";
                        icons.add(imageIcon);
                    }
                    lineTextTitleAndImageIconGridView.showDatums(icons, true, true);
                    break;
                case DDZConsts.REQUEST_FUNCTION_FLOW://流程选择
                    // Falls back to 0 if the extra is missing, which gives a non-null flowId of 0
                    // rather than null.
                    flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                    // This continues the submit chain that getFunctionFlow handed to
                    // FunctionFlowListActivity. It is guarded by isClicked, just as the submit
                    // button is.
                    if (isClicked) {
                        isClicked = false;
                        DDZGetJason.showShowProgress(AddOnBusinessActivity.this);
                        uploadFile();
                    }
                    break;
            }
        }
    }

    private void getFunctionFlow() {
        FunctionFlowSend sendBean = new FunctionFlowSend();
        sendBean.userId = ddzCache.getAccountEncryId();
        // Asks only for the approval flows configured for the business-trip function.
        sendBean.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_ON_BUSINESS;
        String sendData = sendBean.getJsonString();
        String enterpriseId = ddzCache.getEnterpriseUrl();
        DDZGetJason.getEnterpriseJasonData(this, enterpriseId, "/audit/getfunctionflows", sendData,
                new IGetJason() {
                    @Override
                    public void onSuccess(String results) {
                        Gson gson = new Gson();
                        FunctionFlowGet functionFlowGet = gson.fromJson(results, FunctionFlowGet.class);
                        if (functionFlowGet.rc == 0) {
                            // Zero flows sends a null flowId and one flow is used directly. With
                            // more than one, the user picks in FunctionFlowListActivity and the
                            // reply comes back through onActivityResult under
                            // REQUEST_FUNCTION_FLOW.
                            if (functionFlowGet.flows.size() == 0) {//判断有没有设置流程
                                flowId = null;
                                uploadFile();
                            } else if (functionFlowGet.flows.size() == 1) {//判断是分支还是只有一个流程
                                flowId = functionFlowGet.flows.get(0).id;
                                uploadFile();
                            } else {
                                // The progress shown at submit is hidden while the user picks a
                                // flow. It is shown again at the REQUEST_FUNCTION_FLOW result
                                // before uploadFile runs.
                                DDZGetJason.hideShowProgress();
                                Intent intent = new Intent(AddOnBusinessActivity.this, FunctionFlowListActivity.class);
                                intent.putExtra("FUNCTION_FLOW_DATA", functionFlowGet);
                                startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                            }
                        } else {
                            Toast.makeText(AddOnBusinessActivity.this, DDZResponseUtils.GetReCode(functionFlowGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //上传预览的本地的图片
    private void uploadFile() {
        // Cleared first so that a repeated pass does not send duplicate ids.
        fileIds.clear();
        ArrayList<ImageIcon> results = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> needUploadFiles = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            ImageIcon icon = results.get(i);
            // The add button is skipped. Icons with a nonzero id are already on the server, so
            // their id is reused, narrowed from long to int.
            if (!icon.isAddBtn && icon.id != 0) {
                long fileId = icon.id;
                fileIds.add((int) fileId);
            }
            // A local photo has a url and an id of 0. Only these are uploaded, so an icon with
            // neither a url nor an id is dropped.
            if (!icon.isAddBtn && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                needUploadFiles.add(icon.url);
            }
        }
        // With nothing to upload, the request goes out straight away using only the kept ids.
        if (needUploadFiles.size() > 0) {
            DDZGetJason.uploadFiles(AddOnBusinessActivity.this, needUploadFiles, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String results) {
                    Gson gson = new Gson();
                    CommonUploadmultifile commonUploadmultifile = gson.fromJson(results, CommonUploadmultifile.class);
                    // The null check covers Gson returning null for an empty response body. On
                    // failure, a toast is shown and doSubmit is not called.
                    if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                        // The new ids go after the kept ones. For example, two existing files plus
                        // three uploads give five ids, with the existing two first.
                        for (int i = 0; i < commonUploadmultifile.files.size(); i++) {
                            int fileId = (int) commonUploadmultifile.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        doSubmit();
                    } else {
                        Toast.makeText(AddOnBusinessActivity.this, DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            doSubmit();
        }
    }

    private void doSubmit() {
        // Every field is read at call time, so edits made while an upload is running are included.
        AttendanceEditSend sendBean = new AttendanceEditSend();
        sendBean.userId = ddzCache.getAccountEncryId();
        sendBean.type = 2;
        sendBean.remark = et_reason.getText().toString();
        sendBean.fromCity = et_origin.getText().toString();
        sendBean.toCity = et_destination.getText().toString();
        sendBean.tripType = tripType;
        sendBean.startTime = startTime;
        sendBean.endTime = endTime;
        // Days are parsed as a float, so "1.5" is sent as 1.5. The text was checked before this
        // point to be non-empty and to parse as a number.
        sendBean.days = Float.parseFloat(et_time.getText().toString());
        sendBean.fileIds = fileIds;
        sendBean.flowId = flowId;
        if (0 != id) {
            sendBean.id = id;
        }
        String sendData = sendBean.getJsonString();
        String enterpriseId = ddzCache.getEnterpriseUrl();
        // This variant hides the progress that was shown at submit or at the REQUEST_FUNCTION_FLOW
        // result.
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, enterpriseId, "/oa/edit", sendData, new IGetJason() {
            @Override
            public void onSuccess(String results) {
                Gson gson = new Gson();
                OnlyIdBaseGet basePostGet = gson.fromJson(results, OnlyIdBaseGet.class);
                // On success, RESULT_OK is set and the screen finishes. The same "添加成功" toast is
                // shown for both new and edited applications.
                if (basePostGet.rc == 0) {
                    Toast.makeText(AddOnBusinessActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(AddOnBusinessActivity.this, DDZResponseUtils.GetReCode(basePostGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
