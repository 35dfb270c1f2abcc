/*
 * Closes out a repair order, either fully or as one stage, and the FROM extra picks which.
 * loadIntent reads the order id and mode first. loadView then shapes the form and starts
 * background requests for the photo rule, the default services and the people already on the
 * order. checkPermission starts a Baidu location client whose listener keeps the address and
 * coordinates current. Parts, services, photos and people are picked in other activities and come
 * back through onActivityResult, which rebuilds the rows and recomputes the fees; the title-bar
 * button checks the form, uploads new local files, then posts one request to the endpoint for the
 * mode.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SendPicturesManager;
import com.landavel.bts.business.jasondata.AfterServerList;
import com.landavel.bts.business.jasondata.AfterServerListSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.ParamGet;
import com.landavel.bts.business.jasondata.ParamGetSend;
import com.landavel.bts.business.jasondata.RepairDetailNew;
import com.landavel.bts.business.jasondata.RepairDetailSend;
import com.landavel.bts.business.jasondata.RepairFinish;
import com.landavel.bts.business.jasondata.RepairFinishSend;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.HaveDeleteAfterServerView;
import com.landavel.bts.ui.widget.HaveDeleteProductView;

import java.util.ArrayList;
import java.util.Iterator;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Fee, guarantee, address and people state live in this activity's fields and views, and is only
 * gathered into one request object at submit time in doSubmitAfterUploadFiles.
 */
public class AfterServiceFinishActivity extends DDZTitleActivity {
    /**
     * Request codes route results in onActivityResult; each value checked there has to differ from
     * every other code in this class, or two result blocks would handle the same reply.
     */
    private static final int REQUEST_CODE_RECEIPT = 121;
    private static final int REQUEST_WARRANTY_TYPE = 122;
    /**
     * Photo grid backed by lstPhoto, whose last item is the add tile; addNewImageTag keeps that
     * tile at the end after each pick.
     */
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    /**
     * Holds one HaveDeleteProductView per chosen part; the add button, setMoney and the submit all
     * cast these children back, so nothing else may be added to this container.
     */
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    /**
     * Holds one HaveDeleteAfterServerView per chosen service, read back by cast in the service
     * picker, setServerMoney and the submit in the same way as the parts container.
     */
    @ViewInject(R.id.ll_container_service)
    LinearLayout ll_container_service;
    //新增服务
    @ViewInject(R.id.fl_add_service)
    FrameLayout fl_add_service;
    //新增零配件
    @ViewInject(R.id.fl_add)
    FrameLayout fl_add;
    /**
     * Filled by setServerMoney with the services total; setMoney parses it back to form the grand
     * total.
     */
    @ViewInject(R.id.et_service)
    EditText et_service;
    /**
     * Filled by setMoney with the parts total; setServerMoney parses it back for the grand total,
     * and the submit sends it as the material fee.
     */
    @ViewInject(R.id.et_manfee)
    EditText et_manfee;
    /**
     * Grand total of parts plus services with the currency suffix, written by whichever of
     * setMoney or setServerMoney ran last.
     */
    @ViewInject(R.id.tv_totalfee)
    TextView tv_totalfee;
    @ViewInject(R.id.ll_faultMessage)
    LinearLayout ll_faultMessage;
    @ViewInject(R.id.et_finish_msg)
    EditText et_finish_msg;
    /**
     * Selected icon when guarantee is 2; the click handlers set both icons together so at most one
     * shows selected.
     */
    @ViewInject(R.id.iv_baowai)
    ImageView iv_baowai;
    /**
     * Selected icon when guarantee is 1.
     */
    @ViewInject(R.id.iv_baonei)
    ImageView iv_baonei;
    @ViewInject(R.id.ll_baonei)
    LinearLayout ll_baonei;
    @ViewInject(R.id.ll_baowai)
    LinearLayout ll_baowai;
    @ViewInject(R.id.view_from)
    View view_from;
    /**
     * Parsed as a float into the request's distance when not empty.
     */
    @ViewInject(R.id.et_gl)
    EditText et_gl;
    /**
     * Parsed as a float into the request's working hours when not empty.
     */
    @ViewInject(R.id.et_gs)
    EditText et_gs;
    /**
     * Last coordinates written by the location listener in the coordinate system chosen in
     * setLocOption; both stay 0 until a fix arrives.
     */
    public double longitude;
    public double latitude;
    /**
     * Replaced by each getLocation call after the old one is stopped; stopped again in onPause and
     * onDestroy.
     */
    LocationClient mLocClient;
    //选择完工负责人列表
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    @ViewInject(R.id.rl_portrait)
    RelativeLayout rl_portrait;
    /**
     * Shows the resolved address or a status text; its content is sent as the completion address,
     * and an empty text makes the submit send zero coordinates.
     */
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    /**
     * Tapping it reruns checkPermission, which is also the only way in this class to start
     * locating again after onPause.
     */
    @ViewInject(R.id.fl_refresh)
    FrameLayout fl_refresh;
    /**
     * Adapter over lstPhoto; every change to that list is followed by notifyDataSetChanged on it.
     */
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Opens the type picker; the chosen code is kept in warrantyTypeCode and its name shown here.
     */
    @ViewInject(R.id.lscav_warrantyTypeCode)
    LineShowCommonATAView lscav_warrantyTypeCode;
    /**
     * Product name chosen in SelectBasedataTypeActivity, shown and required only when isGzhjrq is
     * set.
     */
    @ViewInject(R.id.tv_product_name)
    TextView tv_product_name;
    @ViewInject(R.id.rl_model)
    RelativeLayout rl_model;
    @ViewInject(R.id.rl_productName)
    RelativeLayout rl_productName;
    @ViewInject(R.id.rl_brand)
    RelativeLayout rl_brand;
    @ViewInject(R.id.rl_errorName)
    RelativeLayout rl_errorName;
    @ViewInject(R.id.rl_errorCause)
    RelativeLayout rl_errorCause;
    @ViewInject(R.id.rl_methodName)
    RelativeLayout rl_methodName;
    @ViewInject(R.id.et_model)
    EditText et_model;
    @ViewInject(R.id.et_brand)
    EditText et_brand;
    @ViewInject(R.id.et_errorName)
    EditText et_errorName;
    @ViewInject(R.id.et_errorCause)
    EditText et_errorCause;
    @ViewInject(R.id.et_methodName)
    EditText et_methodName;
    @ViewInject(R.id.et_faultMessage)
    EditText et_faultMessage;
    /**
     * Section header for services, shown only while at least one service row exists.
     */
    @ViewInject(R.id.rl_service)
    RelativeLayout rl_service;
    /**
     * Material fee row, shown only after a parts pick returns at least one part.
     */
    @ViewInject(R.id.rl_manfee)
    RelativeLayout rl_manfee;
    /**
     * Divider lines shown together with the extra product rows when isGzhjrq is set.
     */
    @ViewInject(R.id.view_line_gz1)
    View view_line_gz1;
    @ViewInject(R.id.view_line_gz2)
    View view_line_gz2;
    @ViewInject(R.id.view_line_gz3)
    View view_line_gz3;
    @ViewInject(R.id.view_line_gz4)
    View view_line_gz4;
    @ViewInject(R.id.view_line_gz5)
    View view_line_gz5;
    @ViewInject(R.id.view_line_gz6)
    View view_line_gz6;
    /**
     * Order id from the intent, -1 when the extra is absent; sent with the detail, parts-picker,
     * submit and receipt requests.
     */
    private long repairId;
    /**
     * 0 means no option chosen, 1 the ll_baonei option, 2 the ll_baowai option; seeded from the
     * intent and sent unchanged.
     */
    private int guarantee;
    /**
     * 0 for full completion and 1 for stage completion; doSubmitAfterUploadFiles only tests for 0,
     * so any non-zero value posts to the stage endpoint.
     */
    private int from = 0;
    private SendPicturesManager manager = SendPicturesManager.getInstance();
    /**
     * Photos shown in the grid, with the add tile last; an item counts as already uploaded when
     * its id is not 0.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<ImageIcon>();
    /**
     * Rebuilt on every submit from the ids already held plus the ids returned by the upload.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<Long>();
    /**
     * Replaced by the list returned from the parts picker; the rows themselves are what the submit
     * reads.
     */
    private ArrayList<Product> products = new ArrayList<Product>();
    /**
     * People on the order plus at most one portraitInfoAdd sentinel kept at the end; the sentinel
     * is skipped when ids are sent.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<PortraitInfo>();
    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
    /**
     * Sentinel item that shows the add icon; AddPortraitAdd and RemovePortraitAdd find it by
     * contains on this list.
     */
    PortraitInfo portraitInfoAdd;
    /**
     * Null until a type is picked, and sent as it stands.
     */
    private String warrantyTypeCode;
    /**
     * Set by getParam's response; stays false until that arrives or when the request fails.
     */
    private boolean mustPhoto = false;
    /**
     * Set only in loadIntent; turns on the extra product fields, their checks and their values in
     * the request.
     */
    private boolean isGzhjrq = false;

