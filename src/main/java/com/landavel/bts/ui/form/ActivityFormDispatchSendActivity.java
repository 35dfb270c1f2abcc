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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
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
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 工单派单-发送
 */
public class ActivityFormDispatchSendActivity extends DDZTitleActivity {

    private static final int REQUEST_NOTIFLY = 1;
    private static final int REQUEST_PHOTO_IMAGE = 2;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;

    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;

    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    PortraitInfo portraitInfoAdd;
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;

    private ArrayList<String> lstPhotoPath;
    private long id;
    private String remark;
    private boolean everyFlag;

    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.iv_yes)
    ImageView iv_yes;
    @ViewInject(R.id.iv_no)
    ImageView iv_no;
    @ViewInject(R.id.rl_yn)
    RelativeLayout rl_yn;
    @ViewInject(R.id.rl_person)
    RelativeLayout rl_person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_dispatch_send);
        x.view().inject(this);

        loadIntent();
        loadView();
        // This defaults to "no". The icons below are set to match, so the flag and what the user
        // sees agree from the start.
        everyFlag = false;
        iv_yes.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
        iv_no.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
        loadEvent();
    }

    private void loadView() {
        this.setTitleBarText("工单派单");
        this.setTitleBarRightTextWithView("提交", new BarTitleATAView.IATATitleBarRightClickWithView() {
            @SGSingleClick(3000)
            @Override
            public void onRightClickWithView(View v) {
                doSubmit();
            }
        });
        // 图片适配器
        ImageIcon imageIcon = new ImageIcon();
        imageIcon.isAddBtn = true;
        lstPhoto.add(imageIcon);
        // The adapter shares lstPhoto, so edits to that list show up after notifyDataSetChanged.
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(ActivityFormDispatchSendActivity.this, lstPhoto,
                R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();

        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder holder, PortraitInfo portraitInfo, int position) {
                if (portraitInfo.isAdd) {
                    // The sentinel has no url or name. It shows the add icon and blank text
                    // instead.
                    holder.<ImageView>getView(R.id.iv_portrait).setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    holder.setText(R.id.tv_name, "");
                } else {
                    ImageView iv = holder.getView(R.id.iv_portrait);
                    // Portraits are drawn as circles. A load failure falls back to the default
                    // portrait drawable.
                    x.image().bind(iv, portraitInfo.url, new ImageOptions
                            .Builder()
                            .setCircular(true)
                            .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
                            .build());
                    holder.setText(R.id.tv_name, portraitInfo.name);
                }
            }
        };

        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
        // A single sentinel instance is kept, so contains and remove find it by the same reference
        // each time.
        portraitInfoAdd = new PortraitInfo();
        portraitInfoAdd.isAdd = true;
        // The grid starts with just the add tile. The yes/no row's initial visibility comes from
        // the layout.
        AddPortraitAdd();
    }

    private void loadIntent() {
        // A missing "ID" extra leaves id at 0, and that value is sent unchanged in the dispatch
        // request.
        id = getIntent().getLongExtra("ID", 0);
    }

    private void loadEvent() {
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * Callback method to be invoked when an item in this AdapterView has
             * been clicked.
             * <p>
             * Implementers can call getItemAtPosition(position) if they need to access the
             * data associated with the selected item.
             *
             * @param parent   The AdapterView where the click happened.
             * @param view     The view within the AdapterView that was clicked (this
             *                 will be a view provided by the adapter)
             * @param position The position of the view in the adapter.
             * @param id       The row id of the item that was clicked.
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile reacts to a tap. Tapping an existing photo does nothing here.
                if (lstPhoto.get(position).isAddBtn) {
                    Intent intent = new Intent(ActivityFormDispatchSendActivity.this, FileTypeSelectActivity.class);
                    intent.putExtra("INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO", true);
                    intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_GDPD);
                    startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
                }
            }
        });

        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * Callback method to be invoked when an item in this AdapterView has
             * been clicked.
             * <p>
             * Implementers can call getItemAtPosition(position) if they need to access the
             * data associated with the selected item.
             *
             * @param parent   The AdapterView where the click happened.
             * @param view     The view within the AdapterView that was clicked (this
             *                 will be a view provided by the adapter)
             * @param position The position of the view in the adapter.
             * @param id       The row id of the item that was clicked.
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (lstPortraitInfo.get(position).isAdd) {
                    // 添加负责人
                    Intent intent = new Intent(ActivityFormDispatchSendActivity.this, SelectContactsActivity.class);
                    // The sentinel is taken out before the list goes to the contact picker, so the
                    // picker receives only real people.
                    RemovePortraitAdd();
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_NOTIFLY);
                    // The sentinel is put back straight away so the grid keeps its add tile while
                    // the picker is open.
                    AddPortraitAdd();
                } else {
                    // 删除
                    new DeleteLogUtil(ActivityFormDispatchSendActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            // The position is the one captured when the item was clicked. The list
                            // is not changed between that click and this confirmation.
                            lstPortraitInfo.remove(position);
                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                            // This uses the same visibility rule as after picking. Removing the
                            // last real manager leaves only the sentinel, which hides the row.
                            if (lstPortraitInfo.size() <= 1) {
                                rl_yn.setVisibility(View.GONE);
                            } else {
                                rl_yn.setVisibility(View.VISIBLE);
                            }
                        }
                    }).showDialog("确定删除？");
                }
            }
        });
    }

    /**
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO_IMAGE) {
            // 处理图片
            if (resultCode == RESULT_OK) {
                ArrayList<ImageIcon> lst = data.getParcelableArrayListExtra("PARCELABLE");
                // This drops the old add button so the new items can be appended ahead of a fresh
                // one.
                for (int i = 0; i < lstPhoto.size(); i++) {
                    if (lstPhoto.get(i).isAddBtn) {
                        lstPhoto.remove(i);
                    }
                }
                // This assumes the picker returned a non-null list whenever the result is
                // RESULT_OK.
                lstPhoto.addAll(lst);
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.isAddBtn = true;
                // The add button is re-appended last, so the add tile always follows the photos.
                lstPhoto.add(imageIcon);
                photoCommonATAAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_NOTIFLY) {
            // 添加负责人
            if (resultCode == RESULT_OK) {
                ArrayList<PortraitInfo> lst = data.getParcelableArrayListExtra("PARCELABLE");
                if (lstPortraitInfo != null) {
                    RemovePortraitAdd();
                    // The picker result replaces the previous selection entirely rather than
                    // merging with it.
                    lstPortraitInfo.clear();
                    for (PortraitInfo p : lst) {
                        // Duplicates in the returned list are dropped. This depends on how
                        // PortraitInfo defines equality.
                        if (!lstPortraitInfo.contains(p)) {
                            lstPortraitInfo.add(p);
                        }
                    }
                    // The sentinel is appended after the real entries, so it stays last. The comma
                    // joining in doSubmitAfterUploadFiles relies on that order.
                    AddPortraitAdd();
                    portraitInfoCommonATAAdapter.notifyDataSetChanged();
                    // Two or more entries means at least one real manager plus the sentinel. The
                    // yes/no row is shown only in that case.
                    if (lstPortraitInfo.size() <= 1) {
                        rl_yn.setVisibility(View.GONE);
                    } else {
                        rl_yn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void uploadFiles() {
        // The id list is rebuilt from scratch on each submit, so a repeated submit does not send
        // ids twice.
        lstPhotoId.clear();
        ArrayList<String> lstImages = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon imageIcon = lstPhoto.get(i);
            // Only new local files are uploaded: not the add button, with a non-empty path, and
            // with no server id yet. Entries that already have a server id are
            // reused by id, so they are not uploaded a second time.
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                lstImages.add(imageIcon.url);
            } else if (imageIcon.id != 0) {
                lstPhotoId.add(imageIcon.id);
            }
        }
        DDZGetJason.uploadFiles(this, lstImages, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String respose) {
                Gson gson = new Gson();
                CommonUploadmultifile up = gson.fromJson(respose, CommonUploadmultifile.class);
                // If the response does not parse or its rc is non-zero while new files were sent,
                // the user is told and the dispatch is not submitted.
                if ((up == null || up.rc != 0) && !lstImages.isEmpty()) {
                    Toast.makeText(ActivityFormDispatchSendActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (up != null) {
                    if (up.rc == 0) {
                        for (CommonUploadmultifile.File file :
                                up.files) {
                            lstPhotoId.add(file.id);
                        }
                    }
                }
                // The dispatch request is sent only after the upload callback returns, so fileIds
                // includes the newly uploaded files.
                doSubmitAfterUploadFiles();
            }
        });
    }

    @Event({R.id.iv_no, R.id.iv_yes})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_no:
                // everyFlag always mirrors which of the two icons currently shows the selected
                // drawable.
                everyFlag = false;
                iv_yes.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
                iv_no.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
                break;
            case R.id.iv_yes:
                everyFlag = true;
                iv_no.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_notselect));
                iv_yes.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_after_select));
                break;
            default:
        }
    }

    private void doSubmitAfterUploadFiles() {
        ActivityFormDispatchSend activityFormDispatchSend = new ActivityFormDispatchSend();

        // The account id is sent in its encrypted form, exactly as the cache returns it.
        activityFormDispatchSend.userId = ddzCache.getAccountEncryId();
        activityFormDispatchSend.id = id;
        // This sends whichever option the yes/no icons currently show. It is false unless the user
        // tapped yes.
        activityFormDispatchSend.everyFlag = everyFlag;
        // 文件ID
        StringBuilder idString = new StringBuilder();
        // This joins the ids with commas and no trailing separator. For example, ids 12 and 34
        // become "12,34", and an empty list gives "".
        for (int i = 0; i < lstPhotoId.size(); i++) {
            if (i > 0) {
                idString.append("," + lstPhotoId.get(i).toString());
            } else {
                idString.append(lstPhotoId.get(i).toString());
            }
        }
        // An empty remark is sent as an empty string rather than being left out.
        activityFormDispatchSend.remark = ATAStringUtils.isNullOrEmpty(et_remark.getText().toString()) ? "" : et_remark.getText().toString();
        activityFormDispatchSend.fileIds = idString.toString();
        StringBuilder mIdString = new StringBuilder();
        // The sentinel is skipped. Because it sits last, the i > 0 check still places commas
        // correctly. For example, [7, 9, add] becomes "7,9".
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (!lstPortraitInfo.get(i).isAdd) {
                if (i > 0) {
                    mIdString.append("," + lstPortraitInfo.get(i).id);
                } else {
                    mIdString.append(lstPortraitInfo.get(i).id);
                }
            }
        }
        activityFormDispatchSend.managerIds = mIdString.toString();
        String data = activityFormDispatchSend.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(),
                "/ActivityForm/Dispacth",
                data, new IGetJason() {
                    @Override
                    public void onSuccess(String response) {
                        // 返回数据
                        Gson gson = new Gson();
                        BaseGet baseGet = gson.fromJson(response, BaseGet.class);
                        // Only rc == 0 counts as success. That path returns RESULT_OK to the
                        // caller and closes this screen. Any other code shows the server's message
                        // and keeps the form open, so the user can retry.
                        if (baseGet.rc == 0) {
                            Toast.makeText(ActivityFormDispatchSendActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK, null);
                            finish();
                        } else {
                            Toast.makeText(ActivityFormDispatchSendActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * This opens the album when CAMERA is already granted. When it is not, a dialog appears first
     * if the system suggests a rationale or the brand is HUAWEI or HONOR. Choosing OK there opens
     * the album; cancelling does nothing.
     */
    private void pickImage(final int type) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                new AlertOpeUtil(ActivityFormDispatchSendActivity.this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        doGetPhoto(type);
                    }

                    @Override
                    public void onCancelBack() {

                    }
                }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
            } else {
                // The brand check is an exact, case-sensitive match on Build.BRAND.
                if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                    new AlertOpeUtil(ActivityFormDispatchSendActivity.this, new IAlertCallBack() {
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
        } else {
            doGetPhoto(type);
        }
    }

    private void doGetPhoto(int type) {
        // At most 9 items can be picked per call. The authority must match the FileProvider
        // declared for the app.
        EasyPhotos.createAlbum(ActivityFormDispatchSendActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(type);
    }

    /**
     * 权限申请
     * @param permission 配置权限【必须】
     * @param rationale 提示信息【必须】
     * @param requestCode 请求状态码【必须】
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // If the user denied this permission before, a dialog explains why before asking again.
        // Cancelling that dialog sends no request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            //请求权限被拒绝
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ActivityFormDispatchSendActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();

        } else {
            //进行权限请求
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is handled here, and both outcomes leave the screen
        // unchanged. All other codes go to the superclass.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限请求成功
            } else {
                //权限请求失败
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    private void RemovePortraitAdd() {
        // The sentinel is held at most once. Removing it when absent is a no-op.
        if (lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }

    private void AddPortraitAdd() {
        // Adding is guarded so repeated calls never stack a second add tile.
        if (!lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.add(portraitInfoAdd);
        }
    }

    final void doSubmit() {
        // The portrait list always ends with the add sentinel, so a size of exactly one means no
        // manager has been picked yet, and submission stops before any upload starts.
        if(lstPortraitInfo.size()==1){
            Toast.makeText(ActivityFormDispatchSendActivity.this, "请选择负责人", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress indicator is shown here, before the upload. The final request uses the
        // variant that hides it.
        DDZGetJason.showShowProgress(ActivityFormDispatchSendActivity.this);
        uploadFiles();
    }
}
