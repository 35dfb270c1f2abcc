/*
 * Shows an attendance screen that finds the user on a map and sends sign-in and sign-out records
 * to the enterprise server. On creation it inflates the layout, requests today's sign record with
 * getEmployeeGetsigninfo, and starts a location client. The first location fix sets ll and starts
 * a reverse geocode that fills addr. The server record picks either a two-button layout or a
 * four-button morning/afternoon layout and supplies the time windows that OnClick checks. OnClick
 * passes a type code to employeeSign, which posts ll and addr and, on success, reloads the record
 * so the views and flags follow the server.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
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
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.EmployeeGetsigninfo;
import com.landavel.bts.business.jasondata.EmployeeGetsigninfoSend;
import com.landavel.bts.business.jasondata.EmployeeSign;
import com.landavel.bts.business.jasondata.EmployeeSignSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EmployeeSigninActivity extends DDZTitleActivity {

    /**
     * Request code sent with the coarse-location permission request in requestPermission.
     */
    private static final int REQUEST_GET_ACCOUNT = 110;
    public EmployeeSigninActivity() {
    }

    DDZApplication ddzApplication;
    /**
     * Access checker taken from the application; loadView and the help icon click both call it
     * with the key C7.
     */
    DDZHelpUrlRight right;
    @ViewInject(R.id.iv_help)
    ImageView iv_help;
    @ViewInject(R.id.iv_image)
    ImageView iv_image;

    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_dayname)
    TextView tv_dayname;
    @ViewInject(R.id.tv_date)
    TextView tv_date;

    @ViewInject(R.id.iv_workon)
    ImageView iv_workon;//上班与下班的状态图片
    @ViewInject(R.id.iv_workoff)
    ImageView iv_workoff;

    @ViewInject(R.id.tv_workontime)
    TextView tv_workontime;//上班与下班的时间
    @ViewInject(R.id.tv_workofftime)
    TextView tv_workofftime;

    @ViewInject(R.id.ll_two_time)
    LinearLayout ll_two_time;//上班下班俩种布局

    @ViewInject(R.id.ll_four_time)
    LinearLayout ll_four_time;

    @ViewInject(R.id.ll_four_info)
    LinearLayout ll_four_info;//4时段4个按钮的布局
    @ViewInject(R.id.ll_two_info)
    LinearLayout ll_two_info;

    @ViewInject(R.id.iv_workon_am)
    ImageView iv_workon_am;//上午上班与下班的状态图片
    @ViewInject(R.id.iv_workoff_am)
    ImageView iv_workoff_am;

    @ViewInject(R.id.iv_workon_pm)
    ImageView iv_workon_pm;//下午上班与下班的状态图片
    @ViewInject(R.id.iv_workoff_pm)
    ImageView iv_workoff_pm;

    @ViewInject(R.id.tv_workontime_am)
    TextView tv_workontime_am;//上午上班与下班的时间
    @ViewInject(R.id.tv_workofftime_am)
    TextView tv_workofftime_am;

    @ViewInject(R.id.tv_workontime_pm)
    TextView tv_workontime_pm;//下午上班与下班的时间
    @ViewInject(R.id.tv_workofftime_pm)
    TextView tv_workofftime_pm;

    /**
     * Sign windows as epoch milliseconds, copied from the server record in the four-period branch
     * of getEmployeeGetsigninfo; OnClick accepts a click only when the current time lies strictly
     * between a start and its end. They stay 0 until a record with flag set arrives, and the
     * window (0, 0) rejects every morning and afternoon click.
     */
    private long workOnAmStart;
    private long workOnAmEnd;
    private long workOffAmStart;
    private long workOffAmEnd;
    private long workOnPmStart;
    private long workOnPmEnd;
    private long workOffPmStart;
    private long workOffPmEnd;
    

    @ViewInject(R.id.ll_workon)
    LinearLayout ll_workon;//上班下班按钮
    @ViewInject(R.id.ll_workoff)
    LinearLayout ll_workoff;

    @ViewInject(R.id.ll_location_adjust)
    LinearLayout ll_location_adjust;//地址调整按钮
    /**
     * Request code for AddressAdjustActivity; onActivityResult applies a result only when it
     * carries this code together with RESULT_OK.
     */
    private final int ADDR_ADJUST = 10;

    BaiduMap mBaiduMap = null;
    MapView mv_baidumap = null;
    TextView tv_address;
    LocationClient mLocClient = null;
    /**
     * Latest fix from the location listener, overwritten on every callback, including with null.
     */
    BDLocation curlocation = null;
    /**
     * Coordinate sent with every sign request. It is set once from the first location fix and
     * replaced only by a nonzero result from the address adjustment screen; employeeSign refuses
     * to send while it is null.
     */
    LatLng ll = null;
    /**
     * Place name sent with every sign request; it starts empty and stays empty if reverse
     * geocoding returns no POI.
     */
    String addr = "";
    GeoCoder mSearch = null;
    /**
     * Lets only the first fix centre the map, store ll and start a reverse geocode; later fixes,
     * which arrive about once a second, only move the location marker.
     */
    boolean isFirstLoc = true;
    /**
     * Last parsed record from /employee/getsigninfo, replaced on every refresh.
     */
    EmployeeGetsigninfo employeeGetsigninfo = null;
    /**
     * canSignin and canSignout gate the two-button layout, while canSigninAm and canSigninPm gate
     * the four-button layout. The sign-in flags are only ever set to false, by
     * getEmployeeGetsigninfo or a successful sign; only canSignout is recomputed in both
     * directions.
     */
    boolean canSignin = true;//记录上班能否签过到
    boolean canSigninAm = true;//记录上午上班能否签过到
    boolean canSigninPm = true;//记录下午上班能否签过到

    boolean canSignout = true;//记录下班能否签过退


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        // The layout holds the MapView, so the SDK initialization just above has to happen before
        // this inflation.
        setContentView(R.layout.activity_employee_signin);
        // Fills the @ViewInject fields and binds the @Event handler OnClick; every later step
        // reads those fields, so this must run right after setContentView.
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        // The permission request does not wait for the user's answer; loadView and loadEvent run
        // right after it either way.
        if (!checkPermission()) {
            Toast.makeText(this, "请先开启定位权限", Toast.LENGTH_SHORT).show();
            requestPermission();
        }
        loadView();
        loadEvent();
    }

    private boolean checkPermission() {
        int readPhoneStatePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return readPhoneStatePermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_GET_ACCOUNT);
    }

    /**
     * Fills the static part of the screen, gets the map, creates the location client and geocoder,
     * then asks for the sign record. The help icon is shown only when right.checkUrl accepts the
     * key C7.
     */
    private void loadView() {
        setTitleBarText("员工签到");
        if (right.checkUrl("C7")) {
            iv_image.setVisibility(View.VISIBLE);
        } else {
            iv_image.setVisibility(View.GONE);
        }
        // Clock, weekday and date are read once here; nothing in this class refreshes them
        // afterwards.
        tv_time.setText(ATADateUtils.getCurrentTime("HH:mm:ss"));
        tv_dayname.setText(ATADateUtils.getCurrentTime("EEEE"));
        tv_date.setText(ATADateUtils.getCurrentTime("yyyy年MM月dd日"));

        tv_address = (TextView) findViewById(R.id.tv_address);

        mv_baidumap = (MapView) findViewById(R.id.mv_baidumap);
        // The listeners set up in loadEvent use mBaiduMap, so the map has to be fetched here
        // first.
        mBaiduMap = mv_baidumap.getMap();

        // A failed construction leaves mLocClient null, and every later use skips it.
        try {
            mLocClient = new LocationClient(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //初始化搜索模块
        mSearch = GeoCoder.newInstance();
        // Runs before loadEvent registers the location listener, so the sign record request does
        // not depend on having a fix.
        getEmployeeGetsigninfo();
    }

    /**
     * Wires the help icon, the location listener and the geocode listener, then turns on the
     * location layer, applies the options and starts the client. initLocation comes before start
     * so the client starts with its options already set.
     */
    private void loadEvent() {
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(EmployeeSigninActivity.this, "C7");
            }
        });
        if (mLocClient != null) mLocClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Stored before the null check, so curlocation becomes null when the callback
                // delivers null.
                curlocation = bdLocation;
                Log.i("devuser", "dingwei");
                if (bdLocation == null || mv_baidumap == null) {
                    return;
                }
                // The marker uses the reported accuracy radius and a fixed direction of 100
                // degrees, not a measured heading.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);

                // ll is taken only here on the first fix, so moving afterwards does not change the
                // signed coordinate unless the address is adjusted.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    ll = new LatLng(bdLocation.getLatitude(),
                            bdLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    // The answer arrives in onGetReverseGeoCodeResult, which fills tv_address and
                    // addr.
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(ll));
                    // The address adjustment button appears only after a first fix exists.
                    ll_location_adjust.setVisibility(View.VISIBLE);
                }
            }
        });
        //创建OnGetGeoCoderResultListener监听器
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            //获取地理编码结果
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // Forward geocode handler: it recentres the map on the result and toasts its
                // coordinates; a null or failed result shows a not-found toast instead.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //详情请查看类参考中ReverseGeoCodeResult中的ERRORNO，下同
                    Toast.makeText(EmployeeSigninActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                //获取地址列表结果
                mBaiduMap.clear();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

                String strInfo = String.format("纬度：%f 经度：%f",
                        result.getLocation().latitude, result.getLocation().longitude);
                Toast.makeText(EmployeeSigninActivity.this, strInfo, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null or failed reverse geocode leaves addr and tv_address as they were.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //详情请查看类参考中ReverseGeoCodeResult中的ERRORNO，下同
                    Toast.makeText(EmployeeSigninActivity.this, "抱歉，未能找到结果", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                //获取反向地理编码结果
                mBaiduMap.clear();
                // Recentres the map on the geocoded point after clearing it.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

                String strInfo = result.getAddressDetail().city;
                List<PoiInfo> list = result.getPoiList();
                // Only the first POI is used: if its name is a building name, that name becomes
                // both the shown address and the addr sent on sign. A null or empty list keeps the
                // previous values.
                if (list != null && list.size() > 0) {
                    tv_address.setText(list.get(0).name);
                    addr = list.get(0).name;
                }
            }
        };
        //设置地址编码检索监听者
        mSearch.setOnGetGeoCodeResultListener(listener);
        mBaiduMap.setMyLocationEnabled(true);
        initLocation();
        if (mLocClient != null) mLocClient.start();
    }

    /**
     * Builds the location options and passes them to the client only when one was created.
     */
    private void initLocation() {

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");
        //可选,默认gcj02，设置返回的定位结果坐标系
        int span = 1000;
        // 1000 ms makes the client report about once a second instead of once; only the first
        // report sets ll.
        option.setScanSpan(span);
        //可选,默认0,即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息
        option.setOpenGps(true);
        //可选,设置是否使用gps
        option.setLocationNotify(true);
        //可选,默认false,设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        //可选，默认false，设置是否需要位置语义化结果，
        //可以在 BDLocation.getLocationDescribe里得到，结果类似于"在北京天安门附近"
        option.setIsNeedLocationPoiList(true);

        //可选，默认false，设置是否需要POI结果，
        // 可以在 BDLocation.getPoiList得到
        option.setIgnoreKillProcess(false);
        //可选，默认false，定位SDK内部是一个SERVICE，并放到了独立进程，
        // 设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);

        //可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);

        if (mLocClient != null) mLocClient.setLocOption(option);
    }

    /**
     * Handles every sign button and the address adjustment button. In the two-button layout
     * canSignin and canSignout gate types 1 and 2. In the four-button layout each click must fall
     * strictly inside its window; the sign-in buttons are also gated by canSigninAm and
     * canSigninPm, while the sign-out buttons have no flag and can be sent again inside their
     * window.
     */
    @Event({R.id.ll_workon, R.id.ll_workoff,
            R.id.ll_workon_am, R.id.ll_workoff_am,
            R.id.ll_workon_pm, R.id.ll_workoff_pm,
            R.id.ll_location_adjust})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_workon://上班签到按钮
                if (canSignin) {
                    employeeSign(1);
                } else {
                    Toast.makeText(this, "只可以签到一次", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_workoff://下班签退按钮
                if (canSignout) {
                    employeeSign(2);
                } else {
                    Toast.makeText(this, "签到后才可以签退", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_workon_am://上午签到按钮
                if (canSigninAm) {
                    // Example: with workOnAmStart at 08:00 and workOnAmEnd at 09:00 today, a click
                    // at 08:30 sends type 1. A click at exactly 08:00:00.000 or 09:00:00.000 is
                    // rejected because both bounds are exclusive.
                    long currentTimeMillis = System.currentTimeMillis();
                    Log.e("DDZTAG", "OnClick:上午签到时间范围开始："+ATADateUtils.getStrTime(new Date(workOnAmStart),"yyyy年MM月dd日 HH:mm:ss"));
                    Log.e("DDZTAG", "OnClick:上午签到时间范围结束："+ATADateUtils.getStrTime(new Date(workOnAmEnd),"yyyy年MM月dd日 HH:mm:ss"));

                    if ((currentTimeMillis>workOnAmStart)&&(currentTimeMillis<workOnAmEnd)){
                        employeeSign(1);
                    }else {
                        Toast.makeText(this, "不在签到时间范围内哦", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "上午已经签过到了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_workoff_am://上午签退按钮
                long currentTimeMillis = System.currentTimeMillis();
                Log.e("DDZTAG", "OnClick:上午签退时间范围开始："+ATADateUtils.getStrTime(new Date(workOffAmStart),"yyyy年MM月dd日 HH:mm:ss"));
                Log.e("DDZTAG", "OnClick:上午签退时间范围结束："+ATADateUtils.getStrTime(new Date(workOffAmEnd),"yyyy年MM月dd日 HH:mm:ss"));

                // Morning sign-out sends type 4, the code employeeSign maps to the morning off
                // icon.
                if ((currentTimeMillis > workOffAmStart)&& (currentTimeMillis < workOffAmEnd)) {
                    employeeSign(4);
                } else{
                    Toast.makeText(this, "不在签退时间范围内哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_workon_pm://下午签到按钮
                if (canSigninPm) {
                    long currentTimeMillis1 = System.currentTimeMillis();
                    Log.e("DDZTAG", "OnClick:下午签到时间范围开始："+ATADateUtils.getStrTime(new Date(workOnPmStart),"yyyy年MM月dd日 HH:mm:ss"));
                    Log.e("DDZTAG", "OnClick:下午签到时间范围结束："+ATADateUtils.getStrTime(new Date(workOnPmEnd),"yyyy年MM月dd日 HH:mm:ss"));

                    // Afternoon sign-in sends type 3.
                    if ((currentTimeMillis1>workOnPmStart)&& (currentTimeMillis1<workOnPmEnd)){
                        employeeSign(3);
                    }else {
                        Toast.makeText(this, "不在签到时间范围内哦", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "下午已经签过到了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_workoff_pm://下午签退按钮
                long currentTimeMillis1 = System.currentTimeMillis();
                Log.e("DDZTAG", "OnClick:下午签退时间范围开始："+ATADateUtils.getStrTime(new Date(workOffPmStart),"yyyy年MM月dd日 HH:mm:ss"));
                Log.e("DDZTAG", "OnClick:下午签退时间范围结束："+ATADateUtils.getStrTime(new Date(workOffPmEnd),"yyyy年MM月dd日 HH:mm:ss"));

                // Afternoon sign-out reuses type 2, the same code the two-button sign-out sends.
                if ((currentTimeMillis1 > workOffPmStart) && (currentTimeMillis1 < workOffPmEnd)) {
                    employeeSign(2);
                } else {
                    Toast.makeText(this, "不在签退时间范围内哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_location_adjust:
                // The chosen address comes back in onActivityResult under ADDR_ADJUST.
                startActivityForResult(new Intent(this, AddressAdjustActivity.class), ADDR_ADJUST);
                break;
        }
    }

    /**
     * Sends one sign record with the given type code together with ll and addr. The codes are 1
     * for morning or single sign-in, 2 for afternoon or single sign-out, 3 for afternoon sign-in
     * and 4 for morning sign-out. The response is parsed with Gson as EmployeeSign; rc 0 counts as
     * success, and any other value is shown through DDZResponseUtils.GetReCode.
     */
    private void employeeSign(final int type) {
        if (ll == null) {
            Toast.makeText(this, "获取定位失败,请检查是否权限问题", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rejects a coordinate equal to Double.MIN_VALUE, the smallest positive double, which is
        // treated here as a failed fix; 0.0 passes this check.
        if (ll.latitude == Double.MIN_VALUE || ll.longitude == Double.MIN_VALUE) {
            Toast.makeText(this, "获取定位失败,请打开定位后重新进入", Toast.LENGTH_SHORT).show();
            return;
        }
        EmployeeSignSend send = new EmployeeSignSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = type;
        send.addr = addr;
        send.latitude = ll.latitude;
        send.longitude = ll.longitude;

        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(EmployeeSigninActivity.this, ddzCache.getEnterpriseUrl(), "/employee/sign", data,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        EmployeeSign employeeSign = gson.fromJson(result, EmployeeSign.class);
                        // On success the matching four-button icon changes at once.
                        // getEmployeeGetsigninfo then reloads the record, which fills in the times
                        // and the two-button views.
                        if (employeeSign.rc == 0) {//签到成功
                            // Only types 1 and 3 clear a sign-in flag here; sign-outs leave every
                            // flag unchanged until the refresh.
                            switch (type) {
                                case 1://1签上班
                                    iv_workon_am.setImageDrawable(getResources().getDrawable(R.drawable.ic_signin_workon_ok));
                                    Toast.makeText(EmployeeSigninActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                                    canSigninAm = false;
                                    getEmployeeGetsigninfo();
                                    break;
                                case 2://2签下班
                                    iv_workoff_pm.setImageDrawable(getResources().getDrawable(R.drawable.ic_signin_workoff_ok));
                                    Toast.makeText(EmployeeSigninActivity.this, "签退成功", Toast.LENGTH_SHORT).show();

                                    getEmployeeGetsigninfo();
                                    break;
                                case 3://3下午签到
                                    iv_workon_pm.setImageDrawable(getResources().getDrawable(R.drawable.ic_signin_workon_ok));
                                    Toast.makeText(EmployeeSigninActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                                    canSigninPm = false;
                                    getEmployeeGetsigninfo();
                                    break;
                                case 4://4上午签退
                                    iv_workoff_am.setImageDrawable(getResources().getDrawable(R.drawable.ic_signin_workoff_ok));
                                    Toast.makeText(EmployeeSigninActivity.this, "签退成功", Toast.LENGTH_SHORT).show();

                                    getEmployeeGetsigninfo();
                                    break;
                            }
                        } else {//签到失败
                            Toast.makeText(EmployeeSigninActivity.this, DDZResponseUtils.GetReCode(employeeSign), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Loads today's sign record and rebuilds the screen from it. sign.flag true selects the
     * four-button layout and copies the four windows; false selects the two-button layout. A
     * non-empty time string marks a step as done: its icon switches to the ok image, the time is
     * shown, and for a sign-in the matching flag is cleared.
     */
    private void getEmployeeGetsigninfo() {
        EmployeeGetsigninfoSend employeeGetsigninfoSend = new EmployeeGetsigninfoSend();
        employeeGetsigninfoSend.userId = ddzCache.getAccountEncryId();
        String data = employeeGetsigninfoSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(EmployeeSigninActivity.this, ddzCache.getEnterpriseUrl(), "/employee/getsigninfo", data,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        employeeGetsigninfo = gson.fromJson(result, EmployeeGetsigninfo.class);
                        if (employeeGetsigninfo.rc == 0 && employeeGetsigninfo.sign != null) {
                            // Window suffixes follow the type codes: 1 morning sign-in, 4 morning
                            // sign-out, 3 afternoon sign-in, 2 afternoon sign-out. The windows are
                            // copied only in this branch, so after a record with flag false they
                            // keep older values or 0.
                            if (employeeGetsigninfo.sign.flag){
                                //隐藏
                                ll_two_time.setVisibility(View.GONE);
                                ll_two_info.setVisibility(View.GONE);
                                //显示
                                ll_four_time.setVisibility(View.VISIBLE);
                                ll_four_info.setVisibility(View.VISIBLE);
                                //上午上班
                                if (!ATAStringUtils.isNullOrEmpty(employeeGetsigninfo.sign.workonTime)) {
                                    iv_workon_am.setImageDrawable(getResources().getDrawable(R.drawable.ic_signin_workon_ok));
                                    tv_workontime_am.setText(employeeGetsigninfo.sign.workonTime);
                                    canSigninAm = false;
                                }
                                //上午下班
                                if (!ATAStringUtils.isNullOrEmpty(employeeGetsigninfo.sign.workoffMiddleTime)) {
                                    iv_workoff_am.setImageDrawable(getResources().getDrawable(R.drawable.ic_signin_workoff_ok));
                                    tv_workofftime_am.setText(employeeGetsigninfo.sign.workoffMiddleTime);
                                }

                                //下午上班
                                if (!ATAStringUtils.isNullOrEmpty(employeeGetsigninfo.sign.workonMiddleTime)) {
                                    iv_workon_pm.setImageDrawable(getResources().getDrawable(R.drawable.ic_signin_workon_ok));
                                    tv_workontime_pm.setText(employeeGetsigninfo.sign.workonMiddleTime);
                                    canSigninPm = false;
                                }
                                //下午下班
                                if (!ATAStringUtils.isNullOrEmpty(employeeGetsigninfo.sign.workoffTime)) {
                                    iv_workoff_pm.setImageDrawable(getResources().getDrawable(R.drawable.ic_signin_workoff_ok));
                                    tv_workofftime_pm.setText(employeeGetsigninfo.sign.workoffTime);
                                }
                                //上午上班开始时间
                                workOnAmStart = employeeGetsigninfo.sign.workonTimeStart1;
                                //上午上班结束时间
                                workOnAmEnd = employeeGetsigninfo.sign.workonTimeEnd1;
                                //上午下班开始时间
                                workOffAmStart = employeeGetsigninfo.sign.workonTimeStart4;
                                //上午下班结束时间
                                workOffAmEnd = employeeGetsigninfo.sign.workonTimeEnd4;
                                //下午上班开始时间
                                workOnPmStart = employeeGetsigninfo.sign.workonTimeStart3;
                                //下午上班结束时间
                                workOnPmEnd = employeeGetsigninfo.sign.workonTimeEnd3;
                                //下午下班开始时间
                                workOffPmStart = employeeGetsigninfo.sign.workonTimeStart2;
                                //下午下班结束时间
                                workOffPmEnd = employeeGetsigninfo.sign.workonTimeEnd2;
                            }else {//显示俩个。隐藏俩个
                                // The four-button views are hidden only if currently shown, and
                                // the two-button views are then made visible unconditionally.
                                if (ll_four_time.getVisibility()==View.VISIBLE){
                                    ll_four_time.setVisibility(View.GONE);
                                }
                                if (ll_four_info.getVisibility()==View.VISIBLE){
                                    ll_four_info.setVisibility(View.GONE);
                                }
                                ll_two_info.setVisibility(View.VISIBLE);
                                ll_two_time.setVisibility(View.VISIBLE);
                                if (!ATAStringUtils.isNullOrEmpty(employeeGetsigninfo.sign.workonTime)) {
                                    iv_workon.setImageDrawable(getResources().getDrawable(R.drawable.ic_signin_workon_ok));
                                    tv_workontime.setText(employeeGetsigninfo.sign.workonTime);
                                    canSignin = false;
                                }
                                if (!ATAStringUtils.isNullOrEmpty(employeeGetsigninfo.sign.workoffTime)) {
                                    iv_workoff.setImageDrawable(getResources().getDrawable(R.drawable.ic_signin_workoff_ok));
                                    tv_workofftime.setText(employeeGetsigninfo.sign.workoffTime);
                                }
                                // Sign-out is allowed only once a sign-in time is recorded. An
                                // empty workonTime keeps canSignin true, which sets canSignout
                                // false; a recorded one does the reverse.
                                if (canSignin) {
                                    canSignout = false;
                                } else {
                                    canSignout = true;
                                }
                            }
                        } else {
                            // Also reached when rc is 0 but sign is null.
                            Toast.makeText(EmployeeSigninActivity.this, DDZResponseUtils.GetReCode(employeeGetsigninfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If either returned coordinate is 0, including a missing extra that falls back to 0.0,
        // the earlier ll is kept, but addr and tv_address still take the returned ADDRESS.
        if (requestCode == ADDR_ADJUST && resultCode == RESULT_OK) {
            String addrNew = data.getStringExtra("ADDRESS");
            double latitude = data.getDoubleExtra("LATITUDE", 0.0);
            double longitude = data.getDoubleExtra("LONGITUDE", 0.00);
            if (latitude != 0 && longitude != 0) {
                ll = new LatLng(latitude, longitude);
            }
            addr = addrNew;
            tv_address.setText(addr);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity lifecycle, so resume and pause are forwarded to it.
        mv_baidumap.onResume();
    }

    @Override
    protected void onPause() {
        mv_baidumap.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the location client, turns off the location layer and releases the geocoder before
        // the map view is destroyed and super.onDestroy runs.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mSearch.destroy();
        mv_baidumap.onDestroy();
        super.onDestroy();
    }
}
