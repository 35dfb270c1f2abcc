/*
 * Shows the current time and date and a live map position, and sends an arrival sign-in for a
 * repair. onCreate runs the setup steps in order. The location listener writes the latest address
 * and coordinates into shared fields, and the confirm button reads those fields when it posts to
 * "/repair/sign". The first location fix centres the map and starts a reverse geocode. Location
 * updates only begin after the device location service and both location permissions pass
 * checkPermission. If permission is granted later, they begin from onRequestPermissionsResult.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairSign;
import com.landavel.bts.business.jasondata.RepairSignSend;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterArrivalSignActivity extends DDZTitleActivity {
    @ViewInject(R.id.bt_confirm)
    Button bt_confirm;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_time_down)
    TextView tv_time_down;
    @ViewInject(R.id.tv_dayname)
    TextView tv_dayname;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    TextView tv_address;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    DDZHelpUrlRight right;
    DDZApplication ddzApplication;
    /**
     * Repair being signed for. It is -1 when the launching intent carries no
     * "AFTER_CUSTOMER_REPAIRID" extra.
     */
    private long repairId;
    BaiduMap mBaiduMap = null;
    MapView mv_baidumap = null;
    LocationClient mLocClient = null;
    /**
     * Latest fix from the listener. It is overwritten even when the fix is null.
     */
    BDLocation curlocation = null;
    LatLng ll = null;
    /**
     * Coordinates from the latest fix, narrowed from double to float. Near 116 degrees a float
     * step is 2^-17, about 7.6e-6 degrees, so this is the precision sent.
     */
    private float longitude;
    private float latitude;
    /**
     * Stays empty until a fix reports an address. The confirm button refuses to send while it is
     * empty.
     */
    String addr = "";
    GeoCoder mSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized before setContentView because the layout inflates a MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_after_arrivalsign);
        // Fills the @ViewInject fields. tv_address has no annotation, so initView looks it up by
        // id.
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        // initView must run before initEvent, because it creates mBaiduMap, mLocClient and
        // mSearch, which initEvent uses.
        initIntent();
        initView();
        checkPermission();
        initEvent();
    }

    /**
     * 初始化Intent
     */
    private void initIntent() {
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
    }

    private void initView() {
        setTitleBarText("到达签到");
        // Both time labels get the same value once here, and nothing in this class refreshes them.
        tv_time.setText(ATADateUtils.getCurrentTime("HH:mm:ss"));
        tv_time_down.setText(ATADateUtils.getCurrentTime("HH:mm:ss"));
        tv_dayname.setText(ATADateUtils.getCurrentTime("EEEE"));
        tv_date.setText(ATADateUtils.getCurrentTime("yyyy年MM月dd日"));
        tv_address = findViewById(R.id.tv_address);

        mv_baidumap = findViewById(R.id.mv_baidumap);
        mBaiduMap = mv_baidumap.getMap();
        try {
            // If the constructor throws, mLocClient stays null, and every later use skips it.
            mLocClient = new LocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSearch = GeoCoder.newInstance();
    }

    private void initEvent() {
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty also treats null as empty, so a null getAddrStr() result still
                // blocks sending.
                if (TextUtils.isEmpty(addr)) {
                    Toast.makeText(AfterArrivalSignActivity.this, "还没有定位哦！", Toast.LENGTH_SHORT).show();
                } else {
                    // The request carries the encrypted account id, the repair id and the last
                    // address and coordinates written by the location listener.
                    RepairSignSend repairSignSend = new RepairSignSend();
                    repairSignSend.userId = ddzCache.getAccountEncryId();
                    repairSignSend.repairId = repairId;
                    repairSignSend.addr = addr;
                    repairSignSend.latitude = latitude;
                    repairSignSend.longitude = longitude;
                    String sendString = repairSignSend.getJsonString();
                    DDZGetJason.getEnterpriseJasonData(AfterArrivalSignActivity.this, ddzCache.getEnterpriseUrl(), "/repair/sign", sendString, new IGetJason() {
                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            RepairSign bean = gson.fromJson(result, RepairSign.class);
                            // rc 0 means success, and the activity closes. Any other code shows
                            // the message that DDZResponseUtils maps from the bean.
                            if (bean.rc == 0) {
                                Toast.makeText(AfterArrivalSignActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(AfterArrivalSignActivity.this, DDZResponseUtils.GetReCode(bean), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        if (mLocClient != null) mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                curlocation = bdLocation;
                //mapView 销毁后不在处理新接收的位置
                if (bdLocation == null || mv_baidumap == null) {
                    return;
                }
                tv_address.setText(bdLocation.getAddrStr());
                tv_addr.setText(bdLocation.getAddrStr());
                addr = bdLocation.getAddrStr();
                longitude=(float)bdLocation.getLongitude();
                latitude=(float)bdLocation.getLatitude();

                // Accuracy uses the fix's radius, and the heading is fixed at 100 degrees
                // clockwise.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();

                mBaiduMap.setMyLocationData(locData);
                //地图初始化
                if (isFirstLoc) {
                    isFirstLoc = false;
                    ll = new LatLng(bdLocation.getLatitude(),
                            bdLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    // The answer arrives asynchronously in onGetReverseGeoCodeResult below.
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(ll));
                }

            }
        });
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(AfterArrivalSignActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                    return;
                }
                // Removes overlays before recentring on the geocoded point, then shows its
                // latitude and longitude in a toast.
                mBaiduMap.clear();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
                String strInfo = String.format("纬度：%f 经度：%f",
                        result.getLocation().latitude, result.getLocation().longitude);
                Toast.makeText(AfterArrivalSignActivity.this, strInfo, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                List<PoiInfo> poiList;
                // A null result or any error code only shows a toast and leaves the map as it is.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(AfterArrivalSignActivity.this, "抱歉，未能找到结果", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                mBaiduMap.clear();

                // Recentres on the reverse-geocoded point without changing the zoom set by the
                // first fix.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
                String nameCity = result.getAddressDetail().city;
                poiList = result.getPoiList();
                if (poiList != null) {
                    int size = poiList.size();
                }
            }


        });
        // The my-location layer must be on for setMyLocationData to draw the marker.
        mBaiduMap.setMyLocationEnabled(true);
        initLocation();
        checkPermission();
    }


    /**
     * Configures high-accuracy updates once per second in bd09ll coordinates, with address,
     * location description and POI list.
     */
    private void initLocation() {

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy
        );
        // bd09ll coordinates match the map's own coordinate system, so fixes plot without
        // conversion.
        option.setCoorType("bd09ll");
        int span = 1000;
        // A 1000 ms span makes the listener fire about once a second after start.
        option.setScanSpan(span);
        // Without address data getAddrStr would return null, and addr would never fill.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        if (mLocClient != null) mLocClient.setLocOption(option);
    }

    boolean isFirstLoc = true;
    /**
     * Request code that ties the in-app permission request to onRequestPermissionsResult.
     */
    private static final int REQUEST_GET_ACCOUNT = 0x6e;

    /**
     * Follows one of four paths. If location is off, it offers the location settings. If both
     * permissions are granted, it starts the client. If a rationale is due, it offers the
     * app-details settings screen. Otherwise it offers the in-app permission request.
     */
    private void checkPermission() {
        boolean isOpen = GPSService.isLocServiceEnable(this);
        //检查设备定位功能是否已开启
        if (isOpen) {
            //检查APP定位权限是否已经获取
            int checkCoarsePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int checkFinePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            //如果位置权限已经开启
            if (checkCoarsePermission == PackageManager.PERMISSION_GRANTED && checkFinePermission == PackageManager.PERMISSION_GRANTED) {
                if (mLocClient != null) mLocClient.start();
            } else {
                //先检查是否需要引导这个requestd
                boolean isShould = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (isShould) {
                    new AlertOpeUtil(this, new IAlertCallBack() {

                        @Override
                        public void onOkCallBack() {
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package:" URI for this app opens its own details screen in
                                // system settings.
                                Uri uri = Uri.fromParts("package", AfterArrivalSignActivity.this.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    }).showDialog("提示", "位置权限有误,是否跳转到位置权限设置页面？施工眼需要您的位置信息实现签到功能。");
                } else {

                    new AlertOpeUtil(this, new IAlertCallBack() {

                        @Override
                        public void onOkCallBack() {
                            try {
                                // Both permissions are requested together. The outcome comes back
                                // in onRequestPermissionsResult with REQUEST_GET_ACCOUNT.
                                ActivityCompat.requestPermissions(AfterArrivalSignActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GET_ACCOUNT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {
                        }
                    }).showDialog("提示", "未开启位置权限,是否跳转到位置权限开启页面？施工眼需要您的位置信息实现签到功能。");
                }
            }
        } else {
            // The device location service is off, so confirming opens the system location-source
            // settings.
            new DeleteLogUtil(AfterArrivalSignActivity.this, new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            }).showDialog("跳转到开启定位页面？");
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // permissions.length > 0 guards against the empty arrays Android delivers for an
        // interrupted request. Only grantResults[0], the coarse permission, decides whether to
        // start.
        if (requestCode == REQUEST_GET_ACCOUNT &&
                permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mLocClient != null) {
            mLocClient.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the activity's resume and pause calls forwarded to keep rendering in
        // step.
        mv_baidumap.onResume();
    }

    @Override
    protected void onPause() {
        mv_baidumap.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Updates stop first, then the my-location layer, the geocoder and the map view are torn
        // down. Clearing mv_baidumap makes any late listener callback exit early.
        if (mLocClient != null) mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mSearch.destroy();
        mv_baidumap.onDestroy();
        mv_baidumap = null;
        super.onDestroy();
    }
}
