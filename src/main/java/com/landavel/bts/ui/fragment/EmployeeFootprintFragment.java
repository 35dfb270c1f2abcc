/*
 * Shows field sign-in records in two modes: a personal list for a chosen month, and a team view
 * for a chosen day with two pages, "latest sign-ins" and "not signed in". It also shows a map
 * centred on the device's position. onCreateView injects and sets up the view once. loadView binds
 * adapters to lists that the three fetch methods clear and refill in place, and onResume runs all
 * three fetches. setView switches modes by toggling the filter panels, and the click handler reads
 * that visibility to pick the date picker and the footprint extras. onStart checks location
 * services and permissions before initLocation starts the client, whose fixes reach setBDLocation
 * through onReceiveLocation.
 */
package com.landavel.bts.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.MySignlist;
import com.landavel.bts.business.jasondata.MySignlistSend;
import com.landavel.bts.business.jasondata.TeamNoSignlist;
import com.landavel.bts.business.jasondata.TeamSignlist;
import com.landavel.bts.business.jasondata.TeamSignlistSend;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynDailyAdapter;
import com.landavel.bts.ui.adapter.ViewPagerAdapter;
import com.landavel.bts.ui.form.FootPrintPersonActivity;
import com.landavel.bts.ui.form.FootprintActivity;
import com.landavel.bts.ui.form.SignInActivity;
import com.landavel.bts.ui.runtimepermissions.PermissionsManager;
import com.landavel.bts.ui.widget.TabForViewPager;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Fragment laid out by xUtils from fragment_employee_footprint, and itself the location listener
 * that initLocation registers and onDestroy unregisters.
 */
@ContentView(R.layout.fragment_employee_footprint)
public class EmployeeFootprintFragment extends DDZFragment implements BDLocationListener {

    /**
     * Request code matched by onRequestPermissionsResult before it initializes location after a
     * grant.
     */
    private final int REQUEST_GET_ACCOUNT = 110;

    /**
     * Root view kept after the first onCreateView, so injection, loadView and loadEvent run once
     * per fragment instance even when the view is requested again.
     */
    private View mView;
    //选择的月份
    private String selectMouth;
    //选择的日期
    private String selectDay;
    @ViewInject(R.id.tbv_sign)
    TabForViewPager tbv_sign;
    @ViewInject(R.id.vp_team)
    ViewPager vp_team;
    @ViewInject(R.id.alv_myself)
    AutoListView alv_myself;
    @ViewInject(R.id.ll_myself)
    LinearLayout ll_myself;//个人筛选条件
    @ViewInject(R.id.ll_team)
    LinearLayout ll_team;//团队筛选条件
    @ViewInject(R.id.ll_sign_sum)
    LinearLayout ll_sign_sum;//签到次数区域
    /**
     * Its lifecycle is forwarded by hand in onResume, onPause and onDestroy.
     */
    @ViewInject(R.id.tmv_baidumap)
    TextureMapView tmv_baidumap;//百度地图
    @ViewInject(R.id.rl_banner)
    RelativeLayout rl_banner;//百度地图区域
    @ViewInject(R.id.tv_select_time)
    TextView tv_select_time;//日期时间
    @ViewInject(R.id.tv_sign_sum)
    TextView tv_sign_sum;//签到次数
    @ViewInject(R.id.tv_name)
    TextView tv_name;//用户姓名
    GeoCoder mSearch = null;
    // 百度地图
    BaiduMap mBaiduMap = null;
    /**
     * Created in loadView; stays null if construction throws, which initLocation and onDestroy
     * both check.
     */
    public LocationClient mLocationClient = null;
    /**
     * Only the first fix moves the camera; later fixes only update the position marker, so they
     * don't undo the user's panning.
     */
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * Coordinate the map was centred on at the first fix.
     */
    LatLng ll = null;

    //查询的用户名称
    private String queryUserName = "我";
    //查询的用户id
    private long queryUserId;

