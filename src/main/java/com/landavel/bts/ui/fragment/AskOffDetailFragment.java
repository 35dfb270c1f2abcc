/*
 * Shows one leave request fetched from the enterprise server, together with its approval process,
 * and lets the viewer comment on it with optional photo attachments or withdraw it. Fragment
 * arguments supply an id, a code and an entry mode ("FROM"); the mode decides which status text
 * and buttons appear. initData loads the record and then the process list, and it stores the
 * record's code, which the cancel menu and the comment submission both send later. A comment runs
 * in a fixed order: dialog, optional photo picking through onActivityResult, upload of new local
 * files, then the /audit/comment post, which reloads the detail.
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
import com.landavel.bts.ui.form.AddAskOffActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.DialogRemakeFileView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Layout is bound by xUtils injection in onCreateView rather than inflated by hand; the annotated
 * fields below are filled by that same inject call.
 */
@ContentView(R.layout.fragment_ask_off_detail)
public class AskOffDetailFragment  extends DDZFragment {
    /**
     * Cached root view, so injection, argument parsing and the popup menu are set up only once
     * even if onCreateView runs again.
     */
    private View mView;

    @ViewInject(R.id.avltc_code)
    LineTitleContentATAView avltc_code;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.avltc_type)
    LineTitleContentATAView avltc_type;
    @ViewInject(R.id.tv_start_time)
    TextView tv_start_time;
    @ViewInject(R.id.tv_end_time)
    TextView tv_end_time;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.btn_discuss)
    Button btn_discuss;
    @ViewInject(R.id.ll_btn_discuss)
    LinearLayout ll_btn_discuss;
    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;
    @ViewInject(R.id.scroll_view)
    ScrollView scroll_view;

    /**
     * Request code sent to the server; it can start null when the fragment is opened by id, and
     * initData replaces it with the record's code.
     */
    String code;
    /**
     * Record id from the "ID" argument, -1 when absent; it is used for lookup only while code is
     * null and is passed on when editing.
     */
    private long id;
    PopupMenu popupMenu = null;
    /**
     * Entry mode from the "FROM" argument ("FROM_NOTAUDIT", "FROM_AUDIT" or "FROM_DETAIL"); it is
     * dereferenced with equals, so it must not be null.
     */
    private String from;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            // loadIntent must run before initView, because initView reads from and the menu
            // callbacks read code and id.
            loadIntent();
            initView();
        }

        // A reused root view may still be attached to the container of an earlier call, and
        // returning it while it has a parent would make adding it fail, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Detail and click listeners are refreshed on every onCreateView call, not just the first,
        // so a recreated view shows current data.
        initData(false);
        loadEvent();

        return mView;
    }

    private void initView() {
        // Starts the attachment grid empty; initData fills it or hides it once the record arrives.
        lgv_photo.showDatums(new ArrayList<ImageIcon>(),false,false);
        lgv_photo.setTitle("附件");

        // In the not-yet-audited mode the status and opinion line is hidden.
        if (from.equals("FROM_NOTAUDIT")){
            tv_status.setVisibility(View.GONE);
        }
        // Anchored to btn_cancel, so the menu opens next to that button when it is clicked in
        // loadEvent.
        popupMenu=new PopupMenu(getContext(),btn_cancel);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    // "Cancel and delete" posts /audit/cancel with type 0 and, if the server
                    // returns rc 0, closes the hosting activity.
                    case R.id.cancelDelete:
                        OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend=new OnlyUserIdCodeOrIdSend();
                        onlyUserIdCodeOrIdSend.userId=ddzCache.getAccountEncryId();
                        onlyUserIdCodeOrIdSend.code=code;
                        onlyUserIdCodeOrIdSend.type=0;
                        String json=onlyUserIdCodeOrIdSend.getJsonString();
                        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/cancel", json, new IGetJason() {
                            @Override
                            public void onSuccess(String jsonData) {
                                BaseGet bg = new Gson().fromJson(jsonData, BaseGet.class);
                                if (bg.rc == 0) {
                                    Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                } else {
                                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(bg), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        break;
                    // "Cancel and edit" posts the same endpoint with type 1; if that succeeds it
                    // closes this screen and opens AddAskOffActivity in edit status with the
                    // record id, so the withdrawn request can be edited and resubmitted.
                    case R.id.cancelEdit:
                        OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend1=new OnlyUserIdCodeOrIdSend();
                        onlyUserIdCodeOrIdSend1.userId=ddzCache.getAccountEncryId();
                        onlyUserIdCodeOrIdSend1.code=code;
                        onlyUserIdCodeOrIdSend1.type=1;
                        String json1=onlyUserIdCodeOrIdSend1.getJsonString();
                        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/cancel", json1, new IGetJason() {
                            @Override
                            public void onSuccess(String jsonData) {
                                BaseGet bg = new Gson().fromJson(jsonData, BaseGet.class);
                                if (bg.rc == 0) {
                                    Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                    Intent intent=new Intent(getContext(),AddAskOffActivity.class);
                                    intent.putExtra("STATUS",DDZConsts.STATUS_EDIT);//修改
                                    intent.putExtra("ID",id);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(bg), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        break;
                }
                // Returning false leaves the click unconsumed; the action is already done above.
                return false;
            }
        });
        // Menu items come from R.menu.order_cancel_select, whose ids must match cancelDelete and
        // cancelEdit for the switch above to react.
        getActivity().getMenuInflater().inflate(R.menu.order_cancel_select,popupMenu.getMenu());
    }

    private void loadIntent() {
        // getArguments must be non-null; calling getLong on a null bundle throws.
        Bundle bundle=getArguments();
        id=bundle.getLong("ID",-1);
        code=bundle.getString("BASEDATA_CODE");
        from=bundle.getString("FROM");
    }

    /**
     * isAdd set to true scrolls to the bottom after the data is shown; both calls in this class
     * pass false.
     */
    private void initData(final boolean isAdd) {
        OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend=new OnlyUserIdCodeOrIdSend();
        onlyUserIdCodeOrIdSend.userId=ddzCache.getAccountEncryId();
        // A known code is preferred as the lookup key, and id is sent only when no code is set.
        if (code!=null) {
            onlyUserIdCodeOrIdSend.code=code;
        }else{
            onlyUserIdCodeOrIdSend.id=id;
        }
        onlyUserIdCodeOrIdSend.type=DDZConsts.ATTENDANCE_TYPE_ASK_OFF;
        String json=onlyUserIdCodeOrIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/oa/detail", json, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                final AttendanceDetail attendanceDetail=new Gson().fromJson(jsonData, AttendanceDetail.class);
                if (attendanceDetail.rc==0){
                    // Status label and reviewer opinion are joined with a space into one line.
                    tv_status.setText(DDZTypes.getAcceptanceStatus(attendanceDetail.record.status)+" "+attendanceDetail.record.opinion);
                    avltc_code.setEt_content(attendanceDetail.record.code);
                    // leaveType is 1-based against nameList: leaveType 2 gives nameList[1]; 0,
                    // negative values or anything above 11 fall back to the fixed "other" label.
                    if (attendanceDetail.record.leaveType>0 && attendanceDetail.record.leaveType<=nameList.length)
                    avltc_type.setEt_content(nameList[attendanceDetail.record.leaveType-1]);
                    else
                        avltc_type.setEt_content("其他");
                    // startTime and endTime are epoch milliseconds, shown to the minute.
                    tv_start_time.setText(ATADateUtils.getStrTime(new Date(attendanceDetail.record.startTime),"yyyy-MM-dd HH:mm"));
                    tv_end_time.setText(ATADateUtils.getStrTime(new Date(attendanceDetail.record.endTime),"yyyy-MM-dd HH:mm"));
                    tv_time.setText(attendanceDetail.record.days+" 天");
                    tv_remark.setText(attendanceDetail.record.remark);
                    // With no files the whole attachment row is hidden rather than shown empty.
                    if (attendanceDetail.record.files!=null && attendanceDetail.record.files.size()>0){
                        lgv_photo.clearImages();
                        lgv_photo.addImages(attendanceDetail.record.files,false,false);
                    }else{
                        lgv_photo.setVisibility(View.GONE);
                    }

                    if (attendanceDetail.record.code!=null) {
                        // Keeps the server's code so cancel and comment requests work even when
                        // this screen was opened by id only.
                        AskOffDetailFragment.this.code=attendanceDetail.record.code;
                        // Second request: the approval steps and the carbon-copy text for this
                        // code are fetched, and the buttons are laid out only after they return.
                        GetApprovalProcessUtil.GetProcessWithCarbonCopy(attendanceDetail.record.code, AskOffDetailFragment.this, new GetApprovalProcessUtil.OnGetProcessWithCarbonCopy() {
                            @Override
                            public void onGetProcessWithCarbonCopy(ArrayList<AuditProcedureGet.Process> processes, String carbonCopy) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(processes);
                                if (from.equals("FROM_NOTAUDIT")){
                                    ll_btn_discuss.setVisibility(View.GONE);
                                }else if (from.equals("FROM_AUDIT")){
                                    ll_btn_discuss.setVisibility(View.VISIBLE);
                                }else if (from.equals("FROM_DETAIL")){
                                    if (processes.size()>0){
                                        ll_btn_discuss.setVisibility(View.VISIBLE);
                                        btn_discuss.setVisibility(View.VISIBLE);
                                        if (attendanceDetail.record.status==1){
                                            btn_cancel.setVisibility(View.VISIBLE);
                                        }else{
                                            btn_cancel.setVisibility(View.GONE);
                                        }

                                    }else{
                                        btn_discuss.setVisibility(View.GONE);
                                        if (attendanceDetail.record.status==1){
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
                    // Runs only when rc is 0, right after the fields are filled, without waiting
                    // for the process request.
                    if (isAdd) {
                        scroll_view.fullScroll(View.FOCUS_DOWN);
                    }
                }else{
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(attendanceDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Leave-type labels indexed by leaveType - 1; there are 11 entries, so valid leaveType values
     * are 1 through 11.
     */
    private final String[] nameList = new String[]{"事假","病假","婚假","丧假","产假","年假"
            ,"调休","其他","育儿假","陪护假","哺乳假"};

    /**
     * Held as a field because photo results arrive in onActivityResult, which must pass them into
     * the dialog that is open at that time.
     */
    DialogRemakeFileView dialogRejectView;

    private void loadEvent() {
        btn_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click builds a new comment view and dialog; the field is simply pointed at
                // the newest one.
                if (dialogRejectView != null)
                    dialogRejectView = null;

                dialogRejectView = new DialogRemakeFileView(getContext());
                dialogRejectView.setEditViewHint("请输入评论内容");
                // The dialog view itself blocks confirming an empty comment, showing the given
                // message instead.
                dialogRejectView.setEditCanBeNull(false);
                dialogRejectView.setEditCanNotBeNullAlertMsg("评论内容不能为空");
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                dialog.addContentView(dialogRejectView, params);
                dialogRejectView.setOnClickCallBack(new DialogRemakeFileView.IButtonCallback() {
                    @Override
                    public void onSelectFile() {
                        // Picking goes straight on when camera permission is held; if not, an
                        // explanation prompt is shown first when the system asks for a rationale
                        // or the device brand is HUAWEI or HONOR, and otherwise the album opens
                        // straight away.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            doGetPhoto();
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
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
                    }

                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }


                    @Override
                    public void onOKClick(final String comment, final ArrayList<ImageIcon> all) {
                        // A second confirmation stands between the dialog's OK and the upload.
                        DialogUIUtils.showMdAlert(getActivity(), "提示", "确认提交？", new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                // isClicked is cleared before submitting, so further positive
                                // presses do nothing while it stays false.
                                if (isClicked) {
                                    isClicked = false;
                                    // Progress is shown here and hidden in getAuditPass's response
                                    // handler.
                                    DDZGetJason.showShowProgress(getContext());
                                    uploadFile(comment, all);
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
            public void onClick(View view) {
                popupMenu.show();
            }
        });
    }

    private static final int REQUEST_SELECT_PHOTO = 100;

    /**
     * Album with the camera option, up to 9 photos, using Glide for thumbnails; the file provider
     * authority must match the one declared for this app so camera shots can be stored.
     */
    private void doGetPhoto(){
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or a cancelled picker, leave the dialog unchanged.
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_SELECT_PHOTO) {
            return;
        }
        ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
        ArrayList<String> urlList = new ArrayList<String>();
        for (Photo photo : resultPhotos) {
            urlList.add(photo.path);
        }

        // New icons get the local path and an empty tag but no id; uploadFile uses a zero id to
        // tell files that still need uploading.
        ArrayList<ImageIcon> images = new ArrayList<ImageIcon>();
        for (String s : urlList) {
            ImageIcon icon = new ImageIcon();
            icon.url = s;
            icon.tag = "";
            images.add(icon);
        }
        // Replaces the images of the most recently opened comment dialog.
        dialogRejectView.setImages(images);
    }




    /**
     * Sorts the dialog's images into server files that already have an id and local paths that
     * still need uploading, skipping the grid's add-button entry. For example, ids 5 and 7 plus
     * one local photo give fileIds [5, 7]; if the upload returns id 9 the comment is sent with [5,
     * 7, 9].
     */
    private void uploadFile(final String comment, ArrayList<ImageIcon> all){
        final ArrayList<Integer> fileIds=new ArrayList<Integer>();
        final ArrayList<String> filePaths=new ArrayList<String>();
        for (int n = 0; n < all.size(); n++) {
            ImageIcon i = all.get(n);
            if (!i.isAddBtn && i.id!=0){
                int id=(int)i.id;
                fileIds.add(id);
            }
            if (!i.isAddBtn && !ATAStringUtils.isNullOrEmpty(i.url) && i.id==0) {
                filePaths.add(i.url);
            }
        }
        // Uploading and commenting are chained: the comment is posted only once the upload
        // response has added its ids, so every attachment is referenced.
        if (filePaths.size()>0){
            DDZGetJason.uploadFiles(getContext(), filePaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String jsonData) {
                    CommonUploadmultifile cu=new Gson().fromJson(jsonData, CommonUploadmultifile.class);
                    if (cu!=null && cu.rc==0){
                        // Ids are appended in the order the server lists the uploaded files.
                        for (int n=0;n<cu.files.size();n++) {
                            Integer id=(int)cu.files.get(n).id;
                            fileIds.add(id);
                        }

                        getAuditPass(comment,fileIds);

                    }else{
                        Toast.makeText(getContext(), DDZResponseUtils.GetReCode(cu), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            getAuditPass(comment,fileIds);
        }
    }

    /**
     * Posts the comment for the current code; code must already be set, normally by initData.
     */
    private void getAuditPass(String comment,ArrayList<Integer> fileIds) {
        AuditPassSend auditPassSend=new AuditPassSend();
        auditPassSend.userId=ddzCache.getAccountEncryId();
        auditPassSend.code=code;
        auditPassSend.opinion=comment;
        // fileIds is left unset when there are no attachments, so a comment without files sends no
        // id list.
        if (fileIds!=null && fileIds.size()>0)
            auditPassSend.fileIds=fileIds;
        String json=auditPassSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/comment", json, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                DDZGetJason.hideShowProgress();
                AuditPass auditPass=new Gson().fromJson(jsonData,AuditPass.class);
                // On success the detail is reloaded, which also re-fetches the approval process so
                // the new comment appears there.
                if (auditPass.rc==0){
                    initData(false);
                    Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                }else{
                    DDZGetJason.hideShowProgress();
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(auditPass), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
