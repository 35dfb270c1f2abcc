/*
 * Records how a birthday reminder for one customer was handled and saves that record to the
 * server. The user picks a handling method from a dialog and can attach images through the grid
 * widget. When the third method is chosen, the activity checks location services and permissions,
 * then starts a Baidu LocationClient whose listener fills in the address and coordinates. Saving
 * runs in two steps: uploadFile sends any locally picked images first and collects their server
 * ids. doSubmit then posts the reminder with those ids to /myreminder/add and, on success,
 * finishes with RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.multiselectimage.MultiImageSelector;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.ReminderDisposeSend;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 生日提醒处理
 */

public class BirthdayReminderDisposeActivity extends DDZTitleActivity {

    /**
     * Request code for the location permission request made in checkPermission;
     * onRequestPermissionsResult starts location only when this code comes back.
     */
    private static final int REQUEST_GET_ACCOUNT = 110;

    /**
     * Request code for the image picker; onActivityResult reads the picked paths only for this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;

    @ViewInject(R.id.tv_type)
    TextView tv_type;

    @ViewInject(R.id.tv_type_name)
    TextView tv_type_name;

    @ViewInject(R.id.tv_address)
    TextView tv_address;

    @ViewInject(R.id.ll_addr)
    LinearLayout ll_addr;

    @ViewInject(R.id.et_reason)
    EditText et_reason;

    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;

    /**
     * Built in code rather than injected, and added to ll_file in loadView; onActivityResult and
     * uploadFile both rely on it already existing when they run.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;

    /**
     * Customer id from the CUST_ID extra, 0 when the extra is missing.
     */
    private long custId;
    /**
     * Selected handling code taken from typeList; 0 means nothing chosen and blocks saving, and 3
     * additionally makes doSubmit send the location.
     */
    private int type;
    /**
     * Written by MyLocationListenner and read only in doSubmit when type is 3; if no fix has
     * arrived, latitude and longitude stay 0.0 and address stays null.
     */
    private double latitude;
    private double longitude;
    private String address;

    /**
     * Server ids of the attachments for the current save; uploadFile clears the list first, so a
     * second save attempt does not send the same ids twice.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();

    /**
     * Parallel to typeList: entry i is shown in the dialog and typeList[i] is stored, so the third
     * entry (index 2) gives type 3, which shows the address row.
     */
    private final String[] nameList = {"电话", "短信", "送礼", "其他"};