    /**
     * Order matters: the views are null until inject binds them, and loadView reads from,
     * guarantee and isGzhjrq, which loadIntent sets, so loadIntent must run before loadView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘默认隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The Baidu SDK is initialised with the application context before the layout is inflated
        // and before any location client is created.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_after_service_finish);
        //绑定控件
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
        checkPermission();
    }

    /**
     * Three outcomes: location off on the device offers the system location page; both permissions
     * granted starts locating; otherwise a permission dialog is shown and nothing starts until the
     * user answers.
     */
    private void checkPermission() {
        //未开启定位，1获取手机设置页面，开启，2，返回到页面，拒绝 显示未开启定位权限；
        boolean isOpen = GPSService.isLocServiceEnable(this);
        if (isOpen) {
            //如果给了定位权限
            int granted1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission
                    .ACCESS_COARSE_LOCATION);
            int granted2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission
                    .ACCESS_FINE_LOCATION);
            // Coarse and fine must both be granted; if either is missing the request branch below
            // runs instead.
            if ((granted1 == PackageManager.PERMISSION_GRANTED) && (granted2 == PackageManager.PERMISSION_GRANTED)) {
                // Clears any earlier status text so the next fix's address replaces it.
                tv_address.setText("");
                getLocation();
            } else {
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after "don't ask again", so both cases take the in-app request branch below;
                // a plain earlier denial sends the user to the app settings page here, and a
                // denial without rationale is offered it in onRequestPermissionsResult.
                boolean isDeniedWithNeverAsk = !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (!isDeniedWithNeverAsk) {
                    offerSettingsPage();
                } else {
                    tv_address.setText("未开启定位权限");
                    new AlertOpeUtil(AfterServiceFinishActivity.this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                // Both permissions are requested together, and the answer arrives
                                // in onRequestPermissionsResult under REQUEST_GET_ACCOUNT.
                                ActivityCompat.requestPermissions(AfterServiceFinishActivity.this, new String[]
                                        {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                                        REQUEST_GET_ACCOUNT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {
                        }
                    }).showDialog("提示", "未开启位置权限,是否跳转到位置权限开启页面？施工眼需要您的位置信息实现定位功能。");
                }
                return;
            }
        } else {
            // Only the status text and a prompt appear here; no location client is started in this
            // branch.
            tv_address.setText("未开启手机定位");
            new DeleteLogUtil(AfterServiceFinishActivity.this, new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    // Opens the system location source page; returning from it does not rerun this
                    // check by itself, the refresh button does.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }).showDialog("跳转到开启定位页面？");

        }
    }

