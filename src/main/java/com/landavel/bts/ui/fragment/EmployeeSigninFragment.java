/*
 * Runs the employee field sign-in and sign-out screen, which shows the current time and date, a
 * Baidu map of the device position, an optional customer, a remark and a photo grid, and then
 * sends the sign to the enterprise server. onStart calls checkPermission, and once location
 * permission is granted initLocation configures and starts the location client. Its listener
 * passes each fix to setBDLocation, which fills ll, addr and placeName. Tapping the sign button
 * needs ll: with photos it goes through uploadFiles and then outsideSign, otherwise straight to
 * outsideSign. The isClicked flag blocks repeat submissions while a request is pending, and
 * onActivityResult merges results from the address, customer and photo pickers.
 */
package com.landavel.bts.ui.fragment;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.Footprint;
import com.landavel.bts.business.jasondata.FootprintSend;
import com.landavel.bts.business.jasondata.OutsideSignGet;
import com.landavel.bts.business.jasondata.OutsideSignOutSend;
import com.landavel.bts.business.jasondata.OutsideSignSend;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.form.AddressAdjustActivity;
import com.landavel.bts.ui.form.FileTypeSelectActivity;
import com.landavel.bts.ui.form.ReimbursementCustomerListActivity;
import com.landavel.bts.ui.runtimepermissions.PermissionsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressWarnings("FieldCanBeLocal")
@ContentView(R.layout.fragment_employee_signin)
public class EmployeeSigninFragment extends DDZFragment {


    @ViewInject(R.id.tv_time)
    TextView tv_time;

    @ViewInject(R.id.tv_date)
    TextView tv_date;

    @ViewInject(R.id.tv_dayname)
    TextView tv_dayname;

    @ViewInject(R.id.tv_address)
    TextView tv_address;

    @ViewInject(R.id.tv_sign_in)
    TextView tv_sign_in;

    @ViewInject(R.id.tv_tip)
    TextView tv_tip;

    @ViewInject(R.id.tv_sign_sum)
    TextView tv_sign_sum;

    @ViewInject(R.id.mv_baidumap)
    TextureMapView mv_baidumap;

    @ViewInject(R.id.tv_cust_name)
    TextView tv_cust_name;

    @ViewInject(R.id.tv_addr)
    TextView tv_addr;

    @ViewInject(R.id.lscav_cust)
    LineShowCommonATAView lscav_cust;

    @ViewInject(R.id.ll_cust)
    LinearLayout ll_cust;

    @ViewInject(R.id.ll_location_adjust)
    LinearLayout ll_location_adjust;

    /**
     * Assigned only in initLocation, and only when the map view exists; setBDLocation writes the
     * location marker through it.
     */
    BaiduMap mBaiduMap = null;
    public LocationClient mLocationClient = null;
    private MyLocationListener myLocationListener;
    /**
     * Once this is false, later fixes only move the marker, unless addr has become empty again.
     */
    boolean isFirstLoc = true;//是否首次搜集到有效地址信息
    /**
     * The coordinate that gets submitted. It stays null until the first fix or an address
     * adjustment, and the sign button refuses to submit while it is null or either coordinate is
     * 0.
     */
    LatLng ll = null;
    /**
     * The location description, or the full address when the SDK returns no description. A manual
     * address adjustment can replace it.
     */
    private String addr;
    List<Poi> poiList;


    private String placeName;

    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;

    @ViewInject(R.id.et_remark)
    EditText et_remark;

    /**
     * These request codes are matched in onActivityResult and onRequestPermissionsResult to tell
     * results apart, so each must stay distinct.
     */
    private final int REQUEST_GET_ACCOUNT = 110;
    private final int ADDR_ADJUST=10;
    private final int ADDR_ADJUST_GD = 20;
    private final int REQUEST_CODE_CUSTOMER = 30;
    private final int REQUEST_PHOTO_IMAGE = 40;

    /**
     * Read from the arguments in loadIntent. It picks the sign-out endpoint and hides the customer
     * section.
     */
    private boolean isSignOut;
    /**
     * Read only when IS_SIGN_OUT is true and defaults to 0. It is sent as signId with the
     * sign-out.
     */
    private long theSignId;
    /**
     * Server file ids for one submission. uploadFiles clears it at the start, fills it with ids
     * the entries already have, and then adds the ids the upload returns.
     */
    private ArrayList<Long> lstPhotoId;
    private ArrayList<String> lstPhotoPath;
    /**
     * The photo grid model. Its last entry is always an isAddBtn placeholder: loadView seeds it
     * and onActivityResult re-appends it after new images.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Set from the customer picker result and sent with a sign-in. They stay 0 when no customer
     * was picked.
     */
    private long custId;

