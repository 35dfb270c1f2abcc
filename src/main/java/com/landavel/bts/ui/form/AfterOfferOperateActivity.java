/*
 * Screen for sending a quote on a repair: the user writes a remark, attaches photos or videos, and
 * the device location is read so an address and coordinates go with the quote. On create it reads
 * the repair id, builds the title bar and photo grid, wires listeners, then builds a location
 * client and checks location services and permissions before starting it. The title-bar button
 * runs doSubmit, which checks the remark and calls uploadFiles, whose upload callback calls
 * submitFinally to post to /repair/quote. MyLocationListenner writes the address label and the
 * latitude and longitude fields, and submitFinally reads them later, so a quote sent before any
 * fix carries whatever those hold.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.RepairDelay;
import com.landavel.bts.business.jasondata.RepairQuoteSend;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterOfferOperateActivity extends DDZTitleActivity {

    @ViewInject(R.id.fl_refresh)
    FrameLayout fl_refresh;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.et_msgcontent)
    EditText et_msgcontent;

    /**
     * Repair being quoted; -1 when the launching intent carried no id, and sent as it stands in
     * the quote.
     */
    private long repairId;

    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();//存放图标的ArrayList

    LocationClient mLocClient;
    /**
     * One listener instance is kept so onDestroy and the refresh button can unregister the same
     * object they registered.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Written by MyLocationListenner and read by submitFinally; both stay 0.0 until the first
     * location arrives.
     */
    public double longitude;
    public double latitude;
    /**
     * Request code handed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_GET_ACCOUNT = 110;
    /**
     * Serves both as the file picker's request code and as its TYPE extra; onActivityResult
     * matches on it.
     */
    private static final int REQUEST_PHOTO_IMAGE = 3;

    /**
     * Server ids of the photos sent with the quote; uploadFiles rebuilds it from the kept ids plus
     * the ids the upload returns.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());

        // Keeps the keyboard hidden when the screen opens even though the remark field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_after_offer_operate);
        // Injection must follow setContentView so the @ViewInject fields point at views of this
        // layout; initView and initEvent use them.
        x.view().inject(this);

        initIntent();
        initView();
        initEvent();

        // If the client can't be built, onCreate returns here and mLocClient stays null, which
        // onDestroy and the refresh button check for.
        try {
            mLocClient = new LocationClient(getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mLocClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系，
        option.setAddrType("all");//可选，默认无地址信息，设置返回的定位结果是否包含地址信息
        mLocClient.setLocOption(option);
        if (mLocClient != null) {
            // The client is started only through checkPermission, so no fix is asked for until
            // location services are on and both permissions are granted.
            checkPermission();

        }
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped before the activity goes away.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    private void initIntent() {
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
    }

    private void initView() {
        setTitleBarText("报价处理");
        // The title-bar button is the only path in this class that leads to submission.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });

        // An add tile is put at the end of the photo list; tapping it opens the picker, and
        // uploadFiles never uploads it.
        ImageIcon imageIcon = new ImageIcon();
        imageIcon.isAddBtn = true;
        lstPhoto.add(imageIcon);

        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic,false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();
    }

    private void doSubmit() {
        // Only the remark is required; photos and location may be empty.
        if(TextUtils.isEmpty(et_msgcontent.getText())){
            Toast.makeText(this,"请输入报价说明",Toast.LENGTH_SHORT).show();
            return;
        }

        uploadFiles();
    }

    /**
     * Splits the photos in two. Local files (images or videos) with no server id (id 0) are
     * uploaded first. Items that already have a server id are kept by id. Entries that are
     * neither, such as the add tile, are skipped.
     */
    public void uploadFiles() {
        // Cleared first so pressing the button again does not send ids twice.
        this.lstPhotoId.clear();
        ArrayList<String> lstUrl = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon img = lstPhoto.get(i);
            //提交未上传过的文件
            if (!img.isAddBtn && !ATAStringUtils.isNullOrEmpty(img.url) && img.id == 0) {
                lstUrl.add(img.url);
            } else if (img.id != 0) {
                lstPhotoId.add(img.id);
            }

        }
        // Called even when lstUrl is empty. For example, with two kept ids and one new local file,
        // lstPhotoId holds the two ids here and the response adds the third.
        DDZGetJason.uploadFiles(AfterOfferOperateActivity.this, lstUrl, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(jsonString, CommonUploadmultifile.class);

                // If the response is null or rc is not 0 and new photos were picked, the quote is
                // not sent and the user is told.
                if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                    // Returned ids are appended after the kept ids, so kept items come first and
                    // new uploads after them.
                    for (CommonUploadmultifile.File file : commonUploadmultifile.files) {
                        lstPhotoId.add(file.id);
                    }
                } else if (!lstUrl.isEmpty()) {
                    Toast.makeText(AfterOfferOperateActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached on an accepted upload, or on a failed one when no new files were picked.
                submitFinally();
            }
        });
    }

    private void submitFinally() {
        RepairQuoteSend quoteSend = new RepairQuoteSend();
        quoteSend.userId = ddzCache.getAccountEncryId();
        quoteSend.repairId = repairId;
        // The address is the label's text as shown, which is the relocating text if a refresh was
        // started and no fix has come back yet.
        quoteSend.location.addr = tv_address.getText().toString();
        quoteSend.location.latitude = latitude;
        quoteSend.location.longitude = longitude;
        quoteSend.remark = et_msgcontent.getText().toString();
        // Zero ids are dropped, so imageIds only holds ids the server assigned.
        for (int i =0;i<lstPhotoId.size();i++){
            if(lstPhotoId.get(i)!=0){
                quoteSend.imageIds.add(lstPhotoId.get(i));
            }
        }

        String data = quoteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/quote", data, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                RepairDelay repair = new Gson().fromJson(jasonString,RepairDelay.class);
                // On rc 0 it returns to AfterServiceActivity with position 1;
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of it
                // in the task.
                if(repair.rc==0){
                    Toast.makeText(AfterOfferOperateActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(AfterOfferOperateActivity.this,AfterServiceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("position",1);
                    startActivity(intent);
                }else {
                    // Any other code is turned into a message by DDZResponseUtils and the user
                    // stays on this screen.
                    Toast.makeText(AfterOfferOperateActivity.this, DDZResponseUtils.GetReCode(repair),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initEvent() {
        // Refresh stops the current client, builds a new one with the same options and starts it
        // at once, without going through checkPermission.
        fl_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_address.setText("正在重新定位...");
                if (mLocClient != null) {
                    mLocClient.unRegisterLocationListener(myListener);
                    mLocClient.stop();
                }
                try {
                    mLocClient = new LocationClient(getApplicationContext());

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                mLocClient.registerLocationListener(myListener);    //注册监听函数
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);//可选，默认false,设置是否使用gps
                option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系，
                option.setAddrType("all");//可选，默认无地址信息，设置返回的定位结果是否包含地址信息
                mLocClient.setLocOption(option);
                mLocClient.start();


            }
        });

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the add tile reacts; tapping a photo tile does nothing here.
                if (lstPhoto.get(i).isAddBtn) {
                    Intent intent = new Intent(AfterOfferOperateActivity.this, FileTypeSelectActivity.class);
                    // Lets the picker return videos as well as images.
                    intent.putExtra("INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO", true);
                    intent.putExtra("TYPE", REQUEST_PHOTO_IMAGE);
                    startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the list as it was.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_PHOTO_IMAGE) {
                ArrayList<ImageIcon> arrayList = data.getParcelableArrayListExtra("PARCELABLE");

                // The add tile is taken out before the picked items are appended so it can be put
                // back at the end.
                for (int i = 0; i < lstPhoto.size(); i++) {
                    if (lstPhoto.get(i).isAddBtn) {
                        lstPhoto.remove(i);
                    }
                }

                // Picked items come back as a parcelable list under the PARCELABLE extra.
                this.lstPhoto.addAll(arrayList);

                ImageIcon imageIcon = new ImageIcon();
                imageIcon.isAddBtn = true;
                lstPhoto.add(imageIcon);

                photoCommonATAAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies each fix into the address label and the coordinate fields that submitFinally reads.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            tv_address.setText(location.getAddrStr());
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }


        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    static BDLocation lastLocation; //上一次定位


    /**
     * With location services off it shows a dialog leading to system location settings; with both
     * permissions granted it starts the client; otherwise it shows one of two permission dialogs.
     */
    private void checkPermission(){
        if(GPSService.isLocServiceEnable(AfterOfferOperateActivity.this)) {
            int permissionCheckNetwork = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionCheckGPs = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            // Both coarse and fine location must be granted before the client starts.
            if (permissionCheckNetwork == PackageManager.PERMISSION_GRANTED && permissionCheckGPs == PackageManager.PERMISSION_GRANTED) {
                mLocClient.start();
            } else {
                // When a rationale would be shown, OK opens this app's details page in system
                // settings; otherwise OK makes the runtime request, whose answer arrives in
                // onRequestPermissionsResult.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    AlertOpeUtil util = new AlertOpeUtil(AfterOfferOperateActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", AfterOfferOperateActivity.this.getPackageName(), null);
                                intent.setData(uri);
                                AfterOfferOperateActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onCancelBack() {

                        }
                    });
                    util.showDialog("提示", "位置权限有误,是否跳转到位置权限设置页面？施工眼需要您的位置信息实现定位功能。");
                } else {
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AfterOfferOperateActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                ActivityCompat.requestPermissions(AfterOfferOperateActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GET_ACCOUNT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onCancelBack() {

                        }
                    });
                    alertOpeUtil.showDialog("提示", "未开启位置权限,是否跳转到位置权限开启页面？施工眼需要您的位置信息实现定位功能。");
                }

            }
        }else{
            DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AfterOfferOperateActivity.this, new DeleteLogUtil.IButtonCallBack() {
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
        switch (requestCode) {
            case REQUEST_GET_ACCOUNT:
                // Only the first result is checked, which is coarse location given the order of
                // the request array.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mLocClient.start();
                }
                break;
        }
    }
}
