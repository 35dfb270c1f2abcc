/*
 * Plots one day's footprints as map markers, either for the current user or, in team mode, for a
 * member picked from a horizontal strip. The TYPE extra chooses the mode (team when it equals
 * SignInActivity.TUANDUI), and the DATE extra gives the starting yyyy-MM-dd day. In team mode
 * getTeamSignlist fills SignRecords for the strip and then calls getFootprint for the member at
 * selectPosition; otherwise the strip is hidden and getFootprint runs directly. getFootprint
 * replaces footRecords, and refenshMap redraws the markers from it. Location results separately
 * place the device's own dot and centre the camera once.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberio.platform.business.util.ATADateUtils;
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
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.Footprint;
import com.landavel.bts.business.jasondata.FootprintSend;
import com.landavel.bts.business.jasondata.TeamSignlist;
import com.landavel.bts.business.jasondata.TeamSignlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleViewDivider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FootprintActivity extends DDZTitleActivity implements BDLocationListener {
    @ViewInject(R.id.mv_baidumap)
    MapView mv_baidumap;
    @ViewInject(R.id.tv_select_time)
    TextView tv_select_time;
    @ViewInject(R.id.rv_worker)
    RecyclerView rv_worker;
    @ViewInject(R.id.ll_worker)
    LinearLayout ll_worker;
    /**
     * Reads SignRecords directly, so that list is cleared and refilled in place rather than
     * replaced.
     */
    CommonSwipeRecycleViewAdapter<TeamSignlist.Record> workerAdapter;

    boolean isFirstLoc = true;
    BaiduMap mBaiduMap = null;
    public LocationClient mLocationClient = null;
    LatLng ll = null;
    /**
     * The day as a yyyy-MM-dd string; both requests parse it into their dateTime field.
     */
    public String selectDay;
    public String type;
    /**
     * Index into SignRecords of the highlighted member, and the one whose footprint getFootprint
     * requests.
     */
    public int selectPosition = 0;
    /**
     * Footprint points for the current day and member; refenshMap draws one marker per entry that
     * has a position.
     */
    private ArrayList<Footprint.Record> footRecords = new ArrayList<>();
    private ArrayList<TeamSignlist.Record> SignRecords = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint);
        x.view().inject(this);
        initIntent();
        initView();
    }

    /**
     * 启动意图
     */
    private void initIntent() {
        type = getIntent().getStringExtra("TYPE");
        selectDay = getIntent().getStringExtra("DATE");
    }

    public void initView() {
        setTitleBarText("足迹分布");
        tv_select_time.setText(selectDay);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_worker.setLayoutManager(layoutManager);
        //设置分隔线
        rv_worker.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 10, 0));
        workerAdapter = new CommonSwipeRecycleViewAdapter<TeamSignlist.Record>(this, SignRecords, R.layout.item_footprint_worker) {
            @Override
            public void convert(ViewHolder helper, TeamSignlist.Record item, final int position) {
                helper.setText(R.id.tv_name, item.userName);
                ImageView iv_portrait = (ImageView) helper.getView(R.id.iv_portrait);
                TextView tv_name_short = (TextView) helper.getView(R.id.tv_name_short);
                // The highlight depends only on selectPosition, so rebinding a cell is enough to
                // switch its look.
                if (selectPosition == position) {
                    iv_portrait.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_selector));
                    tv_name_short.setTextColor(getResources().getColor(R.color.white));
                } else {
                    iv_portrait.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_selector_no));
                    tv_name_short.setTextColor(getResources().getColor(R.color.base_red));
                }
                // Longer names show only their last three characters; for example, a
                // five-character name shows the characters at indices 2 to 4. Names of three
                // characters or fewer, and null names, are shown as they are.
                if (item.userName != null && item.userName.length() > 3) {
                    tv_name_short.setText(item.userName.substring(item.userName.length() - 3));
                } else {
                    tv_name_short.setText(item.userName);
                }
                helper.getView(R.id.ll_worker).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The old index is saved before selectPosition changes so both the old and
                        // the new cell rebind with the right highlight; then the new member's
                        // footprint is loaded.
                        int tempPosition = selectPosition;
                        selectPosition = position;
                        workerAdapter.notifyItemChanged(selectPosition);
                        workerAdapter.notifyItemChanged(tempPosition);
                        getFootprint();
                    }
                });
            }
        };

        rv_worker.setAdapter(workerAdapter);


        // The map is fetched before the location client starts, because onReceiveLocation writes
        // to mBaiduMap.
        if (mv_baidumap != null) {
            mBaiduMap = mv_baidumap.getMap();
            // 开启定位图层
            mBaiduMap.setMyLocationEnabled(true);
        }

        //获取位置信息
        try {
            // A failed constructor leaves mLocationClient null, which the registration,
            // initLocation and onDestroy all check for.
            mLocationClient = new LocationClient(getApplicationContext());//声明LocationClient类
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (mLocationClient != null) mLocationClient.registerLocationListener(this);//注册监听函数
        initLocation();
        // In team mode the footprint request waits for the team list; otherwise the strip is
        // hidden and the footprint request is made without a member id.
        if (SignInActivity.TUANDUI.equals(type)) {
            getTeamSignlist();
        } else {
            ll_worker.setVisibility(View.GONE);
            getFootprint();
        }
    }

    @Event(R.id.ll_select_time)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select_time:
                DialogUIUtils.showDatePick(FootprintActivity.this, Gravity.CENTER, "选择日期", ATADateUtils.str2long(selectDay, "yyyy-MM-dd"), 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int i, String selectDateTime) {
                        // Reformats the picked value so selectDay keeps the yyyy-MM-dd shape that
                        // both requests parse.
                        selectDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(ATADateUtils.str2long(selectDateTime, "yyyy-MM-dd")));
                        tv_select_time.setText(selectDay);
                        if (SignInActivity.TUANDUI.equals(type)) {
                            // The team list is reloaded for the new day, so the highlight returns
                            // to the first member before that member's footprint is requested.
                            selectPosition = 0;
                            getTeamSignlist();
                        } else {
                            getFootprint();
                        }
                    }

                    @Override
                    public void onCancelSelectedDate() {

                    }
                }).show();
                break;
        }
    }

    /**
     * Adds four markers at fixed coordinates with the ic_address icon, without clearing the map
     * first.
     */
    public void initFoot() {
        //百度地图多点添加
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        LatLng llA = new LatLng(30.191765, 120.212581);
        LatLng llB = new LatLng(30.197384, 120.217324);
        LatLng llC = new LatLng(30.193888, 120.214881);
        LatLng llD = new LatLng(30.198788, 120.212797);

        BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.ic_address);


        OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA);

        OverlayOptions ooB = new MarkerOptions().position(llB).icon(bdA);

        OverlayOptions ooC = new MarkerOptions().position(llC).icon(bdA);

        OverlayOptions ooD = new MarkerOptions().position(llD).icon(bdA);

        options.add(ooA);
        options.add(ooB);
        options.add(ooC);
        options.add(ooD);

        mBaiduMap.addOverlays(options);

    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null || mv_baidumap == null)
            return;
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                .direction(100).latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        if (isFirstLoc) {
            isFirstLoc = false;
            ll = new LatLng(bdLocation.getLatitude(),
                    bdLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /**
     * 获取位置信息
     */
    public void initLocation() {
        // The options must be applied before start(); if the client was never built, no location
        // dot appears.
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

    private void getTeamSignlist() {
        TeamSignlistSend send = new TeamSignlistSend();
        send.userId = ddzCache.getAccountEncryId();
        send.dateTime = ATADateUtils.str2long(selectDay, "yyyy-MM-dd");
        String sendJason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/teamthefieldsignlist", sendJason, new IGetJason() {
            @Override
            public void onSuccess(String jasonresult) {
                final Gson gson = new Gson();
                TeamSignlist result = gson.fromJson(jasonresult, TeamSignlist.class);
                if (result.rc == 0) {
                    // The strip is refilled and redrawn before any footprint request, so
                    // selectPosition indexes the new list.
                    SignRecords.clear();
                    SignRecords.addAll(result.records);
                    workerAdapter.notifyDataSetChanged();
                    // An empty team means no footprint request is made, so the markers from the
                    // previous day are cleared from the map.
                    if (SignRecords.size() > 0) {
                        getFootprint();
                    } else {
                        footRecords.clear();
                        refenshMap();
                    }
                } else {
                    Toast.makeText(FootprintActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getFootprint() {
        FootprintSend send = new FootprintSend();
        send.userId = ddzCache.getAccountEncryId();
        send.dateTime = ATADateUtils.str2long(selectDay, "yyyy-MM-dd");
        // In personal mode SignRecords is empty, so queryUserId is not set and the request carries
        // only userId and the date; the same holds when selectPosition is past the end of the
        // list.
        if (SignRecords.size() > selectPosition) {
            send.queryUserId = SignRecords.get(selectPosition).userId;
        }
        String sendJason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/footprintcheck", sendJason, new IGetJason() {
            @Override
            public void onSuccess(String jasonresult) {
                final Gson gson = new Gson();
                Footprint result = gson.fromJson(jasonresult, Footprint.class);
                // On rc 0 footRecords is replaced and the map redrawn; otherwise a toast shows the
                // mapped error and the old markers stay.
                if (result.rc == 0) {
                    footRecords.clear();
                    footRecords.addAll(result.records);
                    refenshMap();
                } else {
                    Toast.makeText(FootprintActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void refenshMap() {
        // Clearing first keeps markers from an earlier member or day from piling up on the map.
        mBaiduMap.clear();
        //百度地图多点添加
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();

        BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.ic_baidu_marker);

        for (Footprint.Record foot : footRecords) {
            // A point is skipped only when latitude and longitude are both 0; for example, (0,
            // 120.2) still gets a marker.
            if (!(foot.latitude == 0 && foot.longitude == 0)) {
                LatLng llA = new LatLng(foot.latitude, foot.longitude);
                options.add(new MarkerOptions().position(llA).icon(bdA));
            }
        }
        mBaiduMap.addOverlays(options);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates when the activity is torn down.
        if (mLocationClient != null) mLocationClient.stop();
    }
}
