/*
 * Shows one overtime attendance record, and lets the viewer comment on it or withdraw it.
 * onCreateView injects the views and reads the arguments once, but it calls initData and loadEvent
 * again on every call. initData posts to "/oa/detail", fills the fields and attachments, then uses
 * the record's code to load the approval process; the "FROM" argument and the record status decide
 * which buttons show. Commenting runs in a dialog: photos picked in the album come back through
 * onActivityResult, new ones are uploaded by uploadFile, and getAuditPass posts the merged file
 * ids to "/audit/comment" and then reloads the detail. The shared code field goes into the cancel
 * and comment requests, so it must be set by the arguments or by a detail response first.
 */
package com.landavel.bts.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AttendanceDetail;
import com.landavel.bts.business.jasondata.AuditPass;
import com.landavel.bts.business.jasondata.AuditPassSend;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.form.AddOverTimeActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.DialogRemakeFileView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_over_time_detail)
public class OverTimeDetailFragment extends DDZFragment {
    /**
     * Record id, used only when no code was passed; it defaults to -1 when the "ID" argument is
     * missing.
     */
    private long id;
    /**
     * Starts as the "BASEDATA_CODE" argument and is replaced by the record's code after each
     * detail load, so withdraw and comment requests work even when the screen was opened by id
     * alone.
     */
    String code;
    private View mView;
    /**
     * Compared with "FROM_NOTAUDIT", "FROM_AUDIT" and "FROM_DETAIL" to pick which views show;
     * equals is called on it directly, so the "FROM" argument must be present.
     */
    private String from;
    /**
     * Passed to the album's start call and matched in onActivityResult to tell its result apart
     * from others.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    /**
     * Holds the comment dialog's view from the latest button click, so onActivityResult can hand
     * picked photos to the dialog that is open.
     */
    DialogRemakeFileView dialogRejectView;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    @ViewInject(R.id.avltc_code)
    LineTitleContentATAView avltc_code;

    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_start_time)
    TextView tv_start_time;
    @ViewInject(R.id.tv_end_time)
    TextView tv_end_time;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.scroll_view)
    ScrollView scroll_view;
    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;

    @ViewInject(R.id.ll_btn_discuss)
    LinearLayout ll_btn_discuss;
    @ViewInject(R.id.btn_discuss)
    Button btn_discuss;

    /**
     * Withdraw menu anchored to btn_cancel; initView builds it and btn_cancel's click listener
     * shows it.
     */
    PopupMenu popupMenu=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection and argument reading run once per fragment instance; loadIntent must come
        // before initView because initView reads from.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadIntent();
            initView();
        }
        // A view that still has a parent cannot be attached again, so the cached view is detached
        // from the old container before it is returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every onCreateView, so coming back to the fragment fetches the record again and
        // re-binds the click listeners.
        initData(false);
        loadEvent();
        return mView;
    }
    private void initView(){
        // Starts the attachment grid empty; initData fills it or hides it once the detail arrives.
        lgv_photo.showDatums(new ArrayList<>(), false, false);
        lgv_photo.setTitle("附件");

        // Screens opened from the not-audited list hide the status line.
        if(from.equals("FROM_NOTAUDIT")){
            tv_status.setVisibility(View.GONE);
        }

        popupMenu = new PopupMenu(getContext(), btn_cancel);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancelDelete:{
                        // Type 0 withdraws and then just closes the screen; the cancelEdit branch
                        // sends type 1 to the same endpoint and then reopens the record in the
                        // edit form.
                        OnlyUserIdCodeOrIdSend send=new OnlyUserIdCodeOrIdSend();
                        send.userId=ddzCache.getAccountEncryId();
                        send.code=code;
                        send.type=0;
                        String sjason=send.getJsonString();
                        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/cancel",sjason, new IGetJason() {
                            @Override
                            public void onSuccess(String data) {
                                BaseGet baseGet= new Gson().fromJson(data, BaseGet.class);
                                if(baseGet.rc==0){
                                    Toast.makeText(getContext(),"操作成功",Toast.LENGTH_SHORT).show();
                                    // Closes the host activity once the withdrawal succeeds, so
                                    // the user leaves a record that no longer applies.
                                    getActivity().finish();
                                }else{
                                    Toast.makeText(getContext(),DDZResponseUtils.GetReCode(baseGet),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }break;

                    case R.id.cancelEdit:{
                        OnlyUserIdCodeOrIdSend send=new OnlyUserIdCodeOrIdSend();
                        send.userId=ddzCache.getAccountEncryId();
                        send.code=code;
                        send.type=1;
                        String sjason=send.getJsonString();
                        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/cancel",sjason, new IGetJason() {
                            @Override
                            public void onSuccess(String data) {
                                BaseGet baseGet= new Gson().fromJson(data, BaseGet.class);
                                if(baseGet.rc==0){
                                    Toast.makeText(getContext(),"操作成功",Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                    // Opens the overtime form in edit mode for the same record,
                                    // keyed by id rather than code.
                                    Intent intent=new Intent(getContext(),AddOverTimeActivity.class);
                                    intent.putExtra("STATUS",DDZConsts.STATUS_EDIT);
                                    intent.putExtra("ID",id);
                                    startActivity(intent);
                                }else{
                                    Toast.makeText(getContext(),DDZResponseUtils.GetReCode(baseGet),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }break;
                }
                return false;
            }
        });
        // Fills the popup with the menu whose item ids, cancelDelete and cancelEdit, the listener
        // above switches on.
        getActivity().getMenuInflater().inflate(R.menu.order_cancel_select, popupMenu.getMenu());
    }

    private void loadIntent(){
        // getArguments must be non-null here, because bundle is used without a check.
        Bundle bundle=getArguments();
        id=bundle.getLong("ID",-1);
        code=bundle.getString("BASEDATA_CODE");
        from=bundle.getString("FROM");
    }

    /**
     * Loads the record and binds it; when ifScrollBottom is true, the scroll view jumps to the
     * bottom after binding, but both calls in this class pass false.
     */
    private void initData(boolean ifScrollBottom){
        OnlyUserIdCodeOrIdSend sendData=new OnlyUserIdCodeOrIdSend();
        sendData.userId =ddzCache.getAccountEncryId();
        // Code takes precedence: when both exist, only code is sent and id is left unset.
        if(code!=null){
            sendData.code=code;
        }else{
            sendData.id=id;
        }
        sendData.type=DDZConsts.ATTENDANCE_TYPE_OVER_TIME;
        String sjason=sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/oa/detail",sjason, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                AttendanceDetail attendanceDetail= new Gson().fromJson(data, AttendanceDetail.class);
                if(attendanceDetail.rc==0){
                    // Puts the status label and the approver's opinion on one line, separated by a
                    // space.
                    tv_status.setText(DDZTypes.getAcceptanceStatus(attendanceDetail.record.status)+" "+attendanceDetail.record.opinion);
                    avltc_code.setEt_content(attendanceDetail.record.code);
                    // Start and end times are millisecond timestamps turned into Date and shown to
                    // the minute, for example "2024-01-05 18:30"-style text.
                    tv_start_time.setText(ATADateUtils.getStrTime(new Date(attendanceDetail.record.startTime),"yyyy-MM-dd HH:mm"));
                    tv_end_time.setText(ATADateUtils.getStrTime(new Date(attendanceDetail.record.endTime),"yyyy-MM-dd HH:mm"));
                    tv_time.setText(attendanceDetail.record.days+" 小时");
                    tv_remark.setText(attendanceDetail.record.remark);
                    // A non-empty list replaces the grid's images; an empty or missing list hides
                    // the whole grid.
                    if(attendanceDetail.record.files!=null&&attendanceDetail.record.files.size()>0) {
                        lgv_photo.clearImages();
                        lgv_photo.addImages(attendanceDetail.record.files, false, false);
                    }else{
                        lgv_photo.setVisibility(View.GONE);
                    }
                    // The approval process and the button visibility load only when the record has
                    // a code, so a record without one keeps the buttons in their layout state.
                    if(attendanceDetail.record.code!=null){
                        code=attendanceDetail.record.code;
                        GetApprovalProcessUtil.GetProcessWithCarbonCopy(attendanceDetail.record.code, OverTimeDetailFragment.this, new GetApprovalProcessUtil.OnGetProcessWithCarbonCopy() {
                            @Override
                            public void onGetProcessWithCarbonCopy(ArrayList<AuditProcedureGet.Process> processes, String carbonCopy) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(processes);
                                // Visibility rules by origin. Example for "FROM_DETAIL": with no
                                // process steps and status 1, the bar shows, discuss hides and
                                // cancel shows; with steps and status 2, the bar and discuss show
                                // and cancel hides.
                                if(from.equals("FROM_NOTAUDIT")){
                                    ll_btn_discuss.setVisibility(View.GONE);
                                }else if(from.equals("FROM_AUDIT")){
                                    ll_btn_discuss.setVisibility(View.VISIBLE);
                                }else if(from.equals("FROM_DETAIL")){
                                    if(processes.size()>0){
                                        ll_btn_discuss.setVisibility(View.VISIBLE);
                                        btn_discuss.setVisibility(View.VISIBLE);
                                        // Only status 1 exposes the withdraw button.
                                        if(attendanceDetail.record.status==1){
                                            btn_cancel.setVisibility(View.VISIBLE);
                                        }else{
                                            btn_cancel.setVisibility(View.GONE);
                                        }
                                    }else{
                                        btn_discuss.setVisibility(View.GONE);
                                        if(attendanceDetail.record.status==1){
                                            ll_btn_discuss.setVisibility(View.VISIBLE);
                                            btn_cancel.setVisibility(View.VISIBLE);
                                        }else{
                                            ll_btn_discuss.setVisibility(View.GONE);
                                            btn_cancel.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                apv_process.setCarbonCopy(carbonCopy);
                            }
                        });
                    }
                    if(ifScrollBottom){
                        // fullScroll with FOCUS_DOWN scrolls to the end of the content.
                        scroll_view.fullScroll(View.FOCUS_DOWN);
                    }
                }else{
                    // A non-zero rc shows the server's message for that code instead of binding.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(attendanceDetail),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadEvent(){
        // Each discuss tap builds a new dialog view and Dialog; the reference to the previous view
        // is dropped.
        btn_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogRejectView != null) {
                    dialogRejectView = null;
                }
                dialogRejectView = new DialogRemakeFileView(getContext());
                dialogRejectView.setEditViewHint("请输入评论内容");
                // The dialog is told to refuse an empty comment and given the message to show when
                // that happens.
                dialogRejectView.setEditCanBeNull(false);
                dialogRejectView.setEditCanNotBeNullAlertMsg("评论内容不能为空");
                Dialog dialog=new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.addContentView(dialogRejectView, layoutParams);
                dialogRejectView.setOnClickCallBack(new DialogRemakeFileView.IButtonCallback() {

                    @Override
                    public void onSelectFile() {
                        // Granted camera permission opens the album at once; if a rationale should
                        // be shown, an explanation dialog runs first and its OK opens the album.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) ==
                                PackageManager.PERMISSION_GRANTED) {
                            doGetPhoto();
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.CAMERA)) {
                            new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        } else {
                            // When no rationale is due, devices whose Build.BRAND matches either
                            // of these two values still get the explanation dialog, and other
                            // devices open the album directly.
                            if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                                new AlertOpeUtil(getActivity(), new IAlertCallBack() {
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

                    @Override
                    public void onCancelClick() {
                        // Cancel only closes the dialog; nothing is sent.
                        dialog.dismiss();
                    }

                    @Override
                    public void onOKClick(final String opinion, final ArrayList<ImageIcon> lstImageIconUpdate) {
                        // A second confirmation alert stands between the dialog's OK and the
                        // network calls.
                        DialogUIUtils.showMdAlert(getActivity(), "提示", "确认提交？", new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                // The isClicked flag lets only one submission through: it is
                                // cleared here before the upload starts.
                                if(isClicked){
                                    isClicked=false;
                                    // The progress shown here is hidden in getAuditPass's
                                    // callback.
                                    DDZGetJason.showShowProgress(getContext());
                                    //上传图片
                                    uploadFile(opinion, lstImageIconUpdate);
                                    // The dialog closes right away while the upload and comment
                                    // requests continue in the background.
                                    dialog.dismiss();
                                }
                            }
                            @Override
                            public void onNegative() {

                            }
                        }).show();
                    }
                });
                dialog.show();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.show();
            }
        });
    }

    private void doGetPhoto() {
        // The album returns at most 9 photos, and its result arrives in onActivityResult under
        // REQUEST_SELECT_PHOTO.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the photo request are handled; others are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PHOTO) {
                // The album library returns its selection under this extra key.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> resultPaths = new ArrayList<>();
                for (Photo photo : resultPhotos) {
                    resultPaths.add(photo.path);
                }
                // Each picked path becomes an ImageIcon with only url and an empty tag set,
                // matching the entries that uploadFile sends as new files.
                ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();
                for (String item : resultPaths) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = item;
                    icon.tag = "";
                    lstImageIcon.add(icon);
                }
                // Hands the photos to the dialog opened by the latest discuss tap.
                dialogRejectView.setImages(lstImageIcon);
            }
        }
    }

    /**
     * Splits the dialog's images into entries that already have a server id and local paths that
     * still need uploading, skipping add-button tiles. Example: [add tile, id 12, id 0 with
     * "/a.jpg"] gives fileIds [12] and paths ["/a.jpg"]; if the upload returns id 40, the comment
     * is sent with [12, 40].
     */
    private void uploadFile(final String opinion, final ArrayList<ImageIcon> lstImageIcon) {
        final ArrayList<Integer> fileIds = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < lstImageIcon.size(); i++) {
            ImageIcon icon = lstImageIcon.get(i);
            if (!icon.isAddBtn && icon.id != 0) {
                fileIds.add((int) icon.id);
            }
            if (!icon.isAddBtn && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                paths.add(icon.url);
            }
        }
        // With nothing new to upload, the comment is posted at once with the existing ids.
        if (paths.size() > 0) {
            DDZGetJason.uploadFiles(getContext(), paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String data) {
                    CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(data, CommonUploadmultifile.class);
                    if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                        // Server ids are appended after the existing ones, and getAuditPass runs
                        // only after every uploaded file has been added.
                        for (int i = 0; i < commonUploadmultifile.files.size(); i++) {
                            Integer fileId = (int) commonUploadmultifile.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        getAuditPass(opinion, fileIds);
                    } else {
                        // On a failed upload the comment is never posted, and only a toast reports
                        // the error.
                        Toast.makeText(getContext(), DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            getAuditPass(opinion, fileIds);
        }
    }

    private void getAuditPass(String opinion, ArrayList<Integer> fileIds) {
        // Sends the comment under the current code; fileIds is set only when there is at least
        // one, so a text-only comment leaves that field unset.
        AuditPassSend auditPassSend = new AuditPassSend();
        auditPassSend.userId = ddzCache.getAccountEncryId();
        auditPassSend.code = code;
        auditPassSend.opinion = opinion;
        if (fileIds != null && fileIds.size() > 0) {
            auditPassSend.fileIds = fileIds;
        }
        String sJason = auditPassSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/comment", sJason, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                // Ends the progress started in the confirmation's onPositive.
                DDZGetJason.hideShowProgress();
                AuditPass auditPass = new Gson().fromJson(data, AuditPass.class);
                if (auditPass.rc == 0) {
                    // Reloads the detail so the approval process view shows the new comment.
                    initData(false);
                    Toast.makeText(getContext(), "评论成功",Toast.LENGTH_SHORT).show();
                } else {
                    DDZGetJason.hideShowProgress();
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(auditPass), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
