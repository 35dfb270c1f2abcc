/*
 * Records a field sign-in at a location passed in by the caller, with optional photos, a remark
 * and a customer. The location and an optional starting customer come from the intent, and the
 * customer can be replaced through CustomerSelectActivity. Photos are picked through
 * FileTypeSelectActivity and kept in lstPhoto, whose last entry is always an add-button
 * placeholder. On submit the location is checked, new photos are uploaded to get server ids, and
 * then outsideSign posts the sign-in to /employee/thefieldsign. The screen closes on success, and
 * a failed upload or refused sign lets the user submit again.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.OutsideSignGet;
import com.landavel.bts.business.jasondata.OutsideSignSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加签到
 */
public class AddSignInActivity extends DDZTitleActivity {
    /**
     * Coordinates, address and place name are read once from the intent and sent unchanged; a
     * coordinate of exactly 0 is treated as missing.
     */
    double lat;
    double lon;
    String addr;
    String placeName;
    /**
     * Customer linked to the sign-in; 0 means none, and it is sent as-is in outsideSign.
     */
    private long custId;

    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_place)
    TextView tv_place;
    @ViewInject(R.id.et_remark)
    EditText et_remark;

    @ViewInject(R.id.tv_custname)
    TextView tv_custname;

    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.rl_cust)
    RelativeLayout rl_cust;


    /**
     * Request codes used to tell apart the photo picker, the storage permission request and the
     * customer picker in the result callbacks.
     */
    private final int REQUEST_PHOTO_IMAGE = 2;
    protected final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private final int SELECT_CUSTOMER = 100;

    /**
     * Grid items in display order: picked images followed by one add-button placeholder.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Server ids gathered during uploadFiles, both for images that already had an id and for newly
     * uploaded ones.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    private ArrayList<String> lstPhotoPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_signin);
        x.view().inject(this); //初始化控件绑定

        loadIntent();
        initView();
        initEvent();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        // Missing extras default to 0 for the coordinates and null for the strings, and both cases
        // later fail hasSignLocation.
        lat=intent.getDoubleExtra("LATITUDE",0);
        lon=intent.getDoubleExtra("LONGITUDE",0);
        addr=intent.getStringExtra("ADDRESS");
        placeName=intent.getStringExtra("PLACENAME");
        // Shows the device clock time at screen open; this time is not part of the request.
        tv_time.setText(ATADateUtils.getCurrentTime("HH:mm:ss"));

        custId = intent.getLongExtra("CUSTOM_ID", 0);
        // The customer row is shown only when the caller passed a non-zero CUSTOM_ID.
        if (custId != 0) {

            rl_cust.setVisibility(View.VISIBLE);
            String custName = intent.getStringExtra("CUSTOM_NAME");
            String custAddr = intent.getStringExtra("CUSTOM_ADDR");
            tv_custname.setText("客户名称：" + custName);
            tv_addr.setText(custAddr);
        }
    }

    public void initView() {
        setTitleBarText("签到");

        // Seeds the grid with the placeholder so the user has a tile to tap before any photo
        // exists.
        ImageIcon icon = new ImageIcon();
        icon.isAddBtn = true;
        lstPhoto.add(icon);

        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();

        // The place line joins the address and place name with a comma.
        tv_place.setText(addr+","+placeName);
    }

    public void initEvent() {
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder opens the picker; tapping an existing photo does nothing
                // here.
                if (lstPhoto.get(position).isAddBtn) {
                    Intent intent = new Intent(AddSignInActivity.this, FileTypeSelectActivity.class);
                    intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_WQQD);
                    startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
                }
            }
        });
    }

    @Event({R.id.rl_selectCust, R.id.tv_submit})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit://提交
                // Any entry other than the placeholder counts as a file to send.
                boolean isHasFile = false;
                for (ImageIcon i : lstPhoto) {
                    if (!i.isAddBtn) {
                        isHasFile = true;
                    }
                }
                // isClicked guards against a second submit while the first is in progress; it is
                // cleared here and set back after a failed photo upload or a refused sign, so the
                // location is checked before that and a failed check leaves submit enabled.
                if (isClicked && hasSignLocation()) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(this);
                    // With photos, uploadFiles runs first and calls outsideSign with the ids.
                    // Without photos, outsideSign gets null, so the request's photos field is
                    // null.
                    if (isHasFile) {
                        uploadFiles();
                    } else {
                        outsideSign(null);
                    }
                }
                break;
            case R.id.rl_selectCust://选客户
                Intent custom = new Intent(this, CustomerSelectActivity.class);
                // Asks the customer picker for the follow-up program's customers; the result
                // arrives in onActivityResult under SELECT_CUSTOMER.
                custom.putExtra("PROGRAM_ID", DDZTypes.DDZPROGRAM_FOLLOWUP);
                startActivityForResult(custom, SELECT_CUSTOMER);
                break;

        }
    }

    /**
     * Checks the address, then the place name, then the coordinates, and shows the toast for the
     * first one missing. Either coordinate equal to 0 fails, e.g. lat 31.2 with lon 0.
     */
    private boolean hasSignLocation() {
        if (ATAStringUtils.isNullOrEmpty(addr)) {
            Toast.makeText(AddSignInActivity.this, "地址上传失败", Toast.LENGTH_SHORT).show();
            return false;
        } else if (ATAStringUtils.isNullOrEmpty(placeName)) {
            Toast.makeText(AddSignInActivity.this, "地址名称上传失败", Toast.LENGTH_SHORT).show();
            return false;
        } else if (lat == 0 || lon == 0) {
            Toast.makeText(AddSignInActivity.this, "经纬度上传失败", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 上传文件
     */
    public void uploadFiles() {

        // Picks out local images not yet on the server (id 0, non-empty url) for upload, and keeps
        // entries that already have a server id. A failed upload of new images stops the sign-in
        // with a message.
        lstPhotoId.clear();
        ArrayList<String> lstPhotoUrl = new ArrayList<>();

        //筛选需要上传的文件
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon item = lstPhoto.get(i);
            // Example: with [image url "a" id 0, image id 7, placeholder], "a" goes to the upload
            // list and 7 to lstPhotoId. The placeholder is skipped by the first test and kept out
            // of the else branch unless it has a non-zero id.
            if (!item.isAddBtn && item.isImg && !ATAStringUtils.isNullOrEmpty(item.url) &&
                    item.id == 0) {
                lstPhotoUrl.add(item.url);
            } else if (item.id != 0) {
                lstPhotoId.add(Long.valueOf(item.id));
            }
        }

        //上传文件列表
        DDZGetJason.uploadFiles(this, lstPhotoUrl, ddzCache.getEnterpriseUrl(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        CommonUploadmultifile resObj = gson.fromJson(result,
                                CommonUploadmultifile.class);

                        //判断上传是否成功
                        if (null != resObj && resObj.rc == 0) {
                            for (CommonUploadmultifile.File f : resObj.files) {
                                lstPhotoId.add(Long.valueOf(f.id));
                            }
                        } else if (!lstPhotoUrl.isEmpty()) {
                            Toast.makeText(AddSignInActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                            DDZGetJason.hideShowProgress();
                            isClicked = true;
                            return;
                        }
                        // Ids are narrowed from Long to Integer with intValue, which keeps only
                        // the low 32 bits of each id.
                        List<Integer> newPhotoIds = new ArrayList<>();
                        for (int i = 0; i < lstPhotoId.size(); i++) {
                            newPhotoIds.add(lstPhotoId.get(i).intValue());
                        }
                        outsideSign(newPhotoIds);
                    }
                });
    }

    /**
     * 提交
     */
    public void outsideSign(List<Integer> newPhotoId) {
        // Builds the sign-in request from the fields read from the intent, the given photo ids and
        // the current customer.
        OutsideSignSend send = new OutsideSignSend();
        send.userId=ddzCache.getAccountEncryId();
        send.latitude=lat;
        send.longitude=lon;
        send.addr=addr;
        send.placeName=placeName;
        send.photos= newPhotoId;
        send.custId=custId;


        // Repeats the location checks on the request itself, since this method is also reached
        // from the upload callback.
        if(ATAStringUtils.isNullOrEmpty(send.addr)){
            Toast.makeText(AddSignInActivity.this, "地址上传失败", Toast.LENGTH_SHORT).show();
            return;
        }else if(ATAStringUtils.isNullOrEmpty(send.placeName)){
            Toast.makeText(AddSignInActivity.this, "地址名称上传失败", Toast.LENGTH_SHORT).show();
            return;
        }else if(send.latitude==0||send.longitude == 0){
            Toast.makeText(AddSignInActivity.this, "经纬度上传失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // The remark is sent only if it is non-blank after trimming, but the untrimmed text is
        // what gets sent.
        if(et_remark.getText().toString().trim().length()>0){
            send.remark=et_remark.getText().toString();
        }

        String param = send.getJsonString();

        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/employee/thefieldsign",
                param, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        OutsideSignGet res = gson.fromJson(result,
                                OutsideSignGet.class);
                        // Success shows a toast and closes the screen. Failure sets isClicked back
                        // so the user can submit again, and shows the server's message.
                        if (res.rc == 0) {//返回成功
                            Toast.makeText(AddSignInActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            isClicked = true;
                            //签到失败提示
                            Toast.makeText(AddSignInActivity.this, DDZResponseUtils.GetReCode(res), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * If the system says a rationale is due, a dialog explains it first and the request runs only
     * when the user taps OK; cancel drops it. Otherwise the permission is requested at once.
     */
    private void requestPermission(String permission, String rationale, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this).setTitle(R.string.mis_permission_dialog_title).setMessage(rationale).setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                             ActivityCompat.requestPermissions(AddSignInActivity.this, new String[]{permission}, requestCode);
                         }
                     }).setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create()
                    .show();

        } else {

            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        // 存储权限请求的结果
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            int grantResult = grantResults[0];
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择图片回调
        if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == Activity.RESULT_OK) {
            // The placeholder is removed, the picked images are appended, and a new placeholder is
            // added, so it stays last. The grid is then refreshed.
            ArrayList<ImageIcon> lstImageIcon = data.getParcelableArrayListExtra("PARCELABLE");
            //如果list已经有+号了，就删除
            for (int i = 0; i < lstPhoto.size(); i++) {
                if (lstPhoto.get(i).isAddBtn) {
                    lstPhoto.remove(i);
                }
            }
            if (lstImageIcon != null) {
                lstPhoto.addAll(lstImageIcon);
            }

            ImageIcon icon = new ImageIcon();
            icon.isAddBtn = true;
            lstPhoto.add(icon);

            photoCommonATAAdapter.notifyDataSetChanged();
        }
        // A picked customer replaces any earlier one, shows the customer row, and sets custId,
        // which falls back to 0 if the result has no CUSTOM_ID.
        if (requestCode == SELECT_CUSTOMER && resultCode == Activity.RESULT_OK) {
            rl_cust.setVisibility(View.VISIBLE);
            String custName = data.getStringExtra("CUSTOM_NAME");
            String custAddr = data.getStringExtra("CUSTOM_ADDR");
            tv_custname.setText("客户名称：" + custName);
            tv_addr.setText(custAddr);
            custId = data.getLongExtra("CUSTOM_ID", 0);
        }
    }

}
