/*
 * Shows a project-status dashboard: four customer counters plus a Baidu map with one flag marker
 * per customer, coloured by whether the project is finished, started or waiting. onCreateView
 * builds the view once and then runs three steps in order: loadView wires the map and its click
 * listeners, loadEvent sets up location tracking and the permission check, and loadInfo fetches
 * /report/prjstat to fill the counters and markers. Each marker's title carries the customer id,
 * name and address joined by midSymbol, and the marker-click handler splits it apart to fill the
 * shared info-window layout. The location client is started only once location services are on and
 * both location permissions are granted.
 */
package com.landavel.bts.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ReportPrjstat;
import com.landavel.bts.business.jasondata.ReportPrjstatSend;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.form.CustomerManagerSpecialActivity;
import com.landavel.bts.ui.widget.CustomerSimpleDetailMapView2;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 老板界面的项目状况fragment
 */
@ContentView(R.layout.fragment_bossboard_project_stat )
public class BossboardProjectStateFragment extends DDZFragment {

    /**
     * Filled from the /report/prjstat response; only the total gets the "个" suffix, the other
     * three show the bare number.
     */
    @ViewInject(R.id.tv_customnum ) TextView tv_customnum; //累计客户
    @ViewInject(R.id.tv_finishnum ) TextView tv_finishnum; //已完工客户
    @ViewInject(R.id.tv_startnum ) TextView tv_startnum; //已开工客户
    @ViewInject(R.id.tv_waitnum ) TextView tv_waitnum; //待开工客户

