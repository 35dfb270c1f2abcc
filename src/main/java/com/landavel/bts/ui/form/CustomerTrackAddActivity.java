/*
 * Collects a new communication record for one customer and posts it to /customertrack/add. On
 * start it reads CUSTOM_ID, builds a type grid, a photo grid and a list of users to notify, and
 * for a nonzero id it fills the type grid from /basedata/get and the user list from
 * /customertrack/notifyusers. Confirm checks that a type, some content and at least one user are
 * chosen, then uploadFiles sends new photos and calls onSubmit with the collected photo ids. A
 * successful add returns to CustomerTrackActivity and closes this screen. The photo grid always
 * ends with an add-button item, which opens the album picker.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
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
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.CustomertrackAdd;
import com.landavel.bts.business.jasondata.CustomertrackAddSend;
import com.landavel.bts.business.jasondata.CustomertrackNotifyusers;
import com.landavel.bts.business.jasondata.CustomertrackNotifyusersSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.adapter.CustomerTrackTypeAdapter;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.adapter.TrackType;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
客户沟通编辑
 */
public class CustomerTrackAddActivity extends DDZTitleActivity {
    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;//提及客户

    @ViewInject(R.id.gv_tracktype)
    GridView gv_tracktype;//沟通类型
    CustomerTrackTypeAdapter customerTrackTypeAdapter;
    /**
     * Backing list of the type grid; items are appended from the basedata reply, and confirm reads
     * their selected flags.
     */
    ArrayList<TrackType> lstData;

    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;//上传图片
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Starts with a single add-button item; photos picked later are inserted before a fresh
     * add-button item at the end.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();

    @ViewInject(R.id.et_content)
    EditText et_content;//沟通内容

    @ViewInject(R.id.lv_notifyuser)
    ListView lv_notifyuser;//提醒谁查看
    ArrayList<CustomertrackNotifyusers.User> lstUser;
    CommonATAAdapter<CustomertrackNotifyusers.User> userCommonATAAdapter;

