/*
 * Shows one attendance card-replacement request, lets the viewer post a comment with pictures on
 * it, and lets the requester void it or take it back for editing. onCreateView injects the view
 * and reads the arguments only once, but on every call it reloads the record from "/oa/detail" and
 * wires the buttons. The detail response fills the fields and starts a fetch of the approval
 * process; that result decides which buttons show, based on the FROM argument and the record
 * status. The comment dialog gets picked photos through onActivityResult, then uploadFile and
 * getAuditPass send them with the text. The code field is shared by all these steps: it comes from
 * the arguments, is replaced by each detail response, and is sent by the cancel and comment
 * requests.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.landavel.bts.ui.form.AddAttendanceCardActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.DialogRemakeFileView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_add_attendance_card_detail)
public class AddAttendanceCardDetailFragment extends DDZFragment {
    @ViewInject(R.id.scroll_view)
    ScrollView scroll_view;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.avltc_code)
    LineTitleContentATAView avltc_code;
    @ViewInject(R.id.avltc_time)
    LineTitleContentATAView avltc_time;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;


    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    @ViewInject(R.id.ll_btn_discuss)
    LinearLayout ll_btn_discuss;
    @ViewInject(R.id.btn_discuss)
    Button btn_discuss;
    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;
    /**
     * Holds -1 when the ID argument is absent. It is sent to the detail endpoint only when code is
     * null, and after a take-back it is passed to the edit screen.
     */
    private long id;
    /**
     * Starts as the BASEDATA_CODE argument and is overwritten by the code in each detail response.
     * The cancel menu and comment requests send whatever value it holds when they run.
     */
    String code;

    /**
     * Request code for the album screen; onActivityResult handles only results that carry it.
     */
    private final static int REQUEST_SELECT_PHOTO = 100;
    /**
     * Cached root view, so that injection, argument reading and popup setup happen once per
     * fragment instance even if onCreateView runs again.
     */
    private View mView;
    /**
     * FROM argument, compared with FROM_NOTAUDIT, FROM_AUDIT and FROM_DETAIL. The equals calls on
     * it require the argument to be present.
     */
    private String from;

    /**
     * Content of the comment dialog opened most recently. onActivityResult writes picked photos
     * into it, so a discuss tap must have created it before a photo result arrives.
     */
    DialogRemakeFileView dialogRejectView;
    /**
     * Created in initView and anchored to btn_cancel; the cancel button shows it.
     */
    PopupMenu popupMenu = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // On a repeat call the cached view may still be attached to its old parent. That is why it
        // is detached below: adding a view that already has a parent to a new container throws.
        if (this.mView == null) {
            this.mView = x.view().inject(this, inflater, container);
            loadIntent();
            initView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // These run on every onCreateView. Coming back to the fragment therefore always refetches
        // the detail and sets the click listeners again on the cached buttons.
        initData(false);
        loadEvent();
        return mView;
    }

    private void initView() {
        // The attachment grid starts empty; initData later fills it or hides it once the detail
        // arrives.
        lgv_photo.showDatums(new ArrayList<>(), false, false);
        lgv_photo.setTitle("附件");
        // Records opened from the not-audited list hide the status line entirely.
        if (from.equals("FROM_NOTAUDIT")) {
            tv_status.setVisibility(View.GONE);
        }

        // Anchoring to btn_cancel makes the menu drop down from the button that opens it.
        popupMenu = new PopupMenu(getContext(), btn_cancel);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Both items post to the same /audit/cancel endpoint with the current code;
                    // only the type value differs. A successful response closes the hosting
                    // activity.
                    case R.id.cancelDelete: {
                        //作废
                        OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend = new OnlyUserIdCodeOrIdSend();
                        onlyUserIdCodeOrIdSend.userId = ddzCache.getAccountEncryId();
                        onlyUserIdCodeOrIdSend.code = code;
                        onlyUserIdCodeOrIdSend.type = 0; //作废
                        String dataJasonString = onlyUserIdCodeOrIdSend.getJsonString();
                        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(),
                                "/audit/cancel", dataJasonString, new IGetJason() {
                                    @Override
                                    public void onSuccess(String data) {
                                        BaseGet res = new Gson().fromJson(data, BaseGet.class);
                                        // rc 0 means success. Any other code is turned into a
                                        // readable message by DDZResponseUtils and shown as a
                                        // toast.
                                        if (res.rc == 0) {
                                            Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                            getActivity().finish();
                                        } else
                                            Toast.makeText(getContext(), DDZResponseUtils.GetReCode(res), Toast.LENGTH_SHORT).show();
                                    }
                                });

                    }
                    break;
                    case R.id.cancelEdit: {
                        //退回
                        OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend = new OnlyUserIdCodeOrIdSend();
                        onlyUserIdCodeOrIdSend.userId = ddzCache.getAccountEncryId();
                        onlyUserIdCodeOrIdSend.code = code;
                        onlyUserIdCodeOrIdSend.type = 1; //退回
                        String dataJasonString = onlyUserIdCodeOrIdSend.getJsonString();
                        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(),
                                "/audit/cancel", dataJasonString, new IGetJason() {
                                    @Override
                                    public void onSuccess(String data) {
                                        BaseGet res = new Gson().fromJson(data, BaseGet.class);
                                        if (res.rc == 0) {
                                            Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                            getActivity().finish();
                                            // After a successful take-back,
                                            // AddAttendanceCardActivity is opened in edit status
                                            // with this record's id, so the request can be changed
                                            // and resubmitted.
                                            Intent intent = new Intent(getContext(), AddAttendanceCardActivity.class);
                                            intent.putExtra("STATUS", DDZConsts.STATUS_EDIT);
                                            intent.putExtra("ID", id);
                                            startActivity(intent);
                                        } else
                                            Toast.makeText(getContext(), DDZResponseUtils.GetReCode(res), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                    break;
                }
                // Returning false reports the click as not consumed; the request has already been
                // started above.
                return false;
            }
        });
        // The menu items come from order_cancel_select; the switch above handles its cancelDelete
        // and cancelEdit ids.
        getActivity().getMenuInflater().inflate(R.menu.order_cancel_select, popupMenu.getMenu());
    }

    /**
     * getArguments must be non-null here. Example: with ID absent, id becomes -1. With
     * BASEDATA_CODE absent, code stays null, so initData queries by id instead.
     */
    private void loadIntent() {
        Bundle b = getArguments();
        id = b.getLong("ID", -1);
        code = b.getString("BASEDATA_CODE");
        from = b.getString("FROM");
    }

    /**
     * Fetches the card-replacement record and fills every field. When b is true it also scrolls to
     * the bottom afterwards; both calls in this class pass false.
     */
    private void initData(boolean b) {
        OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend = new OnlyUserIdCodeOrIdSend();
        onlyUserIdCodeOrIdSend.userId = ddzCache.getAccountEncryId();
        // Code takes precedence over id: when a code is known, only the code is set on the
        // request; otherwise the numeric id is.
        if (code != null)
            onlyUserIdCodeOrIdSend.code = code;
        else
            onlyUserIdCodeOrIdSend.id = id;
        // The type asks the detail endpoint for the card-replacement kind of attendance record.
        onlyUserIdCodeOrIdSend.type = DDZConsts.ATTENDANCE_TYPE_ADD_CARD;
        String dataJasonString = onlyUserIdCodeOrIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/oa/detail", dataJasonString, new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        AttendanceDetail res = new Gson().fromJson(data, AttendanceDetail.class);
                        if (res.rc == 0) {
                                // The status line joins the status label from DDZTypes with the
                                // reviewer's opinion, separated by a space.
                                tv_status.setText(DDZTypes.getAcceptanceStatus(res.record.status) + " " + res.record.opinion);
                                avltc_code.setEt_content(res.record.code);
                                // startTime is read as epoch milliseconds and shown to the minute,
                                // so 0 would display as the start of 1970 in the device time zone.
                                avltc_time.setEt_content(ATADateUtils.getStrTime(new Date(res.record.startTime), "yyyy-MM-dd HH:mm"));
                                tv_remark.setText(res.record.remark);
                                // A null or empty files list hides the whole grid. Otherwise the
                                // grid is cleared first, so a reload after commenting does not
                                // duplicate earlier images.
                                if (res.record.files != null && res.record.files.size() > 0)  {
                                    lgv_photo.clearImages();
                                    lgv_photo.addImages(res.record.files, false, false);
                                } else {
                                    lgv_photo.setVisibility(View.GONE);
                                }
                                // The approval process is fetched only when the response carries a
                                // code. That code replaces the stored one, so later cancel and
                                // comment calls use the server's value.
                                if (res.record.code != null) {
                                    code = res.record.code;
                                    GetApprovalProcessUtil.GetProcessWithCarbonCopy(res.record.code,
                                            AddAttendanceCardDetailFragment.this, new GetApprovalProcessUtil.OnGetProcessWithCarbonCopy() {
                                                @Override
                                                public void onGetProcessWithCarbonCopy(ArrayList<AuditProcedureGet.Process> processes, String carbonCopy) {
                                                    apv_process.clearProcesses();
                                                    apv_process.setProcesses(processes);
                                                    // FROM_NOTAUDIT hides the button row and FROM_AUDIT
                                                    // shows it as laid out. FROM_DETAIL decides by
                                                    // process count and status, and any other FROM value
                                                    // leaves the visibility unchanged.
                                                    if (from.equals("FROM_NOTAUDIT")) {
                                                        ll_btn_discuss.setVisibility(View.GONE);
                                                    } else if (from.equals("FROM_AUDIT")) {
                                                        ll_btn_discuss.setVisibility(View.VISIBLE);
                                                    } else if (from.equals("FROM_DETAIL")) {
                                                        // In detail mode, the comment button shows only when
                                                        // there is at least one process step, and the cancel
                                                        // button only while status is 1. Example: no steps
                                                        // and status 2 hide the whole row; no steps and
                                                        // status 1 show the row with cancel alone.
                                                        if (processes.size() > 0) {
                                                            ll_btn_discuss.setVisibility(View.VISIBLE);
                                                            btn_discuss.setVisibility(View.VISIBLE);
                                                            if (res.record.status == 1) {
                                                                btn_cancel.setVisibility(View.VISIBLE);
                                                            } else {
                                                                btn_cancel.setVisibility(View.GONE);
                                                            }

                                                        } else {
                                                            btn_discuss.setVisibility(View.GONE);
                                                            if (res.record.status == 1) {
                                                                ll_btn_discuss.setVisibility(View.VISIBLE);
                                                                btn_cancel.setVisibility(View.VISIBLE);
                                                            } else {
                                                                ll_btn_discuss.setVisibility(View.GONE);
                                                                btn_cancel.setVisibility(View.GONE);
                                                            }
                                                        }

                                                    }
                                                    // The carbon-copy text is set after the visibility
                                                    // branches, whichever one ran.
                                                    apv_process.setCarbonCopy(carbonCopy);
                                                }
                                            });
                                }
                            // Scrolling happens only after the content is filled, so the bottom it
                            // reaches includes the newly set text and images.
                            if (b)
                                scroll_view.fullScroll(View.FOCUS_DOWN);
                        } else
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(res), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadEvent() {
        // Each tap builds a fresh dialog view and Dialog. The new view replaces the field, so
        // photo results go to the dialog that is currently open.
        btn_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogRejectView != null) {
                    dialogRejectView = null;
                }
                dialogRejectView = new DialogRemakeFileView(getContext());
                dialogRejectView.setEditViewHint("请输入评论内容");
                dialogRejectView.setEditCanBeNull(false);
                dialogRejectView.setEditCanNotBeNullAlertMsg("评论内容不能为空");
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Wrap-content size lets the dialog take the size of the comment view rather than
                // filling the window.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.addContentView(dialogRejectView, lp);
                //点击解决的方法回调
                dialogRejectView.setOnClickCallBack(new DialogRemakeFileView.IButtonCallback() {
                    @Override
                    public void onSelectFile() {
                        // With the camera permission granted, the album opens at once. If the
                        // system says a rationale should be shown, an explanation dialog comes
                        // first and its OK opens the album. Otherwise two specific device brands
                        // get the same explanation, and all other devices open the album directly.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            //同意了CAMERA权限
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
                                // Exact, case-sensitive comparison against the brand string
                                // reported by the device.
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
                        // Cancelling only closes the dialog; nothing is uploaded or sent.
                        dialog.dismiss();
                    }

                    @Override
                    public void onOKClick(String strEdit, ArrayList<ImageIcon> lstImageIconUpdate) {
                        // A second confirmation is required before anything is sent.
                        DialogUIUtils.showMdAlert(getActivity(), "提示", "确认提交？", new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                // isClicked is inherited from the base fragment. It is cleared
                                // before the upload starts, so further confirms do nothing while
                                // it stays false.
                                if (isClicked) {
                                    isClicked = false;
                                    // The progress indicator shown here is hidden in
                                    // getAuditPass's response handler.
                                    DDZGetJason.showShowProgress(getContext());
                                    uploadFile(strEdit, lstImageIconUpdate);
                                    // The dialog closes as soon as the upload starts, without
                                    // waiting for the server's answer.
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
                // Shows the void and take-back choices built in initView.
                popupMenu.show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_PHOTO) {
            // EasyPhotos returns the selection under this extra key as a list of Photo objects.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            ArrayList<String> selectedPhotos = new ArrayList<>();
            for (Photo photo : resultPhotos) {
                selectedPhotos.add(photo.path);
            }
            ArrayList<ImageIcon> lstImages = new ArrayList<>();
            for (String str : selectedPhotos) {
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = str;
                imageIcon.tag = "";
                lstImages.add(imageIcon);
            }
            // The dialog receives only the newly picked set.
            dialogRejectView.setImages(lstImages);
        }
    }

    /**
     * Opens the EasyPhotos album with Glide-based loading and the app's FileProvider authority,
     * and allows at most 9 selections. The result returns to onActivityResult under
     * REQUEST_SELECT_PHOTO.
     */
    private void doGetPhoto() {
        EasyPhotos.createAlbum(AddAttendanceCardDetailFragment.this, true,
                false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }

    /**
     * Splits the dialog's images into two groups, skipping the add-button placeholder. Entries
     * with a nonzero id keep that id. Entries with id 0 and a non-empty url are local paths to
     * upload. Example: {id 12}, {id 0, url a.jpg} and an add button give fileIds [12] and patchs
     * [a.jpg].
     */
    private void uploadFile(final String msg, ArrayList<ImageIcon> images) {
        final ArrayList<Integer> fileIds = new ArrayList<>();
        ArrayList<String> patchs = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            ImageIcon imageIcon = images.get(i);
            if (!imageIcon.isAddBtn && imageIcon.id != 0)
                fileIds.add((int) imageIcon.id);
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0)
                patchs.add(imageIcon.url);
        }
        // With nothing to upload, the comment is posted at once. Otherwise it waits for the
        // upload, and the server's new file ids are appended after the ones already kept.
        if (patchs.size() > 0) {
            DDZGetJason.uploadFiles(getContext(), patchs, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String data) {
                    CommonUploadmultifile res = new Gson().fromJson(data, CommonUploadmultifile.class);
                    // If the upload fails, only a toast is shown and the comment is not posted.
                    if (res != null && res.rc == 0) {
                        for (int k = 0; k < res.files.size(); k++) {
                            int id = (int) res.files.get(k).id;
                            fileIds.add(id);
                        }
                        getAuditPass(msg, fileIds);
                    } else
                        Toast.makeText(getContext(), DDZResponseUtils.GetReCode(res), Toast.LENGTH_SHORT).show();
                }
            });
        } else
            getAuditPass(msg, fileIds);
    }

    /**
     * Posts the comment text under the current code to /audit/comment. File ids are attached only
     * when the list is non-empty.
     */
    private void getAuditPass(String msg, ArrayList<Integer> fileIds) {
        AuditPassSend send = new AuditPassSend();
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        send.opinion = msg;
        if (fileIds != null && fileIds.size() > 0)
            send.fileIds = fileIds;
        String dataJasonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/comment",
                dataJasonString, new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        // The progress indicator is hidden on every response, before the result is
                        // checked.
                        DDZGetJason.hideShowProgress();
                        AuditPass res = new Gson().fromJson(data, AuditPass.class);
                        if (res.rc == 0) {
                            // After a successful comment, the detail and approval process are
                            // reloaded, so the screen shows the server's updated state.
                            initData(false);
                            Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                        } else {
                            DDZGetJason.hideShowProgress();
                            Toast.makeText(getContext(), DDZResponseUtils.GetReCode(res), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
}
