/*
 * Screen that refuses a work order: the user types a remark, attaches files, then submits.
 * Attachments live in lstPhoto, which ends with an add-button item after loadView and after each
 * merge; tapping that item opens FileTypeSelectActivity, and onActivityResult merges what it
 * returns. Submitting runs uploadFiles first, which uploads new local files and gathers server ids
 * in lstPhotoId. Only its success callback calls doSubmitAfterUploadFiles, which posts userId,
 * userHandleId, comma-joined fileIds and remark to /ActivityForm/Back. On rc 0 the screen returns
 * RESULT_OK and closes.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.ActivityFormRefuseSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 拒绝工单;
 * 请求：ActivityForm/Back
 * 请求参数：userId, userHandleId, fileIds, remark
 * 参数说明: remark  备注信息;fileIds 动态附件;userHandleId 处理人
 */

public class ActivityFormHandleRefuseActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    private ArrayList<String> lstPhotoPath;//本地图片路径
    /**
     * Grid model: the picked attachments followed by one trailing item with isAddBtn set, which
     * the grid shows as the add tile.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<ImageIcon>();//图片
    /**
     * Rebuilt on every submit. uploadFiles clears it, then adds the ids of items already on the
     * server, and the upload callback later appends the ids it gets back.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<Long>();//选择的图片，该字段提交到后台
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<ReimbursementCustomerList.Customer>();
    /**
     * Read from the intent extra "userHandlerId"; it is 0 when the extra is absent.
     */
    private long userHandleId;
    private String remark;

    /**
     * Order matters here. Injection must follow setContentView so the annotated views exist, and
     * loadView and loadEvent both use gv_pic, so they come after injection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_dispatch_direct_finish);
        org.xutils.x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("拒绝工单");
        // Tapping the right title button starts the upload-then-submit chain through doSubmit.
        setTitleBarRightTextWithView("提交", new BarTitleATAView.IATATitleBarRightClickWithView() {
            @SGSingleClick(3000)
            @Override
            public void onRightClickWithView(View view) {
                doSubmit();
            }
        });
        // Seeds the grid with only the add tile, so an empty form shows a single tile.
        ImageIcon icon = new ImageIcon();
        icon.isAddBtn = true;
        lstPhoto.add(icon);
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(ActivityFormHandleRefuseActivity.this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();
    }

    private void loadIntent() {
        userHandleId = getIntent().getLongExtra("userHandlerId", 0);
    }

    private void loadEvent() {
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile reacts; taps on picked attachments do nothing here.
                if (lstPhoto.get(position).isAddBtn) {
                    Intent intent = new Intent(ActivityFormHandleRefuseActivity.this, FileTypeSelectActivity.class);
                    // The picker is opened with video allowed and the upload type
                    // DDZTypes.APP_UPLOAD_PARAM_GDCL. Its result comes back under
                    // REQUEST_PHOTO_IMAGE.
                    intent.putExtra("INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO", true);
                    intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_GDCL);
                    startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the picker is merged; a cancel leaves the list unchanged.
        if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == Activity.RESULT_OK) {
            final ArrayList<ImageIcon> lst = data.getParcelableArrayListExtra("PARCELABLE");

            ImageIcon icon;
            // The add tile is taken out first so the new items can follow the existing ones and a
            // fresh add tile can go back at the end. Example: [A, +] plus picked [B, C] becomes
            // [A, B, C, +].
            for (int i = 0; i < lstPhoto.size(); i++) {
                if (lstPhoto.get(i).isAddBtn) {
                    lstPhoto.remove(i);
                }
            }
            lstPhoto.addAll(lst);

            icon = new ImageIcon();
            icon.isAddBtn = true;
            lstPhoto.add(icon);

            photoCommonATAAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Splits lstPhoto into local files to upload (id 0 with a non-empty url) and ids of items
     * already on the server, then uploads the local files. Submission continues only inside the
     * upload callback.
     */
    public void uploadFiles() {
        lstPhotoId.clear();
        ArrayList<String> fileList = new ArrayList<String>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon icon = lstPhoto.get(i);
            // Only new local files, marked by id 0, are uploaded. Items that already carry a
            // server id skip the upload and keep that id.
            if (!icon.isAddBtn && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {//不是添加按钮
                fileList.add(icon.url);
            } else if (icon.id != 0) {
                lstPhotoId.add(icon.id);
            }
        }
        DDZGetJason.uploadFiles(ActivityFormHandleRefuseActivity.this, fileList, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String Jason) {
                Gson gson = new Gson();
                CommonUploadmultifile res = gson.fromJson(Jason, CommonUploadmultifile.class);
                // Example: if two new files upload with rc 0, their two ids are added after any
                // existing ids. If rc is not 0 and there were files to upload, a toast is shown
                // and no request is sent.
                if (res != null && res.rc == 0) {
                    for (CommonUploadmultifile.File file : res.files
                    ) {
                        lstPhotoId.add(file.id);
                    }
                } else if (!fileList.isEmpty()) {
                    Toast.makeText(ActivityFormHandleRefuseActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Runs only when new files were uploaded with rc 0, or when there were no new
                // files. In the latter case only the ids already held in lstPhotoId are sent.
                doSubmitAfterUploadFiles();
            }
        });
    }

    /**
     * Builds the refuse request from the cached account id, the handler id, the remark and the ids
     * gathered in lstPhotoId, then posts it to /ActivityForm/Back.
     */
    private void doSubmitAfterUploadFiles() {
        ActivityFormRefuseSend send = new ActivityFormRefuseSend();
        send.userId = ddzCache.getAccountEncryId();
        send.userHandleId = this.userHandleId;
        StringBuilder strFileIds = new StringBuilder();
        // Joins the ids with commas and no trailing separator: [12, 34, 56] gives "12,34,56", and
        // an empty list gives an empty string.
        for (int i = 0; i < lstPhotoId.size(); i++) {
            if (i > 0) {
                strFileIds.append("," + lstPhotoId.get(i));
            } else {
                strFileIds.append(lstPhotoId.get(i));
            }
        }
        // An empty remark is sent as an empty string rather than left unset.
        send.remark = !ATAStringUtils.isNullOrEmpty(et_remark.getText().toString()) ? et_remark.getText().toString() : "";
        send.fileIds = strFileIds.toString();
        final String strSend = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(ActivityFormHandleRefuseActivity.this, ddzCache.getEnterpriseUrl(), "/ActivityForm/Back", strSend, new IGetJason() {
            @Override
            public void onSuccess(String strResult) {
                Gson gson = new Gson();
                BaseGet res = gson.fromJson(strResult, BaseGet.class);
                // On rc 0 the caller gets RESULT_OK with no data and this screen closes. Any other
                // rc shows the message DDZResponseUtils derives from the response and keeps the
                // form open, so the user can submit again.
                if (res.rc == 0) {
                    Toast.makeText(ActivityFormHandleRefuseActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK, null);
                    ActivityFormHandleRefuseActivity.this.finish();
                } else {
                    Toast.makeText(ActivityFormHandleRefuseActivity.this, DDZResponseUtils.GetReCode(res), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 选择图片的请求返回
     */
    private static final int REQUEST_PHOTO_IMAGE = 2;

    /**
     * Opens the album at once when camera permission is granted. Otherwise it first shows an
     * explanation dialog when the system says a rationale is due, or when the device brand is
     * HUAWEI or HONOR, and opens the album only after OK. On other devices it opens the album at
     * once. Cancel in either dialog does nothing.
     */
    private void pickImage(final int type) {
        if (ContextCompat.checkSelfPermission(ActivityFormHandleRefuseActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            doGetPhoto(type);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityFormHandleRefuseActivity.this, Manifest.permission.CAMERA)) {
                new AlertOpeUtil(ActivityFormHandleRefuseActivity.this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        doGetPhoto(type);
                    }

                    @Override
                    public void onCancelBack() {

                    }
                }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
            } else {
                if (android.os.Build.BRAND.equals("HUAWEI") || android.os.Build.BRAND.equals("HONOR")) {
                    new AlertOpeUtil(ActivityFormHandleRefuseActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            doGetPhoto(type);
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                } else {
                    doGetPhoto(type);
                }
            }
        }
    }

    /**
     * Starts the EasyPhotos album with the app's file provider authority, at most 9 selections,
     * and the given value as the request code for the result.
     */
    private void doGetPhoto(int type) {
        EasyPhotos.createAlbum(ActivityFormHandleRefuseActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(type);
    }

    /**
     * 请求权限动作
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * Asks for one permission with the given request code. If the system says a rationale is due,
     * a dialog with that text is shown first and the request is made only when OK is pressed;
     * cancel just closes the dialog.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityFormHandleRefuseActivity.this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ActivityFormHandleRefuseActivity.this,
                                    new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The storage-read request code is handled here and not passed on; every other code goes
        // to the superclass.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Entry point for the title button. All submission goes through uploadFiles, so file ids are
     * collected before the request is built.
     */
    final void doSubmit() {
        uploadFiles();
    }
}