    private int custType;
    /**
     * The permission launcher is registered in the constructor, so registration happens before the
     * fragment starts, as registerForActivityResult requires. In its callback an empty map (a
     * cancelled request) or any denied permission does nothing. Only when both are granted does it
     * hide the tip and start locating.
     */
    public EmployeeSigninFragment() {
        lstPhotoId = new ArrayList<>();
        requestPermissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), map -> {
            if (map.size() == 0 || map.containsValue(false)) {
                return;
            }
            tv_tip.setVisibility(View.GONE);
            initLocation();
        });
        // One listener instance is registered in loadView and unregistered in onDestroy, so both
        // calls refer to the same object.
        myLocationListener= new MyLocationListener();

    }
    private View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The injected view is cached, so when the view is created again the same view is reused
        // and arguments and views are not set up a second time.
        if(mView==null) {
            mView = x.view().inject(this, inflater, container);
            loadIntent();
            loadView();
        }
        // A view can have only one parent. The cached view is detached from its old container so
        // that the new container can add it without an exception.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }


    /**
     * A missing bundle leaves isSignOut false, which means sign-in mode. A missing ID gives 0.
     */
    public void loadIntent() {
        Bundle bundle;
        try {
            bundle = getArguments();
            if(bundle!=null) {
                isSignOut = bundle.getBoolean("IS_SIGN_OUT", false);
                if(isSignOut) {
                    theSignId = bundle.getLong("ID", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Relies on loadIntent having run first, because isSignOut decides the sign-out layout below.
     */
    public void loadView() {
        tv_time.setText(ATADateUtils.getCurrentTime("HH:mm:ss"));
        tv_dayname.setText(ATADateUtils.getCurrentTime("EEEE"));
        tv_date.setText(ATADateUtils.getCurrentTime("yyyy年MM月dd日"));
        // Seeds the add-button placeholder so the empty grid still offers a way to pick photos.
        ImageIcon aImg=new ImageIcon();
        aImg.isAddBtn=true;
        lstPhoto.add(aImg);
        try {
            photoCommonATAAdapter = new ImageIconGridViewDynAdapter(getContext(), lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
            gv_pic.setAdapter(photoCommonATAAdapter);
            photoCommonATAAdapter.notifyDataSetChanged();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder cell opens the file type picker. Taps on photo cells do
                // nothing here.
                if(lstPhoto.get(position).isAddBtn) {
                    Intent aIntent = new Intent(getContext(), FileTypeSelectActivity.class);
                    aIntent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_WQQD);
                    startActivityForResult(aIntent, REQUEST_PHOTO_IMAGE);
                }
            }
        });
        // Sign-out mode relabels the button and hides customer selection, so custId stays 0.
        if(isSignOut) {
            tv_sign_in.setText("签退");
            lscav_cust.setVisibility(View.GONE);
            ll_cust.setVisibility(View.GONE);
        }

        try {
            // The client is only created and given its listener here, not started. initLocation
            // sets the options and starts it. If creation throws, the field stays null and
            // initLocation returns before touching it.
            mLocationClient = new LocationClient(getContext().getApplicationContext());
            //声明LocationClient类
            mLocationClient.registerLocationListener(myLocationListener);
            //注册监听函数
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 当Fragment由隐藏到显示或由显示到隐藏时，会调用此函数
     *
     * @param hidden true:隐藏. false:显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, initLocation re-applies the options and restarts the
        // client, but only if both permissions are already granted. Unlike onStart, no prompt is
        // shown here.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            int iLoc = ContextCompat.checkSelfPermission(getContext().getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION");
            int iLoc2 = ContextCompat.checkSelfPermission(getContext().getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
            if (iLoc == PackageManager.PERMISSION_GRANTED && iLoc2 == PackageManager.PERMISSION_GRANTED) {
                initLocation();
            }
        }
    }



    /**
     * Each fix from the SDK is forwarded to setBDLocation on the fragment.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            setBDLocation(bdLocation);

        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // The permission and location service checks run only while the fragment is visible. A
        // hidden fragment is handled later through onHiddenChanged.
        if (!isHidden()) {
            checkPermission();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        //在Fragment执行onResume时执行mv_baidumap.onResume()，实现地图生命周期管理
        mv_baidumap.onResume();
        // The day's sign count is fetched again on every resume, so it is current after returning
        // from another screen.
        getFootprint();
        if (mLocationClient != null) {
            // The client restarts here only once a coordinate exists. The first start always goes
            // through initLocation.
            if(ll!=null)  mLocationClient.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //在Fragment执行onPause时执行mv_baidumap.onPause()，实现地图生命周期管理
        mv_baidumap.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在Fragment执行onDestroy时执行mv_baidumap.onDestroy()，实现地图生命周期管理
        mv_baidumap.onDestroy();
        // The listener is unregistered before stopping so that no fix arrives after the fragment
        // is gone.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myLocationListener);
            mLocationClient.stop();
        }
    }

    /**
     * A null location is ignored, and every fix updates the marker. The map is recentred at zoom
     * 18 and ll, addr and placeName are set only on the first fix or while addr is empty. For
     * example, if the first fix brings a non-empty description, later fixes every 3000 ms move
     * only the marker and the submitted ll stays at that first fix.
     */
    public void setBDLocation(BDLocation a_bdLocation) {
        if(a_bdLocation!=null) {
            if(mv_baidumap!=null) {
                Log.i("lixiaoming","定位");
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(a_bdLocation.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(a_bdLocation.getLatitude())
                        .longitude(a_bdLocation.getLongitude())
                        .build();
                mBaiduMap.setMyLocationData(locData);
                if (isFirstLoc || ATAStringUtils.isNullOrEmpty(addr)) {

                    isFirstLoc = false;
                    ll = new LatLng(a_bdLocation.getLatitude(),
                            a_bdLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    poiList = a_bdLocation.getPoiList();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    placeName=a_bdLocation.getAddrStr();
                    addr = a_bdLocation.getLocationDescribe();//获取位置描述，通常是在某某附近,可能为空
                    // When the description is missing or empty, the full address string is used
                    // instead, so addr and placeName can end up the same.
                    if(ATAStringUtils.isNullOrEmpty(addr)) {
                        addr=placeName;
                    }
                    tv_address.setText(addr);

                    // The address-adjust link appears only after a real fix has filled the
                    // address.
                    ll_location_adjust.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    /**
     * Three outcomes are possible. With location services off, the user is offered the system
     * location settings. With permission granted, locating starts. With permission missing, either
     * an app-settings dialog or a permission request dialog is shown, depending on the rationale
     * flag.
     */
    private void checkPermission() {
        //检测当前程序是否有定位权限，如果没有则进行权限申请
        if (GPSService.isLocServiceEnable(getContext())) {
            int iLoc = ContextCompat.checkSelfPermission(getContext().getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            int iLoc2 = ContextCompat.checkSelfPermission(getContext().getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (iLoc == PackageManager.PERMISSION_GRANTED
                    && iLoc2 == PackageManager.PERMISSION_GRANTED) {
                initLocation();
            } else {
                // The rationale flag is true after an earlier denial, so this branch sends the
                // user to the app details settings page instead of asking again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(getContext(), new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    });
                    alertOpeUtil.showDialog("提示", "位置权限有误,是否跳转到位置权限设置页面？施工眼需要您的位置信息实现签到功能。");
                    tv_address.setText("未开启定位权限");
                } else {
                    tv_address.setText("未开启定位权限");
                    tv_tip.setVisibility(View.VISIBLE);
                    // On OK the launcher asks for both location permissions, and its callback in
                    // the constructor starts locating once both are granted.
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                requestPermissionsLauncher.launch(new String[]{
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {
                        }
                    });
                    alertOpeUtil.showDialog("提示", "未开启位置权限,是否跳转到位置权限开启页面？施工眼需要您的位置信息实现外勤签到功能。");
                }
            }

        } else {
            // Runs when the device location service is disabled. Confirming opens the system
            // location source settings.
            DeleteLogUtil deleteLogUtil = new DeleteLogUtil(getContext(), new DeleteLogUtil.IButtonCallBack()
            {
                @Override
                public void confirmClick() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            deleteLogUtil.showDialog("跳转到开启定位页面？");
        }
    }

    private ActivityResultLauncher<String[]> requestPermissionsLauncher;

    /**
     * Only results with REQUEST_GET_ACCOUNT are handled, and only the first grant result is
     * checked before locating starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_GET_ACCOUNT && permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
            initLocation();
        }
    }



    /**
     * 初始化定位
     */
    public void initLocation() {
        // 开启定位图层
        if (mv_baidumap != null) {
            // Turns on the map's own location layer so that setBDLocation can draw the marker.
            mBaiduMap = mv_baidumap.getMap();
            mBaiduMap.setMyLocationEnabled(true);
        }

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy    );//可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");
        //可选，in无返回，默认gcj02，设置返回的定位结果坐标系
        // bd09ll,百度经纬度坐标系
        // bd09,百度墨卡托坐标系
        // gcj02,国测局经纬度坐标系

        option.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC);

        // A non-zero span makes the client report repeatedly, about every 3 s, so setBDLocation
        // keeps firing while the client runs.
        option.setScanSpan(3000);//可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效


        //可选，设置是否使用gps，默认false
        option.setOpenGnss(true);
        option.setLocationNotify(true);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.setIgnoreKillProcess(true);

        option.SetIgnoreCacheException(false);
        //可选，设置是否收集Crash信息，默认收集，即参数为false

        option.setWifiCacheTimeOut(300000);//可选，5分钟
        //如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位


        option.setEnableSimulateGnss(false);
        //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false

        option.setNeedNewVersionRgc(true);
        //可选，设置是否需要最新版本的地址信息。默认不需要，即参数为false

        option.setIsNeedAddress(true);
        //可选，是否需要地址信息，默认为不需要，即参数为false
        //如果开发者需要获得当前点的地址信息，此处必须为true
        //如果开发者需要获得当前点的位置描述，如：“在某某附近”，也必须设为true

        option.setIsNeedLocationDescribe(true);
        //可选，设置是否需要位置语义化结果，可以在BDLocation. getLocationDescribe里得到，结果类似于“在北京天安门附近”，默认为false，不需要
        option.setIsNeedLocationPoiList(true);


        // Reached when client creation failed in loadView. The map layer is still enabled, but no
        // fixes will arrive.
        if (mLocationClient == null) {
            return;
        }
        mLocationClient.setLocOption(option);

        try {
            mLocationClient.start();//启动SDK定位
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(value = {R.id.lscav_cust,R.id.tv_sign_in,R.id.ll_location_adjust})
    private void OnClick(View a_view) {
        switch (a_view.getId()) {
            case R.id.tv_sign_in:
                // A coordinate of exactly 0 on either axis counts as no fix.
                if(ll==null||ll.longitude==0||ll.latitude==0) {
                    Toast.makeText(getActivity(),"没有获取到位置信息",Toast.LENGTH_SHORT).show();
                } else {
                    // hasImg becomes true if any entry other than the placeholder exists,
                    // including entries that already have a server id.
                    boolean hasImg = false;
                    for(ImageIcon aImg:lstPhoto){
                        if(!aImg.isAddBtn) {
                            hasImg = true;
                        }
                    }
                    // isClicked acts as a one-shot gate. It is cleared here so repeated taps are
                    // ignored, and outsideSign or the upload failure path sets it back when the
                    // user may try again.
                    if(isClicked) {
                        isClicked = false;
                        if(hasImg) {
                            uploadFiles();
                        } else {
                            outsideSign(null);
                        }
                    }
                }
                break;
            case R.id.lscav_cust:
                Intent intent = new Intent(getContext(), ReimbursementCustomerListActivity.class);
                intent.putExtra("ISRATIO", true);
                startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
                break;
            case R.id.ll_location_adjust:
                //修改定位
                Intent intent_addr_adjust = new Intent(getActivity(), AddressAdjustActivity.class);
                startActivityForResult(intent_addr_adjust,ADDR_ADJUST);
                break;
        }
    }

    /**
     * Sorts the entries into two groups. Local images (isImg, non-empty url, id 0) go into the
     * upload list, and entries with a non-zero id go straight into lstPhotoId. An entry that is
     * not an image and has id 0 falls into neither group. The upload runs even when the path list
     * is empty, and its callback merges both sets of ids and calls outsideSign.
     */
    public void uploadFiles() {
        lstPhotoId.clear();
        ArrayList<String> lstPath = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon aImg = lstPhoto.get(i);
            if(!aImg.isAddBtn
                    &&aImg.isImg
                    &&!ATAStringUtils.isNullOrEmpty(aImg.url)
                    &&aImg.id==0) {
                lstPath.add(aImg.url);
            } else if (aImg.id!=0) {
                lstPhotoId.add(aImg.id);
            }
        }
        DDZGetJason.uploadFiles(getContext(), lstPath, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String a_jason) {
                CommonUploadmultifile aFiles = new Gson().fromJson(a_jason, CommonUploadmultifile.class);
                // If new photos were picked and the upload result is missing or rc is not 0, the
                // sign is not sent and the user can tap again.
                if (aFiles != null&&aFiles.rc==0) {
                    for(CommonUploadmultifile.File aFile:aFiles.files){
                        lstPhotoId.add(aFile.id);
                    }
                } else if (!lstPath.isEmpty()) {
                    Toast.makeText(getContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    isClicked = true;
                    return;
                }
                // The ids are narrowed to int with intValue, which keeps only the low 32 bits of
                // each long id.
                List<Integer> lstFileIds = new ArrayList<>();
                for (int i = 0; i < lstPhotoId.size(); i++) {
                    lstFileIds.add(lstPhotoId.get(i).intValue());
                }
                outsideSign(lstFileIds);

            }
        });

    }

    /**
     * isClicked is set true first, so any validation failure below returns with the button usable
     * again. Each branch checks addr, placeName and non-zero coordinates in that order, adds the
     * remark only if it is not blank, clears isClicked while the request is pending, finishes the
     * activity when rc is 0, and otherwise re-enables the button and shows the server message.
     */
    public void outsideSign(List<Integer> a_photoIds) {
        isClicked = true;
        if(isSignOut){
            OutsideSignOutSend aSend = new OutsideSignOutSend();
            aSend.userId = ddzCache.getAccountEncryId();
            aSend.latitude = ll.latitude;
            aSend.longitude = ll.longitude;
            aSend.addr = addr;
            aSend.placeName = placeName;
            aSend.photos = a_photoIds;
            aSend.signId = theSignId;
            if(ATAStringUtils.isNullOrEmpty(aSend.addr)) {
                Toast.makeText(getContext(),"地址上传失败",Toast.LENGTH_SHORT).show();
                return;
            }
            if(ATAStringUtils.isNullOrEmpty(aSend.placeName)) {
                Toast.makeText(getContext(),"地址名称上传失败",Toast.LENGTH_SHORT).show();
                return;
            }
            if(aSend.latitude==0||aSend.longitude==0) {
                Toast.makeText(getContext(),"经纬度上传失败",Toast.LENGTH_SHORT).show();
                return;
            }
            // Whitespace only counts as no remark. A non-blank remark is sent untrimmed.
            if(et_remark.getText().toString().trim().length()>0) {
                aSend.remark = et_remark.getText().toString();
            }
            String jsonData = aSend.getJsonString();
            isClicked = false;
            // The sign-out payload carries the sign id from the arguments and no customer.
            DDZGetJason.getEnterpriseJasonDataHideProgress(getContext(), ddzCache.getEnterpriseUrl(), "/employee/thefieldsignout", jsonData, new IGetJason() {
                @Override
                public void onSuccess(String a_jason) {

                    OutsideSignGet aGet = new Gson().fromJson(a_jason, OutsideSignGet.class);
                    if (aGet.rc == 0) {
                        Toast.makeText(getContext(),"签退成功",Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        isClicked = true;
                        Toast.makeText(getContext(), DDZResponseUtils.GetReCode(aGet), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            // The sign-in payload also carries the chosen customer id and type, which are 0 when
            // none was picked.
            OutsideSignSend aSend = new OutsideSignSend();
            aSend.userId = ddzCache.getAccountEncryId();
            aSend.latitude = ll.latitude;
            aSend.longitude = ll.longitude;
            aSend.addr = addr;
            aSend.placeName = placeName;
            aSend.photos = a_photoIds;
            aSend.custId = custId;
            aSend.custType = custType;
            if(ATAStringUtils.isNullOrEmpty(aSend.addr)) {
                Toast.makeText(getContext(),"地址上传失败",Toast.LENGTH_SHORT).show();
                return;
            }
            if(ATAStringUtils.isNullOrEmpty(aSend.placeName)) {
                Toast.makeText(getContext(),"地址名称上传失败",Toast.LENGTH_SHORT).show();
                return;
            }
            if(aSend.latitude==0||aSend.longitude==0) {
                Toast.makeText(getContext(),"经纬度上传失败",Toast.LENGTH_SHORT).show();
                return;
            }
            if(et_remark.getText().toString().trim().length()>0) {
                aSend.remark = et_remark.getText().toString();
            }
            String jsonData = aSend.getJsonString();
            isClicked = false;
            DDZGetJason.getEnterpriseJasonDataHideProgress(getContext(), ddzCache.getEnterpriseUrl(), "/employee/thefieldsign", jsonData, new IGetJason() {
                @Override
                public void onSuccess(String a_jason) {

                    OutsideSignGet aGet = new Gson().fromJson(a_jason, OutsideSignGet.class);
                    if (aGet.rc == 0) {
                        Toast.makeText(getContext(),"签到成功",Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        isClicked = true;
                        Toast.makeText(getContext(), DDZResponseUtils.GetReCode(aGet), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * Asks the server for today's footprints, using the start-of-day time of the current calendar,
     * and shows how many records came back.
     */
    public void getFootprint() {
        FootprintSend aSend = new FootprintSend();
        aSend.userId=ddzCache.getAccountEncryId();
        aSend.dateTime= ATADateUtils.getDateStartLongs(Calendar.getInstance());
        String json=aSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/employee/footprintcheck",json, new IGetJason() {
            @Override
            public void onSuccess(String a_jason) {
                Footprint aFootprint=new Gson().fromJson(a_jason,Footprint.class);
                if(aFootprint.rc==0) {
                    if(aFootprint.records!=null) {
                        // The count is left unchanged when the response has no records list.
                        tv_sign_sum.setText(""+aFootprint.records.size());
                    }
                }else{
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(aFootprint), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With ADDR_ADJUST, a latitude or longitude of 0 counts as no coordinate and ll keeps its
        // old value. The address text is still replaced, even when it is null.
        if(requestCode==ADDR_ADJUST&&resultCode==RESULT_OK){
            String address=data.getStringExtra("ADDRESS");
            double latitude=data.getDoubleExtra("LATITUDE",0);
            double longitude=data.getDoubleExtra("LONGITUDE",0);
            if(latitude!=0&&longitude!=0) {
                ll = new LatLng(latitude, longitude);
            }
            addr = address;
            tv_address.setText(address);
        }else if(requestCode==ADDR_ADJUST_GD&&resultCode==RESULT_OK){
            String address=data.getStringExtra("ADDRESS");
            double latitude2 = data.getDoubleExtra("LATITUDE", 0);
            double longitude2 = data.getDoubleExtra("LONGITUDE", 0);
            // These coordinates come in the common coordinate type and are converted to the Baidu
            // type the map uses before the same zero check as above.
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(new LatLng(latitude2, longitude2));
            LatLng aLatLng = converter.convert();
            if(aLatLng.latitude!=0&&aLatLng.longitude!=0) {
                ll = new LatLng(aLatLng.latitude, aLatLng.longitude);
            }
            addr = address;
            tv_address.setText(address);
        } else if (requestCode == REQUEST_CODE_CUSTOMER && resultCode == RESULT_OK) {
            String custName = data.getStringExtra("CUST_NAME");
            // This local addr shadows the field. The customer address is only displayed and does
            // not change the address sent with the sign.
            String addr = data.getStringExtra("CUST_ADDR");
            custType = data.getIntExtra("CUST_TYPE", 0);
            custId = data.getLongExtra("CUST_ID", 0);
            ll_cust.setVisibility(View.VISIBLE);
            tv_cust_name.setText(custName);
            tv_addr.setText(addr);
        } else if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == RESULT_OK) {
            // The placeholder is removed, the new images are appended, and a fresh placeholder is
            // added at the end, so it stays the last grid cell.
            ArrayList<ImageIcon> lstNewImages = data.getParcelableArrayListExtra("PARCELABLE");
            for (int index = 0; index < lstPhoto.size(); index++) {
                ImageIcon aImg = lstPhoto.get(index);
                if (aImg.isAddBtn) {
                    lstPhoto.remove(index);
                }
            }
            if (lstNewImages != null) {
                lstPhoto.addAll(lstNewImages);
            }
            ImageIcon aImg = new ImageIcon();
            aImg.isAddBtn = true;
            lstPhoto.add(aImg);
            photoCommonATAAdapter.notifyDataSetChanged();
        }
    }
}
