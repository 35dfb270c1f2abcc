/*
 * Lets the user pick a nearby place after a single location fix, then returns that place's name
 * and coordinates to the caller. The first fix centres the map, stores the fix point and the
 * street name, and runs a default nearby search. Typing in the search box runs the search again
 * with the typed text. Baidu POI results arrive in onGetPoiResult, are cut to those within 300 m,
 * and reach handler, which replaces poilist, selects the first entry and redraws the marker.
 * Tapping a row moves the selection, and the title-bar confirm button returns the selected entry.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DeleteLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 地址微调：定位后搜索附近POI，选择后返回地址与经纬度
 */
public class AddressAdjustActivity extends DDZTitleActivity implements BDLocationListener, OnGetPoiSearchResultListener {
    /**
     * Request code passed to requestPermissions for the two location permissions and matched again
     * in onRequestPermissionsResult.
     */
    private static final int REQUEST_GET_ACCOUNT = 110;
    @ViewInject(R.id.alv_poi)
    ListView alv_poi;
    @ViewInject(R.id.mv_baidumap)
    MapView mv_baidumap;
    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;
    @ViewInject(R.id.tv_tip)
    TextView tv_tip;
    public final double logFor100 = 0.0011410000;
    public final double latFor100 = 0.0008990000;
    boolean isFirstLoc = true;// 是否首次定位
    BaiduMap mBaiduMap = null;
    PoiSearch mPoiSearch;
    public LocationClient mLocationClient = null;
    /**
     * Centre of every nearby search and of the 300 m distance filter. It is set only on the first
     * fix and never updated, so searches before that fix do nothing and later fixes do not move
     * it.
     */
    LatLng ll = null;
    /**
     * List shared by the adapter, the map marker and the confirm button. handler refills it in
     * place, so the adapter keeps pointing at the same list.
     */
    List<PoiInfo> poilist = new ArrayList<PoiInfo>();
    /**
     * Street of the first fix, used as the keyword of the default search. If it is null,
     * searchNeayBy shows a toast instead of searching.
     */
    private String addr = "";
    private CommonATAAdapter poiadapter;
    /**
     * Index into poilist of the chosen row. It is reset to 0 for each new result set and checked
     * against poilist.size() before use, because a shorter list may leave it out of range.
     */
    private int selectPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_adjust);
        x.view().inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view receives the activity's resume and pause so that it follows the activity
        // lifecycle.
        mv_baidumap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_baidumap.onPause();
    }

    private void initView() {
        setTitleBarText("地址微调");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // A result is returned only when the selection lies inside the list. For example,
                // with 3 results and selectPosition 0, the first entry's name, latitude and
                // longitude are sent back. With an empty list no result is set, so the caller gets
                // RESULT_CANCELED.
                if (poilist.size() > selectPosition) {
                    Intent intent = new Intent();
                    intent.putExtra("ADDRESS", poilist.get(selectPosition).name);
                    intent.putExtra("LATITUDE", poilist.get(selectPosition).location.latitude);
                    intent.putExtra("LONGITUDE", poilist.get(selectPosition).location.longitude);
                    setResult(RESULT_OK, intent);
                }
                // The activity finishes in both cases, so confirming with no results simply closes
                // the screen.
                finish();
            }
        });
        if (mv_baidumap != null) {
            mBaiduMap = mv_baidumap.getMap();
            mBaiduMap.setMyLocationEnabled(true);
        }
        // If creation fails, the error is printed and mLocationClient stays null. Every later use
        // of the client checks for null before calling it.
        try {
            mLocationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mLocationClient != null) mLocationClient.registerLocationListener(this);    //注册监听函数
        // initLocation runs after listener registration because it may start the client through
        // checkPermission.
        initLocation();
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box falls back to the default street-based search. Otherwise the
                // trimmed text is the keyword, so whitespace-only input becomes an empty keyword
                // with the 500 m radius.
                if (s == null || s.length() <= 0) {
                    search(null);
                } else {
                    search(s.toString().trim());
                }
            }
        });

        poiadapter = new CommonATAAdapter<PoiInfo>(this, poilist, R.layout.item_address_adjust) {

            @Override
            public void convert(ViewATAHolder holder, PoiInfo poiInfo, int position) {
                holder.setText(R.id.tv_name, poiInfo.name);
                holder.setText(R.id.tv_detail, poiInfo.address);
                ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
                // ListView recycles row views, so the check mark must be cleared on unselected
                // rows as well as set on the selected one.
                if (selectPosition == position) {
                    iv_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected2));
                } else {
                    iv_select.setImageDrawable(null);
                }
            }
        };
        alv_poi.setAdapter(poiadapter);
        alv_poi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The marker and the check mark both read selectPosition, so it is set before
                // either one is refreshed.
                selectPosition = position;
                refreshRemark();
                poiadapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears every overlay on the map and draws one marker at the selected POI, so at most one
     * marker is ever shown. Nothing is drawn when the index is past the list, and any exception
     * from the map is swallowed, which leaves the map as it was.
     */
    public void refreshRemark() {
        try {
            if (selectPosition < poilist.size()) {
                mBaiduMap.clear();
                MarkerOptions option;
                List<OverlayOptions> options = new ArrayList<OverlayOptions>();
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_baidu_marker);
                option = new MarkerOptions().position(poilist.get(selectPosition).location).icon(bitmap);
                options.add(option);
                mBaiduMap.addOverlays(options);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Sets up the client for one high-accuracy fix that includes address and place data. Starting
     * the client is left to checkPermission, and the POI searcher created here sends its callbacks
     * to this activity.
     */
    public void initLocation() {

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系为bd09ll，与百度地图配合使用
        option.setScanSpan(0);//设置发起定位请求的间隔，0即仅定位一次
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        if (mLocationClient != null) mLocationClient.setLocOption(option);
        // The client is started only inside checkPermission or after the permission result, in
        // both cases after the options above have been set.
        checkPermission();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }


    @Override
    public void onReceiveLocation(BDLocation location) {
        // A fix that arrives while the map view is missing is ignored.
        if (location == null || mv_baidumap == null) {
            return;
        }
        // Every fix updates the my-location dot with its accuracy radius. The direction is a fixed
        // 100 degrees and is not taken from the fix.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 方向信息，顺时针0-360
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        // Only the first fix moves the camera to zoom 16, sets the search centre and street, and
        // starts the default search. The flag stops later fixes from resetting the results the
        // user is browsing.
        if (isFirstLoc) {
            isFirstLoc = false;
            ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(16.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            addr = location.getStreet();
            search(null);
        }
    }

    /**
     * Each call, on every keystroke too, posts the nearby search to the UI thread through handler.
     * Results arrive in onGetPoiResult and are sent back to the UI thread through handler.
     */
    private void search(final String key) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                searchNeayBy(key);
            }
        });
    }

    private void searchNeayBy(String key) {
        // Nothing is searched until the first fix has set ll.
        if (ll == null) {
            return;
        }
        PoiNearbySearchOption pnso = new PoiNearbySearchOption();
        pnso.location(ll);
        // Asks for up to 100 places sorted nearest first. onGetPoiResult relies on this order to
        // stop at the first place beyond 300 m.
        pnso.pageCapacity(100);
        pnso.sortType(PoiSortType.distance_from_near_to_far);

        // A null key means the default search: a 300 m radius, with the street name followed by
        // two fixed category terms as the keyword. A typed key uses a 500 m radius instead.
        if (key == null) {
            pnso.radius(300);
            if (addr == null) {
                Toast.makeText(AddressAdjustActivity.this, "未获取到当前所在地址，请检查定位是否开启", Toast.LENGTH_SHORT).show();
                return;
            }
            pnso.keyword(addr + "$公司$建筑");
        } else {
            // The wider radius changes only the request. onGetPoiResult still drops anything more
            // than 300 m from ll, so typed results farther away than that are never listed.
            pnso.radius(500);
            pnso.keyword(key);
        }
        mPoiSearch.searchNearby(pnso);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops locating and releases the map view when the screen is destroyed.
        if (mLocationClient != null) mLocationClient.stop();
        mv_baidumap.onDestroy();
    }

    /**
     * Built with the no-argument constructor while the activity is being created, so it runs on
     * the main thread's looper. Only messages with what == 0 are handled, and each carries a
     * List<PoiInfo>.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The list is cleared and refilled rather than replaced, so the adapter, which
                // holds this same list, sees the new entries.
                poilist.clear();
                poilist.addAll((List<PoiInfo>) msg.obj);
                if (poilist.size() > 0) {
                    tv_tip.setVisibility(View.GONE);
                } else {
                    // The tip shows whenever nothing was found, including after search errors,
                    // which arrive as an empty list.
                    tv_tip.setVisibility(View.VISIBLE);
                }
                // Each new result set preselects its first entry, the one nearest the fix, and
                // redraws the marker for it.
                selectPosition = 0;
                refreshRemark();
                poiadapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Results are collected in a new list; handler swaps them into the list backing the
        // adapter on the UI thread.
        final List<PoiInfo> found = new ArrayList<PoiInfo>();
        // A null result, a not-found result and any other error code all leave the list empty, so
        // handler still clears the previous results.
        if (poiResult == null
                || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
        } else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {

            if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0) {
                // 结果按距离由近到远排序，超出300米即停止
                for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                    PoiInfo info = poiResult.getAllPoi().get(i);
                    // Distance in metres from the first-fix point. For example, distances of 120,
                    // 250, 310 and 90 keep only the first two, because the loop stops at 310 even
                    // though 90 follows.
                    Double disCal = DistanceUtil.getDistance(ll, info.location);
                    if (disCal > 300)
                        break;
                    found.add(info);
                }
            }
        }
        // A message is always sent, even for an empty result, so the list and the tip show the
        // latest search.
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = found;
        handler.sendMessage(msg);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {
        // Detail results are only logged and do not change the selection.
        Log.i("log", result.getPoiDetailInfoList().toString());
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult arg0) {

    }

    private void checkPermission() {
        // When location services are off, the dialog offers the system location settings and the
        // method returns without starting the client. Nothing in this activity calls
        // checkPermission again, so no fix arrives on this screen.
        if (!GPSService.isLocServiceEnable(AddressAdjustActivity.this)) {
            new DeleteLogUtil(AddressAdjustActivity.this, new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }).showDialog("跳转到开启定位页面？");
            return;
        }
        int coarsePermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int finePermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        // The client is started only when both coarse and fine location permissions are granted.
        if (!(coarsePermission == PackageManager.PERMISSION_GRANTED && finePermission == PackageManager.PERMISSION_GRANTED)) {
            // When the system reports that a rationale should be shown, the dialog sends the user
            // to this app's settings page. Otherwise it requests both permissions directly, and
            // the answer is handled in onRequestPermissionsResult. Cancelling either dialog leaves
            // location off.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                new AlertOpeUtil(AddressAdjustActivity.this, new IAlertCallBack() {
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
                        }
                ).showDialog("提示", "位置权限有误,是否跳转到位置权限设置页面？施工眼需要您的位置信息实现定位功能。");
            } else {
                new AlertOpeUtil(AddressAdjustActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                try {
                                    ActivityCompat.requestPermissions(AddressAdjustActivity.this,
                                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GET_ACCOUNT);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }
                ).showDialog("提示", "未开启位置权限,是否跳转到位置权限开启页面？施工眼需要您的位置信息实现定位功能。");
            }
        } else if (mLocationClient != null) {
            // Permissions are already granted, so the single fix is requested straight away.
            mLocationClient.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_GET_ACCOUNT:
                // Only the first grant result, for coarse location, is checked before the client
                // is started.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mLocationClient != null) {
                    mLocationClient.start();
                }
                break;
            default:
                break;
        }
    }
}
