/*
 * Shows one inspection step's detail from the enterprise server and, when the record is flagged as
 * rejected, lets the user attach photos and save them back. onCreate reads the record id and step
 * status from the intent, puts an add-button cell in the photo grid and requests the detail, which
 * may rebuild the grid from server images. Photos picked through the EasyPhotos album are added to
 * lstPhoto as local paths. Saving first uploads those new files, then sends the ids of kept and
 * uploaded images with the record. For records not flagged as rejected, the save button is
 * replaced by an empty one.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.jasondata.inspection.GetInspectionDetail;
import com.landavel.bts.business.jasondata.inspection.GetInspectionDetailSend;
import com.landavel.bts.business.jasondata.inspection.SetInspectionDetailSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InspectionRejectActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_master)
    TextView tv_master;
    @ViewInject(R.id.tv_step)
    TextView tv_step;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_project)
    TextView tv_project;
    @ViewInject(R.id.line3)
    View line3;
    @ViewInject(R.id.gv_pic)
    GridView gv_pic;

    /**
     * Record id and step status from the launching intent. Both default to -1 when the extra is
     * missing, and both are sent unchanged with the detail request and the save request.
     */
    long id;
    int stepStatus;

    private ArrayList<String> lstPhotoPath;
    /**
     * Server ids of the images to send on save. It is rebuilt on every save from entries that
     * already carry an id, then extended with the ids returned by the upload.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();

    /**
     * REQUEST_STORAGE_READ_ACCESS_PERMISSION is the code handled in onRequestPermissionsResult;
     * REQUEST_PHOTO_IMAGE tags the album result that onActivityResult checks.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private static final int REQUEST_PHOTO_IMAGE = 2;
    private static final int REQUEST_NOTIFLY = 1;

    /**
     * Backing list for the photo grid. Each entry is an add-button placeholder, a server image
     * with a non-zero id, or a newly picked local file whose url is a file path. The adapter is
     * given this list, and the code calls notifyDataSetChanged after each change to it.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    ImageIconGridViewDynAdapter photoCommonATAAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_reject);
        // Injection must follow setContentView so the annotated fields resolve against this
        // layout. initIntent must run before initView, because initView calls getDetail, which
        // sends id and stepStatus.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initEvent() {

        // Only the add-button cell reacts to taps; taps on image cells do nothing in this
        // listener.
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lstPhoto.get(position).isAddBtn) {
                    //开始照相
                    if (ContextCompat.checkSelfPermission(InspectionRejectActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(InspectionRejectActivity.this,
                                Manifest.permission.CAMERA)) {
                            //提醒用户
                            AlertOpeUtil alertOpe = new AlertOpeUtil(InspectionRejectActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            });
                            alertOpe.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        } else {
                            // On the two listed device brands the same explanation dialog is shown
                            // even without a rationale, and the return stops the direct open. On
                            // other brands the album opens at once.
                            if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                                AlertOpeUtil alertOpe = new AlertOpeUtil(InspectionRejectActivity.this, new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        doGetPhoto();
                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                });
                                alertOpe.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                                return;
                            }
                            doGetPhoto();
                        }
                    } else {
                        doGetPhoto();
                    }
                }
            }
        });
    }

    /**
     * Opens the album picker with up to nine selections per pick, using the app's file provider
     * authority. The chosen photos come back in onActivityResult under REQUEST_PHOTO_IMAGE.
     */
    private void doGetPhoto() {
        EasyPhotos.createAlbum(InspectionRejectActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_PHOTO_IMAGE);

    }

    /**
     * Asks for one runtime permission. When the system reports that a rationale should be shown, a
     * dialog comes first: its positive button makes the request and its negative button only
     * dismisses the dialog.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title).setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(InspectionRejectActivity.this, new String[]{permission}, requestCode);
                        }
                    }).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                int grantResult = grantResults[0];
                break;
            default:
                // Request codes other than the storage code are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //图片上传
    public void uploadFiles() {
        // Clearing first keeps repeated saves from sending the same ids twice. Entries are then
        // split: local images with a path and id 0 go to the upload list, and any entry with a
        // non-zero id is kept by id. Example: server images 5 and 7 plus one new file give
        // lstPhotoId [5, 7] and one path to upload.
        lstPhotoId.clear();
        final ArrayList<String> lstPhotoUrl = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon imageIcon = lstPhoto.get(i);
            //需要先执行上传图片的操作
            if (!imageIcon.isAddBtn && imageIcon.isImg && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                lstPhotoUrl.add(imageIcon.url);
            } else if (imageIcon.id != 0) {
                lstPhotoId.add(imageIcon.id);
            }
        }

        // The upload call runs even when no new files were picked. In that case a failed or
        // unparsable response does not block the save, which goes ahead with the kept ids only.
        DDZGetJason.uploadFiles(InspectionRejectActivity.this, lstPhotoUrl, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String jasonResult) {
                Gson gson = new Gson();
                CommonUploadmultifile commonUploadmultifile = gson.fromJson(jasonResult, CommonUploadmultifile.class);
                // If new photos were picked and the upload response fails or does not parse, the
                // save stops so that the picked photos are not dropped.
                if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                    // Uploaded ids are appended after the kept ones, so the saved list has
                    // existing images first and new ones after them.
                    for (CommonUploadmultifile.File file : commonUploadmultifile.files) {
                        lstPhotoId.add(file.id);
                    }
                } else if (!lstPhotoUrl.isEmpty()) {
                    Toast.makeText(InspectionRejectActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                doSubmitAfterUploadFiles();
            }
        });
    }

    /**
     * Sends the record id, step status and the complete lstPhotoId. It must only run from the
     * upload callback, after the new ids have been appended. On success it toasts and closes the
     * screen; otherwise it shows the text for the return code.
     */
    private void doSubmitAfterUploadFiles() {
        SetInspectionDetailSend send = new SetInspectionDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        send.stepStatus = stepStatus;
        send.imageIds = lstPhotoId;
        String sendStr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,
                ddzCache.getEnterpriseUrl(),
                "/inspection/setinspectiondetail",
                sendStr,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jasonResult) {
                        Gson gson = new Gson();
                        OnlyRc rc = gson.fromJson(jasonResult, OnlyRc.class);
                        if (rc.rc == 0) {
                            Toast.makeText(InspectionRejectActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(InspectionRejectActivity.this, DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initIntent() {
        id = getIntent().getLongExtra("DEPART_ID", -1);
        stepStatus = getIntent().getIntExtra("CUSTOM_TYPE", -1);
    }

    private void initView() {
        setTitleBarText("修改");
        // The save button starts the upload-then-save chain. getDetail may later replace it with
        // an empty, no-op button.
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                uploadFiles();
            }
        });

        // The grid starts with only the add-button cell, so photos can be picked before the detail
        // arrives.
        ImageIcon imageIcon = new ImageIcon();
        imageIcon.isAddBtn = true;
        lstPhoto.add(imageIcon);

        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();
        getDetail();

    }


    /**
     * Fetches the record detail. On success it fills the header views and, when images are
     * returned, rebuilds the grid from them; on a non-zero code it shows the matching error text.
     */
    private void getDetail() {
        GetInspectionDetailSend send = new GetInspectionDetailSend();
        send.id = id;
        send.stepStatus = stepStatus;
        send.userId = ddzCache.getAccountEncryId();
        String sendstr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,
                ddzCache.getEnterpriseUrl(),
                "/inspection/getinspectiondetail",
                sendstr,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jasonResult) {
                        Gson gson = new Gson();
                        GetInspectionDetail detail = gson.fromJson(jasonResult, GetInspectionDetail.class);
                        if (detail.rc == 0) {
                            // A record not flagged as rejected is read-only: the title changes and
                            // the right button gets empty text and a click handler that does
                            // nothing.
                            if (!detail.record.rejectFlag) {
                                setTitleBarText("详情");
                                setTitleBarRightText("", new BarTitleATAView.IATATitleBarRightClick() {
                                    @Override
                                    public void onRightClick() {

                                    }
                                });
                            }

                            tv_type.setText(detail.record.groupName);
                            tv_master.setText("项目经理：" + detail.record.managerNames);
                            tv_step.setText(detail.record.stepName);
                            tv_status.setText(getStatus(detail.record.stepStatus));


                            // The audit remark and its divider line are hidden together when the
                            // remark is null or empty, and shown together otherwise.
                            if (TextUtils.isEmpty(detail.record.auditRemark)) {
                                tv_project.setVisibility(View.GONE);
                                line3.setVisibility(View.GONE);
                            } else {
                                tv_project.setVisibility(View.VISIBLE);
                                line3.setVisibility(View.VISIBLE);
                                tv_project.setText(detail.record.auditRemark);
                            }

                            // When no images are returned, the grid is left as it is, with the
                            // initial add-button cell still in place.
                            if (detail.record.images != null && detail.record.images.size() != 0) {
                                // Add-button cells are removed before the server images are
                                // appended, so the add button can be placed last again.
                                for (int i = 0; i < lstPhoto.size(); i++) {
                                    if (lstPhoto.get(i).isAddBtn) {
                                        lstPhoto.remove(i);
                                    }
                                }
                                for (int i = 0; i < detail.record.images.size(); i++) {
                                    ImageIcon item = new ImageIcon();
                                    item.id = detail.record.images.get(i).id;
                                    item.smallUrl = detail.record.images.get(i).smallurl;
                                    item.url = detail.record.images.get(i).url;
                                    item.tag = "";
                                    // Delete markers are shown only for rejected records, the same
                                    // condition under which an add button is put back below.
                                    if (detail.record.rejectFlag) {
                                        item.showDelete = true;
                                    } else {
                                        item.showDelete = false;
                                    }
                                    lstPhoto.add(item);
                                }

                                if (detail.record.rejectFlag) {
                                    //添加一个添加图片的按钮
                                    ImageIcon addIcon = new ImageIcon();
                                    addIcon.isAddBtn = true;
                                    lstPhoto.add(addIcon);
                                }
                                photoCommonATAAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(InspectionRejectActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful album result is handled; a cancelled pick leaves the grid unchanged.
        if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == RESULT_OK) {
            // Each selected photo contributes its file path, read from the picker's result extra.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            ArrayList<String> lstStr = new ArrayList<>();
            for (Photo photo : resultPhotos) {
                lstStr.add(photo.path);
            }

            StringBuilder logStr = new StringBuilder();
            //删除添加按钮
            for (int i = 0; i < lstPhoto.size(); i++) {
                if (lstPhoto.get(i).isAddBtn) {
                    lstPhoto.remove(i);
                }
            }
            for (String photo : lstStr) {
                ImageIcon item = new ImageIcon();
                item.url = photo;
                item.tag = "";
                item.showDelete = true;
                lstPhoto.add(item);
                logStr.append(photo);
                logStr.append("\n");
            }
            Log.i("DDZTAG", logStr.toString());

            //添加一个添加图片的按钮
            ImageIcon addIcon = new ImageIcon();
            addIcon.isAddBtn = true;
            lstPhoto.add(addIcon);
            photoCommonATAAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps a step status code to its display label. Codes 0, 2, 3, 4, -1 and -2 each have a label;
     * any other code, 1 included, gets the fallback label.
     */
    private String getStatus(int stepStatus) {

        switch (stepStatus) {
            case 0:
                return "巡检合格";

            case 2:
                return "整改图片";

            case 3:
                return "继续整改";

            case 4:
                return "整改合格";

            case -1:
                return "未巡检";

            case -2:
                return "巡检不合格";
        }
        return "其他";
    }
}