    private final int[] typeList = {1, 2, 3, 4};

    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_reminder_dispose);
        // Injection must run before loadIntent and loadView, because loadView writes to the
        // @ViewInject fields, which are still null until this call.
        x.view().inject(this);
        loadIntent();
        loadView();
    }

    private void loadIntent() {
        custId = getIntent().getLongExtra("CUST_ID", 0L);
    }

    private void loadView() {
        setTitleBarText("生日处理");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {

                if (type == 0) {
                    Toast.makeText(BirthdayReminderDisposeActivity.this, "请选择处理方式", Toast.LENGTH_SHORT).show();
                    return;
                }

                // isClicked is set to false before the upload starts, so further taps while the
                // request is in flight do not start a second upload.
                if (isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(BirthdayReminderDisposeActivity.this);
                    uploadFile();
                }
            }
        });
        tv_type_name.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>"+"处理方式"));

        // Preselects the first method, so type is already 1 when the screen opens rather than 0.
        tv_type.setText(this.nameList[0]);
        type = this.typeList[0];

        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        // Starts the grid empty; the list later returned by getImageIconResult can hold an
        // add-button entry flagged isAddBtn, which uploadFile skips.
        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long id) {
                // Opens the multi-select picker with the camera option; the chosen paths come back
                // in onActivityResult under REQUEST_SELECT_PHOTO.
                MultiImageSelector selector = MultiImageSelector.create();
                selector.showCamera(true);
                selector.multi();
                selector.start(BirthdayReminderDisposeActivity.this, REQUEST_SELECT_PHOTO);
            }

            @Override
            public void onLongClick(long id) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);


        // If the constructor throws, mLocClient stays null and location is skipped; the start
        // calls check for null.
        try {
            mLocClient = new LocationClient(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        // The listener and options are set up here, but the client is started only from
        // checkPermission or onRequestPermissionsResult, once both location permissions are
        // granted.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests coordinates in Baidu's bd09ll system and full address details, which the
        // listener reads through getAddrStr.
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        mLocClient.setLocOption(option);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_PHOTO) {
            // Each selected path becomes an ImageIcon with id 0, which uploadFile treats as not
            // yet uploaded; only these new picks are passed to showDatums.
            ArrayList<String> imgs = data.getStringArrayListExtra("select_result");
            ArrayList<ImageIcon> imageIcons = new ArrayList<>();
            for (String url : imgs) {
                ImageIcon icon = new ImageIcon();
                icon.url = url;
                icon.tag = "";
                imageIcons.add(icon);
            }
            lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        }
    }

    @Event(value = {R.id.ll_type})
    private void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_type:

                AlertDialog.Builder builder1 = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
                builder1.setTitle("处理方式");
                builder1.setItems(nameList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The tapped index picks both label and code; for example, tapping the
                        // third entry gives type 3, shows the address row and runs the permission
                        // checks. Any other choice hides the row, and doSubmit then ignores any
                        // location already received.
                        tv_type.setText(nameList[i]);
                        type = typeList[i];
                        if (type == 3) {
                            ll_addr.setVisibility(View.VISIBLE);
                            checkPermission();
                        }else {
                            ll_addr.setVisibility(View.GONE);
                        }
                    }
                });
                builder1.show();
                break;
        }
    }

    /**
     * 权限验证
     */
    private void checkPermission() {
        // Three outcomes: with location services off, the user is offered the system location
        // settings; with both coarse and fine permission granted, the client starts; otherwise a
        // dialog either opens the app settings or requests the permissions.
        if (GPSService.isLocServiceEnable(this)) {
            int permissionLoc = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionFineLoc = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

            if (permissionLoc == PackageManager.PERMISSION_GRANTED && permissionFineLoc == PackageManager.PERMISSION_GRANTED) {
                if (mLocClient != null)
                    mLocClient.start();
            } else {
                // Only the coarse permission is checked here. When the platform says a rationale
                // should be shown, the dialog sends the user to this app's settings page;
                // otherwise it requests both permissions directly.
                boolean shows = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (shows) {
                    AlertOpeUtil alert = new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            // 打开位置权限设置页面
                            try {
                                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                localIntent.setData(Uri.fromParts("package",
                                        getPackageName(), null));
                                startActivity(localIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    });
                    alert.showDialog("提示", "位置权限有误,是否跳转到位置权限设置页面？"
                            + "施工眼需要您的位置信息实现定位功能。");
                } else {
                    AlertOpeUtil alert = new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            // 申请位置权限
                            try {
                                // Coarse is requested before fine; onRequestPermissionsResult
                                // reads only grantResults[0], so granting coarse alone is enough
                                // to start the client there.
                                ActivityCompat.requestPermissions(BirthdayReminderDisposeActivity.this,
                                        new String[]{
                                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                                Manifest.permission.ACCESS_FINE_LOCATION
                                        }
                                        , REQUEST_GET_ACCOUNT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    });
                    alert.showDialog("提示", "未开启位置权限,是否跳转到位置权限开启页面？"
                            + "施工眼需要您的位置信息实现定位功能。");
                }
            }
        } else {
            DeleteLogUtil deleteLogUtil = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            deleteLogUtil.showDialog("跳转到开启定位页面？");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_GET_ACCOUNT) {
            // The length check covers an empty result, which the platform delivers when the
            // request is interrupted.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mLocClient != null)
                    mLocClient.start();
            }
            return;
        }
    }

    /**
     * 处理附件列表，如果有需要上传视频或者图片的 进行上传操作
     */
    private void uploadFile() {

        fileIds.clear();

        ArrayList<ImageIcon> imageIcons = lineTextTitleAndImageIconGridView.getImageIconResult();

        ArrayList<String> fileUrls = new ArrayList<>();
        // Sorts the grid items: entries with a nonzero id are already on the server and go
        // straight into fileIds, and entries with id 0 and a non-empty url are local files to
        // upload. For example, the add button, one image with id 42 and two new picks give fileIds
        // [42] and two urls to upload.
        for (int i = 0; i < imageIcons.size(); i++) {

            ImageIcon imageIcon = imageIcons.get(i);
            if (!imageIcon.isAddBtn && imageIcon.id != 0) {
                fileIds.add((int) imageIcon.id);
            }

            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url)
                    && imageIcon.id == 0) {
                fileUrls.add(imageIcon.url);
            }
        }

        // With nothing new to upload, the reminder is submitted at once with the existing ids.
        if (fileUrls.size() > 0) {
            //先把图片上传，得到图片id再提交
            DDZGetJason.uploadFiles(this, fileUrls, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String json) {
                    CommonUploadmultifile get = new Gson().fromJson(json,
                            CommonUploadmultifile.class);
                    // On a null response or a nonzero rc, the error text from DDZResponseUtils is
                    // shown and doSubmit is not called, so nothing is saved.
                    if (get == null || get.rc != 0) {
                        Toast.makeText(BirthdayReminderDisposeActivity.this,
                                DDZResponseUtils.GetReCode(get),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Returned ids are appended after the existing ones and cast to int;
                    // continuing the example, ids 7 and 8 make fileIds [42, 7, 8] before doSubmit.
                    for (int i = 0; i < get.files.size(); i++) {
                        Integer id = (int) get.files.get(i).id;
                        fileIds.add(id);
                    }
                    doSubmit();
                }
            });
        } else {
            doSubmit();
        }
    }

    /**
     * 提交数据
     */
    private void doSubmit() {

        ReminderDisposeSend send = new ReminderDisposeSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        // type is always sent as 1 here; the user's chosen method travels in classType.
        send.type = 1;
        send.classType = type;
        // Location fields are filled only for method 3; for the other methods they stay unset in
        // the request.
        if (type == 3){
            send.addr = address;
            send.latitude = latitude;
            send.longitude = longitude;
        }
        send.pictures = fileIds;
        send.remark = et_reason.getText().toString();
        String json = send.getJsonString();

        // On rc 0 the caller receives RESULT_OK and the screen closes; otherwise the server error
        // is shown and the user stays on the form.
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(),
                "/myreminder/add", json, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        BaseGet get = new Gson().fromJson(json, BaseGet.class);
                        if (get.rc == 0) {
                            Toast.makeText(BirthdayReminderDisposeActivity.this, "保存成功",
                                    Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(BirthdayReminderDisposeActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // 退出时停止定位
        if (mLocClient != null) {
            // mLocClient is non-null whenever construction in loadView succeeded, whether or not
            // the client was ever started.
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Each delivered fix overwrites the three location fields and shows the address in tv_address,
     * so doSubmit sends the most recent fix.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            address = location.getAddrStr();
            tv_address.setText(location.getAddrStr());
        }
    }

}