    /**
     * Passed to requestPermissions in checkPermission and matched in onRequestPermissionsResult,
     * so the grant result can be told apart from other requests.
     */
    private static final int REQUEST_GET_ACCOUNT = 110;
    BaiduMap mBaiduMap = null ;
    MapView mv_baidumap = null ;
    LocationClient mLocClient = null ;
    /**
     * Cleared on the first location fix so the camera centres on the user only once; later fixes
     * just move the location dot.
     */
    boolean isFirstLoc = true ;
    /**
     * Set only by the location listener, to the position of the first fix.
     */
    LatLng ll  = null ;
    private View mView ;
    /**
     * One inflated layout is reused for every info window; createInfoWindow rebinds its customer
     * view on each marker tap.
     */
    private LinearLayout baidumap_infowindow ;
    private InfoWindow mInfoWindow ;
    private InfoWindow.OnInfoWindowClickListener listener ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and loaded once per fragment instance, so returning to this fragment
        // reuses it without a new request or new listeners.
        if ( mView == null ) {
            mView = x.view().inject(this,inflater,container) ;
            baidumap_infowindow = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_window_customerdetail,null) ;
            loadView( mView );
            loadEvent();
            loadInfo();
        }
        // A reused view can still be attached to its old container, and Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if ( parent != null )
            parent.removeView( mView );
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the SDK is initialised before inflation creates the
        // MapView.
        SDKInitializer.initialize(getActivity().getApplicationContext());
    }

    private void loadView(View view) {
        mv_baidumap = (MapView)view.findViewById(R.id.mv_baidumap ) ;
        mBaiduMap = mv_baidumap.getMap();

        // If the location client cannot be built, mLocClient stays null; every later use checks
        // for this.
        try {
            mLocClient = new LocationClient(getActivity().getApplicationContext());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();
            }
        };


        // Tapping empty map area closes any open info window; taps on map POIs are ignored.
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
                LatLng ll = marker.getPosition();
                String title =  marker.getTitle() ;
                // 标题格式: id + midSymbol + name + midSymbol + addr
                final String[] value = title.split(midSymbol);
                // Returning true consumes the tap, so the map's default marker handling does not
                // run.
                createInfoWindow(baidumap_infowindow, ll, Long.parseLong(value[0]),value[1],value[2]);
                return true;
            }
        });
    }

    private void loadEvent() {
        // Turns on the location layer; its data comes from setMyLocationData in the listener
        // below.
        mBaiduMap.setMyLocationEnabled(true);
        initLocation();
        // The listener is registered now but gets no fixes until mLocClient.start() is called from
        // checkPermission or onRequestPermissionsResult.
        if (mLocClient != null) mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // onDestroy sets mv_baidumap to null, so fixes that arrive after destruction are
                // dropped here.
                if (bdLocation == null || mv_baidumap == null)
                    return;
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(100)
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .build();
                mBaiduMap.setMyLocationData(locData);
                // Only the first fix moves the camera: it centres on that point at zoom level 14.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    ll = new LatLng(bdLocation.getLatitude(),
                            bdLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(14.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        });

        // Runs after the options and listener are in place, because it may start the client right
        // away.
        checkPermission();

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }
        });

    }

    private void loadInfo() {
        getReportPrjstat() ;
    }

    /**
     * Must run before the client starts so the options apply. It asks for high accuracy and bd09ll
     * coordinates, which Baidu maps use, so positions line up with the markers.
     */
    private void initLocation(){

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // Interval in milliseconds between location requests, so the listener keeps firing about
        // once a second while the client runs.
        int span=1000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//当gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        if (mLocClient != null) mLocClient.setLocOption(option);

    }

    /**
     * Sends the encrypted account id as JSON to the enterprise server. On rc 0 it fills the
     * counters and redraws the markers; on any other code it shows a toast text built from the
     * response.
     */
    private void getReportPrjstat() {
        ReportPrjstatSend reportPrjstatSend = new ReportPrjstatSend() ;
        reportPrjstatSend.userId = ddzCache.getAccountEncryId();
        final String json = reportPrjstatSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/prjstat", json, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                ReportPrjstat reportPrjstat = new Gson().fromJson(s,ReportPrjstat.class );
                if ( reportPrjstat.rc == 0 ) {
                    tv_customnum.setText(reportPrjstat.totalNum+"个");
                    tv_finishnum.setText(""+reportPrjstat.finishNum);
                    tv_startnum.setText(""+reportPrjstat.startNum);
                    tv_waitnum.setText(""+reportPrjstat.waitNum);
                    // Redraws only after a successful response, so on failure the map keeps
                    // whatever markers it already had.
                    refreshMap( reportPrjstat );
                }
                else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(reportPrjstat), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * clear() removes every overlay, so markers from an earlier load are not duplicated. The three
     * lists get blue, orange and green flags in that order, and each title follows the
     * id/name/addr format the marker-click handler splits.
     */
    private void refreshMap( ReportPrjstat reportPrjstat ) {
        if ( mBaiduMap != null ) {
            mBaiduMap.clear()

            ;


            // Each customer in a list becomes exactly one marker at its lat/lon.
            for (int i = 0; i < reportPrjstat.finishCustomers.size(); i++) {
                ReportPrjstat.FinishCustomer finishCustomer = reportPrjstat.finishCustomers.get(i);
                LatLng point = new LatLng(finishCustomer.lat, finishCustomer.lon);
                // 构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_common_flag_blue);
                // 构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions().position(point)
                        .icon(bitmap).title(finishCustomer.id + midSymbol + finishCustomer.name + midSymbol + finishCustomer.addr);
                ;
                // 在地图上添加Marker，并显示
                mBaiduMap.addOverlay(option);
            }

            for (int i = 0; i < reportPrjstat.startCustomers.size(); i++) {
                ReportPrjstat.StartCustomer startCustomer = reportPrjstat.startCustomers.get(i);
                LatLng point = new LatLng(startCustomer.lat, startCustomer.lon);
                // 构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_common_flag_orange);
                // 构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions().position(point)
                        .icon(bitmap).title(startCustomer.id + midSymbol + startCustomer.name + midSymbol + startCustomer.addr);
                ;
                // 在地图上添加Marker，并显示
                mBaiduMap.addOverlay(option);
            }

            for (int i = 0; i < reportPrjstat.waitCustomers.size(); i++) {
                ReportPrjstat.WaitCustomer waitCustomer = reportPrjstat.waitCustomers.get(i);
                LatLng point = new LatLng(waitCustomer.lat, waitCustomer.lon);
                // 构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_common_flag_green);
                // 构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions().position(point)
                        .icon(bitmap).title(waitCustomer.id + midSymbol + waitCustomer.name + midSymbol + waitCustomer.addr);
                ;
                // 在地图上添加Marker，并显示
                mBaiduMap.addOverlay(option);
            }
        }

    }

    /**
     * Stops location updates and destroys the map. mv_baidumap is then set to null, which the
     * location listener checks.
     */
    @Override
    public void onDestroy() {
        if (mLocClient != null) mLocClient.stop() ;
        mBaiduMap.setMyLocationEnabled(false);
        mv_baidumap.onDestroy() ;
        mv_baidumap = null;
        super.onDestroy();
    }

    /**
     * Forwards the fragment lifecycle to the MapView, as the Baidu map SDK requires; the same
     * holds for onPause and onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        mv_baidumap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mv_baidumap.onPause() ;
    }

    /**
     * Joins the fields of each marker title. The id, name and address must not contain it, or the
     * split yields extra pieces and value[1] and value[2] no longer line up.
     */
    private String midSymbol =  "&#@中间符&@#";
    /**
     * Loads the customer's details into the shared layout. The info window opens only when that
     * view calls onRemarkGet, and it is placed at the tapped marker's position.
     */
    private void createInfoWindow(LinearLayout linearLayout, LatLng ll, final long customerId, String customerName, String customerAddr ) {
        CustomerSimpleDetailMapView2 customerSimpleDetailMapView = (CustomerSimpleDetailMapView2) linearLayout.findViewById(R.id.csdv_customer );
        customerSimpleDetailMapView.loadInfo(getActivity(),customerId,customerName,customerAddr);
        customerSimpleDetailMapView.setiHidden(new CustomerSimpleDetailMapView2.IHidden() {
            @Override
            public void onHidden() {
                mBaiduMap.hideInfoWindow();
            }
        });

        customerSimpleDetailMapView.setIRemarkGet(new CustomerSimpleDetailMapView2.IRemarkGet() {
            @Override
            public void onRemarkGet() {
                // Anchored at the marker position with a y offset of -5.
                mInfoWindow = new InfoWindow(baidumap_infowindow, ll, -5);
                mBaiduMap.showInfoWindow(mInfoWindow);
            }
        });

    }

    /**
     * All three rows open the same host activity with the same inner fragment name. Only the title
     * and TYPE_SELECT differ: 1 for waiting, 2 for in progress and 3 for finished.
     */
    @Event({R.id.ll_wg, R.id.ll_sg, R.id.ll_dkg})
    private void onClick(View view) {
        Intent intent = null ;
        Bundle bundle = null ;
        switch (view.getId()){
            case R.id.ll_dkg:
                intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class ) ;
                bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME","customerManagerReportMyProjectFragment") ;
                bundle.putString("KEY", "" ) ;
                bundle.putString("FRAGMENT_TITLE","待开工客户");
                bundle.putInt("TYPE_SELECT", 1 ) ;
                intent.putExtra("ITEM_NAME",bundle);
                startActivity(intent);

                break ;
            case R.id.ll_sg:
                intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class ) ;
                bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME","customerManagerReportMyProjectFragment") ;
                bundle.putString("KEY", "" ) ;
                bundle.putString("FRAGMENT_TITLE","施工中客户");
                bundle.putInt("TYPE_SELECT", 2 ) ;
                intent.putExtra("ITEM_NAME",bundle);
                startActivity(intent);

                break ;
            case R.id.ll_wg:
                intent = new Intent(getActivity(), CustomerManagerSpecialActivity.class ) ;
                bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME","customerManagerReportMyProjectFragment") ;
                bundle.putString("KEY", "" ) ;
                bundle.putString("FRAGMENT_TITLE","已完工客户");
                bundle.putInt("TYPE_SELECT", 3 ) ;
                intent.putExtra("ITEM_NAME",bundle);
                startActivity(intent);
                break ;
        }
    }


    /**
     * If location services are off, a dialog offers the system location settings. If they are on
     * but either permission is missing, one of two dialogs is shown. If both permissions are
     * granted, the client starts at once.
     */
    private void checkPermission(){
        if(GPSService.isLocServiceEnable(getActivity())){

            int locationPermission = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int locationPermissionFine = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

            /******** 位置情報の権限が無い場合は、権限のダイアログの表示 *******/
            if (locationPermission != PackageManager.PERMISSION_GRANTED || locationPermissionFine != PackageManager.PERMISSION_GRANTED) {

                // Android returns true here after the user has already denied the permission once.
                // In that case the dialog sends the user to the app's settings page instead of
                // asking again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(getActivity() ,new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try{
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                startActivity(intent);

                            }catch(Exception e){
                                e.printStackTrace();

                            }

                        }

                        @Override
                        public void onCancelBack() {

                        }
                    });
                    alertOpeUtil.showDialog( "提示","位置权限有误,是否跳转到位置权限设置页面？施工眼需要您的位置信息实现定位功能。") ;
                    // Stops here so the plain request dialog below is not shown as well.
                    return;
                }

                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(getActivity() ,new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        try {

                            // The request goes through this fragment, so its result reaches
                            // onRequestPermissionsResult below.
                            requestPermissions(
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_GET_ACCOUNT);


                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
                alertOpeUtil.showDialog( "提示","未开启位置权限,是否跳转到位置权限开启页面？施工眼需要您的位置信息实现定位功能。") ;

            }else if (mLocClient != null) {
                mLocClient.start();
            }
        }else{
            // Location services are off: the dialog only opens the system settings, and nothing on
            // this path starts the client.
            DeleteLogUtil deleteLogUtil = new DeleteLogUtil(getActivity(), new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
                    Intent intent = new Intent(action);
                    startActivity(intent);
                }
            });
            deleteLogUtil.showDialog( "跳转到开启定位页面？");

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        switch (requestCode) {
            case REQUEST_GET_ACCOUNT :
                // The length check covers a request that ends with empty arrays. Only
                // grantResults[0], the coarse-location result, decides whether the client starts.
                if (permissions.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && mLocClient != null) {
                    mLocClient.start();
                }
        }
    }
}
