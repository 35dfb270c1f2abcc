/*
 * Lets the user attach files to the work order named by the "ID" extra, enter a remark and submit
 * the order as directly finished. Attachments live in lstPhoto, whose last entry is a placeholder
 * add tile; tapping it opens FileTypeSelectActivity, and the returned items are put in front of a
 * fresh placeholder. Submitting calls uploadFiles, which uploads the entries that have no server
 * id and gathers every id in lstPhotoId. Only inside the upload callback does
 * doSubmitAfterUploadFiles post the comma-joined ids and the remark to /ActivityForm/DirectFinish.
 * On success the activity returns RESULT_OK and closes.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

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
import com.landavel.bts.business.jasondata.ActivityFormDispatchSend;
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

public class ActivityFormDispatchDirectFinishActivity extends DDZTitleActivity {
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Attachment list shown in the grid and read by uploadFiles; it is passed to the adapter, and
     * notifyDataSetChanged is called after each change so the grid redraws.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<ImageIcon>();
    /**
     * Request code for FileTypeSelectActivity; onActivityResult reacts only to this value.
     */
    private static final int REQUEST_PHOTO_IMAGE = 2;
    /**
     * Server file ids gathered during uploadFiles and joined into fileIds on submit.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<Long>();
    /**
     * Work order id from the "ID" extra; it is 0 when the extra is absent and is sent as is.
     */
    private long id;
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer= new ArrayList<ReimbursementCustomerList.Customer>();
    private String remark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_dispatch_direct_finish);
        // Injection must follow setContentView so the annotated views can be found; loadView and
        // loadEvent use gv_pic, so they run after it.
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("工单直接完成");
        setTitleBarRightTextWithView("提交", new BarTitleATAView.IATATitleBarRightClickWithView() {
            @SGSingleClick(3000)
            @Override
            public void onRightClickWithView(View v) {
                doSubmit();

            }
        });
        // Seeds the add placeholder so the grid shows an add tile even before anything is
        // attached.
        ImageIcon imageIcon=new ImageIcon();
        imageIcon.isAddBtn=true;
        lstPhoto.add(imageIcon);
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon,gv_pic,false,130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();

    }

    private void loadIntent() {
        id = getIntent().getLongExtra("ID",0);
    }
    private void loadEvent(){
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add placeholder reacts to a tap; tapping an attachment does nothing
                // here.
                if(lstPhoto.get(position).isAddBtn){
                    Intent intent = new Intent(ActivityFormDispatchDirectFinishActivity.this, FileTypeSelectActivity.class);
                    //可以上传视频
                    intent.putExtra("INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO", true);
                    //文件类型
                    intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_GDPD);
                    // The chosen files come back in onActivityResult under REQUEST_PHOTO_IMAGE.
                    startActivityForResult(intent,REQUEST_PHOTO_IMAGE);
                }
            }
        });


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results leave lstPhoto unchanged.
        if (requestCode==REQUEST_PHOTO_IMAGE){
            if(resultCode==RESULT_OK){
                //解析回传的图片
                ArrayList<ImageIcon> imageIcons=data.getParcelableArrayListExtra("PARCELABLE");
                // The placeholder is taken out so new items go in front of it and is then added
                // again at the end, keeping the add tile last; for example [A, +] with returned
                // [B, C] becomes [A, B, C, +].
                for(int i=0;i<lstPhoto.size();i++){
                    if(lstPhoto.get(i).isAddBtn){
                        lstPhoto.remove(i);
                    }
                }
                lstPhoto.addAll(imageIcons);
                //末尾补上加号
                ImageIcon imageIcon=new ImageIcon();
                imageIcon.isAddBtn=true;
                lstPhoto.add(imageIcon);
                photoCommonATAAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Splits attachments in two: local files with no server id (id 0 and a url) are uploaded, and
     * entries that already have a server id are kept by id. The id list is cleared first so a
     * repeated submit does not send duplicate ids.
     */
    public void uploadFiles() {
        lstPhotoId.clear();
        ArrayList<String> lstString = new ArrayList<String>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon mUpdFile = lstPhoto.get(i);
            // Example: an entry with a url and id 0 is queued for upload, an entry with id 7 puts
            // 7 in lstPhotoId, and an entry with neither a url nor an id is skipped.
            if (!mUpdFile.isAddBtn && !ATAStringUtils.isNullOrEmpty(mUpdFile.url) && mUpdFile.id==0) {
                lstString.add(mUpdFile.url);
            } else if (mUpdFile.id != 0) {

                lstPhotoId.add(mUpdFile.id);
            }

        }
        // The upload is called even when lstString is empty; in that case onSuccess goes on to
        // submit whatever the reply, because the failure branch only stops when files were sent.
        DDZGetJason.uploadFiles(this, lstString, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                CommonUploadmultifile responseFitting = gson.fromJson(content,
                        CommonUploadmultifile.class);
                // If the upload reply is missing or rc is not 0 while new files were sent, the
                // user is told and nothing is submitted.
                if (responseFitting != null && responseFitting.rc == 0) {
                    // Uploaded ids are appended after the ids already kept, so fileIds lists
                    // existing attachments first and new ones after them.
                    for (CommonUploadmultifile.File file : responseFitting.files) {
                        lstPhotoId.add(file.id);
                    }
                } else if (!lstString.isEmpty()) {
                    Toast.makeText(ActivityFormDispatchDirectFinishActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Submitting only here, inside the callback, makes sure fileIds includes the ids
                // of the files just uploaded.
                doSubmitAfterUploadFiles();

            }
        });
    }
    private void doSubmitAfterUploadFiles(){
        ActivityFormDispatchSend activityFormDispatchSend = new ActivityFormDispatchSend();
        activityFormDispatchSend.userId=ddzCache.getAccountEncryId();
        activityFormDispatchSend.id=id;
        StringBuilder stringBuilder=new StringBuilder();
        // Joins the ids with commas: [5, 9, 12] gives "5,9,12", and an empty list gives "".
        for (int i=0;i<lstPhotoId.size();i++){
            if(i>0){
                stringBuilder.append(","+lstPhotoId.get(i));
                }
            else{
                stringBuilder.append(lstPhotoId.get(i));
            }
        }
        // An empty remark is sent as "" rather than left unset.
        activityFormDispatchSend.remark= !ATAStringUtils.isNullOrEmpty(et_remark.getText().toString())?et_remark.getText().toString():"";
        activityFormDispatchSend.fileIds=stringBuilder.toString();
        String jsonString=activityFormDispatchSend.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(),
                "/ActivityForm/DirectFinish", jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String content) {
                        Gson gson = new Gson();
                        BaseGet responseResult = gson.fromJson(content,
                                BaseGet.class);
                        // rc 0 means success; any other rc shows the message mapped by
                        // DDZResponseUtils and keeps the screen open, so the user can submit
                        // again.
                        if (responseResult.rc == 0) {
                            Toast.makeText(ActivityFormDispatchDirectFinishActivity.this,"操作成功",Toast.LENGTH_SHORT).show();
                            // RESULT_OK with no data tells the calling screen that the order was
                            // finished.
                            setResult(RESULT_OK, null);
                            finish();
                        } else {
                            Toast.makeText(ActivityFormDispatchDirectFinishActivity.this, DDZResponseUtils.GetReCode(responseResult),Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
    /**
     * If the camera permission is granted, the album opens at once. If the system asks for a
     * rationale, or on two listed device brands, a confirm dialog opens the album on OK and does
     * nothing on cancel. In every other case the album opens directly. The method itself never
     * requests the permission.
     */
    private void pickImage(int requestCode){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            doGetPhoto(requestCode);
        } else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
            AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                @Override
                public void onOkCallBack() {
                    doGetPhoto(requestCode);
                }

                @Override
                public void onCancelBack() {

                }
            });
            alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
        } else if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")){
            AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                @Override
                public void onOkCallBack() {
                    doGetPhoto(requestCode);
                }

                @Override
                public void onCancelBack() {

                }
            });
            alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
        }else {
            doGetPhoto(requestCode);
        }
    }
    /**
     * 打开相册选择图片（可拍照）
     */
    private void doGetPhoto(int requestCode) {
        // Shows a camera button, allows up to 9 picks and returns the picks under requestCode; the
        // authority string must match the FileProvider declared in the manifest.
        EasyPhotos.createAlbum(this,true,false,GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），[配置Glide为图片加载引擎]
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)//参数说明：最大可选图片数
                .start(requestCode);
    }
    /**
     * Request code that onRequestPermissionsResult matches for the storage read permission.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * When the system says a rationale should be shown, the request is made only after the user
     * confirms the dialog; cancel closes it without asking. Otherwise the permission is requested
     * at once.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ActivityFormDispatchDirectFinishActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel,null)
                    .create().show();
        } else {
            //进行权限请求
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }
    /**
     * The storage code only reads the first grant result and takes no further action; other codes
     * are passed to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                int grant=grantResults[0];
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Called from the title-bar submit button; uploadFiles drives both the upload and the submit
     * that follows it.
     */
    final void doSubmit(){
        uploadFiles();
    }
}
