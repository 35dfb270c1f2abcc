/*
 * Shows a map centred on the device's position and puts a pin on it for each nearby customer the
 * server returns. Creation sets up the map, the location client and the click listeners, then
 * checks that location is on and permitted. The client is started from checkPermission, from the
 * permission result or from onResume. The first fix centres the map, stores the point in ll and
 * sends one request for nearby customers. The reply replaces both the customers list and the
 * markers. Each marker's title carries its customer id, so a tap can find that customer again and
 * open a detail window on the shared inflated layout.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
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
import com.landavel.bts.business.jasondata.NearbyCustomer;
import com.landavel.bts.business.jasondata.NearbyCustomerSend;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.widget.CustomerSimpleDetailMapView2;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 附近的客户
 */
public class NearbyCustomerActivity extends DDZTitleActivity {
    /**
     * Request code sent with the two location permissions and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_GET_ACCOUNT = 110;
    @ViewInject(R.id.mv_baidumap)
    MapView mv_baidumap;

    BaiduMap mBaiduMap = null;
    /**
     * Stays null if the constructor throws, so every later use checks for null; without a client
     * no fix arrives and customers are never requested.
     */
    LocationClient mLocClient = null;
    /**
     * Rebuilt each time the detail view reports that its remarks have loaded.
     */
    private InfoWindow mInfoWindow;
    /**
     * Cleared by the first fix, so the recentring and the customer request happen once per
     * activity instance.
     */
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * Set from the first fix; getCustomer sends it as the search centre, and leaves the
     * coordinates out while it is still null.
     */
    LatLng ll = null;
    private InfoWindow.OnInfoWindowClickListener listener;
    /**
     * One layout is inflated once and reused for every info window, so its detail view gets new
     * listeners and data on each tap instead of being recreated.
     */
    private LinearLayout baidumap_infowindow;
    /**
     * Holds the last successful server list; the marker click handler searches it by id, so it
     * must stay in step with the markers on the map.
     */
    private ArrayList<NearbyCustomer.Customer> customers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nearby_customer);
        // Injection runs after setContentView so the annotated fields find their views; loadView
        // needs mv_baidumap to be set.
        x.view().inject(this);
        // loadView must run first because loadEvent uses mBaiduMap and mLocClient.
        loadView();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("附近的客户");
        SDKInitializer.initialize(getApplicationContext());
        // Inflated with no parent, so it is only attached to the screen when an InfoWindow shows
        // it.
        baidumap_infowindow = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_window_customerdetail, null);
        mBaiduMap = mv_baidumap.getMap();
        try {
            mLocClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();
            }
        };
        // Tapping empty map closes any open detail window; taps on points of interest are ignored.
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
                mBaiduMap.hideInfoWindow();
                // getCustomer sets each title to the customer id as text, so parseLong gets it
                // back; for example title "42" matches the customer whose id is 42.
                long id = Long.parseLong(marker.getTitle());
                // Linear search over the current list; if no id matches, no window opens but the
                // click is still consumed.
                for (NearbyCustomer.Customer customer : customers) {
                    if (customer.id == id) {
                        // This local hides the field ll; the window is anchored at the tapped
                        // marker, not at the first fix.
                        LatLng ll = marker.getPosition();
                        createInfoWindow(baidumap_infowindow, ll, customer.id, customer.name, customer.addr);
                        break;
                    }
                }
                return true;
            }
        });
    }

    private void loadEvent() {
        // Turns on the my-location layer that the listener below feeds through setMyLocationData.
        mBaiduMap.setMyLocationEnabled(true);
        // Options are applied before the listener is registered and before checkPermission can
        // start the client.
        initLocation();
        if (mLocClient != null) mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // mv_baidumap is set to null in onDestroy, so a fix that arrives after destruction
                // is dropped here.
                if (location != null && mv_baidumap != null) {
                    // Accuracy comes from the fix radius and the direction is fixed at 100; a fix
                    // with radius 30 draws the dot with a 30 accuracy circle.
                    MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                            .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        ll = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus.Builder builder = new MapStatus.Builder();
                        // The map is animated to the first fix at zoom 14; later fixes only move
                        // the dot and leave the view where the user put it.
                        builder.target(ll).zoom(14.0f);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                        // ll was set just above, so the request carries this fix's coordinates.
                        getCustomer();
                    }
                }
            }
        });
        // Called after the listener is registered, so a client started here does not lose its
        // first fix.
        checkPermission();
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

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A span this size makes the client report again and again, so the dot keeps following the
        // device after the first fix.
        int span = 1000;
        option.setScanSpan(span); // 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 设置打开GPS
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);// 设置收集CRASH异常信息
        option.setEnableSimulateGps(false);// 设置开的GPS模拟过滤
        if (mLocClient != null) mLocClient.setLocOption(option);
    }

    @Override
    public void onDestroy() {
        // The client is stopped before the map view is destroyed so no further fixes try to draw
        // on it.
        if (mLocClient != null) mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mv_baidumap.onDestroy();
        mv_baidumap = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mv_baidumap.onResume();
        // Location or permission may have been turned on in settings while this screen was hidden.
        if (mLocClient != null && !mLocClient.isStarted() && GPSService.isLocServiceEnable(this)
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The isStarted check keeps a client already started by checkPermission or the
            // permission result from being started twice.
            mLocClient.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MapView is paused and resumed together with the activity.
        mv_baidumap.onPause();
    }

    /**
     * 判断是否开启定位权限
     */
    private void checkPermission() {
        // If location is off, only the settings dialog is shown and permissions are not checked
        // now; onResume starts the client on return once both conditions hold.
        boolean b = GPSService.isLocServiceEnable(this);
        if (b) {
            int loc = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int phone = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            // Both coarse and fine location must be granted before the client starts.
            if (loc == PackageManager.PERMISSION_GRANTED && phone == PackageManager.PERMISSION_GRANTED) {
                if (mLocClient != null) mLocClient.start();
            } else {
                // When Android says to show a rationale, the dialog opens the app's details page
                // in settings; otherwise it asks for both permissions directly.
                boolean show = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (show) {
                    new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                // If no activity can handle the intent, the exception is caught
                                // and printed, and the screen stays as it is.
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    }).showDialog("提示", "位置权限有误,是否跳转到位置权限设置页面？施工眼需要您的位置信息实现获取附近客户功能。");
                } else {
                    new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                // The answer comes back to onRequestPermissionsResult under
                                // REQUEST_GET_ACCOUNT.
                                ActivityCompat.requestPermissions(NearbyCustomerActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GET_ACCOUNT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    }).showDialog("提示", "未开启位置权限,是否跳转到位置权限开启页面？施工眼需要您的位置信息实现获取附近客户功能。");
                }
            }
        } else {
            new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    // Opens the system location settings; the client is started later by onResume
                    // if location is then on and permitted.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }).showDialog("跳转到开启定位页面？");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_GET_ACCOUNT:
                // permissions.length > 0 guards an empty result, and only the first result, coarse
                // location, is looked at before starting.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mLocClient != null) {
                    mLocClient.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建InfoWindow
     */
    private void createInfoWindow(LinearLayout layout, final LatLng point, long id, String name, String addr) {
        // The same view is found on every call because the layout is shared, so the listeners set
        // below replace those from the last tap.
        CustomerSimpleDetailMapView2 csdv_customer = (CustomerSimpleDetailMapView2) layout.findViewById(R.id.csdv_customer);
        csdv_customer.setiHidden(new CustomerSimpleDetailMapView2.IHidden() {
            @Override
            public void onHidden() {
                mBaiduMap.hideInfoWindow();
            }
        });
        // The window is shown only once the remarks have loaded, not straight after loadInfo; the
        // window from the previous tap was already hidden in the marker handler.
        csdv_customer.setIRemarkGet(new CustomerSimpleDetailMapView2.IRemarkGet() {
            @Override
            public void onRemarkGet() {
                //备注加载完成后重新显示InfoWindow
                mInfoWindow = new InfoWindow(baidumap_infowindow, point, -5);
                mBaiduMap.showInfoWindow(mInfoWindow);
            }
        });
        // Starts loading the customer's details; completion arrives through onRemarkGet above, and
        // the hide button through onHidden.
        csdv_customer.loadInfo(this, id, name, addr);
    }

    private void getCustomer() {
        NearbyCustomerSend nearbyCustomerSend = new NearbyCustomerSend();
        // The request is tied to the account id kept in the cache.
        nearbyCustomerSend.userId = ddzCache.getAccountEncryId();
        if (ll != null) {
            nearbyCustomerSend.latitude = ll.latitude;
            nearbyCustomerSend.longitude = ll.longitude;
        }
        String postString = nearbyCustomerSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/getnearlist",
                postString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        NearbyCustomer nearbyCustomer = gson.fromJson(result, NearbyCustomer.class);
                        // rc 0 means success; any other code is shown as a toast and the current
                        // markers and list stay as they are.
                        if (nearbyCustomer.rc == 0) {
                            if (mBaiduMap == null) {
                                return;
                            }
                            // All overlays are removed and the list is replaced in the same step,
                            // so every marker's id can be found in customers.
                            mBaiduMap.clear();
                            customers.clear();
                            customers.addAll(nearbyCustomer.customers);
                            for (int i = 0; i < nearbyCustomer.customers.size(); i++) {
                                NearbyCustomer.Customer customer = nearbyCustomer.customers.get(i);
                                //定义Maker坐标点
                                LatLng point = new LatLng(customer.lat, customer.lon);
                                //构建Marker图标
                                BitmapDescriptor bitmap = (BitmapDescriptorFactory
                                        .fromResource(R.mipmap.ic_common_flag_orange_2));
                                // The anchor puts the bottom centre of the flag on the point, and
                                // the title holds the id as text for the click handler.
                                OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).title(customer.id + "").anchor(0.5f, 1.0f);
                                mBaiduMap.addOverlay(option);
                            }
                        } else {
                            Toast.makeText(NearbyCustomerActivity.this, DDZResponseUtils.GetReCode(nearbyCustomer), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