    //个人签到适配器
    private CommonATAAdapter mySignAdapter;
    /**
     * Flat per-day detail rows backing mySignAdapter. imporveData clears and refills this same
     * list object, so the adapter's reference stays valid.
     */
    private ArrayList<MySignlist.Record.Detail> detaillist = new ArrayList<>();
    //团队今日签到适配器
    private CommonSwipeRecycleViewAdapter teamSignAdapter;
    //团队今日签到列表
    private ArrayList<TeamSignlist.Record> teamDayRecords = new ArrayList<>();
    //团队今日未签到适配器
    private CommonSwipeRecycleViewAdapter teamNoSignAdapter;
    //团队今日未签到列表
    private ArrayList<TeamNoSignlist.Record> teamDayNoRecords = new ArrayList<>();
    /**
     * The RecyclerView-style lists inside the two ViewPager pages. Both are found in loadView from
     * separately inflated copies of one layout.
     */
    private RecycleSwipeView rsv_sign_new;
    private RecycleSwipeView rsv_sign_no;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guard so a cached view is not injected and wired a second time.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A View can have only one parent. The cached view is detached from its old container
        // before being returned, since adding it to a new one while still attached would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * 获取和创建控件
     */
    public void loadView() {
        // Both defaults come from the current time. They are later parsed back with the same
        // patterns by ATADateUtils.str2long to build request timestamps, so the formats must
        // match.
        selectMouth = new SimpleDateFormat("yyyy-MM").format(new Date());
        selectDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Starts in personal mode, which displays the month rather than the day.
        tv_select_time.setText(selectMouth);

        ArrayList<View> pageViews = new ArrayList<>();
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Each page gets its own inflated copy, so each findViewById below returns a distinct
        // list.
        View view1 = inflater.inflate(R.layout.item_viewpaper_list, null);
        View view2 = inflater.inflate(R.layout.item_viewpaper_list,null);

        rsv_sign_new= (RecycleSwipeView) view1.findViewById(R.id.rsv_viewpaper);
        rsv_sign_no= (RecycleSwipeView)view2.findViewById(R.id.rsv_viewpaper);

        rsv_sign_new.setRefreshLoadStatus(true,false);
        rsv_sign_no.setRefreshLoadStatus(true,false);


        // Team sign-in rows. Tapping a row's content opens that person's footprint page with their
        // name and id.
        teamSignAdapter = new CommonSwipeRecycleViewAdapter<TeamSignlist.Record>(getActivity(), teamDayRecords, R.layout.item_team_new_sign) {
            @Override
            public void convert(ViewHolder holder, final TeamSignlist.Record item, int position) {
                // Html.fromHtml lets the count alone be coloured inside the surrounding text.
                holder.setText(R.id.tv_sign_sum, Html.fromHtml("今日签到<font color=\"#ff6900\">" + item.signTotalNum + "</font>次"));
                holder.setText(R.id.tv_name, item.userName);
                holder.setText(R.id.tv_time, item.time);
                holder.setText(R.id.tv_addr, item.addr);
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FootPrintPersonActivity.class);
                        intent.putExtra("CUSTOM_NAME", item.userName);//名称
                        intent.putExtra("CUSTOM_ID", item.userId);//ID
                        startActivity(intent);
                    }
                });
                //备注栏区域
                if (item.remark != null && item.remark.length() > 0) {
                    holder.setText(R.id.tv_remark, item.remark);
                    holder.getView(R.id.ll_remark).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.ll_remark).setVisibility(View.GONE);
                }
                //图片布局区域
                final GridViewNoScroll gv_photos = (GridViewNoScroll) holder.getView(R.id.gv_photos);
                // Each server photo is copied into an ImageIcon. The grid itself is passed to the
                // new ImageIconGridViewDynDailyAdapter, and the grid is hidden when there are no
                // photos so recycled rows don't show stale images.
                if (item.photos != null && item.photos.size() > 0) {
                    lstPhoto = new ArrayList<>();
                    for (int i = 0; i < item.photos.size(); i++) {
                        ImageIcon mImageIcon = new ImageIcon();
                        mImageIcon.id = item.photos.get(i).id;
                        mImageIcon.url = item.photos.get(i).url;
                        mImageIcon.smallUrl = item.photos.get(i).smallurl;
                        mImageIcon.tag = null;
                        mImageIcon.ext = item.photos.get(i).ext;
                        lstPhoto.add(mImageIcon);
                    }
                    imageIconGridViewDynAdapter = new ImageIconGridViewDynDailyAdapter(getActivity(), lstPhoto, R.layout.view_image_icon, gv_photos, false, 10, DensityUtil.dip2px(getActivity(), 90));
                    gv_photos.setVisibility(View.VISIBLE);
                } else {
                    gv_photos.setVisibility(View.GONE);
                }
            }
        };
        rsv_sign_new.setAdapter(teamSignAdapter);

        // Not-signed-in rows: each record is an organization with a list of personnel. A new inner
        // grid adapter is built on every bind from that record's personnels.
        teamNoSignAdapter = new CommonSwipeRecycleViewAdapter<TeamNoSignlist.Record>(getActivity(), teamDayNoRecords, R.layout.item_team_no_sign) {
            @Override
            public void convert(ViewHolder holder, TeamNoSignlist.Record item, int position) {
                holder.setText(R.id.tv_name, item.OrgName);
                GridViewNoScroll gv_portrait = (GridViewNoScroll) holder.getView(R.id.gv_portrait);
                CommonATAAdapter adapter = new CommonATAAdapter<TeamNoSignlist.Record.Personnel>(getActivity(), item.personnels, R.layout.view_image_text) {
                    @Override
                    public void convert(ViewATAHolder holder, final TeamNoSignlist.Record.Personnel item, int position) {
                        ImageView iv_portrait = (ImageView) holder.getView(R.id.iv_portrait);
                        // Loads the portrait as a circle; a failed load shows the default portrait
                        // drawable.
                        x.image().bind(iv_portrait, item.photoUrl, new ImageOptions.Builder().setCircular(true).setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait)).build());
                        holder.setText(R.id.tv_name, item.userName);
                        iv_portrait.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), FootPrintPersonActivity.class);
                                intent.putExtra("CUSTOM_NAME", item.userName);//名称
                                intent.putExtra("CUSTOM_ID", item.userId);//ID
                                startActivity(intent);
                            }
                        });
                    }
                };
                gv_portrait.setAdapter(adapter);
            }
        };
        rsv_sign_no.setAdapter(teamNoSignAdapter);


        //个人签到adapter区域
        mySignAdapter = new CommonATAAdapter<MySignlist.Record.Detail>(getActivity(), detaillist, R.layout.item_sign_record) {
            @Override
            public void convert(ViewATAHolder holder, final MySignlist.Record.Detail item, int position) {
                // The "visited" line appears only for a non-empty customer name; otherwise it is
                // hidden so a recycled row stays clean.
                if (item.custName != null && item.custName.length() > 0) {
                    holder.setViewVisible(R.id.tv_cust, View.VISIBLE);
                    holder.setText(R.id.tv_cust, "拜访了  " + item.custName);
                } else {
                    holder.setViewVisible(R.id.tv_cust, View.GONE);
                }
                //利用IconFont来设置时间修饰 -----签到
                Typeface iconfont = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
                TextView tv_time_icon = (TextView) holder.getView(R.id.tv_time_icon);
                tv_time_icon.setTypeface(iconfont);
                tv_time_icon.setText(getResources().getString(R.string.iconfont_qiandao));
                //签到时间
                holder.setText(R.id.tv_time, item.time);
                //签退
                if (ATAStringUtils.isNullOrEmpty(item.timeOut)) {
                    holder.setViewVisible(R.id.ll_time_qiantui, View.GONE);
                } else {
                    //利用IconFont来设置时间修饰 -----签退
                    Typeface iconfont1 = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
                    TextView tv_time_out_icon = (TextView) holder.getView(R.id.tv_time_out_icon);
                    tv_time_out_icon.setTypeface(iconfont1);
                    tv_time_out_icon.setText(getResources().getString(R.string.iconfont_qiantui));
                    holder.setText(R.id.tv_time_out, item.timeOut);
                    holder.setViewVisible(R.id.ll_time_qiantui, View.VISIBLE);
                }

                //签到地点
                holder.setText(R.id.tv_addr, item.addr);

                //读取地址名称
                holder.setText(R.id.tv_palce, item.placeName);

                //当天的日期（只设置在每天的第一条）
                if (item.data_date > 0) {
                    holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(item.data_date), "dd-MM月"));
                } else {
                    holder.setText(R.id.tv_date, "");
                }

                //备注项
                if (item.remark != null && item.remark.length() > 0) {
                    holder.setText(R.id.tv_remark, item.remark);
                    holder.getView(R.id.tv_remark).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_remark).setVisibility(View.GONE);
                }

                //图片层
                final GridViewNoScroll gv_photos = (GridViewNoScroll) holder.getView(R.id.gv_photos);
                // Same photo handling as the team rows: build ImageIcons and show the grid, or
                // hide it when there are none.
                if (item.photos != null && item.photos.size() > 0) {
                    lstPhoto = new ArrayList<>();
                    for (int i = 0; i < item.photos.size(); i++) {
                        ImageIcon mImageIcon = new ImageIcon();
                        mImageIcon.id = item.photos.get(i).id;
                        mImageIcon.url = item.photos.get(i).url;
                        mImageIcon.smallUrl = item.photos.get(i).smallurl;
                        mImageIcon.tag = null;
                        mImageIcon.ext = item.photos.get(i).ext;
                        lstPhoto.add(mImageIcon);
                    }
                    imageIconGridViewDynAdapter = new ImageIconGridViewDynDailyAdapter(getActivity(), lstPhoto, R.layout.view_image_icon, gv_photos, false, 10, DensityUtil.dip2px(getActivity(), 90));
                    gv_photos.setVisibility(View.VISIBLE);
                } else {
                    gv_photos.setVisibility(View.GONE);
                }

                //签退功能
                RelativeLayout rl_qiantui = (RelativeLayout) holder.getView(R.id.rl_qiantui);
                // The sign-out button appears only when canCheckout is true. It opens
                // SignInActivity in sign-out mode with this record's id.
                if (item.canCheckout) {
                    rl_qiantui.setVisibility(View.VISIBLE);
                    //点击签退时候跳转到签到页面
                    holder.getView(R.id.rl_qiantui).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), SignInActivity.class);
                            intent.putExtra("IS_SIGN_OUT", true);
                            intent.putExtra("ID", item.id);
                            startActivity(intent);
                        }
                    });
                } else {
                    rl_qiantui.setVisibility(View.GONE);
                }
            }
        };
        alv_myself.setAdapter(mySignAdapter);

        // Page order matters: index 0 is latest sign-ins and index 1 is not signed in, matching
        // the title order passed to tbv_sign below.
        pageViews.add(view1);
        pageViews.add(view2);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
        vp_team.setAdapter(pagerAdapter);
        ArrayList<String> title = new ArrayList<>();
        title.add("最新签到");
        title.add("未签到");
        tbv_sign.setViewPager(getActivity(), vp_team, title);

        //创建定位客户端
        try {
            // If creating the client throws, mLocationClient stays null; initLocation and onDestroy
            // check for this before using it.
            mLocationClient = new LocationClient(getContext().getApplicationContext());
        } catch (Exception e) {
            // A failed client creation is only printed; the rest of the fragment still works
            // without location.
            e.printStackTrace();
        }
    }


    /**
     * Every resume refetches all three lists, whichever mode is showing, so data is current after
     * returning from sign-in or footprint screens. It also resumes the map view.
     */
    @Override
    public void onResume() {
        super.onResume();
        //获取个人签到记录
        getMySignlist();
        //获取团队今日签到
        getTeamSignlist();
        //获取团队未签到列表
        getTeamNoSignlist();
        tmv_baidumap.onResume();
    }

    /**
     * When the fragment is shown again, location starts only if both permissions are already
     * granted. Unlike onStart, this path never prompts.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            int permissionCheck = ContextCompat.checkSelfPermission(getContext().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionCheck1 = ContextCompat.checkSelfPermission(getContext().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheck1 == PackageManager.PERMISSION_GRANTED) {
                initLocation();
            }
        }
    }

    /**
     * Prompts and dialogs from checkPermission run only while the fragment is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isHidden()) {
            checkPermission();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        tmv_baidumap.onPause();
    }

    /**
     * The map view is destroyed with the fragment. The location listener is unregistered and the
     * client stopped only if the client was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        tmv_baidumap.onDestroy();
        //退出时销毁定位
        if (null != mLocationClient) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
    }

    /**
     * 加载监听项目
     */
    public void loadEvent() {
        // Each pull-to-refresh reloads just its own list: latest sign-ins, not signed in, and the
        // personal list.
        rsv_sign_new.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTeamSignlist();
            }
        });
        rsv_sign_no.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTeamNoSignlist();
            }
        });
        alv_myself.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMySignlist();
            }
        });

    }

    /**
     * 切换修改界面
     *
     * @param s 当前类型（团队或个人）
     */
    public void setView(String s) {
        ((SignInActivity) getActivity()).changeTitle(s);
        // The host must be a SignInActivity for the cast above. TUANDUI selects team mode, showing
        // team filters and the selected day and hiding the sign count. Any other value selects
        // personal mode and shows the month. The visibility set here is what OnClick later reads
        // to decide the mode.
        if (SignInActivity.TUANDUI.equals(s)) {

            ll_team.setVisibility(View.VISIBLE);
            ll_myself.setVisibility(View.GONE);
            ll_sign_sum.setVisibility(View.GONE);
            tv_select_time.setText(selectDay);
        } else {
            ll_team.setVisibility(View.GONE);
            ll_myself.setVisibility(View.VISIBLE);
            ll_sign_sum.setVisibility(View.VISIBLE);
            tv_select_time.setText(selectMouth);
        }
    }


    //设置百度定位信息
    public void setBDLocation(BDLocation location) {
        // Skips null fixes or a missing map view. mBaiduMap is set in initLocation before the
        // client starts, so it exists by the time fixes arrive.
        if (location == null || tmv_baidumap == null)
            return;
        // Marker accuracy circle uses the fix radius; direction is a fixed 100.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(100)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        // First fix only: centre on the position at zoom 18 with an animation, then clear the flag
        // so later fixes leave the camera alone.
        if (isFirstLoc) {
            isFirstLoc = false;
            ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            // 设置缩放中心点；缩放比例；
            builder.target(ll).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }


    /**
     * 检查定位服务及定位权限
     */
    private void checkPermission() {
        // If location services are off, a dialog offers the system location settings. If they are
        // on and both coarse and fine permissions are granted, location starts. Otherwise the app
        // either shows a dialog leading to its settings page (when Android says a rationale should
        // be shown) or asks for both permissions through requestPermissionsLauncher.
        if (GPSService.isLocServiceEnable(getContext())) {
            int permissionCheck = ContextCompat.checkSelfPermission(getContext().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionCheck1 = ContextCompat.checkSelfPermission(getContext().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            //粗粒度和细粒度权限都同意的时候，初始化定位
            if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheck1 == PackageManager.PERMISSION_GRANTED) {
                initLocation();
            } else {
                // Android returns true here when the user has denied the permission before, so the
                // app explains and offers its settings page instead of asking again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    new AlertOpeUtil(getContext(), new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            //跳到权限开启页面
                            try {
                                // The action string is the system app-details settings screen, and
                                // the package URI points it at this app's own page. Failures to
                                // open it are only printed.
                                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                startActivity(localIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {
                        }
                    }).showDialog("提示", "位置权限有误,是否跳转到位置权限设置页面？施工眼需要您的位置信息获取足迹。");
                } else {
                    // The result arrives in the requestPermissionsLauncher callback, not in
                    // onRequestPermissionsResult.
                    requestPermissionsLauncher.launch(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
                }
            }
        } else {
            // Shown when the device's location services are off. Confirming opens the system
            // location source settings.
            new DeleteLogUtil(getContext(), new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    //开启定位
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }).showDialog("跳转到开启定位页面？");
        }
    }

    /**
     * Only the first result is checked, and only for REQUEST_GET_ACCOUNT. PermissionsManager is
     * told of the change before location starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_GET_ACCOUNT) {
            //权限同意了
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
                //初始化
                initLocation();
            }
        }
    }


    /**
     * Registered during field initialization, which meets the rule that launchers must be
     * registered before the fragment starts. An empty map or any false entry means not every
     * permission was granted, so location starts only when all requested permissions are granted.
     */
    private ActivityResultLauncher<String[]> requestPermissionsLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            (Map<String, Boolean> isGranted) -> {
                if (isGranted.size() == 0 || isGranted.containsValue(false)) {
                    return;
                }
                //初始化
                initLocation();
                return;
            });

    /**
     * Steps in order: register this listener, configure the map (hide zoom controls and enable the
     * my-location layer), build the client options, and bail out if there is no client. Then apply
     * the options and start; start failures are only printed.
     */
    public void initLocation() {

        if (mLocationClient != null) mLocationClient.registerLocationListener(this);
        //默认隐藏缩放按钮
        if (tmv_baidumap != null) {
            // Hides the map view's second child only when it is an ImageView or ZoomControls, so
            // other layouts are left alone.
            View child = tmv_baidumap.getChildAt(1);
            if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                child.setVisibility(View.INVISIBLE);
            }
            //设置地图上缩放按钮隐藏
            tmv_baidumap.showZoomControls(false);
            mBaiduMap = tmv_baidumap.getMap();
            // The my-location layer must be on for setMyLocationData in setBDLocation to draw
            // anything.
            mBaiduMap.setMyLocationEnabled(true);
        }
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
        option.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC);
        // 可选，设置发起定位请求的间隔，int类型，单位ms
        // 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        // 如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(3000);
        option.setOpenGnss(true);// 可选，默认false,设置是否使用gps
        option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false);// 可选，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程
        option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
        // 5 * 60 * 1000 = 300000 ms, so a Wi-Fi scan older than five minutes counts as expired.
        option.setWifiCacheTimeOut(5 * 60 * 1000);// 可选
        // 如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.setEnableSimulateGnss(false);// 可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        option.setNeedNewVersionRgc(true); // 可选，设置是否需要最新版本的地址信息。默认需要，即参数为true

        option.setIsNeedAddress(true);
        // 可选，是否需要地址信息，默认不需要
        // 可选，是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationDescribe(true);
        // 可选，是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIsNeedLocationPoiList(true);
        // The options are built even without a client, but nothing is applied or started in that
        // case.
        if (mLocationClient == null) {
            return;
        }
        mLocationClient.setLocOption(option);
        try {
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the location SDK about every 3000 ms per the scan span; each fix goes to
     * setBDLocation.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        setBDLocation(location);
    }

    /**
     * Click handler for the date selector, the footprint link and the name. For the first two, the
     * mode comes from which filter panel is visible.
     */
    @Event(value = {R.id.ll_select_time, R.id.tv_footprint, R.id.tv_name})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_time:
                // Team mode: a day picker seeded from selectDay. Saving updates the label and
                // refetches both team lists. If neither panel is visible, the click does nothing.
                if (ll_team.getVisibility() == View.VISIBLE) {
                    DialogUIUtils.showDatePick(getActivity(), Gravity.CENTER, "选择日期", ATADateUtils.str2long(selectDay, "yyyy-MM-dd"), 1, 0, new DialogUIDateTimeSaveListener() {
                        @Override
                        public void onSaveSelectedDate(int tag, String selectedDate) {
                            selectDay = selectedDate;
                            tv_select_time.setText(selectDay);
                            getTeamSignlist();
                            getTeamNoSignlist();
                        }

                        @Override
                        public void onCancelSelectedDate() {
                        }
                    }).show();
                } else if (ll_myself.getVisibility() == View.VISIBLE) {
                    // Personal mode: a month picker seeded from selectMouth. Saving updates the
                    // label and refetches only the personal list.
                    DialogUIUtils.showDatePick(getActivity(), Gravity.CENTER, "选择月份", ATADateUtils.str2long(selectMouth, "yyyy-MM"), 0, 0, new DialogUIDateTimeSaveListener() {
                        @Override
                        public void onSaveSelectedDate(int tag, String selectedDate) {
                            selectMouth = selectedDate;
                            tv_select_time.setText(selectMouth);
                            getMySignlist();

                        }

                        @Override
                        public void onCancelSelectedDate() {
                        }
                    }).show();
                }
                break;
            //足迹跳转
            case R.id.tv_footprint:
                Intent intent = new Intent(getActivity(), FootprintActivity.class);
                // Personal footprint always gets today's date, not the selected month; team
                // footprint gets the selected day.
                if (ll_myself.getVisibility() == View.VISIBLE) {
                    intent.putExtra("TYPE", SignInActivity.PERSON);
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    intent.putExtra("DATE", date);
                } else {
                    intent.putExtra("TYPE", SignInActivity.TUANDUI);
                    intent.putExtra("DATE", selectDay);
                }
                startActivity(intent);
                break;
            case R.id.tv_name:
                // Tapping the name shows its full text in a toast.
                Toast.makeText(getActivity(), tv_name.getText().toString(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 图片
     */
    private ImageIconGridViewDynDailyAdapter imageIconGridViewDynAdapter;
    /**
     * Shared scratch list, replaced with a new list on every photo-row bind by both row adapters.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();

    /**
     * 获取个人签到以及足迹
     */
    private void getMySignlist() {
        // Request fields: the account id from the cache, the month start parsed from selectMouth
        // as a timestamp, and queryUserId, which is 0 unless set.
        MySignlistSend mySignlistSend = new MySignlistSend();
        mySignlistSend.userId = ddzCache.getAccountEncryId();
        mySignlistSend.years = ATADateUtils.str2long(selectMouth, "yyyy-MM");
        mySignlistSend.queryUserId = queryUserId;

        String jsonSend = mySignlistSend.getJsonString();

        // The reply is parsed with Gson. On rc 0, the sign count, the name and the flattened rows
        // are updated and the adapter notified; otherwise the decoded error code is shown. The
        // refresh indicator is closed in both cases.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/employee/mythefieldsignlist", jsonSend, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                MySignlist mySignlist = gson.fromJson(result, MySignlist.class);
                if (mySignlist.rc == 0) {
                    tv_sign_sum.setText(String.valueOf(mySignlist.signTotalNum));
                    tv_name.setText(queryUserName);
                    imporveData(mySignlist.records);
                    mySignAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(mySignlist), Toast.LENGTH_SHORT).show();
                }
                alv_myself.onRefreshComplete();
            }
        });
    }

    /**
     * 将按日期分组的签到记录展开为明细列表
     *
     * @param data 按日期分组的签到记录
     */
    private void imporveData(ArrayList<MySignlist.Record> data) {
        // Clearing first means a null or empty reply leaves an empty list. Example: day A with
        // details [a1, a2] and day B with [b1] gives [a1 (date A), a2, b1 (date B)]. Only each
        // day's first detail has data_date overwritten, which drives the date header in
        // mySignAdapter.
        detaillist.clear();
        if (data != null && data.size() > 0) {
            for (MySignlist.Record mRecord : data) {
                if (mRecord.details != null && mRecord.details.size() > 0) {
                    for (int i = 0; i < mRecord.details.size(); i++) {
                        //重新设置起始日期
                        if (i == 0)
                            mRecord.details.get(i).data_date = mRecord.date;
                        detaillist.add(mRecord.details.get(i));
                    }
                }
            }
        }
    }

    /**
     * 获取团队今日签到
     */
    private void getTeamSignlist() {
        // Team requests send the account id and the selected day parsed with "yyyy-MM-dd" into a
        // timestamp.
        TeamSignlistSend teamSignlistSend = new TeamSignlistSend();
        teamSignlistSend.userId = ddzCache.getAccountEncryId();
        teamSignlistSend.dateTime = ATADateUtils.str2long(selectDay, "yyyy-MM-dd");

        String jsonSend = teamSignlistSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/employee/teamthefieldsignlist", jsonSend, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                TeamSignlist teamSignlist = gson.fromJson(result, TeamSignlist.class);
                // On rc 0, the list is refilled in place and the adapter notified; other codes
                // show a toast and keep the old rows.
                if (teamSignlist.rc == 0) {
                    teamDayRecords.clear();
                    teamDayRecords.addAll(teamSignlist.records);
                    teamSignAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(teamSignlist), Toast.LENGTH_SHORT).show();
                }
                // Reached after both outcomes, successful or not.
                rsv_sign_new.setResultSize(0);
            }
        });
    }

    /**
     * 获取团队未签到人员列表
     */
    private void getTeamNoSignlist() {
       // Same request shape as getTeamSignlist, sent to the not-signed-in endpoint, with the reply
       // held in teamDayNoRecords.
       TeamSignlistSend teamSignlistSend= new TeamSignlistSend();
        teamSignlistSend.userId = ddzCache.getAccountEncryId();
        teamSignlistSend.dateTime = ATADateUtils.str2long(selectDay, "yyyy-MM-dd");
        String jsonSend = teamSignlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/employee/teamunthefieldsignlist", jsonSend, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                TeamNoSignlist teamNoSignlist = gson.fromJson(result, TeamNoSignlist.class);
                // On rc 0, the organization list is replaced in place; otherwise the error is
                // shown and the previous rows remain.
                if (teamNoSignlist.rc == 0) {
                    teamDayNoRecords.clear();
                    teamDayNoRecords.addAll(teamNoSignlist.records);
                    teamNoSignAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(teamNoSignlist), Toast.LENGTH_SHORT).show();
                }
                rsv_sign_no.setResultSize(0);
            }
        });
    }

}
