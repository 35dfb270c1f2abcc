/*
 * Shows one business-trip attendance record and lets the user comment on it or cancel it.
 * onCreateView inflates and binds the views once, reads the fragment arguments and builds the
 * cancel popup. On every call it then fetches the record from /oa/detail, fills the views, loads
 * the approval process by record code and picks which buttons to show from the FROM argument and
 * the record status. Commenting opens a dialog whose photo picker returns through
 * onActivityResult; on confirm, new local files are uploaded, the comment is posted with all file
 * ids, and the detail is reloaded. The code and dialogRejectView fields carry state between these
 * callbacks.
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
import com.landavel.bts.ui.form.AddOnBusinessActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.DialogRemakeFileView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils inflates the layout named here, and the same inject call in onCreateView binds every
 * ViewInject field, so those fields are null until that call has run.
 */
@ContentView(R.layout.fragment_on_business_detail)
public class OnBusinessDetailFragment extends DDZFragment {

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.ll_btn_discuss)
    LinearLayout ll_btn_discuss;
    @ViewInject(R.id.btn_discuss)
    Button btn_discuss;
    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;
    @ViewInject(R.id.avltc_code)
    LineTitleContentATAView avltc_code;
    @ViewInject(R.id.avltc_fromCity)
    LineTitleContentATAView avltc_fromCity;
    @ViewInject(R.id.avltc_toCity)
    LineTitleContentATAView avltc_toCity;
    @ViewInject(R.id.avltc_trip)
    LineTitleContentATAView avltc_trip;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_start_time)
    TextView tv_start_time;
    @ViewInject(R.id.tv_end_time)
    TextView tv_end_time;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.scroll_view)
    ScrollView scroll_view;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    /**
     * Cached root view; when the fragment's view is created again it is reused, so argument
     * loading and popup setup are not repeated.
     */
    private View mView;

    /**
     * Record id from the "ID" argument, -1 when absent; the detail query uses it only while code
     * is null, and it is passed to the edit form after a cancel-and-edit.
     */
    private long id;
    /**
     * Origin marker from the "FROM" argument; it is compared against FROM_NOTAUDIT, FROM_AUDIT and
     * FROM_DETAIL to decide whether the status line and the action buttons appear.
     */
    private String from;
    /**
     * Content view of the comment dialog opened most recently; onActivityResult puts picked photos
     * into it, so it must belong to the dialog that launched the album.
     */
    DialogRemakeFileView dialogRejectView;
    PopupMenu popupMenu = null;
    /**
     * Record code; it may arrive null in the arguments and is then filled in from the detail
     * response, and the cancel and comment requests both send it.
     */
    String code;
    /**
     * Request code passed to the album and matched in onActivityResult.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    /**
     * Trip type labels (train, plane, car, other), read with index tripType - 1.
     */
    private final String[] nameList = {"火车", "飞机", "汽车", "其他"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binding, argument loading and popup setup run only on the first creation; after that,
        // the cached view is returned.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadIntent();
            initView();
        }
        // The cached view must be detached from its old parent before it is returned again
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every creation, so the details are fetched again each time the view comes back,
        // and the click listeners are set anew.
        initData(false);
        loadEvent();
        return mView;
    }

    /**
     * Starts the attachment grid empty, hides the status line for the not-audited origin, and
     * builds the cancel popup anchored on the cancel button.
     */
    private void initView() {
        lgv_photo.showDatums(new ArrayList<ImageIcon>(), false, false);
        lgv_photo.setTitle("附件");
        if (from.equals("FROM_NOTAUDIT")) {
            tv_status.setVisibility(View.GONE);
        }
        popupMenu = new PopupMenu(getContext(), btn_cancel);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Both menu items call /audit/cancel with the same user and code and differ only
                // in type: 1 for cancel-and-edit, 0 for cancel-and-delete.
                switch (item.getItemId()) {
                    case R.id.cancelEdit:
                        OnlyUserIdCodeOrIdSend cancelSend = new OnlyUserIdCodeOrIdSend();
                        cancelSend.userId = ddzCache.getAccountEncryId();
                        cancelSend.code = code;
                        cancelSend.type = 1;
                        String urlCancel = cancelSend.getJsonString();
                        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/cancel", urlCancel, new IGetJason() {
                            @Override
                            public void onSuccess(String responseInfo) {
                                BaseGet result = new Gson().fromJson(responseInfo, BaseGet.class);
                                // rc 0 means success: this screen closes and the add form opens
                                // with STATUS_EDIT and the same id, so the request can be edited
                                // again.
                                if (result.rc == 0) {
                                    Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                    Intent intent = new Intent(getContext(), AddOnBusinessActivity.class);
                                    intent.putExtra("STATUS", DDZConsts.STATUS_EDIT);
                                    intent.putExtra("ID", id);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        break;
                    // Cancel-and-delete only closes this screen on success; it opens no follow-up
                    // screen.
                    case R.id.cancelDelete:
                        OnlyUserIdCodeOrIdSend cancelSend2 = new OnlyUserIdCodeOrIdSend();
                        cancelSend2.userId = ddzCache.getAccountEncryId();
                        cancelSend2.code = code;
                        cancelSend2.type = 0;
                        String urlCancel2 = cancelSend2.getJsonString();
                        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/cancel", urlCancel2, new IGetJason() {
                            @Override
                            public void onSuccess(String responseInfo) {
                                BaseGet result = new Gson().fromJson(responseInfo, BaseGet.class);
                                if (result.rc == 0) {
                                    Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                } else {
                                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        break;
                }
                // Returns false for every item; the request has already been sent above.
                return false;
            }
        });
        // The menu items are added only after the listener is set; btn_cancel's click shows the
        // popup.
        getActivity().getMenuInflater().inflate(R.menu.order_cancel_select, popupMenu.getMenu());
    }

    /**
     * Needs the arguments bundle to be set before the view is created; id falls back to -1, while
     * code and from are null when their keys are missing.
     */
    private void loadIntent() {
        Bundle bundle = this.getArguments();
        id = bundle.getLong("ID", -1);
        code = bundle.getString("BASEDATA_CODE");
        from = bundle.getString("FROM");
    }

    /**
     * Fetches the record and fills the screen. It queries by code when one is known and by id
     * otherwise. For example, opened with no code and id 42, the first request sends id 42; the
     * response stores the record's code, so a refresh after commenting queries by that code.
     */
    private void initData(boolean isUp) {
        OnlyUserIdCodeOrIdSend data = new OnlyUserIdCodeOrIdSend();
        data.userId = ddzCache.getAccountEncryId();
        if (code != null) {
            data.code = code;
        } else {
            data.id = id;
        }
        // Marks the query as the on-business attendance kind.
        data.type = DDZConsts.ATTENDANCE_TYPE_ON_BUSINESS;
        String url = data.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/oa/detail", url, new IGetJason() {
            @Override
            public void onSuccess(String responseInfo) {
                final AttendanceDetail result = new Gson().fromJson(responseInfo, AttendanceDetail.class);
                if (result.rc == 0) {
                    // The status line joins the mapped status label and the approver opinion with
                    // a space.
                    tv_status.setText(DDZTypes.getAcceptanceStatus(result.record.status) + " " + result.record.opinion);
                    avltc_code.setEt_content(result.record.code);
                    avltc_fromCity.setEt_content(result.record.fromCity);
                    avltc_toCity.setEt_content(result.record.toCity);
                    // Only tripType 1 to 4 index the label array: 2 gives nameList[1] (plane),
                    // while 0, negatives or 5 fall back to the "other" label.
                    if(result.record.tripType > 0 && result.record.tripType <= nameList.length){
                        avltc_trip.setEt_content(nameList[result.record.tripType - 1]);
                    }else {
                        avltc_trip.setEt_content("其他");
                    }
                    // Start and end are read as epoch milliseconds through Date(long) and shown to
                    // the minute.
                    tv_start_time.setText(ATADateUtils.getStrTime(new Date(result.record.startTime), "yyyy-MM-dd HH:mm"));
                    tv_end_time.setText(ATADateUtils.getStrTime(new Date(result.record.endTime), "yyyy-MM-dd HH:mm"));
                    tv_time.setText(result.record.days + " 天");
                    tv_remark.setText(result.record.remark);
                    // With attachments, the grid is cleared and refilled; with none, the grid is
                    // hidden.
                    if (result.record.files != null && result.record.files.size() > 0) {
                        lgv_photo.clearImages();
                        lgv_photo.addImages(result.record.files, false, false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }
                    // The approval process needs the record code, so it is fetched only when the
                    // response carries one, and that code is stored for the later cancel and
                    // comment requests.
                    if (result.record.code != null) {
                        code = result.record.code;
                        GetApprovalProcessUtil.GetProcessWithCarbonCopy(result.record.code, OnBusinessDetailFragment.this, new GetApprovalProcessUtil.OnGetProcessWithCarbonCopy() {
                            @Override
                            public void onGetProcessWithCarbonCopy(ArrayList<AuditProcedureGet.Process> processes, String carbonCopy) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(processes);
                                // Button bar rules: not-audited hides the whole bar; audited shows
                                // the bar and leaves the buttons as the layout sets them. From
                                // detail with process steps, the comment button shows, and cancel
                                // shows only for status 1. From detail with no steps, the comment
                                // button hides, and the bar appears only for status 1, holding
                                // cancel alone. Example: from detail, zero steps, status 2 hides
                                // the whole bar.
                                if (from.equals("FROM_NOTAUDIT")) {
                                    ll_btn_discuss.setVisibility(View.GONE);
                                } else if (from.equals("FROM_AUDIT")) {
                                    ll_btn_discuss.setVisibility(View.VISIBLE);
                                } else if (from.equals("FROM_DETAIL")) {
                                    if (processes.size() > 0) {
                                        ll_btn_discuss.setVisibility(View.VISIBLE);
                                        btn_discuss.setVisibility(View.VISIBLE);
                                        if (result.record.status == 1) {
                                            btn_cancel.setVisibility(View.VISIBLE);
                                        } else {
                                            btn_cancel.setVisibility(View.GONE);
                                        }
                                    } else {
                                        btn_discuss.setVisibility(View.GONE);
                                        if (result.record.status == 1) {
                                            ll_btn_discuss.setVisibility(View.VISIBLE);
                                            btn_cancel.setVisibility(View.VISIBLE);
                                        } else {
                                            ll_btn_discuss.setVisibility(View.GONE);
                                            btn_cancel.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                apv_process.setCarbonCopy(carbonCopy);
                            }
                        });
                    }
                    // When isUp is true, scrolls to the bottom once the content has been filled.
                    if (isUp) {
                        scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadEvent() {
        btn_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new dialog view and Dialog and replaces the field, so a
                // photo result goes to the dialog now open.
                if (dialogRejectView != null) {
                    dialogRejectView = null;
                }
                dialogRejectView = new DialogRemakeFileView(getContext());
                dialogRejectView.setEditViewHint("请输入评论内容");
                // An empty comment is refused, with the message set on the next line.
                dialogRejectView.setEditCanBeNull(false);
                dialogRejectView.setEditCanNotBeNullAlertMsg("评论内容不能为空");
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.addContentView(dialogRejectView, layoutParams);
                dialogRejectView.setOnClickCallBack(new DialogRemakeFileView.IButtonCallback() {
                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSelectFile() {
                        // Camera permission flow: if already granted, the album opens at once. If
                        // it was refused before (rationale true), an explanation dialog comes
                        // first, and its OK opens the album. If not yet granted on two named
                        // device brands, the same explanation is shown. Otherwise the album opens
                        // directly. Cancelling an explanation does nothing.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                                AlertOpeUtil ope = new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        doGetPhoto();
                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                });
                                ope.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                            } else {
                                if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                                    AlertOpeUtil ope = new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                                        @Override
                                        public void onOkCallBack() {
                                            doGetPhoto();
                                        }

                                        @Override
                                        public void onCancelBack() {

                                        }
                                    });
                                    ope.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                                } else {
                                    doGetPhoto();
                                }

                            }
                        } else {
                            doGetPhoto();
                        }
                    }

                    @Override
                    public void onOKClick(final String desp, final ArrayList<ImageIcon> _images) {
                        // Asks for confirmation before anything is uploaded or posted.
                        DialogUIUtils.showMdAlert(getActivity(), "提示", "确认提交？", new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                // Submits only while the inherited isClicked flag is set and
                                // clears it first, so a repeated confirm is ignored unless
                                // something sets the flag again.
                                if (isClicked) {
                                    isClicked = false;
                                    // The progress indicator shown here is hidden in
                                    // getAuditPass's response handler; the dialog closes at once
                                    // while the upload and post continue.
                                    DDZGetJason.showShowProgress(getContext());
                                    uploadFile(desp, _images);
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

    /**
     * Opens the photo album for at most 9 picks; the result comes back to onActivityResult under
     * REQUEST_SELECT_PHOTO.
     */
    private void doGetPhoto() {
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }

    /**
     * Turns the picked photos into ImageIcon entries that carry the local path as url and an empty
     * tag and are given the dialog view. Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_PHOTO:
                    ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    ArrayList<String> fileList = new ArrayList<>();
                    for (Photo item : resultPhotos) {
                        fileList.add(item.path);
                    }
                    ArrayList<ImageIcon> needUploads = new ArrayList<>();
                    for (String item : fileList) {
                        ImageIcon ima = new ImageIcon();
                        // id is left unset here, so uploadFile treats an entry as a new local file
                        // when its id is 0.
                        ima.url = item;
                        ima.tag = "";
                        needUploads.add(ima);
                    }
                    dialogRejectView.setImages(needUploads);
                    break;
            }
        }
    }

    /**
     * Splits the dialog's images. Entries with a nonzero id are already on the server and kept by
     * id; entries with id 0 and a non-empty url are local files to upload; add-button placeholders
     * are skipped. Example: [id 7, local a.jpg, add button] gives fileIds [7] and uploads a.jpg;
     * if the server returns id 12, the comment is posted with [7, 12]. With nothing to upload, the
     * comment is posted right away.
     */
    private void uploadFile(final String desp, ArrayList<ImageIcon> lstImageIcon) {
        final ArrayList<Integer> fileIds = new ArrayList<>();
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < lstImageIcon.size(); i++) {
            ImageIcon icon = lstImageIcon.get(i);
            if (!icon.isAddBtn && icon.id != 0) {
                fileIds.add((int) icon.id);
            }
            if (!icon.isAddBtn && !ATAStringUtils.isNullOrEmpty(icon.url)) {
                if (icon.id == 0) {
                    images.add(icon.url);
                }
            }
        }
        if (images.size() > 0) {
            DDZGetJason.uploadFiles(getContext(), images, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String responseInfo) {
                    final CommonUploadmultifile filesResult = new Gson().fromJson(responseInfo, CommonUploadmultifile.class);
                    if (filesResult != null && filesResult.rc == 0) {
                        // New ids are appended after the existing ones, in the server's response
                        // order.
                        for (int i = 0; i < filesResult.files.size(); i++) {
                            Integer fileId = (int) filesResult.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        getAuditPass(desp, fileIds);
                    } else {
                        Toast.makeText(getContext(), DDZResponseUtils.GetReCode(filesResult), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            getAuditPass(desp, fileIds);
        }
    }

    /**
     * Posts the comment with the record code and text to /audit/comment; fileIds is attached only
     * when non-empty, otherwise the send object keeps its own default. On success the detail is
     * reloaded, so the process view shows the new comment.
     */
    private void getAuditPass(String desp, final ArrayList<Integer> fileIds) {
        AuditPassSend data = new AuditPassSend();
        data.userId = ddzCache.getAccountEncryId();
        data.code = code;
        data.opinion = desp;
        if (fileIds != null && fileIds.size() > 0) {
            data.fileIds = fileIds;
        }
        String url = data.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/comment", url, new IGetJason() {
            @Override
            public void onSuccess(String responseInfo) {
                // Hides the progress indicator shown at confirm time, whatever the result.
                DDZGetJason.hideShowProgress();
                final AuditPass result = new Gson().fromJson(responseInfo, AuditPass.class);
                if (result.rc == 0) {
                    initData(false);
                    Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                } else {
                    DDZGetJason.hideShowProgress();
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