    /**
     * Only the first result is read, which is coarse location as requested in checkPermission. A
     * grant starts locating; a denial where no rationale would be shown offers the settings page;
     * any other denial does nothing. The length test skips an empty answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_GET_ACCOUNT) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tv_address.setText("定位中...");
                getLocation();
            } else if (permissions.length > 0 && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                offerSettingsPage();
            }
        }
    }

    /**
     * Offers the app's system settings page, where a denied location permission can be turned on.
     */
    private void offerSettingsPage() {
        new AlertOpeUtil(AfterServiceFinishActivity.this, new IAlertCallBack() {
            @Override
            public void onOkCallBack() {
                try {
                    // Addresses this app's details page through a package URI built from the
                    // running package name; a failure to open it is only printed.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelBack() {
            }
        }).showDialog("提示", "位置权限有误,是否跳转到位置权限设置页面？施工眼需要您的位置信息实现定位功能。");
    }

    /**
     * Stopping the previous client before replacing it keeps a refresh from leaving two clients
     * reporting at once; if creating the client throws, locating is skipped and the address keeps
     * its status text.
     */
    private void getLocation() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        //定位初始化
        try {
            mLocClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The same listener object is registered on each new client, so every fix updates the same
        // fields whichever client sent it.
        mLocClient.registerLocationListener(myLocationListener);
        // Options are applied before start so the new client uses them from its first fix.
        setLocOption();
        mLocClient.start();
    }

    //定位结果监听，异步获取定位结果
    private MyLocationListener myLocationListener = new MyLocationListener();
    static BDLocation lastLocation;

    /**
     * Asks for high-accuracy fixes every 3 seconds with address, description and POI data turned
     * on; only the address and the two coordinates are used by this class.
     */
    private void setLocOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll");//返回百度经纬度坐标系
        //首次定位优先速度
        option.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC);
        //每3秒定位一次
        option.setScanSpan(3000);
        //使用gps
        option.setOpenGnss(true);
        //GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);
        //stop的时候杀死定位进程
        option.setIgnoreKillProcess(false);
        //不忽略缓存异常
        option.SetIgnoreCacheException(false);
        //WiFi缓存超时时间5分钟
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        //不允许模拟定位结果
        option.setEnableSimulateGnss(false);
        //使用新版逆地理编码
        option.setNeedNewVersionRgc(true);
        //需要地址信息
        option.setIsNeedAddress(true);
        //需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationDescribe(true);
        //需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIsNeedLocationPoiList(true);
        mLocClient.setLocOption(option);
    }

    /**
     * Locating stops whenever the screen leaves the foreground; nothing in this class restarts it
     * on return except another checkPermission call.
     */
    @Override
    protected void onPause() {
        if (mLocClient != null) {
            //关闭定位
            mLocClient.stop();
        }
        super.onPause();
        lastLocation = null;
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            //关闭定位
            mLocClient.stop();
        }
        super.onDestroy();
    }

    //定位回调
    private class MyLocationListener extends BDAbstractLocationListener {
        /**
         * Runs for each fix, about every 3 seconds while a client runs; a null fix leaves the
         * previous address and coordinates untouched.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // The address string is filled because setIsNeedAddress is on, and this text is
                // what the submit sends as the location.
                tv_address.setText(location.getAddrStr());
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }
        }
    }

    /**
     * Defaults apply when an extra is missing: repairId -1, from 0 and guarantee 0.
     */
    private void loadIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            repairId = intent.getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
            from = intent.getIntExtra("FROM", 0);
            guarantee = intent.getIntExtra("AFTER_GUARANTEE", 0);
            // The extra product fields are turned on only when the cached enterprise number equals
            // this code and the screen is in full completion mode.
            if (TextUtils.equals(ddzCache.getEnterpriseNo(), "gzhjrq") && from == 0) {//只有处理完成时才启用该企业的附加信息
                isGzhjrq = true;
            }
        }
    }

    /**
     * Wires the taps; each picker started here returns through onActivityResult under its own
     * request code.
     */
    private void loadEvent() {
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add tile reacts; tapping an existing photo does nothing here.
                if (lstPhoto.get(position).isAddBtn) {
                    //如果点击的是添加图片，则跳转至选择图片页面
                    Intent intent = new Intent(AfterServiceFinishActivity.this, FileTypeSelectActivity.class);
                    // The picker is allowed to return videos as well as images, tagged with the
                    // completion upload type.
                    intent.putExtra("INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO", true);
                    intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_SHWG);
                    startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
                }

            }
        });
        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sentinel opens the people picker with the current list, sentinel included;
                // tapping a real person asks for confirmation and then removes them.
                if (lstPortraitInfo.get(position).isAdd) {
                    Intent intent = new Intent(AfterServiceFinishActivity.this, AfterSelectMasterActivity.class);
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_CODE_PRO);
                } else {
                    new DeleteLogUtil(AfterServiceFinishActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            // position is the index tapped when the dialog opened; AddPortraitAdd
                            // then makes sure the sentinel is still present before the grid
                            // redraws.
                            lstPortraitInfo.remove(position);
                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }
                    }).showDialog("确定删除？");
                }
            }
        });
        fl_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_address.setText("正在重新定位...");
                // Rerunning the whole check rather than getLocation alone lets a refresh recover
                // after the location switch or the permissions were changed.
                checkPermission();
            }
        });
        fl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parts now shown are passed so the picker starts from the present selection;
                // its result replaces all rows.
                ArrayList<Product> produceSelect = new ArrayList<>();
                if (ll_container.getChildCount() > 0) {

                    for (int i = 0; i < ll_container.getChildCount(); i++) {
                        HaveDeleteProductView childAt = (HaveDeleteProductView) ll_container.getChildAt(i);
                        produceSelect.add(childAt.getProduct());
                    }
                }
                Intent intent = new Intent(AfterServiceFinishActivity.this, AfterProductSelectMoreActivity.class);
                intent.putExtra("PRODUCES", produceSelect);
                // The order id lets the picker work within this repair order.
                intent.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        fl_add_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Services now shown are passed to the picker; its result replaces every service
                // row.
                ArrayList<AfterServerList.Server> produceSelect = new ArrayList<>();
                if (ll_container_service.getChildCount() > 0) {

                    for (int i = 0; i < ll_container_service.getChildCount(); i++) {
                        HaveDeleteAfterServerView childAt = (HaveDeleteAfterServerView) ll_container_service.getChildAt(i);
                        produceSelect.add(childAt.getServer());
                    }
                }
                Intent intent = new Intent(AfterServiceFinishActivity.this, AfterServerSelectMoreActivity.class);
                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", produceSelect);
                startActivityForResult(intent, REQUEST_CODE_SERVER);
            }
        });
        // The two options act as a toggle pair: tapping the chosen one clears guarantee to 0,
        // tapping the other selects it. Example: guarantee 1, tap ll_baowai, guarantee becomes 2
        // and only iv_baowai shows selected.
        ll_baonei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guarantee == 1) {
                    iv_baowai.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                    iv_baonei.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                    guarantee = 0;
                } else {
                    iv_baowai.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                    iv_baonei.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                    guarantee = 1;
                }
            }
        });
        ll_baowai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the ll_baonei handler for value 2.
                if (guarantee == 2) {
                    iv_baowai.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                    iv_baonei.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                    guarantee = 0;
                } else {
                    iv_baonei.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect));
                    iv_baowai.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
                    guarantee = 2;
                }
            }
        });
        // The picked type's code and name return under REQUEST_WARRANTY_TYPE.
        lscav_warrantyTypeCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AfterServiceFinishActivity.this, AfterErrorTypesActivity.class);
                intent.putExtra("FROM", "WARRANTY_TYPE");
                startActivityForResult(intent, REQUEST_WARRANTY_TYPE);
            }
        });
    }

    /**
     * Takes the sentinel out so a list can be rebuilt without it.
     */
    private void RemovePortraitAdd() {
        if (lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }

    /**
     * Appends the sentinel only when missing, so it never appears twice and always lands after the
     * people already present.
     */
    private void AddPortraitAdd() {
        if (!lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.add(portraitInfoAdd);
        }
    }

    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private static final int REQUEST_PHOTO_IMAGE = 2;

    /**
     * Full completion shows the people grid and requests the photo rule; stage completion hides
     * the people grid, fault section and warranty type. Both modes then load default services, add
     * the submit button, seed the guarantee icons and build the two grids.
     */
    private void loadView() {
        //from 0：处理完成，1：阶段完成
        if (from == 0) {
            setTitleBarText("处理完成");
            rl_portrait.setVisibility(View.VISIBLE);//选择完工人员头像gridview
            gv_portrait.setVisibility(View.VISIBLE);
            view_from.setVisibility(View.VISIBLE);
            //是否强制拍照，默认否
            getParam();
            if (isGzhjrq) {
                rl_productName.setVisibility(View.VISIBLE);
                rl_productName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {// 选择产品类型
                        Intent intent = new Intent(AfterServiceFinishActivity.this, SelectBasedataTypeActivity
                                .class);
                        intent.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_AFTER_PRODUCT_NAME);
                        startActivityForResult(intent, SELECT_TYPE);
                    }
                });
                rl_model.setVisibility(View.VISIBLE);
                rl_brand.setVisibility(View.VISIBLE);
                rl_errorName.setVisibility(View.VISIBLE);
                rl_errorCause.setVisibility(View.VISIBLE);
                rl_methodName.setVisibility(View.VISIBLE);
                view_line_gz1.setVisibility(View.VISIBLE);
                view_line_gz2.setVisibility(View.VISIBLE);
                view_line_gz3.setVisibility(View.VISIBLE);
                view_line_gz4.setVisibility(View.VISIBLE);
                view_line_gz5.setVisibility(View.VISIBLE);
                view_line_gz6.setVisibility(View.VISIBLE);
            }
        } else if (from == 1) {
            setTitleBarText("阶段完成");
            rl_portrait.setVisibility(View.GONE);
            gv_portrait.setVisibility(View.GONE);
            view_from.setVisibility(View.GONE);
            //阶段完成 不显示故障信息
            ll_faultMessage.setVisibility(View.GONE);
            //阶段完成 不显示保修类型
            lscav_warrantyTypeCode.setVisibility(View.GONE);
        }
        // Runs in both modes and fills the service rows with the default list once it arrives,
        // replacing anything already there.
        getDefaultServer();
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Checks run in order and stop at the first failure: completion note, then photos
                // when required, then each extra product field when isGzhjrq is set.
                if (TextUtils.isEmpty(et_finish_msg.getText().toString())) {
                    Toast.makeText(AfterServiceFinishActivity.this, "请填写完成说明哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mustPhoto) {
                    // A size of 1 means the grid holds only the add tile, so no photo has been
                    // picked.
                    if (lstPhoto.size() == 1) {
                        Toast.makeText(AfterServiceFinishActivity.this, "请上传完工照片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (isGzhjrq) {
                    if (TextUtils.isEmpty(tv_product_name.getText().toString())) {
                        Toast.makeText(AfterServiceFinishActivity.this, "请选择产品名称", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(et_model.getText().toString())) {
                        Toast.makeText(AfterServiceFinishActivity.this, "请输入规格型号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(et_brand.getText().toString())) {
                        Toast.makeText(AfterServiceFinishActivity.this, "请输入产品品牌", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(et_errorName.getText().toString())) {
                        Toast.makeText(AfterServiceFinishActivity.this, "请输入实际故障", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(et_errorCause.getText().toString())) {
                        Toast.makeText(AfterServiceFinishActivity.this, "请输入故障原因", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(et_methodName.getText().toString())) {
                        Toast.makeText(AfterServiceFinishActivity.this, "请输入处理方法", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // isClicked lets only one submit run at a time; it is set false here and back to
                // true on the upload-failure and bad-number paths in this class.
                if (isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(AfterServiceFinishActivity.this);
                    uploadFiles();
                }
            }
        });
        // Reflects the guarantee passed in the intent; 0 leaves both icons as laid out.
        if (guarantee == 1) {
            iv_baonei.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
        } else if (guarantee == 2) {
            iv_baowai.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select));
        }
        // The add tile is added before the adapter is built so the grid always shows at least one
        // tile.
        ImageIcon icon = new ImageIcon();
        icon.isAddBtn = true;
        lstPhoto.add(icon);
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(AfterServiceFinishActivity.this, lstPhoto, R
                .layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        //更新 添加图片后 不能实时刷新数据
        photoCommonATAAdapter.notifyDataSetChanged();
        // Binds each person: the sentinel shows the add icon with an empty name, anyone else loads
        // their photo URL as a circle, with a fallback drawable when loading fails.
        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(AfterServiceFinishActivity.this, lstPortraitInfo, R.layout
                .view_image_text) {
            @Override
            public void convert(ViewATAHolder viewHolder, PortraitInfo portraitInfo, int position) {
                if (portraitInfo.isAdd) {
                    ImageView iv_portrait = (ImageView) viewHolder.getView(R.id.iv_portrait);
                    iv_portrait.setImageDrawable(AfterServiceFinishActivity.this.getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    viewHolder.setText(R.id.tv_name, "");
                } else {
                    ImageView iv_portrait = (ImageView) viewHolder.getView(R.id.iv_portrait);
                    x.image().bind(iv_portrait,
                            portraitInfo.url,
                            new ImageOptions.Builder()
                                    .setCircular(true)
                                    .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
                                    .build());
                    viewHolder.setText(R.id.tv_name, portraitInfo.name);
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
        // The sentinel is created after the adapter and only enters the list when a detail
        // response or a pick result arrives, so the people grid starts empty.
        portraitInfoAdd = new PortraitInfo();
        portraitInfoAdd.isAdd = true;
        getMasterDetail();
    }

    /**
     * Replaces the people list with the order's repair users from the detail endpoint, skipping
     * any already present by PortraitInfo equality, then appends the sentinel; a non-zero rc
     * leaves the list as it was.
     */
    private void getMasterDetail() {
        RepairDetailSend data = new RepairDetailSend();
        data.userId = ddzCache.getAccountEncryId();
        data.repairId = repairId;
        String jsonString = data.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/detailnew", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                RepairDetailNew dealData = new Gson().fromJson(result, RepairDetailNew.class);
                // Only rc 0 touches the list; any other code leaves the grid unchanged and shows
                // nothing.
                if (dealData.rc == 0) {
                    lstPortraitInfo.clear();
                    RemovePortraitAdd();
                    for (RepairDetailNew.Repair.RepairUser repairUser : dealData.repair.repairUsers) {
                        PortraitInfo portraitInfo = new PortraitInfo();
                        portraitInfo.id = repairUser.id;
                        portraitInfo.name = repairUser.name;
                        portraitInfo.url = repairUser.photoUrl;
                        if (!lstPortraitInfo.contains(portraitInfo)) {
                            lstPortraitInfo.add(portraitInfo);
                        }
                    }
                    AddPortraitAdd();
                    portraitInfoCommonATAAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public static final int REQUEST_CODE_SERVER = 123;
    private static final int REQUEST_GET_ACCOUNT = 110;
    private static final int REQUEST_CODE_PRO = 111;
    public static final int REQUEST_CODE = 1;
    private static final int SELECT_TYPE = 234;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /***
     描述：添加新的选择项；
     无返回;
     ***/
    private void addNewImageTag(ArrayList<ImageIcon> pictures) {
        //首先删除+号
        Iterator<ImageIcon> iterator = lstPhoto.iterator();
        // Moves the add tile to the end: for example [A, +] plus picked [B, C] becomes [A, B, C,
        // +]. Every add tile is removed first, so repeated picks never leave more than one.
        while (iterator.hasNext()) {
            if (iterator.next().isAddBtn) {
                iterator.remove();
            }
        }
        //添加新的数据
        lstPhoto.addAll(pictures);

        //添加+号
        ImageIcon imageIcon = new ImageIcon();
        imageIcon.isAddBtn = true;
        lstPhoto.add(imageIcon);
        //刷新适配器
        photoCommonATAAdapter.notifyDataSetChanged();
    }

    /**
     * Each block tests its own request code, so only one runs per call; most also need RESULT_OK,
     * and the receipt block runs whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == RESULT_OK) {
            // Photos come back under PARCELABLE and are merged in front of the add tile.
            ArrayList<ImageIcon> imageIcons = data.getParcelableArrayListExtra("PARCELABLE");
            addNewImageTag(imageIcons);
        }
        if (requestCode == SELECT_TYPE && resultCode == RESULT_OK) {
            String bigType = data.getStringExtra("PRODUCT_BIG_TYPENAME");
            tv_product_name.setText(bigType);
        }
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The old list is cleared and the field then points at the returned list; rows are
            // rebuilt from it rather than merged with what was shown.
            products.clear();
            products = data.getParcelableArrayListExtra("PRODUCES");
            if (ll_container.getChildCount() > 0) {
                ll_container.removeAllViews();
            }
            // An empty pick hides the material fee row; setMoney still runs below and writes 0.0
            // into et_manfee.
            if (products.size() > 0) {
                rl_manfee.setVisibility(View.VISIBLE);
                for (int i = 0; i < products.size(); i++) {
                    HaveDeleteProductView productLayout = new HaveDeleteProductView(this);
                    productLayout.refreshData(products.get(i));
                    // A count change on any row recomputes the parts total and the grand total.
                    productLayout.setCountChangeCallBack(new HaveDeleteProductView.CountChangeCallBack() {
                        @Override
                        public void sendCount(double count) {
                            //数量变化时 更改总价格
                            setMoney();
                        }
                    });
                    productLayout.setIdRemoveCallBack(new HaveDeleteProductView.IdRemoveCallBack() {
                        @Override
                        public void sendInfo(Product product) {
                            DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AfterServiceFinishActivity.this);
                            deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    // Rows are matched by reference to the product the row
                                    // reported, and the totals are recomputed after a removal.
                                    for (int i = 0; i < ll_container.getChildCount(); i++) {
                                        HaveDeleteProductView view = (HaveDeleteProductView) ll_container.getChildAt(i);
                                        if (view.getProduct() == product) {
                                            ll_container.removeView(view);
                                            setMoney();
                                        }
                                    }
                                }
                            });
                            deleteLogUtil.showDialog("确定删除吗？");
                        }
                    });
                    ll_container.addView(productLayout);
                }
            } else {
                rl_manfee.setVisibility(View.GONE);
            }
            setMoney();
        }
        if (requestCode == REQUEST_CODE_SERVER && resultCode == RESULT_OK && data != null) {
            // Services come back under PARCELABLE and replace every service row through
            // setServiceLayout.
            ArrayList<AfterServerList.Server> serverSelect = data.getParcelableArrayListExtra("PARCELABLE");
            setServiceLayout(serverSelect);
        }
        // The returned people replace the list without duplicates by equality, and the sentinel is
        // appended again at the end.
        if (requestCode == REQUEST_CODE_PRO && resultCode == RESULT_OK) {
            ArrayList<PortraitInfo> lstPortraitInfo1 = data.getParcelableArrayListExtra("PARCELABLE");
            if (lstPortraitInfo != null) {
                RemovePortraitAdd();
                lstPortraitInfo.clear();
                for (PortraitInfo portraitInfo : lstPortraitInfo1
                ) {
                    if (!lstPortraitInfo.contains(portraitInfo)) {
                        lstPortraitInfo.add(portraitInfo);
                    }
                }
                AddPortraitAdd();
                portraitInfoCommonATAAdapter.notifyDataSetChanged();
            }
        }
        // Reached when the receipt screen, opened after a successful full completion, returns with
        // any result; it goes back to the list activity at position 1 with CLEAR_TOP.
        if (requestCode == REQUEST_CODE_RECEIPT) {
            Intent intent1 = new Intent(AfterServiceFinishActivity.this, AfterServiceActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent1.putExtra("position", 1);
            AfterServiceFinishActivity.this.startActivity(intent1);
        }
        // Keeps the code for the request and shows the name on the line view.
        if (requestCode == REQUEST_WARRANTY_TYPE && resultCode == RESULT_OK) {
            String bigkind = data.getStringExtra("PRODUCT_BIG_TYPECODE");
            String name = data.getStringExtra("PRODUCT_BIG_TYPENAME");
            warrantyTypeCode = bigkind;
            lscav_warrantyTypeCode.setTv_content(name);
        }
    }

    /**
     * Rebuilds the service rows from the given list and always ends by recomputing the service
     * total, so an empty list hides the header and writes 0.0 into et_service.
     */
    private void setServiceLayout(ArrayList<AfterServerList.Server> serverSelect) {
        if (ll_container_service.getChildCount() > 0) {
            ll_container_service.removeAllViews();
        }
        if (serverSelect.size() > 0) {
            rl_service.setVisibility(View.VISIBLE);
            for (int i = 0; i < serverSelect.size(); i++) {
                HaveDeleteAfterServerView baseServerLayout = new HaveDeleteAfterServerView(this);
                baseServerLayout.refreshData(serverSelect.get(i));
                // A count change on any service row recomputes the service total and the grand
                // total.
                baseServerLayout.setCountChangeCallBack(new HaveDeleteAfterServerView.CountChangeCallBack() {

                    @Override
                    public void sendCount() {
                        setServerMoney();
                    }
                });
                baseServerLayout.setIdRemoveCallBack(new HaveDeleteAfterServerView.IdRemoveCallBack() {
                    @Override
                    public void sendInfo(AfterServerList.Server item) {
                        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AfterServiceFinishActivity.this);
                        deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                            @Override
                            public void confirmClick() {
                                // Rows are matched by reference to the server item the row
                                // reported before removal.
                                for (int i = 0; i < ll_container_service.getChildCount(); i++) {
                                    HaveDeleteAfterServerView view = (HaveDeleteAfterServerView) ll_container_service.getChildAt(i);
                                    if (view.getServer() == item) {
                                        ll_container_service.removeView(view);
                                        setServerMoney();
                                    }
                                }
                            }
                        });
                        deleteLogUtil.showDialog("确定删除吗？");
                    }
                });
                // Shows the service's remark in a popup below the row's info view.
                baseServerLayout.setIdShowServeItemInfoCallBack(new HaveDeleteAfterServerView.IdShowServeItemInfoCallBack() {
                    @Override
                    public void sendInfo(AfterServerList.Server item) {
                        View localView = LayoutInflater.from(AfterServiceFinishActivity.this).inflate(R.layout
                                .popup_only_scrollable_text, null, false);
                        TextView textView = (TextView) localView.findViewById(R.id.tv_title);
                        textView.setText(item.remark);
                        // Created with zero size, then set to wrap its content; outside touches
                        // close it, and it anchors below the row's info view.
                        PopupWindow localPopupWindow = new PopupWindow(localView, 0, 0, false);
                        localPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        localPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        localPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        localPopupWindow.setOutsideTouchable(true);
                        localPopupWindow.setTouchable(true);
                        localPopupWindow.showAsDropDown(baseServerLayout.getServe_item_info());
                    }
                });
                ll_container_service.addView(baseServerLayout);
            }
        } else {
            rl_service.setVisibility(View.GONE);
        }
        setServerMoney();
    }

    /**
     * Sums parts row totals, writes them to et_manfee and adds the service fee. Example: rows
     * totalling 12.5 and 7.5 give 20.0; with et_service at "30.0" the two floats add first, so the
     * total reads "50.0" plus the suffix.
     */
    private void setMoney() {
        float devfee = 0;
        float facefee = 0;

        if (ll_container.getChildCount() > 0) {
            for (int i = 0; i < ll_container.getChildCount(); i++) {
                HaveDeleteProductView view = (HaveDeleteProductView) ll_container.getChildAt(i);
                devfee = devfee + view.getTotalMoney();
            }
        }
        et_manfee.setText(devfee + "");
        // An empty service field counts as 0.
        if (!TextUtils.isEmpty(et_service.getText().toString())) {
            facefee = Float.parseFloat(et_service.getText().toString());
        }
        tv_totalfee.setText(facefee + devfee + "元");
    }

    /**
     * Mirror of setMoney for services: the summed row totals go to et_service and are added to the
     * parsed et_manfee. Example: service rows 15.0 and 5.0 with et_manfee "20.0" give 40.0 plus
     * the suffix; each row total is narrowed to float as it is added.
     */
    private void setServerMoney() {
        float devfee = 0;
        float facefee = 0;

        if (ll_container_service.getChildCount() > 0) {
            for (int i = 0; i < ll_container_service.getChildCount(); i++) {
                HaveDeleteAfterServerView view = (HaveDeleteAfterServerView) ll_container_service.getChildAt(i);
                devfee = (float) (devfee + view.getTotalMoney());
            }
        }
        et_service.setText(devfee + "");
        if (!TextUtils.isEmpty(et_manfee.getText().toString())) {
            facefee = Float.parseFloat(et_manfee.getText().toString());
        }
        tv_totalfee.setText(facefee + devfee + "元");
    }

    /***
     描述：点击提交后，上传本地图片，后台返回fileId；
     无返回值，获得fileId后执行doSubmit操作；
     ***/
    public void uploadFiles() {
        // Cleared first so a repeated submit does not send ids twice.
        lstPhotoId.clear();
        ArrayList<String> filePaths = new ArrayList<String>();
        //有本地文件，则上传；否则直接提交。
        for (int i = 0; i < lstPhoto.size(); i++) {
            // Example: [P1 id 0 with a local path, P2 id 57, add tile] puts P1's path in filePaths
            // and 57 in lstPhotoId; the add tile and items with no path and id 0 are skipped.
            ImageIcon imageIcon = lstPhoto.get(i);
            //不是添加按钮、地址不为空且id为0，即本地文件（图片、视频或文件）没有上传过
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                filePaths.add(imageIcon.url);
            } else if (imageIcon.id != 0) {//已经上传过 则直接把id添加进去
                lstPhotoId.add(imageIcon.id);
            }
        }
        // Uploads only when at least one new local file exists; otherwise it submits straight away
        // with the reused ids.
        if (filePaths.size() > 0) {
            DDZGetJason.uploadFiles(this, filePaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    CommonUploadmultifile dealData = gson.fromJson(result, CommonUploadmultifile.class);
                    // Files the server returns with id 0 are dropped. On a failed or empty reply
                    // the submit stops with a message, so the picked photos can be sent again.
                    if (dealData != null && dealData.rc == 0) {
                        for (CommonUploadmultifile.File file : dealData.files
                        ) {
                            if (file.id != 0) {
                                // Server ids are appended after the reused ones, so their order
                                // follows the upload reply, not the grid order.
                                lstPhotoId.add(file.id);
                            }
                        }
                    } else {
                        Toast.makeText(AfterServiceFinishActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        DDZGetJason.hideShowProgress();
                        isClicked = true;
                        return;
                    }
                    // Submits only after the returned ids are appended, because the request takes
                    // lstPhotoId as its image list.
                    doSubmitAfterUploadFiles();
                }
            });
        } else {
            doSubmitAfterUploadFiles();
        }
    }

    /****
     描述：执行 完工后提交操作；
     ***/
    private void doSubmitAfterUploadFiles() {
        // Builds one RepairFinishSend from fields and views, then posts it to the finish endpoint
        // when from is 0, or to the stage endpoint otherwise.
        String jsonString;
        RepairFinishSend repairFinishSend = new RepairFinishSend();
        //添加基础信息
        repairFinishSend.userId = ddzCache.getAccountEncryId();
        repairFinishSend.repairId = repairId;
        repairFinishSend.warrantyTypeCode = warrantyTypeCode;
        repairFinishSend.faultMessage = et_faultMessage.getText().toString();
        repairFinishSend.guarantee = guarantee;
        repairFinishSend.exeRemark = et_finish_msg.getText().toString();
        //添加图片信息
        repairFinishSend.imageIds = lstPhotoId;
        //添加完工时的地址信息
        repairFinishSend.location.addr = tv_address.getText().toString();
        // Only an empty address zeroes the coordinates; any other text sends the last listener
        // values, which are 0 if no fix has arrived.
        if (TextUtils.isEmpty(repairFinishSend.location.addr)) {//如果地址为空，经纬度置0
            repairFinishSend.location.latitude = 0;
            repairFinishSend.location.longitude = 0;
        } else {
            repairFinishSend.location.latitude = latitude;
            repairFinishSend.location.longitude = longitude;
        }
        //添加零配件信息
        if (ll_container.getChildCount() > 0) {
            // Each part row sends its code, price and cost from the row's product, plus the count
            // and return number parsed from the row's text.
            for (int i = 0; i < ll_container.getChildCount(); i++) {
                HaveDeleteProductView childAt = (HaveDeleteProductView) ll_container.getChildAt(i);
                RepairFinishSend.Product product2 = new RepairFinishSend.Product();
                product2.code = childAt.getProduct().code;
                product2.price = childAt.getProduct().price;
                product2.num = Float.parseFloat(childAt.getCount());
                product2.returnNum = Float.parseFloat(childAt.getReturnNum());
                product2.costPrice = childAt.getProduct().costPrice;
                repairFinishSend.products.add(product2);
            }
        }
        //添加服务信息
        if (ll_container_service.getChildCount() > 0) {
            // Service values are read from each row's Server object, not from its views.
            for (int i = 0; i < ll_container_service.getChildCount(); i++) {
                HaveDeleteAfterServerView baseServerLayout = (HaveDeleteAfterServerView) ll_container_service.getChildAt(i);
                RepairFinishSend.Server server = new RepairFinishSend.Server();
                AfterServerList.Server server1 = baseServerLayout.getServer();
                server.id = server1.id;
                server.num = server1.num;
                server.money = server1.money;
                repairFinishSend.server.add(server);
            }
        }
        // Fee, distance and hours are typed text; one that is not a number stops the submit with a
        // message, like a failed upload, so it can be corrected and sent again.
        try {
            //添加材料费信息
            if (!TextUtils.isEmpty(et_manfee.getText().toString())) {
                // et_manfee holds the parts total written by setMoney.
                repairFinishSend.materialFee = Float.parseFloat(et_manfee.getText().toString());
            }


            if (!TextUtils.isEmpty(et_gl.getText().toString())) {
                repairFinishSend.distance = Float.parseFloat(et_gl.getText().toString());
            }
            if (!TextUtils.isEmpty(et_gs.getText().toString())) {
                repairFinishSend.workingHours = Float.parseFloat(et_gs.getText().toString());
            }
        } catch (NumberFormatException e) {
            Toast.makeText(AfterServiceFinishActivity.this, "输入内容不是数字类型", Toast.LENGTH_SHORT).show();
            DDZGetJason.hideShowProgress();
            isClicked = true;
            return;
        }
        //该企业特有的产品信息
        if (isGzhjrq) {
            // These values were checked as non-empty before the upload started.
            repairFinishSend.productName = tv_product_name.getText().toString();
            repairFinishSend.modelName = et_model.getText().toString();
            repairFinishSend.brandName = et_brand.getText().toString();
            repairFinishSend.errorName = et_errorName.getText().toString();
            repairFinishSend.errorCause = et_errorCause.getText().toString();
            repairFinishSend.methodName = et_methodName.getText().toString();
        }

        // Ids are taken from real people only; the sentinel is skipped, so an empty people list
        // sends no ids.
        repairFinishSend.repairerIds.clear();
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (!lstPortraitInfo.get(i).isAdd) {
                repairFinishSend.repairerIds.add(lstPortraitInfo.get(i).id);
            }
        }
        jsonString = repairFinishSend.getJsonString();
        // The two endpoints take the same payload; only the follow-up differs on success.
        if (from == 0) {//处理完成
            DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/repair/finish", jsonString, new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    RepairFinish dealData = gson.fromJson(result, RepairFinish.class);
                    // On success the user chooses between adding a receipt and going straight back
                    // to the list.
                    if (dealData.rc == 0) {
                        Toast.makeText(AfterServiceFinishActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        //是否添加新的收款单弹窗
                        new AlertOpeUtil(AfterServiceFinishActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                // Started for a result under REQUEST_CODE_RECEIPT so its return
                                // leads back to the list in onActivityResult.
                                Intent intent = new Intent(AfterServiceFinishActivity.this, AddAfterReceiptActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("ID", repairId);
                                intent.putExtra("TYPE", AddAfterReceiptActivity.INTENT_TYPE_REPAIRID);
                                startActivityForResult(intent, REQUEST_CODE_RECEIPT);
                            }

                            @Override
                            public void onCancelBack() {
                                Intent intent = new Intent(AfterServiceFinishActivity.this, AfterServiceActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("position", 1);
                                AfterServiceFinishActivity.this.startActivity(intent);
                            }
                        }).showDialog("提示", "是否添加新的收款单？");
                    } else {
                        // The server's code is turned into a message; the screen stays open.
                        Toast.makeText(AfterServiceFinishActivity.this, DDZResponseUtils.GetReCode(dealData), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {//阶段完成
            DDZGetJason.getEnterpriseJasonDataHideProgress(AfterServiceFinishActivity.this, ddzCache.getEnterpriseUrl(), "/repair/PuaseCompletion", jsonString, new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    RepairFinish dealData = gson.fromJson(result, RepairFinish.class);
                    // On success the stage mode goes straight back to the list at position 1 with
                    // CLEAR_TOP.
                    if (dealData.rc == 0) {
                        Toast.makeText(AfterServiceFinishActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(AfterServiceFinishActivity.this, AfterServiceActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent1.putExtra("position", 1);
                        AfterServiceFinishActivity.this.startActivity(intent1);
                    } else {
                        Toast.makeText(AfterServiceFinishActivity.this, DDZResponseUtils.GetReCode(dealData), Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    }

    /**
     * Reads the setting of fixed type 40: a value of exactly "1" makes a photo required, and any
     * other value turns that off; a non-zero rc leaves mustPhoto as it was.
     */
    private void getParam() {
        ParamGetSend paramSend = new ParamGetSend();
        paramSend.type = 40;
        String jsonString = paramSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/get", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ParamGet dealData = gson.fromJson(result, ParamGet.class);
                if (dealData.rc == 0) {
                    if (dealData.paramValue.equals("1")) {
                        mustPhoto = true;
                    } else {
                        mustPhoto = false;
                    }
                }
            }
        });
    }

    /**
     * Requests up to 100 services of type 1 from the start of the list and shows them as the
     * default rows, replacing any rows already present; a non-zero rc leaves the rows as they are.
     */
    private void getDefaultServer() {

        AfterServerListSend data = new AfterServerListSend();
        data.userId = ddzCache.getAccountEncryId();
        data.type = 1;
        data.start = 0;
        data.count = 100;
        String jsonString = data.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getserver", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                AfterServerList dealData = gson.fromJson(result, AfterServerList.class);
                if (dealData.rc == 0) {
                    ArrayList<AfterServerList.Server> serverlist = dealData.serverlist;
                    setServiceLayout(serverlist);
                }
            }
        });
    }
}
