/*
 * Shows a map with a marker for each employee in a parcelable list, together with the device's
 * live location. onCreate reads the list, sets up the map, the reusable info-window view and the
 * click listeners, starts the location client, and then places the markers. Each marker packs the
 * employee's id, name and address into its title, joined by midSymbol. Tapping a marker splits the
 * title back apart, fills the shared info window, and binds its button to open
 * MasterDetailActivity for that id. MapView is driven by the activity's resume, pause and destroy
 * calls.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATAStringUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.BasedataGetroleman;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EmploysAddrMapActivity extends DDZTitleActivity {

    @ViewInject(R.id.mv_baidumap) MapView mv_baidumap;

    BaiduMap mBaiduMap=null;//定义地图
    LocationClient mLocClient = null;

    /**
     * Cleared on the first location fix, so only that fix moves the camera.
     */
    boolean isFirstLoc = true;

    /**
     * Set only on the first fix, to the device's position.
     */
    LatLng ll=null;//定义地图中心

    private InfoWindow mInfoWindow;//详情窗口

    private InfoWindow.OnInfoWindowClickListener listener=null;//详情窗口点击事件
    //定制详情窗口视图
    private LinearLayout baidumap_infowindow;
    //传入的地址list集合信息
    private ArrayList<BasedataGetroleman.Employ> employList;//地址list集合信息

    /**
     * Joins and splits the marker title fields. It is used as a regex in split, but none of its
     * characters are regex metacharacters, so it matches literally.
     */
    private String midSymbol = "&#@中间符&@#";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employs_addr_map);
        x.view().inject(this);
        // Runs before refreshMap, which iterates employList.
        initIntent();
        initView();
        initEvent();
        refreshMap();
    }
    private void initIntent(){
        employList =getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
    }
    private void initView(){
        setTitleBarText("选择师傅");
        //定制详情窗口视图
        baidumap_infowindow = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_window_employ_addr, null);
        //地图初始化
        mBaiduMap = mv_baidumap.getMap();
        try {
            // If construction throws, mLocClient stays null. Every later use checks for null, so
            // the markers still show without location tracking.
            mLocClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //详情窗口点击事件监听
        listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();  //隐藏InfoWindow
            }
        };
        // Tapping empty map closes any open info window. POI taps are ignored.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Used as the info window's anchor, so the window opens at the tapped marker.
                LatLng templl = marker.getPosition();
                //标题格式：id、姓名、地址，以midSymbol分隔
                String[] temp= marker.getTitle().split(midSymbol, -1);
                // The id is the first packed field and must parse as a long, or the tap throws. An
                // empty address at the end of the title is kept by split as an empty temp[2].
                createInfoWindow(baidumap_infowindow, templl,Long.parseLong(temp[0]),temp[1],temp[2]);
                // Returning true consumes the tap.
                return true;
            }
        });

    }

    private void initEvent(){
        // Enables the device-location layer that setMyLocationData feeds.
        mBaiduMap.setMyLocationEnabled(true);//打开定位信息

        initLocation();//配置定位

        if (mLocClient != null) mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                //map view 销毁后不在处理新接收的位置
                if (location == null || mv_baidumap == null) {
                    return;
                }
                //地图位置信息设置
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(100).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);
                //首次切换到当前位置，再次定位不切换地图中心
                if (isFirstLoc) {
                    isFirstLoc = false;
                    //设置和移动地图到当前位置
                    ll = new LatLng(location.getLatitude(), location.getLongitude());
                    //MapStatus.Builder builder 定义地图状态
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // Centres the map on the first fix at zoom 14 with an animation.
                    builder.target(ll).zoom(14.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        });
        // Registering the listener and setting options both happen before start.
        if (mLocClient != null) mLocClient.start();//开始定位

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }
        });
    }

    private void initLocation(){

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll");//设置返回经纬度坐标类型
        // A 1000 ms scan span asks for repeated fixes, so the location dot keeps updating after
        // the first fix.
        option.setScanSpan(1000);//设置发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        if (mLocClient != null) mLocClient.setLocOption(option);

    }
    //刷新地图信息
    private void refreshMap(){
        if(mBaiduMap != null){
            // Removes existing markers before adding them again, so calling this twice does not
            // duplicate them.
            mBaiduMap.clear();
            for (BasedataGetroleman.Employ employ:employList) {
                // Employees with a missing latitude or longitude get no marker.
                if(ATAStringUtils.isNullOrEmpty(employ.Latitude)||ATAStringUtils.isNullOrEmpty(employ.Longitude))
                    continue;
                // Double.valueOf throws on text that is not a number.
                LatLng tempLatLng = new LatLng(Double.valueOf(employ.Latitude),Double.valueOf(employ.Longitude));
                MarkerOptions mMarkerOptions = new MarkerOptions().position(tempLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_common_flag_orange))
                        .title(employ.id+midSymbol+employ.name+midSymbol+employ.Addr);
                mBaiduMap.addOverlay(mMarkerOptions);
            }
        }
    }
    @Override
    public void onDestroy() {
        // Stops location updates before the map view is destroyed.
        if (mLocClient != null) mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mv_baidumap.onDestroy();
        // Clearing the field makes the location listener drop any later fixes.
        mv_baidumap = null;
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // MapView does not follow the activity's lifecycle by itself, so resume and pause are
        // forwarded here.
        mv_baidumap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mv_baidumap.onPause();
    }

    /**
     * Binds the shared window view to one marker. The button's listener captures this marker's id,
     * replacing any earlier binding, and tapping the content area hides the window.
     */
    private void createInfoWindow(LinearLayout linear,LatLng tempLatLng,final long id,String name,String addre){
        TextView tv_name=(TextView) linear.findViewById(R.id.tv_name);
        TextView tv_addre=(TextView) linear.findViewById(R.id.tv_address);
        tv_name.setText(name);
        tv_addre.setText(addre);
        linear.findViewById(R.id.iv_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it= new Intent(EmploysAddrMapActivity.this,MasterDetailActivity.class);
                it.putExtra("CUST_ID",id);
                startActivity(it);
            }
        });
        linear.findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaiduMap.hideInfoWindow();
            }
        });
        // Built on the shared view and anchored at the marker's position, with -5 as the third
        // constructor argument. Showing it replaces any window already open.
        mInfoWindow = new InfoWindow(baidumap_infowindow, tempLatLng, -5);
        // 显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

}
