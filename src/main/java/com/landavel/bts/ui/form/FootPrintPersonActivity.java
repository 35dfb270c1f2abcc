/*
 * Shows one employee's field sign-ins for a chosen month as a list, with the device's own position
 * on a map above it. The intent supplies the name and id of the person to query. initView builds
 * the list adapter, the location client and the map, then getMySignlist posts the month and that
 * id to the enterprise endpoint. The reply's per-day records are flattened by imporveData into
 * detaillist, the list the adapter reads, so first load, pull-to-refresh and a month change all go
 * through getMySignlist. Location results arrive in onReceiveLocation, and onDestroy releases the
 * client and the map view.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.MySignlist;
import com.landavel.bts.business.jasondata.MySignlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynDailyAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Registers itself as the location listener, so results from mLocationClient arrive in
 * onReceiveLocation on this activity.
 */
public class FootPrintPersonActivity extends DDZTitleActivity implements BDLocationListener {

    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_sign_sum)
    TextView tv_sign_sum;
    @ViewInject(R.id.tmv_baidumap)
    MapView tmv_baidumap;
    @ViewInject(R.id.tv_select_time)
    TextView tv_select_time;
    @ViewInject(R.id.alv_myself)
    AutoListView alv_myself;
    /**
     * Built over detaillist itself, so imporveData must clear and refill that same list object
     * before notifyDataSetChanged; assigning a new list would leave the adapter showing stale
     * rows.
     */
    private CommonATAAdapter mySignAdapter;
    private ImageIconGridViewDynDailyAdapter imageIconGridViewDynAdapter;
    /**
     * The selected month as a yyyy-MM string; it feeds the request's years field, the picker's
     * start value and the header text.
     */
    private String selectMouth;
    private ArrayList<MySignlist.Record> mouthRecords = new ArrayList<>();
    private ArrayList<MySignlist.Record.Detail> detaillist = new ArrayList<>();
    /**
     * Rebuilt for every row that has photos, so it only holds the photos of the row bound last.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    BaiduMap mBaiduMap = null;
    /**
     * Cleared by the first location result so later results move the location dot without moving
     * the camera again.
     */
    boolean isFirstLoc = true;
    LatLng ll = null;
    public LocationClient mLocationClient = null;
    private long managerId;
    /**
     * The default label is overwritten in initEvent by the CUSTOM_NAME extra, which is null when
     * the extra is absent.
     */
    private String managerName = "个人";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint_person);
        x.view().inject(this);
        initEvent();
        initView();
    }

    /**
     * 启动意图
     */
    private void initEvent() {
        managerName=getIntent().getStringExtra("CUSTOM_NAME");
        // getLongExtra falls back to 0 when CUSTOM_ID is missing, and that 0 is then sent as
        // queryUserId.
        managerId=getIntent().getLongExtra("CUSTOM_ID",0);
    }

    private void initView() {
        setTitleBarText(managerName);
        // Starts on the current month, formatted in the same yyyy-MM shape that getMySignlist and
        // the picker parse back.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
        selectMouth=sdf.format(new Date());
        tv_select_time.setText(selectMouth);
        // Binds one sign-in detail. Rows are recycled, so each optional view (customer, remark,
        // photo grid) is explicitly shown or hidden in both branches.
        mySignAdapter= new CommonATAAdapter<MySignlist.Record.Detail>(this, detaillist, R.layout.item_sign_record) {
            @Override
            public void convert(ViewATAHolder helper, MySignlist.Record.Detail item, int position) {
                if(item.custName!=null&&item.custName.length()>0){
                    helper.setViewVisible(R.id.tv_cust,View.VISIBLE);
                    helper.setText(R.id.tv_cust,"拜访了  "+item.custName);
                }else{
                    helper.setViewVisible(R.id.tv_cust,View.GONE);
                }
                helper.setText(R.id.tv_time,item.time);
                helper.setText(R.id.tv_addr,item.addr);
                helper.setText(R.id.tv_palce,item.placeName);
                // imporveData stamps data_date only on the first detail of each day, so the date
                // label appears once per day and the rest of that day's rows show an empty label.
                if(item.data_date>0){
                    helper.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(item.data_date),"dd-MM月"));
                }else{
                    helper.setText(R.id.tv_date,"");
                }
                if(item.remark!=null&&item.remark.length()>0){
                    helper.setText(R.id.tv_remark,item.remark);
                    helper.getView(R.id.tv_remark).setVisibility(View.VISIBLE);
                }else{
                    helper.getView(R.id.tv_remark).setVisibility(View.GONE);
                }
                GridViewNoScroll iv_report = (GridViewNoScroll) helper.getView(R.id.gv_photos);
                if (item.photos != null && item.photos.size() > 0) {
                    // Converts the row's photo entries into ImageIcon objects for the grid
                    // adapter, copying id, url, small url and ext and leaving tag null.
                    lstPhoto = new ArrayList<ImageIcon>();
                    for (int i = 0; i < item.photos.size(); i++) {
                        ImageIcon ico = new ImageIcon();
                        ico.id = item.photos.get(i).id;
                        ico.url = item.photos.get(i).url;
                        ico.smallUrl = item.photos.get(i).smallurl;
                        ico.tag = null;
                        ico.ext = item.photos.get(i).ext;
                        lstPhoto.add(ico);
                    }
                    // The grid adapter receives the grid view itself, so it is not set on
                    // iv_report here; the cell size is 90dp converted to pixels for this screen.
                    imageIconGridViewDynAdapter = new ImageIconGridViewDynDailyAdapter(FootPrintPersonActivity.this, lstPhoto, R.layout.view_image_icon, iv_report, false, 10, DensityUtil.dip2px(FootPrintPersonActivity.this, 90));
                    iv_report.setVisibility(View.VISIBLE);
                } else {
                    iv_report.setVisibility(View.GONE);
                }
            }
        };
        alv_myself.setAdapter(mySignAdapter);
        // Paging is off because one request returns the whole month; pull-to-refresh reloads it
        // through getMySignlist.
        alv_myself.setLoadEnable(false);
        alv_myself.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMySignlist();
            }
        });




        //获取位置信息
        try {
            // A failed constructor leaves mLocationClient null, and every later use (listener
            // registration, initLocation, onDestroy) checks for that.
            mLocationClient = new LocationClient(getApplicationContext());//声明LocationClient类
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (mLocationClient != null) mLocationClient.registerLocationListener(this);//注册监听函数
        //mapview 地图控件
        if (tmv_baidumap != null) {
            // 隐藏百度自带的放大缩小图标
            View child = tmv_baidumap.getChildAt(1);
            // Child index 1 is hidden only when it is an ImageView or ZoomControls, so a different
            // child layout leaves the map untouched.
            if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                child.setVisibility(View.INVISIBLE);
            }
            tmv_baidumap.showZoomControls(false);
            mBaiduMap=tmv_baidumap.getMap();
            // 开启定位图层
            mBaiduMap.setMyLocationEnabled(true);
        }

        // Location and the sign-list request start independently; neither waits for the other.
        initLocation();
        getMySignlist();
    }
    /**
     * xUtils routes clicks on the listed view ids to this method; the switch acts on tv_footprint
     * and ll_select_time.
     */
    @Event({2131298851, R.id.tv_footprint, R.id.ll_select_time})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_footprint:
                // Opens the footprint map in SignInActivity.PERSON mode for today's date as
                // yyyy-MM-dd, independent of selectMouth and managerId.
                Intent in=new Intent(this,FootprintActivity.class);
                in.putExtra("TYPE", SignInActivity.PERSON);
                SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd");
                in.putExtra("DATE", sd.format(new Date()));
                startActivity(in);
                break;
            case R.id.ll_select_time:
                DialogUIUtils.showDatePick(FootPrintPersonActivity.this, Gravity.CENTER, "选择月份", ATADateUtils.str2long(selectMouth,"yyyy-MM"), 0, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int i, String selectDateTime) {
                        // The picked value is parsed and reformatted so selectMouth keeps the
                        // yyyy-MM shape that getMySignlist parses; the header and list are then
                        // refreshed.
                        selectMouth=new SimpleDateFormat("yyyy-MM",Locale.getDefault()).format(new Date(ATADateUtils.str2long(selectDateTime,"yyyy-MM")));
                        tv_select_time.setText(selectMouth);
                        getMySignlist();
                    }

                    @Override
                    public void onCancelSelectedDate() {

                    }
                }).show();
                break;
        }
    }

    /**
     * 获取位置信息
     */
    private void initLocation() {
        // The options must be set before start(); if the client was never built, no location dot
        // is shown.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(0);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位SDK的进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        if (mLocationClient != null) {
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        }
    }

    private void getMySignlist() {
        MySignlistSend send = new MySignlistSend();
        send.userId = ddzCache.getAccountEncryId();
        // years carries the month parsed from selectMouth, and queryUserId selects whose sign-ins
        // are returned.
        send.years=ATADateUtils.str2long(selectMouth,"yyyy-MM");
        send.queryUserId=managerId;
        String sendJason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/mythefieldsignlist", sendJason, new IGetJason() {
            @Override
            public void onSuccess(String jasonresult) {
                Gson gson = new Gson();
                MySignlist result = gson.fromJson(jasonresult, MySignlist.class);
                // Only rc 0 updates the total, name and rows; otherwise a toast shows the mapped
                // error and the old rows stay.
                if (result.rc == 0) {
                    tv_sign_sum.setText(String.valueOf(result.signTotalNum));
                    tv_name.setText(managerName);
                    imporveData(result.records);
                    mySignAdapter.notifyDataSetChanged();

                }else{
                    Toast.makeText(FootPrintPersonActivity.this, DDZResponseUtils.GetReCode(result),Toast.LENGTH_SHORT).show();
                }
                // Runs in both branches so the pull-to-refresh indicator ends whether or not the
                // request succeeded.
                alv_myself.onRefreshComplete();
            }
        });
    }

    /**
     * Flattens day records into detaillist. Example: day A with details a1 and a2, and day B with
     * b1, give [a1, a2, b1], with a1 and b1 stamped with their day's date. Days with null or empty
     * details add nothing, and null records leave the list empty.
     */
    private void imporveData(ArrayList<MySignlist.Record> records) {
        //将record类型的recordslist转换成detail类型的recordslist
        detaillist.clear();
        if (records != null && records.size() > 0) {
            for (MySignlist.Record r : records) {
                if(r.details!=null&&r.details.size()>0){
                    for(int i=0;i<r.details.size();i++){
                        if(i==0){
                            r.details.get(i).data_date=r.date;
                        }
                        detaillist.add(r.details.get(i));
                    }
                }
            }
        }
    }
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null || tmv_baidumap == null)
            return;
        Log.i("zhangsan","定位");
     MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                .direction(100).latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        // Only the first result centres the camera, at zoom 18 on the reported latitude and
        // longitude.
        if (isFirstLoc) {
            isFirstLoc = false;
            ll = new LatLng(bdLocation.getLatitude(),
                    bdLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered before the client stops so no later callback reaches this
        // activity, and nulling tmv_baidumap makes any stray onReceiveLocation return early.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (tmv_baidumap != null) {
            tmv_baidumap.onDestroy();
            tmv_baidumap = null;
        }
        super.onDestroy();
    }

}
