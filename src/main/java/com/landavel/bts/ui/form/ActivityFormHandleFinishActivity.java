/*
 * Lets the user finish an activity form by attaching photos per photo template, adding a remark
 * and submitting. On creation it reads the form id and handler id from the intent, loads the form
 * detail from the enterprise server, and adds one image grid per template to ll_file. Tapping a
 * grid's add button opens the file-type picker, whose result comes back through onActivityResult
 * to updateFiles; updateFiles uploads the new local images, stores the returned server ids on them
 * and appends them to the grid. The title bar's submit action runs doSubmit, which pairs each
 * ll_file child with the template at the same position in lstPhotoTemplates, so both must keep the
 * same order.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.ActivityFormDetail;
import com.landavel.bts.business.jasondata.ActivityFormDetailSend;
import com.landavel.bts.business.jasondata.ActivityFormHandleFinishSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.PlanstepStart;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.DialogRemakeFileShowView;
import com.landavel.bts.ui.widget.LineTextTitleButtonAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivityFormHandleFinishActivity extends DDZTitleActivity {
    private static final int REQUEST_PHOTO_IMAGE = 2;
    /**
     * Request code that onRequestPermissionsResult handles itself; any other code goes to the
     * superclass.
     */
    protected final static int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    @ViewInject(R.id.ll_file) LinearLayout ll_file;
    @ViewInject(R.id.et_remark) EditText et_remark;
    /**
     * Content view of the most recent example dialog; each tap on a grid's example button builds a
     * new one.
     */
    DialogRemakeFileShowView dialogRemakeFileShowView;

    /**
     * Static, so the value lives outside any one instance while the picker activity is in front.
     * It stays -1 until an add button is tapped; after that it holds the template position plus
     * 1000.
     */
    public static int curPicIndex = -1;

    /**
     * Sent as the handler id in both the detail request and the finish request. It is 0 when the
     * intent has no extra.
     */
    private long userHandleId;
    private long id;

    /**
     * Request code for FileTypeSelectActivity; onActivityResult acts only on results that carry
     * this code.
     */
    private static final int MY_REQUEST_SELECT_PHOTO = 121;
    /**
     * Templates in the order the server returns them. Entry i describes the grid at child i of
     * ll_file.
     */
    private ArrayList<ActivityFormDetail.ActivityFormModel.PhotoTemplate> lstPhotoTemplates = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_handle_finish);
        // Injection fills ll_file and et_remark before any later step uses them. loadIntent must
        // run before loadInfo, because the detail request reads id and userHandleId.
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
        loadInfo();
    }

    private void loadView() {
        setTitleBarText("工单完成");
        // The title bar's right-hand text acts as the submit button and calls doSubmit.
        setTitleBarRightTextWithView("提交", new BarTitleATAView.IATATitleBarRightClickWithView() {
            @SGSingleClick(value = 3000)
            @Override
            public void onRightClickWithView(View v) {
                doSubmit();
            }
        });
    }

    private void loadIntent() {
        // Both extras default to 0 when the caller does not supply them.
        id = getIntent().getLongExtra("ID", 0);
        userHandleId = getIntent().getLongExtra("userHandlerId", 0);
    }

    /**
     * Sends the cached encrypted account id, the handler id and the form id to
     * /ActivityForm/detail. When rc is 0 it rebuilds the template list and adds one grid per
     * template; any other rc shows the server's code text in a toast.
     */
    private void loadInfo() {
        ActivityFormDetailSend jasonSend = new ActivityFormDetailSend();
        jasonSend.userId = ddzCache.getAccountEncryId();
        jasonSend.userHandlerId = userHandleId;
        jasonSend.id = id;
        String jsonString = jasonSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/ActivityForm/detail", jsonString,  new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ActivityFormDetail obj = gson.fromJson(result, ActivityFormDetail.class);
                if (obj.rc == 0) {
                    lstPhotoTemplates.clear();
                    for (ActivityFormDetail.ActivityFormModel.PhotoTemplate p : obj.activityForm.photosTemplate) {
                        // Each template starts with an empty photo list. The grid holds the picked
                        // images, and doSubmit reads them from the grid, not from the template.
                        p.typePhotos.clear();
                        lstPhotoTemplates.add(p);
                    }
                    for (final ActivityFormDetail.ActivityFormModel.PhotoTemplate p : lstPhotoTemplates) {
                        final LineTextTitleButtonAndImageIconGridView gridView = new LineTextTitleButtonAndImageIconGridView(ActivityFormHandleFinishActivity.this);
                        // Each grid starts with no images.
                        gridView.showDatums(new ArrayList<ImageIcon>(), true, true);
                        if (p.mustUpload) {
                            // A required template's title gets a colored asterisk before its name,
                            // rendered from HTML.
                            gridView.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + p.typeName));
                        }
                        else {
                            gridView.setTitle(p.typeName);
                        }
                        gridView.setActivity(ActivityFormHandleFinishActivity.this);
                        gridView.setButtonTitle("示例说明 " + ActivityFormHandleFinishActivity.this.getResources().getString(R.string.iconfont_shili), true);

                        // Computed once per template and captured as a final, so the add listener
                        // always records this grid's own position.
                        final int photoIndex = lstPhotoTemplates.indexOf(p);
                        // The user must confirm a delete. The listener then removes the icon from
                        // the template's list and redraws the grid.
                        gridView.setDeleteNeedConfirm(true);
                        gridView.setDeteleItemListener(new ImageIconGridViewDynAdapter.OnDeteleItemListener() {
                            @Override
                            public void deteleItem(ImageIcon icon) {
                                p.typePhotos.remove(icon);
                                gridView.refreshGridView();
                            }
                        });
                        gridView.setOnCallBackAdd(new LineTextTitleButtonAndImageIconGridView.ICallbackAdd() {
                            @Override
                            public void onAddClick(long id) {
                                Intent intent = new Intent(ActivityFormHandleFinishActivity.this, FileTypeSelectActivity.class);
                                intent.putExtra("INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO", true);
                                intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_GDCL);
                                // The 1000 offset is added here and subtracted in onActivityResult,
                                // which passes the index to updateFiles; the stored value minus
                                // 1000 must equal both the template's position in
                                // lstPhotoTemplates and the grid's child index in ll_file, since
                                // views are added in list order.
                                ActivityFormHandleFinishActivity.curPicIndex = photoIndex + 1000;
                                ActivityFormHandleFinishActivity.this.startActivityForResult(intent, MY_REQUEST_SELECT_PHOTO);
                                // Passing 0 for both animations opens the picker without a
                                // transition.
                                ActivityFormHandleFinishActivity.this.overridePendingTransition(0,0);
                            }

                            @Override
                            public void onLongClick(long id) {

                            }
                        });
                        // The example button is hidden when the template has neither description
                        // text nor example images; a null image list counts as none.
                        if (ATAStringUtils.isNullOrEmpty(p.standardDes) && (p.standardImags == null || p.standardImags.size() <= 0)) {
                            gridView.findViewById(R.id.tv_button).setVisibility(View.GONE);

                        }
                        else {
                            gridView.findViewById(R.id.tv_button).setVisibility(View.VISIBLE);

                        }

                        gridView.setOnCallBackButton(new LineTextTitleButtonAndImageIconGridView.ICallbackButton() {
                            @Override
                            public void onButtonClick() {
                                // Drops the previous dialog view so that every tap builds a fresh
                                // view filled with this template's text and images.
                                if (dialogRemakeFileShowView != null) {
                                    dialogRemakeFileShowView = null;
                                }

                                dialogRemakeFileShowView = new DialogRemakeFileShowView(ActivityFormHandleFinishActivity.this);
                                dialogRemakeFileShowView.setTv_Text("示例说明: " + p.standardDes);
                                dialogRemakeFileShowView.setImages(p.standardImags);
                                // Plain dialog with no title, sized to wrap the example view.
                                Dialog dialog = new Dialog(ActivityFormHandleFinishActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                dialog.addContentView(dialogRemakeFileShowView, lp);
                                dialog.show();
                            }
                        });
                        // Grids are appended in list order, which keeps child i of ll_file aligned
                        // with template i.
                        ll_file.addView(gridView);
                    }
                }
                else
                    Toast.makeText(ActivityFormHandleFinishActivity.this, DDZResponseUtils.GetReCode(obj), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadEvent() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that were cancelled or carry another request code are ignored. Subtracting 1000
        // from curPicIndex gives back the template position, so curPicIndex 1002 targets template
        // 2 and ll_file child 2.
        if (resultCode == RESULT_OK && requestCode == MY_REQUEST_SELECT_PHOTO) {
            updateFiles(data.getParcelableArrayListExtra("PARCELABLE"), curPicIndex - 1000);
        }
    }

    //update files
    private void updateFiles(final ArrayList<ImageIcon> lstImageIconUpdate, final int index) {
        // Picks out the icons to upload: image entries that are not the add placeholder, have a
        // non-empty url and have id 0, meaning no server id yet. For example, a picked list of
        // [add button, image with id 55, new image, video] uploads only the new image. After a
        // successful upload the whole picked list is added to the grid, including entries that
        // were not uploaded.
        ArrayList<String> lstPath = new ArrayList<>();
        final ArrayList<ImageIcon> lstIconUpload = new ArrayList<>();
        for (int i = 0; i < lstImageIconUpdate.size(); i++) {
            ImageIcon imageIcon = lstImageIconUpdate.get(i);
            if (!imageIcon.isAddBtn && imageIcon.isImg//此处只传图片
                    && !ATAStringUtils.isNullOrEmpty(imageIcon.url)
                    && imageIcon.id == 0) {
                lstPath.add(imageIcon.url);
                lstIconUpload.add(imageIcon);
            }
        }
        DDZGetJason.uploadFiles(this, lstPath, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile obj = new Gson().fromJson(result, CommonUploadmultifile.class);
                if (obj != null && obj.rc == 0) {
                    // If the server returns more files than were sent, the extra files are
                    // ignored. If it returns fewer, the remaining icons keep id 0, and doSubmit
                    // leaves them out.
                    for (int i = 0; i < obj.files.size(); i++) {
                        CommonUploadmultifile.File file = obj.files.get(i);
                        // Server file ids are assigned by position, matching the icons whose paths
                        // were added to lstPath, in the same order.
                        if (lstIconUpload.size() > i)
                        {
                            lstIconUpload.get(i).id = file.id;
                        }
                    }
                    // Uses the index captured when the picker result arrived, so the grid chosen
                    // is the template the images were picked for.
                    LineTextTitleButtonAndImageIconGridView lineText = (LineTextTitleButtonAndImageIconGridView) ll_file.getChildAt(index);
                    // Adds every picked icon, not only the ones uploaded in this call.
                    lineText.addImages(lstImageIconUpdate, true, true);
                }
                else
                    Toast.makeText(ActivityFormHandleFinishActivity.this, DDZResponseUtils.GetReCode(obj), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When the camera permission is not granted, a confirmation dialog is shown if the system asks
     * for a rationale, or on the two brands checked below. Choosing OK opens the album and
     * cancelling does nothing. When the permission is granted, or neither case applies, the album
     * opens directly. This method never requests the permission itself.
     */
    private void pickImage(final int type) {
        // Check for the camera permission
        if (ContextCompat.checkSelfPermission(this,  Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {

                new AlertOpeUtil(this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        doGetPhoto(type);
                    }

                    @Override
                    public void onCancelBack() {

                    }
                }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
            } else {
                // On these brands the dialog appears even when the system does not ask for a
                // rationale.
                if("HUAWEI".equals(Build.BRAND) || "HONOR".equals(Build.BRAND)) {
                    new AlertOpeUtil(this, new IAlertCallBack() {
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
        else {
            doGetPhoto(type);
        }
    }

    /**
     * Opens the image album with a limit of nine selections. The file provider authority is set on
     * the album builder, and the chosen images come back through onActivityResult with type as the
     * request code.
     */
    private void doGetPhoto(int type) {
        EasyPhotos.createAlbum(ActivityFormHandleFinishActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(type);
    }
    /**
     * When the system asks for a rationale, a dialog explains it first: OK requests the permission
     * and cancel just closes the dialog. Otherwise the permission is requested at once. The result
     * arrives in onRequestPermissionsResult under requestCode.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this).setTitle(R.string.mis_permission_dialog_title).setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ActivityFormHandleFinishActivity.this, new String[]{permission}, requestCode);
                        }
                    }).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // Reads only the first result, because requestPermission asks for one permission at a
            // time.
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }

        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds the finish request from the cached account id, the handler id and the remark, plus
     * one type-id entry per grid holding its icons' server ids. For example, if a required
     * template A has icons with ids 0 and 12, A sends [12]. If all of A's icons have id 0, a toast
     * names the template and nothing is sent.
     */
    final void doSubmit() {
        ActivityFormHandleFinishSend jasonSend = new ActivityFormHandleFinishSend();
        jasonSend.userId = ddzCache.getAccountEncryId();
        jasonSend.userHandleId = userHandleId;
        jasonSend.remark = et_remark.getText().toString();
        for (int i = 0; i < ll_file.getChildCount(); i++){
            // Relies on ll_file child i and lstPhotoTemplates entry i describing the same
            // template.
            ActivityFormDetail.ActivityFormModel.PhotoTemplate photoTemplate = lstPhotoTemplates.get(i);
            ArrayList<ImageIcon> images = ((LineTextTitleButtonAndImageIconGridView)ll_file.getChildAt(i)).getImageIconResult();
            ActivityFormHandleFinishSend.PhotoId photoId = new ActivityFormHandleFinishSend.PhotoId();
            photoId.typeId = photoTemplate.typeId;
            for (ImageIcon icon : images) {
                // Id 0 means the icon has no server id, either because it was never uploaded or
                // because no returned file was matched to it.
                if (icon.id != 0)
                    photoId.typePhotoIds.add(icon.id);
            }
            jasonSend.photoIds.add(photoId);
            // The check runs after this template's entry has been added. Returning here drops the
            // whole request, so no network call is made.
            if (photoTemplate.mustUpload && (photoId.typePhotoIds == null || photoId.typePhotoIds.size() == 0)) {
                Toast.makeText(ActivityFormHandleFinishActivity.this, "类别" + photoTemplate.typeName + "必须上传图片", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String jsonString = jasonSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/ActivityForm/Finish", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PlanstepStart start = new Gson().fromJson(result, PlanstepStart.class);
                // Only the response's rc is read. On success the caller gets RESULT_OK and the
                // screen closes; on failure the server's code text is shown and the screen stays
                // open.
                if (start.rc == 0) {
                    ActivityFormHandleFinishActivity.this.setResult(RESULT_OK);
                    Toast.makeText(ActivityFormHandleFinishActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else
                    Toast.makeText(ActivityFormHandleFinishActivity.this, DDZResponseUtils.GetReCode(start), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
