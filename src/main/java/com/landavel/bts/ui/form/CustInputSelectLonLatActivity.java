/*
 * Lets the user pick a map coordinate, either from places near the current map center or from a
 * keyword search in one city, and returns it to the caller. onCreate wires the views and list,
 * then checkPermission leads to getLocation, whose single location fix centers the map and starts
 * either a reverse geocode (empty key) or a city POI search (non-empty key). The two result
 * handlers fill lstData, draw the marker and info window, and set selectIndex and selected_ll. Row
 * taps, map drags, pull-to-refresh, load-more and search-box edits all feed the same two requests
 * through the shared key and currentPage fields. Confirming returns LONGITUDE and LATITUDE with
 * RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DeleteLogUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implementing OnGetGeoCoderResultListener lets reverseRequest register the activity itself, so
 * reverse geocode results arrive in onGetReverseGeoCodeResult.
 */
public class CustInputSelectLonLatActivity extends DDZTitleActivity implements OnGetGeoCoderResultListener {

    @ViewInject(R.id.fl_map)
    FrameLayout fl_map;

    /**
     * Binds each PoiInfo in lstData to a row, marking the row at selectIndex as checked.
     */
    CommonATAAdapter<PoiInfo> adapter;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    /**
     * Filled by MyLocationListener on each fix; used as the name and address of the
     * device-location row that the reverse geocode handler puts at index 0.
     */
    String currentLocationName;
    String currentLocationAddress;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_reset_location)
    TextView tv_reset_location;
    /**
     * Search text. Whether it is empty picks the mode of every request: empty means reverse
     * geocode around the map center, otherwise a POI search in cityName. It starts from the "NAME"
     * extra and is overwritten by the search box and by map drags.
     */
    String key;
    /**
     * Read from the "CUSTOM_NAME" extra and used only as the city of the keyword search.
     */
    String cityName;
    /**
     * Zero-based page shared by both request kinds; refresh-style calls reset it to 0 and
     * load-more calls add one, and both result handlers replace the list on page 0 and append
     * otherwise.
     */
    private int currentPage;
    /**
     * Index into lstData of the checked row; set to 0 by each first-page result and to the tapped
     * row on click.
     */
    private int selectIndex;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_GET_ACCOUNT = 110;
    private final int ADDR_ADJUST = 10;
    /**
     * Backing list shared with the adapter, so it must be changed in place and followed by a
     * notify call.
     */
    ArrayList<PoiInfo> lstData = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because the layout inflates a MapView, which needs the map
        // SDK initialized first.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_cust_input_select_lonlat);
        // Injection must come before loadIntent and loadView, which use the injected fields.
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
        // Runs last so the adapter and listeners exist before a location fix can trigger a search.
        checkPermission();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must get the activity's resume, pause and destroy calls to run its rendering
        // correctly.
        mv_baidumap.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_baidumap.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates and releases both search objects before the map view itself is
        // destroyed.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        mv_baidumap.onDestroy();

    }


    private void loadIntent() {
        Intent intent = getIntent();
        this.key = intent.getStringExtra("NAME");
        this.cityName = intent.getStringExtra("CUSTOM_NAME");

    }

    private void loadView() {
        setTitleBarText("选择定位地址");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Confirming does nothing until selected_ll is set, which happens only after a
                // search result arrives or a row is tapped.
                if (selected_ll == null) {
                    return;
                }
                Intent intent = new Intent();
                // Both values are stored as double extras.
                intent.putExtra("LONGITUDE", selected_ll.longitude);
                intent.putExtra("LATITUDE", selected_ll.latitude);
                CustInputSelectLonLatActivity.this.setResult(Activity.RESULT_OK, intent);
                CustInputSelectLonLatActivity.this.finish();

            }
        });

        // Prefills the search box with the incoming keyword so the field matches the mode that key
        // already selects.
        if (!ATAStringUtils.isNullOrEmpty(this.key)) {
            sav_search.setSearchviewText(this.key);
        }


        // The icon font turns the string resource set below into a glyph instead of plain text.
        Typeface typefaceLeftMenu = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        this.tv_reset_location.setTypeface(typefaceLeftMenu);
        this.tv_reset_location.setText(this.getResources().getString(R.string.iconfont_dingwei));

        mv_baidumap = (MapView) this.findViewById(R.id.mv_baidumap);
        mBaiduMap = mv_baidumap.getMap();

        MapStatus.Builder builderMap = new MapStatus.Builder();
        builderMap.zoom(18.0f);
        // Starts at zoom 18, the same level the location listener uses when it recenters.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builderMap.build()));
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // Remembers why the current change started, because the finish callback does not
            // receive the reason.
            int reason = 0;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                reason = i;
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // A user drag leaves keyword mode: the search text and key are cleared and the new
                // center is reverse geocoded from page 0.
                if (reason == BaiduMap.OnMapStatusChangeListener.REASON_GESTURE) {
                    sav_search.setSearchviewText("");
                    key = "";
                    reverseRequest(0);
                } else if (reason == BaiduMap.OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION) {
                    // After a programmatic animation, such as the one started by a row tap, the
                    // info window built for that target is shown once the camera stops.
                    mBaiduMap.showInfoWindow(myInfoWindow);
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        });


        tv_reset_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets paging before re-locating, because the new fix starts a first-page
                // request.
                currentPage = 0;
                getLocation();
            }
        });
        adapter = new CommonATAAdapter<PoiInfo>(this, lstData, R.layout.item_cust_input_select_lonlat) {
            @Override
            public void convert(ViewATAHolder holder, PoiInfo position, int p) {

                // Row 0 is flagged as the current location only in nearby mode, where the reverse
                // geocode handler inserts the device location there; in keyword mode row 0 is an
                // ordinary POI.
                if (ATAStringUtils.isNullOrEmpty(key) && p == 0) {
                    holder.getView(R.id.tv_current_location_flag).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_current_location_flag).setVisibility(View.GONE);
                }

                holder.setText(R.id.tv_name, position.name);
                holder.setText(R.id.tv_addr, position.address);
                TextView tv_select = (TextView) holder.getView(R.id.tv_select);
                // A typeface is loaded from assets on every row bind.
                Typeface typefaceLeftMenu = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
                tv_select.setTypeface(typefaceLeftMenu);
                // The selected row shows a red checked glyph; every other row shows a gray
                // unchecked glyph.
                if (p == selectIndex) {
                    tv_select.setText(CustInputSelectLonLatActivity.this.getResources().getString(R.string.iconfont_xuanzhong));
                    tv_select.setTextColor(CustInputSelectLonLatActivity.this.getColor(R.color.base_red));

                } else {
                    tv_select.setText(CustInputSelectLonLatActivity.this.getResources().getString(R.string.iconfont_buxuanzhong));
                    tv_select.setTextColor(CustInputSelectLonLatActivity.this.getColor(R.color.text_gray));
                }
            }
        };

        alv_data.setAdapter(adapter);

    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int i, long l) {
                // The click position is one ahead of the lstData index, so tapping position 3
                // selects lstData index 2.
                selectIndex = i - 1;
                selected_ll = lstData.get(i - 1).location;

                // Removes the previous marker and overlays before drawing the marker for the
                // tapped place.
                mBaiduMap.clear();
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_address);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(selected_ll)
                        .icon(bitmap).extraInfo(new Bundle())
                        .draggable(false);
                mBaiduMap.addOverlay(option);

                MapStatus.Builder builderMap = new MapStatus.Builder();
                // Moves the camera so selected_ll lands at half the frame width and a quarter of
                // its height plus 91; a 1080x1200 frame gives (540, 391). Because this is a
                // programmatic animation, the map listener shows myInfoWindow when it ends, which
                // is why the window can be built after this call.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builderMap.target(selected_ll).targetScreen(new Point(fl_map.getWidth() / 2, fl_map.getHeight() / 4 + 91)).build()));

                TextView view = new TextView(getApplicationContext());
                view.setBackgroundResource(R.drawable.bg_corner_shape_red_border);
                view.setText(lstData.get(i - 1).name);
                view.setTextColor(getColor(R.color.text_black));
                view.setPadding(26, 10, 26, 10);
                view.setTextSize(15);

                //定义用于显示该InfoWindow的坐标点
                LatLng geoPoint = selected_ll;
                // Replaces the shared info window; it is not shown here but by the
                // animation-finish callback.
                myInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), geoPoint, -50, null);

                // Rebinds every visible row so the check mark moves to the new selectIndex.
                adapter.notifyDataSetInvalidated();

            }

        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more stays in the current mode; both branches add one to currentPage before
                // requesting.
                if (ATAStringUtils.isNullOrEmpty(key)) {
                    reverseRequest(1);
                } else {
                    geoSearch(1);
                }
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh re-runs the current mode from page 0.
                if (ATAStringUtils.isNullOrEmpty(key)) {
                    reverseRequest(0);
                } else {
                    geoSearch(0);
                }
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting and every text change both run a first-page request in the mode the
                // new text selects; only submit reports the event as handled.
                key = s;
                if (ATAStringUtils.isNullOrEmpty(key)) {
                    reverseRequest(0);
                } else {
                    geoSearch(0);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                key = s;
                if (ATAStringUtils.isNullOrEmpty(key)) {
                    reverseRequest(0);
                } else {
                    geoSearch(0);
                }
                return false;
            }
        });

    }

    private void checkPermission() {
        // 检查位置服务状态
        if (GPSService.isLocServiceEnable(this)) {
            // 检查是否有定位权限
            int checkSelfPermission1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int checkSelfPermission2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (checkSelfPermission1 == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission2 == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                // The rationale check looks only at coarse location, and it picks between the
                // app-settings dialog and the in-app permission request.
                boolean shouldProvideRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (shouldProvideRationale) {
                    new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {
                        }
                    }).showDialog("提示", "位置权限有误,是否跳转到位置权限设置页面？施工眼需要您的位置信息实现选择定位地址功能。");
                } else {
                    new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                // The answer arrives in onRequestPermissionsResult under
                                // REQUEST_GET_ACCOUNT.
                                ActivityCompat.requestPermissions(CustInputSelectLonLatActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GET_ACCOUNT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    }).showDialog("提示", "未开启位置权限,是否跳转到位置权限开启页面？施工眼需要您的位置信息实现选择定位地址功能。");

                }
            }
        } else {
            // 没有开启位置服务 跳转到设置位置页面
            new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }).showDialog("跳转到开启定位页面？");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_GET_ACCOUNT) {
            if (permissions.length > 0) {
                // Only the first result is checked, which is coarse location given the order of
                // the request array.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 已授予定位权限
                    getLocation();
                }
            }
        }
    }


    /**
     * 设置定位初始化设置
     */
    private void setLocOption() {
        // Configures a single fix (scan span 0) in bd09ll coordinates, the type the map uses, and
        // asks for address, description and POI data so the listener can build a place name. It
        // ends by applying the option to mLocClient, so it must run after the client is created.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式为高精度
        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型，bd09ll：百度经纬度坐标
        option.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC);
        //可选，设置首次定位类型为SPEED_IN_FIRST_LOC
        option.setScanSpan(0);
        //设置发起定位请求的间隔，0表示只定位一次
        option.setOpenGnss(true);
        //可选，设置是否使用卫星定位
        option.setLocationNotify(true);
        //可选，设置是否当卫星定位有效时按照1S1次频率输出结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        //可选，设置是否收集Crash信息
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        //可选，设置WiFi缓存超时时间为5分钟（300000ms）
        option.setEnableSimulateGnss(false);
        //可选，设置是否开启模拟gps功能
        option.setNeedNewVersionRgc(true);
        //可选，设置是否需要最新版本的地址信息
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        mLocClient.setLocOption(option);

    }

    /**
     * Replaced by a new client on each getLocation call.
     */
    LocationClient mLocClient = null;
    private MyLocationListener myLocationListener = new MyLocationListener();
    /**
     * Last device fix; null until the first one arrives, which is why the reverse geocode handler
     * falls back to the map center.
     */
    LatLng ll = null;

    /**
     * 获取当前位置并定位
     */
    private void getLocation() {
        // Shows the map frame that holds the map view.
        this.fl_map.setVisibility(View.VISIBLE);
        mv_baidumap = (MapView) this.findViewById(R.id.mv_baidumap);
        mBaiduMap = mv_baidumap.getMap();

        // Detaches the shared listener from the old client and stops it, so two clients do not
        // both deliver fixes to the same listener.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myLocationListener);
            mLocClient.stop();
        }
        try {
            // Every call creates a new client and registers the shared listener on it; the
            // previous client is stopped above.
            mLocClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //注册监听函数
        mLocClient.registerLocationListener(myLocationListener);
        // Options are applied after the listener is registered and before start, so the first fix
        // uses them.
        setLocOption();
        mBaiduMap.setMyLocationEnabled(true);
        //开启定位
        mLocClient.start();
    }

    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && mv_baidumap != null) {


                if (location != null && mv_baidumap != null) {
                    ll = new LatLng(location.getLatitude(), location.getLongitude());
                    // The place name comes from the building name, then the location description,
                    // then a fixed placeholder.
                    if (!ATAStringUtils.isNullOrEmpty(location.getBuildingName())) {
                        currentLocationName = location.getBuildingName();
                    } else if (!ATAStringUtils.isNullOrEmpty(location.getLocationDescribe())) {
                        currentLocationName = location.getLocationDescribe();
                    } else {
                        currentLocationName = "名称未知";
                    }
                    currentLocationAddress = location.getAddrStr();
                    //设置地图
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(100).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    // Feeds the my-location layer that getLocation enabled.
                    mBaiduMap.setMyLocationData(locData);

                    MapStatus.Builder builderMap = new MapStatus.Builder();
                    builderMap.target(ll).zoom(18.0f);

                    // Centers on the fix at zoom 18, then starts a first-page request in the mode
                    // chosen by key.
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builderMap.build()));
                    if (ATAStringUtils.isNullOrEmpty(key)) {
                        reverseRequest(0);
                    } else {
                        geoSearch(0);
                    }
                }


            }
        }

    }

    PoiSearch mPoiSearch = PoiSearch.newInstance();
    OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A result with no POIs or a null list changes nothing.
            if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0) {
                // Page 0 rebuilds the marker, info window and list; later pages only append.
                if (currentPage == 0) {
                    selectIndex = 0;
                    if (ATAStringUtils.isNullOrEmpty(key)) {
                        // In nearby mode the selection is the map center; in keyword mode it is
                        // the first POI, which the camera then moves to.
                        selected_ll = mBaiduMap.getMapStatus().target;
                    } else {
                        selected_ll = poiResult.getAllPoi().get(0).location;
                    }

                    mBaiduMap.clear();
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_address);
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions()
                            .position(mBaiduMap.getMapStatus().target)
                            .icon(bitmap).extraInfo(new Bundle())
                            .draggable(false).fixedScreenPosition(new Point(fl_map.getWidth() / 2, fl_map.getHeight() / 4 + 91));
                    mBaiduMap.addOverlay(option);

                    MapStatus.Builder builderMap = new MapStatus.Builder();

                    // Puts selected_ll at that pinned point: half the frame width and a quarter of
                    // its height plus 91.
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builderMap.target(selected_ll).targetScreen(new Point(fl_map.getWidth() / 2, fl_map.getHeight() / 4 + 91)).build()));

                    TextView view = new TextView(getApplicationContext());
                    view.setBackgroundResource(R.drawable.bg_corner_shape_red_border);
                    view.setText(poiResult.getAllPoi().get(0).name);
                    view.setTextColor(getColor(R.color.text_black));
                    view.setPadding(26, 10, 26, 10);
                    view.setTextSize(15);

                    //定义用于显示该InfoWindow的坐标点
                    LatLng geoPoint = mBaiduMap.getMapStatus().target;
                    // Anchored at the center as read now, while the camera animation started above
                    // may still be moving.
                    myInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), geoPoint, -50, null);
                    mBaiduMap.showInfoWindow(myInfoWindow);

                    alv_data.onRefreshComplete();
                    lstData.clear();
                    lstData.addAll(poiResult.getAllPoi());
                    // Passes the page's POI count to the list view after replacing its data.
                    alv_data.setResultSize(poiResult.getAllPoi().size());
                    adapter.notifyDataSetChanged();
                } else {
                    alv_data.onLoadComplete();
                    // Later pages append without touching the selection or the map.
                    lstData.addAll(poiResult.getAllPoi());
                    alv_data.setResultSize(poiResult.getAllPoi().size());
                    adapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }

    };
    /**
     * Value returned on confirm; set by both result handlers and by row taps.
     */
    LatLng selected_ll = null;
    GeoCoder mSearch = null;

    /**
     * 根据关键字搜索地址
     *
     * @param operateFlag 0 获最新 1获取加载更多
     */
    public void geoSearch(int operateFlag) {

        // 1 moves to the next page, 0 restarts at page 0, and any other value keeps the current
        // page.
        if (operateFlag == 1) {
            this.currentPage++;
        } else if (operateFlag == 0) {
            this.currentPage = 0;
        }
        // Sets the shared listener on every call before searching.
        mPoiSearch.setOnGetPoiSearchResultListener(listener);
        if (ATAStringUtils.isNullOrEmpty(this.key)) {
            // With no key this searches within 1000 around the map center for a fixed keyword, 20
            // per page; it is only reached if the method is called with an empty key.
            mPoiSearch.searchNearby(new PoiNearbySearchOption().location(mBaiduMap.getMapStatus().target).radius(1000).radiusLimit(false).
                    keyword("小区").pageCapacity(20).pageNum(this.currentPage));
        } else {
            // Keyword search limited to cityName, 20 results per page, at currentPage.
            mPoiSearch.searchInCity(new PoiCitySearchOption().city(this.cityName).keyword(key).cityLimit(true).pageCapacity(20).pageNum(this.currentPage));
        }

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult poiDetailResult) {
        // Null results or results with an error code leave the list and map unchanged.
        if (poiDetailResult != null && poiDetailResult.error == SearchResult.ERRORNO.NO_ERROR) {
            poiDetailResult.getAddress();
            poiDetailResult.getAdcode();
            // Page 0 redraws the marker and info window at the current center and rebuilds the
            // list; later pages append POIs.
            if (currentPage == 0) {
                mBaiduMap.clear();
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_address);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(mBaiduMap.getMapStatus().target)
                        .icon(bitmap).extraInfo(new Bundle())
                        .draggable(false).fixedScreenPosition(new Point(fl_map.getWidth() / 2, fl_map.getHeight() / 4 + 91));
                mBaiduMap.addOverlay(option);

                MapStatus.Builder builderMap = new MapStatus.Builder();

                // The target is the current center, so this only shifts that center onto the
                // pinned screen point.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builderMap.target(mBaiduMap.getMapStatus().target).targetScreen(new Point(fl_map.getWidth() / 2, fl_map.getHeight() / 4 + 91)).build()));

                TextView view = new TextView(getApplicationContext());
                view.setBackgroundResource(R.drawable.bg_corner_shape_red_border);
                // This reads the first POI from the result, or the address when the result has
                // no POIs.
                view.setText(poiDetailResult.getPoiList() != null && !poiDetailResult.getPoiList().isEmpty()
                        ? poiDetailResult.getPoiList().get(0).name : poiDetailResult.getAddress());
                view.setTextColor(getColor(R.color.text_black));
                view.setPadding(26, 10, 26, 10);
                view.setTextSize(15);

                //定义用于显示该InfoWindow的坐标点
                LatLng geoPoint = mBaiduMap.getMapStatus().target;
                myInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), geoPoint, -50, null);

                mBaiduMap.showInfoWindow(myInfoWindow);

                alv_data.onRefreshComplete();
                lstData.clear();

                // The device's own location goes in front of the nearby POIs. It uses the name and
                // address from the last location fix and ll, or the map center when there is no
                // fix yet.
                PoiInfo current_poiInfo = new PoiInfo();
                current_poiInfo.name = this.currentLocationName;
                current_poiInfo.address = this.currentLocationAddress;
                current_poiInfo.location = ll != null ? ll : mBaiduMap.getMapStatus().target;
                lstData.add(current_poiInfo);

                if (poiDetailResult.getPoiList() != null) {
                    lstData.addAll(poiDetailResult.getPoiList());
                }
                // The device-location row is selected by default, and confirming before a tap
                // returns its location.
                this.selectIndex = 0;
                selected_ll = lstData.get(0).location;
                // The count excludes the device row: ten POIs make lstData hold eleven items but
                // report ten.
                alv_data.setResultSize(poiDetailResult.getPoiList() != null ? poiDetailResult.getPoiList().size() : 0);
                adapter.notifyDataSetChanged();
            } else {
                alv_data.onLoadComplete();
                if (poiDetailResult.getPoiList() != null) {
                    // An empty page appends nothing and leaves the result size as it was, while a
                    // null list reports zero.
                    if (poiDetailResult.getPoiList().size() != 0) {
                        lstData.addAll(poiDetailResult.getPoiList());
                        alv_data.setResultSize(poiDetailResult.getPoiList().size());
                    }
                } else {
                    alv_data.setResultSize(0);
                }
                adapter.notifyDataSetChanged();
            }

        }
    }


    /**
     * Shared by the row tap and both result handlers; the last one built is what the
     * animation-finish callback shows.
     */
    InfoWindow myInfoWindow;
    MapView mv_baidumap = null;
    BaiduMap mBaiduMap = null;

    /**
     * Created when the activity is constructed, recreated by reverseRequest if null, and destroyed
     * in onDestroy.
     */
    GeoCoder mGeoCoder = GeoCoder.newInstance();

    /**
     * 根据中心点获取地址
     *
     * @param operateFlag 0 获最新 1获取加载更多
     */
    private void reverseRequest(int operateFlag) {

        // Same page rule as geoSearch: 1 advances, 0 resets, and other values keep the page.
        if (operateFlag == 1) {
            this.currentPage++;
        } else if (operateFlag == 0) {
            this.currentPage = 0;
        }

        // Asks for the address and nearby POIs within a radius of 500 of the current map center,
        // at the page in currentPage.
        ReverseGeoCodeOption option = new ReverseGeoCodeOption()
                .location(mBaiduMap.getMapStatus().target).newVersion(1).radius(500).pageNum(this.currentPage);
        if (mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
        }
        //结果返回在onGetReverseGeoCodeResult里面
        mGeoCoder.setOnGetGeoCodeResultListener(this);
        mGeoCoder.reverseGeoCode(option);
    }


}