    private ArrayList<String> lstPhotoPath;
    /**
     * Ids of stored photos sent as photoUrls; it is rebuilt by every uploadFiles call.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();

    /**
     * Comes from getLongExtra, so it is 0 when the extra is missing; loadInfo treats 0 as no
     * customer.
     */
    Long customId;
    /**
     * Empty string means no type has been chosen; confirm sets it to the code of the first
     * selected type.
     */
    String trackType = "";
    /**
     * Filled on confirm with the userId of each selected notify user and sent as pushUserIds.
     */
    ArrayList<Long> customIds;

    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * onActivityResult compares against the literal 2, which equals this value.
     */
    private static final int REQUEST_PHOTO_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_track_add);
        x.view().inject(this);

        // loadIntent must run first, since loadInfo uses customId to decide whether anything is
        // fetched.
        loadIntent();
        loadView();
        loadInfo();
        loadEvent();
    }

    private void loadIntent(){
        customId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }

    private void loadView(){
        lstData = new ArrayList<TrackType>();
        customerTrackTypeAdapter=new CustomerTrackTypeAdapter(this, lstData);
        gv_tracktype.setAdapter(customerTrackTypeAdapter);

        setTitleBarText("新增");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Stops at the first selected type, so only one code is sent even if several items
                // are flagged.
                for(TrackType type : lstData){
                    if(type.selected){
                        trackType = type.code;
                        break;
                    }
                }

                if(trackType.equals("")){
                    Toast.makeText(CustomerTrackAddActivity.this, "请选择类型", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(et_content.getText().toString().equals("")){
                    Toast.makeText(CustomerTrackAddActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Rebuilt on each confirm tap from the current selection flags.
                customIds = new ArrayList<>();
                for(CustomertrackNotifyusers.User user: lstUser){
                    if(user.selected){
                        customIds.add(user.userId);
                    }
                }

                // An empty selection blocks the submit; the photo upload starts only after all
                // three checks pass.
                if(customIds.size() <= 0){
                    Toast.makeText(CustomerTrackAddActivity.this, "请选择提醒谁查看", Toast.LENGTH_SHORT).show();
                    return;
                }

                uploadFiles();
            }
        });

        lstUser = new ArrayList<>();
        userCommonATAAdapter = new CommonATAAdapter<CustomertrackNotifyusers.User>(this, lstUser, R.layout.view_listline_notifyuser) {
            @Override
            public void convert(ViewATAHolder holder, CustomertrackNotifyusers.User data, int position) {
                holder.setText(R.id.tv_name, data.userName);
                holder.setText(R.id.tv_orgname, data.orgName);
                if(data.selected){
                    holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_selected);
                }else{
                    holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_unselected);
                }
            }
        };
        lv_notifyuser.setAdapter(userCommonATAAdapter);

        {
            // The initial add-button item, so the grid has something to tap before any photo is
            // picked.
            ImageIcon icon = new ImageIcon();
            icon.isAddBtn = true;
            lstPhoto.add(icon);
        }
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();
    }

    private void loadEvent(){
        gv_tracktype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter records position i as the selection; confirm later reads it through
                // each TrackType's selected flag.
                customerTrackTypeAdapter.setSelection(i);
                customerTrackTypeAdapter.notifyDataSetChanged();
            }
        });

        lv_notifyuser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a user toggles that user's flag, so the same row can be picked and
                // unpicked.
                lstUser.get(i).selected = !lstUser.get(i).selected;
                userCommonATAAdapter.notifyDataSetChanged();
            }
        });

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the add-button item reacts; taps on photo items fall through with no
                // action.
                if(lstPhoto.get(i).isAddBtn){
                    // Every branch ends in doGetPhoto, either right away or from a dialog's OK
                    // button; Cancel does nothing.
                    if (ContextCompat.checkSelfPermission(CustomerTrackAddActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        doGetPhoto();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(CustomerTrackAddActivity.this,
                            Manifest.permission.CAMERA)) {
                        new AlertOpeUtil(CustomerTrackAddActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        // The brand string is compared exactly, so only the values HUAWEI and
                        // HONOR get the dialog before the picker.
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            new AlertOpeUtil(CustomerTrackAddActivity.this, new IAlertCallBack() {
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
        });
    }

    private void doGetPhoto(){
        // Opens the EasyPhotos album with at most six photos per pick, and the result comes back
        // to onActivityResult under REQUEST_PHOTO_IMAGE.
        EasyPhotos.createAlbum(CustomerTrackAddActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(6)
                .start(REQUEST_PHOTO_IMAGE);
    }

    private void loadInfo(){
        // With no customer id, neither list is fetched; the type grid stays empty and confirm
        // stops at the type check.
        if(customId!=null && !customId.equals(0l)){
            getBasedataGetDD();
            getCustomertrackNotifyusers();
            csdv_customer.loadInfo(this, ddzCache, customId);
        }
    }

    private void getBasedataGetDD(){
        BasedataGetSend req = new BasedataGetSend();
        req.userId = ddzCache.getAccountEncryId();
        req.type = BasedataTypes.BASEDATA_TYPE_TRACKTYPE;

        String json_req = req.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", json_req, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BasedataGet resp = new Gson().fromJson(json, BasedataGet.class);
                if (resp.rc == 0) {
                    ArrayList<TrackType> lstData2 = new ArrayList<TrackType>();
                    // Each basedata entry becomes a TrackType with the same name and code, and the
                    // batch is appended to what the grid already holds.
                    for (BasedataGet.Data data : resp.datas) {
                        TrackType di = new TrackType();
                        di.name = data.name;
                        di.code = data.code;
                        lstData2.add(di);
                    }
                    lstData.addAll(lstData2);
                    customerTrackTypeAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(CustomerTrackAddActivity.this, DDZResponseUtils.GetReCode(resp), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getCustomertrackNotifyusers(){
        CustomertrackNotifyusersSend req = new CustomertrackNotifyusersSend();
        req.custId = customId;
        req.userId = ddzCache.getAccountEncryId();
        String json_req = req.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customertrack/notifyusers", json_req, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                CustomertrackNotifyusers resp = new Gson().fromJson(json, CustomertrackNotifyusers.class);
                if(resp.rc == 0){
                    // Users are appended as received; their selected flags come from the reply.
                    lstUser.addAll(resp.users);
                    userCommonATAAdapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(CustomerTrackAddActivity.this, com.landavel.bts.business.util.DDZResponseUtils.GetReCode(resp), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onSubmit(){
        try{
            CustomertrackAddSend req = new CustomertrackAddSend();
            req.userId = ddzCache.getAccountEncryId();
            req.custId = customId;
            req.trackType = trackType;
            // Holds ids from earlier and newly uploaded photos, filled by uploadFiles before this
            // method runs.
            req.photoUrls = lstPhotoId;
            req.content = et_content.getText().toString();
            req.pushUserIds = new ArrayList<>();
            req.pushUserIds = customIds;

            String json_req = req.getJsonString();
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customertrack/add", json_req, new IGetJason() {
                @Override
                public void onSuccess(String json) {
                    CustomertrackAdd resp = new Gson().fromJson(json, CustomertrackAdd.class);
                    if(resp.rc==0){
                        Intent intent = new Intent(CustomerTrackAddActivity.this, CustomerTrackActivity.class);
                        // With CLEAR_TOP, if the list screen is already in the task, the
                        // activities above it are closed and it comes back to the front, where its
                        // onResume reloads the first page.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }else{
                        Toast.makeText(CustomerTrackAddActivity.this, com.landavel.bts.business.util.DDZResponseUtils.GetReCode(resp), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch(Exception ex){
            // Only exceptions thrown while the request is built or sent land here; server errors
            // are shown by the callback.
            Toast.makeText(CustomerTrackAddActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system says a rationale is due, the request is made only after the user taps OK
        // in the explaining dialog; otherwise it is requested at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CustomerTrackAddActivity.this,
                                    new String[]{permission},
                                    requestCode);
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
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            if (PackageManager.PERMISSION_GRANTED == grantResults[0]) {

            }
        } else {
            // Request codes other than the storage read code go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //打开照片回调
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // The picked photos come back in this extra as Photo objects, and only their file
            // paths are kept.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            ArrayList<String> paths = new ArrayList<String>();
            for (Photo p : resultPhotos) {
                paths.add(p.path);
            }

            StringBuilder sb = new StringBuilder();

            // Drops the add-button item so the new photos can be appended and a single add button
            // put back at the end.
            for (int i = 0; i < lstPhoto.size(); i++) {
                if (lstPhoto.get(i).isAddBtn) {
                    lstPhoto.remove(i);
                }
            }

            for (String str : paths) {
                // New picks have id 0 and a local path, which marks them for upload in
                // uploadFiles.
                ImageIcon icon = new ImageIcon();
                icon.url = str;
                icon.tag = "";
                icon.showDelete = true;
                lstPhoto.add(icon);
                sb.append(str).append("\n");
            }

            Log.i("DDZTAG", sb.toString());
            {
                // Restores the trailing add-button item after the new photos.
                ImageIcon icon = new ImageIcon();
                icon.isAddBtn = true;
                lstPhoto.add(icon);
            }
            photoCommonATAAdapter.notifyDataSetChanged();
        }
    }

    public void uploadFiles() {
        // Cleared first so a repeated confirm does not send the same ids twice.
        lstPhotoId.clear();
        ArrayList<String> liFiles = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon icon = lstPhoto.get(i);

            // Local, not yet stored images go into the upload list; any item with a nonzero id is
            // already stored and its id is reused. Example: [new photo A with id 0, photo B with
            // id 7, add button] gives liFiles [A's path] and lstPhotoId [7].
            if (icon.isAddBtn == false && icon.isImg == true && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                liFiles.add(icon.url);
            } else if (icon.id != 0) {
                lstPhotoId.add(icon.id);
            }
        }

        // Called even when liFiles is empty, so onSubmit always runs from this callback.
        DDZGetJason.uploadFiles(this, liFiles, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                CommonUploadmultifile resp = new Gson().fromJson(json, CommonUploadmultifile.class);

                // A failed or empty upload response with new photos stops the submit and tells
                // the user.
                if (resp != null && resp.rc == 0) {
                    // Returned file ids are appended after the reused ones; entries with id 0 are
                    // skipped. Continuing the example, a reply with a file of id 12 gives [7, 12].
                    for (CommonUploadmultifile.File file : resp.files) {
                        if (file.id != 0) {
                            lstPhotoId.add(file.id);
                        }
                    }
                } else if (!liFiles.isEmpty()) {
                    Toast.makeText(CustomerTrackAddActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached on a good reply, or on a bad reply when there was nothing new to upload.
                onSubmit();
            }
        });
    }
}
