/*
 * Runs an attendance clock-in screen. It loads today's sign info from the server, shows the shift
 * times, and enables the clock-in button after checking the connected Wi-Fi MAC, the device
 * location, or both, against the configured lists. getSigninfo sets clockModel from which lists
 * are non-empty, then starts loadWifi polling, checkPermission, or both; checkPermission leads to
 * getLocation, whose periodic fixes reach MyLocationListener. The poller, the location listener
 * and the address-adjust result all write the shared fields ll, addrName, mac and buttonText, and
 * signClock sends them. sign must be loaded before any check or clock-in runs, and onDestroy ends
 * the loops and location updates.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.SignClockSend;
import com.landavel.bts.business.jasondata.Signinfo;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.MacUtil;
import com.landavel.bts.business.util.ToastUtils;

import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Holds the views filled by xUtils injection and the state shared by the UI thread, the polling
 * threads and the location callback.
 */
public class AttendanceActivity extends DDZTitleActivity{
    @ViewInject(R.id.ll_sign_container)
    LinearLayout ll_sign_container;
    @ViewInject(R.id.tv_tip)
    TextView tv_tip;
    @ViewInject(R.id.ll_sign_button)
    LinearLayout ll_sign_button;
    @ViewInject(R.id.tv_button)
    TextView tv_button;
    @ViewInject(R.id.tv_workonTime)
    TextView tv_workonTime;
    @ViewInject(R.id.tv_workoffTime)
    TextView tv_workoffTime;
    @ViewInject(R.id.tv_curr_time)
    TextView tv_curr_time;
    @ViewInject(R.id.ll_MiddleTime)
    LinearLayout ll_MiddleTime;
    @ViewInject(R.id.tv_workonMiddleTime)
    TextView tv_workonMiddleTime;
    @ViewInject(R.id.tv_workoffMiddleTime)
    TextView tv_workoffMiddleTime;


    @ViewInject(R.id.fl_map)
    FrameLayout fl_map;
    @ViewInject(R.id.ll_address)
    LinearLayout ll_address;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.ll_location_adjust)
    LinearLayout ll_location_adjust;

    /**
     * Request code for AddressAdjustActivity; onActivityResult matches it to read the picked
     * address and coordinates.
     */
    final private int ADDR_ADJUST = 10;



    /**
     * Set for 15 seconds after each clock-in tap, so a second tap within that window only shows a
     * toast.
     */
    private boolean controlMisClick = false;//控制误点击
    /**
     * Server sign info. It is null until the first successful getSigninfo, and every range check
     * and signClock read it.
     */
    private Signinfo.Sign sign;
    /**
     * Label for the clock action, chosen from sign.status; it is also the body of the success
     * dialog in signClock.
     */
    private String buttonText = "";
    /**
     * Keeps the Wi-Fi polling loops running; a MAC match in ONLY_WIFI mode clears it, and so does
     * closeRefresh.
     */
    private boolean refreshWifi = true;
    private boolean no_gps_and_no_wifi = true;
    /**
     * Last MAC read while on Wi-Fi; a non-empty value makes signClock send the MAC.
     */
    private String mac = "";
    private String showMac = "";



    /**
     * Holds one of the four modes below, chosen in getSigninfo from whether the Wi-Fi list and the
     * address list are empty.
     */
    private int clockModel = 0;
    private final int ONLY_WIFI = 0;
    private final int ONLY_ADDR = 1;
    private final int WIFI_AND_ADDR = 2;
    private final int NO_WIFI_NO_ADDR = 3;

    /**
     * Tags passed to setTipText to choose which settings action a tap on the tip opens; they are
     * not request codes.
     */
    private final int OPEN_GPS = 123;
    private final int OPEN_WIFI = 321;
    private boolean signClockOk = false;
    private boolean isTempNotRefresh  = false;
    private boolean isRestarted = false;
    /**
     * volatile because the clock thread reads it while onDestroy writes it on the main thread.
     */
    private volatile boolean clockRunning = true;

    LocationClient mLocClient = null;
    /**
     * Null until the first location fix or an adjusted address arrives.
     */
    LatLng ll = null;  //当前 经纬度
    /**
     * Address sent with a clock-in. Each location fix overwrites it, and so do a matched range, a
     * POI result and the adjust screen.
     */
    String addrName = "";

    // 声明 GEO 搜索对象， 声明 POI 搜索对象
    GeoCoder mSearch = null;
    /**
     * Used only by setGeoSearch for nearby POI lookups.
     */
    PoiSearch mPoiSearch = PoiSearch.newInstance();

    MapView mv_baidumap = null;
    BaiduMap mBaiduMap = null;
    /**
     * Counts long presses on the sign container; the third opens the MAC dialog and resets the
     * count to 0.
     */
    int countLongClick = 0;

    /**
     * Request code for the location permission prompt; onRequestPermissionsResult reacts only to
     * this code.
     */
    private static final int REQUEST_GET_ACCOUNT = 110;
    /**
     * Bound to the main looper so the clock thread can post updates that touch views. Returning
     * false lets the Handler's own handleMessage run after this callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {//更新时间
                CharSequence cs = DateFormat.format("HH:mm:ss", System.currentTimeMillis());
                tv_curr_time.setText(cs);
            }
            return false;
        }
    });

    /**
     * This one listener instance is registered with every LocationClient that getLocation creates.
     */
    private MyLocationListener myLocationListener = new MyLocationListener();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized before setContentView because the inflated layout contains a
        // MapView.
        SDKInitializer.initialize(this.getApplicationContext());
        setContentView(R.layout.activity_attendance);
        // Fills the @ViewInject fields and binds the @Event handler. It must follow setContentView
        // and come before loadView, which uses the views.
        x.view().inject(this);
        loadView();
        // Starts the chain that loads sign info, picks the clock mode and starts the Wi-Fi and
        // location checks.
        getSigninfo();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The sign info is reloaded in onResume, after any returned result has been handled, every
     * time the activity comes back to the foreground, except right after the address-adjust screen
     * returns. The flag is cleared whether or not it was set.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isRestarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRestarted){
            isRestarted = false;
            if (!isTempNotRefresh){
                getSigninfo();
            }
            isTempNotRefresh = false;
        }
    }

    /**
     * Sets the title and the statistics shortcut, starts the clock thread and wires the hidden
     * long-press MAC dialog.
     */
    private void loadView() {
        setTitleBarText("考勤");

        this.setTitleBarRightText("统计",new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The inherited isClicked flag gates the launch; it is cleared after starting the
                // screen, so further taps do nothing until it is true again.
                if (isClicked) {
                    Intent intent = new Intent(AttendanceActivity.this, AttendanceStatisticsActivity.class);
                    AttendanceActivity.this.startActivity(intent);
                    isClicked = false;
                }
            }
        });
        startthread();

        ll_sign_container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Presses need not be close together in time; the third long press at any spacing
                // triggers the dialog.
                countLongClick++;

                if (countLongClick >= 3){
                    //长按三次显示 wifi mac 地址
                    showWifi();

                    countLongClick = 0;
                }


                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * With no MAC read yet, it polls on a background thread. Otherwise it shows the stored MAC in
     * a dialog whose confirm button copies it to the clipboard.
     */
    private void showWifi(){
        if (ATAStringUtils.isNullOrEmpty(mac)){
            // Each pass reads the MAC on the UI thread, then sleeps 3 seconds; the loop runs while
            // refreshWifi is true and showMac is empty.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (refreshWifi && ATAStringUtils.isNullOrEmpty(showMac)) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (MacUtil.isLinkWifi(AttendanceActivity.this)) {
                                        mac = MacUtil.getMac(AttendanceActivity.this);
                                        if (!ATAStringUtils.isNullOrEmpty(showMac)){
                                            new DeleteLogUtil(AttendanceActivity.this, new DeleteLogUtil.IButtonCallBack() {
                                                @Override
                                                public void confirmClick() {
                                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                    ClipData clipData = ClipData.newPlainText("Label", showMac);
                                                    cmb.setPrimaryClip(clipData);
                                                    ToastUtils.showTextInCenter(AttendanceActivity.this, "已复制信息到剪贴板", 1000);
                                                }
                                            }).showDialog("当前 wifi mac 地址:" + showMac);
                                        }
                                    }
                                }
                            });
                            Thread.sleep(3000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }else {
            // Confirm copies the MAC as plain text to the clipboard and shows a centered toast,
            // with 1000 passed as its duration.
            new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", mac);
                    cmb.setPrimaryClip(clipData);
                    ToastUtils.showTextInCenter(AttendanceActivity.this, "已复制信息到剪贴板", 1000);
                }
            }).showDialog("当前 wifi mac 地址:" + mac);
        }
    }


    /**
     * Posts a message every second so the handler redraws tv_curr_time on the main thread. The
     * loop ends once onDestroy clears clockRunning.
     */
    private void startthread() {
        new Thread() {//开启子线程
            @Override
            public void run() {
                while (clockRunning) {
                    try {
                        // Sleeping first means the first update comes one second after start;
                        // until then tv_curr_time keeps its layout text.
                        Thread.sleep(1000);
                        Message msg = new Message();


                        // what = 1 is the only code mHandler acts on.
                        msg.what = 1;//更新布局
                        mHandler.sendMessage(msg);//发送到主线程中
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Event(value = {R.id.ll_ask_off, R.id.ll_over_time, R.id.ll_repair_record, R.id.ll_sign_button,
            R.id.ll_on_business,R.id.ll_location_adjust})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_ask_off:
                if (this.isClicked) {
                    Intent intent = new Intent(this,
                            AddAskOffActivity.class);
                    this.startActivity(intent);
                    this.isClicked = false;
                }
                break;
            case R.id.ll_over_time:
                if (this.isClicked) {
                    Intent intent = new Intent(this,
                            AddOverTimeActivity.class);
                    this.startActivity(intent);
                    this.isClicked = false;
                }
                break;
            case R.id.ll_on_business:
                if (this.isClicked) {
                    Intent intent = new Intent(this,
                            AddOnBusinessActivity.class);
                    this.startActivity(intent);
                    this.isClicked = false;
                }
                break;
            case R.id.ll_repair_record:
                if (this.isClicked) {
                    Intent intent = new Intent(this,
                            AddAttendanceCardActivity.class);
                    this.startActivity(intent);
                    this.isClicked = false;
                }
                break;
            case R.id.ll_sign_button:
                // Example: a tap at 0 s sends a clock-in, a tap at 10 s shows the toast, and a tap
                // at 16 s sends again.
                if (!controlMisClick){
                    signClock();

                    controlMisClick = true;
                    // new Handler() takes the looper of the thread it is created on; OnClick runs
                    // on the main thread, so the reset runs there too.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            controlMisClick = false;
                        }
                    },15 * 1000);//延迟15秒
                }else {
                    Toast.makeText(this,"15秒内不可以连续打卡",Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.ll_location_adjust:

                // The result comes back through onActivityResult with request code ADDR_ADJUST.
                Intent intent = new Intent(this, AddressAdjustActivity.class);
                startActivityForResult(intent, ADDR_ADJUST);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result leaves the address and coordinates unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADDR_ADJUST:
                    String adress = data.getStringExtra("ADDRESS");
                    double latitude = data.getDoubleExtra("LATITUDE",0.0);
                    double longitude = data.getDoubleExtra("LONGITUDE",0.0);
                    // A zero latitude or longitude counts as missing, so ll keeps its previous
                    // value; 0.0 is also the value read when an extra is absent.
                    if (latitude  != 0 && longitude != 0){
                        ll = new LatLng(latitude,longitude);
                    }
                    // The address name and its text are replaced even when the coordinates were
                    // not.
                    addrName = adress;
                    tv_address.setText(adress);
                    // Stopping location keeps later fixes in MyLocationListener from overwriting
                    // the picked ll and addrName.
                    if (mLocClient != null) mLocClient.stop();
                    // This keeps onResume from reloading the sign info, which would restart
                    // location, on the return from the adjust screen. The flag is used only once.
                    isTempNotRefresh = true;
                    break;
            }
        }


    }


    /**
     * Posts the encrypted user id to /employee/getsigninfo. On rc 0 with a sign object, it fills
     * the shift rows and decides how clock-in is checked; otherwise it toasts the message for the
     * server's code.
     */
    private void getSigninfo(){
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        String jsonData = onlyUserIdSend.getJsonString();

        String url = "/employee/getsigninfo";

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), url, jsonData, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                Gson gson = new Gson();
                Signinfo signinfo = gson.fromJson(jasonString, Signinfo.class);
                if (signinfo.rc == 0 && signinfo.sign != null){
                    sign = signinfo.sign;
                    // Each row shows the scheduled time, formatted as HH:mm from the class time
                    // taken as epoch milliseconds. It then shows either the recorded clock time
                    // with a done mark or a not-clocked mark.
                    if (!ATAStringUtils.isNullOrEmpty(sign.workonTime)){
                        tv_workonTime.setText("上班" + ATADateUtils.getStrTime(new Date(sign.workonClassTime),"HH:mm") + "\n" + sign.workonTime + "已打卡");
                    }else {
                        tv_workonTime.setText("上班" + ATADateUtils.getStrTime(new Date(sign.workonClassTime),"HH:mm") + "\n未打卡");
                    }

                    if (!ATAStringUtils.isNullOrEmpty(sign.workoffTime)){
                        tv_workoffTime.setText("下班" + ATADateUtils.getStrTime(new Date(sign.workoffClassTime),"HH:mm") + "\n" + sign.workoffTime + "已打卡");
                    }else {
                        tv_workoffTime.setText("下班" + ATADateUtils.getStrTime(new Date(sign.workoffClassTime),"HH:mm") + "\n未打卡");
                    }

                    // The middle pair of rows is made visible only when sign.flag is true.
                    if (sign.flag){
                        ll_MiddleTime.setVisibility(View.VISIBLE);
                        if (!ATAStringUtils.isNullOrEmpty(sign.workonMiddleTime)){
                            tv_workonMiddleTime.setText("上班" + ATADateUtils.getStrTime(new Date(sign.workonMiddleClassTime),"HH:mm") + "\n" + sign.workonMiddleTime + "已打卡");
                        }else {
                            tv_workonMiddleTime.setText("上班" + ATADateUtils.getStrTime(new Date(sign.workonMiddleClassTime),"HH:mm") + "\n未打卡");
                        }

                        if (!ATAStringUtils.isNullOrEmpty(sign.workoffMiddleTime)){
                            tv_workoffMiddleTime.setText("下班" + ATADateUtils.getStrTime(new Date(sign.workoffMiddleClassTime),"HH:mm") + "\n" + sign.workoffMiddleTime + "已打卡");
                        }else {
                            tv_workoffMiddleTime.setText("下班" + ATADateUtils.getStrTime(new Date(sign.workoffMiddleClassTime),"HH:mm") + "\n未打卡");
                        }
                    }

                    // Statuses 0 and 5 disable the button at once; any other status goes on to the
                    // Wi-Fi and location checks.
                    switch (sign.status){
                        case 0://不是上下班期限
                            setButtonText("无法打卡",false);
                            setTipText("不在考勤时间范围内",false,null);
                            break;
                        case 5://不用打卡
                            setButtonText("无需打卡",false);
                            setTipText("休息日无需打卡",false,getResources().getColor(R.color.black4_all));
                            break;
                        default:
                            // Example: two Wi-Fi entries and no addresses give ONLY_WIFI, two of
                            // each give WIFI_AND_ADDR, and both lists empty give NO_WIFI_NO_ADDR.
                            if (sign.wifiList.size() > 0 && sign.addrList.size() <= 0){
                                clockModel = ONLY_WIFI;
                            }else if (sign.wifiList.size() <= 0 && sign.addrList.size() > 0){
                                clockModel = ONLY_ADDR;
                            }else if (sign.wifiList.size() > 0 && sign.addrList.size() > 0){
                                clockModel = WIFI_AND_ADDR;
                            }else {
                                clockModel = NO_WIFI_NO_ADDR;
                            }

                            switch (clockModel){
                                case ONLY_WIFI:
                                    loadWifi();
                                    break;
                                case ONLY_ADDR:
                                // NO_WIFI_NO_ADDR still needs a location fix, because its
                                // coordinates and address go with the clock-in.
                                case NO_WIFI_NO_ADDR:
                                    checkPermission();
                                    break;
                                // Both checks start: the Wi-Fi poller now, and the location check
                                // through checkPermission.
                                case WIFI_AND_ADDR:
                                    loadWifi();
                                    checkPermission();
                                    break;
                            }

                            break;
                    }
                }else {
                    Toast.makeText(AttendanceActivity.this,DDZResponseUtils.GetReCode(signinfo),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Starts a background loop that re-checks the connected Wi-Fi on the UI thread every 3
     * seconds. The loop makes one pass, then runs while refreshWifi is true and ends once a
     * configured MAC matches, or when onDestroy calls closeRefresh. Each pass sets refreshWifi
     * from its match result, so a failed match keeps the loop running.
     */
    private void loadWifi(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    do {
                        // The checks run on the UI thread because they set views; the worker
                        // thread only paces them.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Only ONLY_WIFI and WIFI_AND_ADDR have branches here; in the
                                // other modes a pass changes nothing.
                                switch (clockModel){
                                    case ONLY_WIFI:
                                        if (MacUtil.isLinkWifi(AttendanceActivity.this)) {
                                            mac = MacUtil.getMac(AttendanceActivity.this);
                                            boolean isInWifi = false;
                                            // The loop stops at the first case-insensitive MAC
                                            // match, which leaves refreshWifi false and ends
                                            // polling. For example, a stored MAC in upper case
                                            // matches the same address read in lower case.
                                            for ( Signinfo.Wifi wifi : sign.wifiList){
                                                if (wifi.mac.equalsIgnoreCase(mac)){
                                                    isInWifi = true;
                                                    refreshWifi = false;
                                                    break;
                                                }else {
                                                    refreshWifi = true;
                                                }
                                            }

                                            if (isInWifi){
                                                // Statuses 1 and 3 give the on-duty label, and 2 and
                                                // 4 the off-duty label; any other status keeps the
                                                // previous buttonText.
                                                switch (sign.status){
                                                    case 1:
                                                        buttonText = "上班打卡";
                                                        break;
                                                    case 2:
                                                        buttonText = "下班打卡";
                                                        break;
                                                    case 3:
                                                        buttonText = "上班打卡";
                                                        break;
                                                    case 4:
                                                        buttonText = "下班打卡";
                                                        break;
                                                }

                                                setButtonText(buttonText,true);
                                                setTipText("已进入wifi考勤范围",true,null);

                                            }else {
                                                setButtonText("无法打卡",true);
                                                setTipText("未进入wifi考勤范围,去处理>",false,OPEN_WIFI);
                                            }

                                        }else {
                                            // Not connected to Wi-Fi: the button is disabled, and
                                            // tapping the tip opens Wi-Fi settings through
                                            // MacUtil.
                                            setButtonText("无法打卡",false);
                                            setTipText("未进入wifi考勤范围,去处理>",false,OPEN_WIFI);
                                        }
                                        break;
                                    case WIFI_AND_ADDR:
                                        // ll stays null until a fix or the adjust screen sets it,
                                        // so early passes treat the address as out of range.
                                        boolean isInAddr = false;
                                        if (ll != null){
                                                for ( Signinfo.Addr addr : sign.addrList){
                                                    // Every address is checked with no early exit, so
                                                    // when several ranges contain the point, the last
                                                    // one in the list names addrName.
                                                    double d = getDistance(ll.longitude,ll.latitude,addr.longitude,addr.latitude);

                                                    if (d <= addr.scope){
                                                        isInAddr = true;
                                                        addrName = addr.addr;

                                                    }

                                                }
                                        }
                                        boolean isInWifi = false;

                                        if (MacUtil.isLinkWifi(AttendanceActivity.this)) {
                                            mac = MacUtil.getMac(AttendanceActivity.this);

                                            if (MacUtil.isLinkWifi(AttendanceActivity.this)) {
                                                mac = MacUtil.getMac(AttendanceActivity.this);
                                                for ( Signinfo.Wifi wifi : sign.wifiList){
                                                    if (wifi.mac.equalsIgnoreCase(mac)){
                                                        refreshWifi = false;
                                                        isInWifi = true;
                                                    }else {
                                                        refreshWifi = true;
                                                    }
                                                }
                                            }
                                            //判断是否可以打卡
                                            if (isInAddr && isInWifi){
                                                // Either check alone is enough to enable the button;
                                                // the tip names which checks passed.
                                                switch (sign.status){
                                                    case 1:
                                                        buttonText = "上班打卡";
                                                        break;
                                                    case 2:
                                                        buttonText = "下班打卡";
                                                        break;
                                                    case 3:
                                                        buttonText = "上班打卡";
                                                        break;
                                                    case 4:
                                                        buttonText = "下班打卡";
                                                        break;
                                                }
                                                setButtonText(buttonText,true);
                                                setTipText("已进入" + addrName + "考勤范围\n已进入wifi考勤范围",true,null);
                                            }else if (isInAddr && !isInWifi){
                                                switch (sign.status){
                                                    case 1:
                                                        buttonText = "上班打卡";
                                                        break;
                                                    case 2:
                                                        buttonText = "下班打卡";
                                                        break;
                                                    case 3:
                                                        buttonText = "上班打卡";
                                                        break;
                                                    case 4:
                                                        buttonText = "下班打卡";
                                                        break;
                                                }

                                                setButtonText(buttonText,true);
                                                setTipText("已进入" + addrName + "考勤范围",true,null);
                                            }else if (!isInAddr && isInWifi){
                                                switch (sign.status){
                                                    case 1:
                                                        buttonText = "上班打卡";
                                                        break;
                                                    case 2:
                                                        buttonText = "下班打卡";
                                                        break;
                                                    case 3:
                                                        buttonText = "上班打卡";
                                                        break;
                                                    case 4:
                                                        buttonText = "下班打卡";
                                                        break;
                                                }
                                                setButtonText(buttonText,true);
                                                setTipText("已进入wifi考勤范围",true,null);

                                            }else if (!isInAddr && !isInWifi){
                                                setButtonText("无法打卡",false);
                                                setTipText("未进入wifi考勤范围,去处理>",false,OPEN_WIFI);
                                            }
                                        }else if (!isInAddr){
                                            setButtonText("无法打卡",false);
                                            setTipText("未进入wifi考勤范围,去处理>",false,OPEN_WIFI);
                                        }


                                        break;
                                }

                            }
                        });
                        // The 3-second sleep happens on the worker thread, so the UI thread only
                        // runs the short check.
                        Thread.sleep(3000);
                    } while (refreshWifi);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Checks three things in order: location services on, coarse and fine permission both granted,
     * and failing that, the rationale state of the coarse permission.
     */
    private void checkPermission(){
        if (GPSService.isLocServiceEnable(this)){
            int checkPermission1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int checkPermission2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            // Both permissions granted: the button shows a locating label and getLocation starts
            // fixes.
            if (checkPermission1 == PackageManager.PERMISSION_GRANTED &&  checkPermission2 == PackageManager.PERMISSION_GRANTED ){
                setButtonText("定位中...",false);
                setTipText("",false,null);
                getLocation();
            }else {
                // True after an earlier denial without "don't ask again"; this path sends the user
                // to the app's settings page rather than prompting again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)){//请求权限被拒

                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    });
                    alertOpeUtil.showDialog("提示","位置权限有误,是否跳转到位置权限设置页面？施工眼需要您的位置信息实现签到功能。");

                }else {
                    // First request, or a denial with "don't ask again": the button is disabled,
                    // and confirming the dialog asks for both permissions under
                    // REQUEST_GET_ACCOUNT.
                    setButtonText("无法打卡",false);
                    setTipText("未开启定位权限",false,null);
                    //申请权限
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
                                ActivityCompat.requestPermissions(AttendanceActivity.this,permissions,REQUEST_GET_ACCOUNT);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    });
                    alertOpeUtil.showDialog("提示","未开启位置权限,是否跳转到位置权限开启页面？施工眼需要您的位置信息实现签到功能。");
                }
            }
        }else {
            // Location services are off, so confirming opens the system location settings. On
            // return, onRestart and onResume reload the sign info, which runs this check again.
            setButtonText("无法打卡",false);
            setTipText("未开启手机定位",false,null);
            DeleteLogUtil deleteLogUtil = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    //转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent); //设置完成后返回到原来的界面
                }
            });
            deleteLogUtil.showDialog("跳转到开启定位页面？");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0], the coarse permission in the order requested, decides whether
        // location starts. A denial leaves the disabled state that checkPermission set.
        if (requestCode == REQUEST_GET_ACCOUNT){
            if (permissions.length > 0){
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setButtonText("定位中...",false);
                    setTipText("",false,null);
                    getLocation();
                }
            }
        }
    }

    /**
     * Shows the map and address area, starts the Wi-Fi poller in ONLY_ADDR and WIFI_AND_ADDR, and
     * starts a new LocationClient with periodic fixes.
     */
    private void getLocation(){

        fl_map.setVisibility(View.VISIBLE);
        ll_address.setVisibility(View.VISIBLE);

        switch (clockModel){
            case ONLY_ADDR:
            case WIFI_AND_ADDR:
                ll_location_adjust.setVisibility(View.GONE);
                loadWifi();
                break;
            case NO_WIFI_NO_ADDR:
                // Only in this mode can the user adjust the address by hand.
                ll_location_adjust.setVisibility(View.VISIBLE);
                break;
        }
        mv_baidumap = findViewById(R.id.mv_baidumap);
        mBaiduMap = mv_baidumap.getMap();

        //定位初始化
        if (mLocClient != null){
            mLocClient.stop();
        }
        // If the constructor throws, no location starts and the button keeps the locating label
        // its callers set.
        try {
            mLocClient = new LocationClient(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        // The listener is registered before setLocOption and start, so the first fix is delivered
        // to it.
        mLocClient.registerLocationListener(myLocationListener); // 注册监听函数


        setLocOption();

        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //开始定位
        mLocClient.start();

    }

    /**
     * Builds options for high-accuracy periodic fixes with address, description and POI data,
     * which MyLocationListener uses for addrName.
     */
    private void setLocOption(){
        LocationClientOption option = new LocationClientOption();
        LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
        //可选，设置定位模式，高精度，低功耗，仅设备
        option.setLocationMode(tempMode);
        // Fixes come in bd09ll, the map's own coordinate system, so ll can be placed on the map
        // directly.
        String tempcoor="bd09ll";
        option.setCoorType(tempcoor);
        //可选，设置返回经纬度坐标类型，默认为gcj02
        option.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC);
        //可选，设置首次定位结果返回速度最快的一个，但可能有偏差

        int span=3000;
        // A 3000 ms span gives repeating fixes, so the range checks in MyLocationListener run
        // again about every 3 seconds while the client runs.
        option.setScanSpan(span);//可选，设置周期定位间隔，默认为0，即仅定位一次

        option.setOpenGnss(true);//可选，设置是否使用gps，默认false，打开后，以gps经纬度为国测02，其他为百度加密经纬度
        option.setLocationNotify(true);//可选，设置是否当gps有效时按照1S1次频率输出GPS结果，默认false

        option.setIgnoreKillProcess(false);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，
        // 即设置为false
        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集，即参数为false

        // 300000 ms is five minutes.
        int span1 = 300000;
        option.setWifiCacheTimeOut(span1); //可选
        /**
         * 如果设置了该接口，首次启动定位时，会先判断当前wifi是否超出有效期，若超出有效期，会先重新扫描wifi，
         * 然后定位
         */

        option.setEnableSimulateGnss(false);
        //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false

        option.setNeedNewVersionRgc(true);
        //可选，设置是否需要最新版本的地址信息。默认不需要，即参数为false

        option.setIsNeedAddress(true);
        //可选，是否需要地址信息，默认为不需要，即参数为false

        option.setIsNeedLocationDescribe(true);
        //可选，是否需要地址描述信息，默认为不需要，即参数为false
        //如果开发者需要获取当前位置周边的poi信息，此处必须为true

        option.setIsNeedLocationPoiList(true);
        //可选，是否需要POI信息，默认为不需要，即参数为false
        //如果开发者需要获取当前位置周边的poi信息，此处必须为true

        mLocClient.setLocOption(option);

    }


    /**
     * Handles each fix from the registered client. It moves the map to the fix, updates addrName
     * and the address text, then runs the range check for the current clockModel again.
     */
    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mv_baidumap == null){
                return;
            }

            // ll is replaced on every fix; it would also override coordinates from the
            // address-adjust screen if the client were still running.
            ll = new LatLng(location.getLatitude(), location.getLongitude());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            mBaiduMap.setMyLocationData(locData);

            MapStatus.Builder builder = new MapStatus.Builder();
            // Zoom 18 centers the map closely on the fix.
            builder.target(ll).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


            // The location description is preferred over the full address string; if both are
            // empty, addrName becomes empty.
            if (!ATAStringUtils.isNullOrEmpty(location.getLocationDescribe())){
                addrName = location.getLocationDescribe();
            }else if (!ATAStringUtils.isNullOrEmpty(location.getAddrStr())){
                addrName = location.getAddrStr();
            }else {
                addrName = "";
            }

            // For one fixed enterprise code, the address text comes from a nearby POI search and
            // appears when onGetPoiResult arrives.
            if (ddzCache.getEnterpriseNo().equals("mlznly")){
                setGeoSearch();
            }else {
                tv_address.setText(addrName);
            }


            switch (clockModel){
                // ONLY_WIFI needs no location check; the Wi-Fi poller alone drives the button.
                case ONLY_WIFI:
                    break;
                case ONLY_ADDR:
                    // The first address whose range contains the fix wins, and the method returns.
                    // For example, a fix 111.3195 m from a point with scope 200 enables the
                    // button, while scope 100 moves on to the next address.
                    for ( Signinfo.Addr addr : sign.addrList){
                        double d = getDistance(ll.longitude,ll.latitude,addr.longitude,addr.latitude);
                        double scope = addr.scope;
                        if (d <= scope){
                            switch (sign.status){
                                case 1:
                                    buttonText = "上班打卡";
                                    break;
                                case 2:
                                    buttonText = "下班打卡";
                                    break;
                                case 3:
                                    buttonText = "上班打卡";
                                    break;
                                case 4:
                                    buttonText = "下班打卡";
                                    break;
                            }
                            setButtonText(buttonText,true);
                            setTipText("已进入" + addr.addr + "考勤范围",true,null);
                            addrName = addr.addr;
                            return;
                        }

                    }
                    // Reached only when no address matched, which includes an empty address list.
                    setButtonText("无法打卡",false);
                    setTipText("未进入考勤范围",false,null);
                    break;
                case WIFI_AND_ADDR:
                    boolean isInAddr = false;
                    // Every address is checked, so the last range that contains the fix names
                    // addrName.
                    for ( Signinfo.Addr addr : sign.addrList){
                        double d = getDistance(ll.longitude,ll.latitude,addr.longitude,addr.latitude);
                        if (d <= addr.scope){
                            isInAddr = true;
                            addrName = addr.addr;
                        }
                    }

                    boolean isInWifi = false;

                    // Unlike loadWifi, this check leaves refreshWifi unchanged.
                    if (MacUtil.isLinkWifi(AttendanceActivity.this)) {
                        mac = MacUtil.getMac(AttendanceActivity.this);
                        for ( Signinfo.Wifi wifi : sign.wifiList){
                            if (wifi.mac.equalsIgnoreCase(mac)){
                                isInWifi = true;
                            }

                        }
                    }

                    //判断是否可以打卡
                    if (isInAddr && isInWifi){
                        switch (sign.status){
                            case 1:
                                buttonText = "上班打卡";
                                break;
                            case 2:
                                buttonText = "下班打卡";
                                break;
                            case 3:
                                buttonText = "上班打卡";
                                break;
                            case 4:
                                buttonText = "下班打卡";
                                break;
                        }
                        setButtonText(buttonText,true);
                        setTipText("已进入" + addrName + "考勤范围\n已进入wifi考勤范围",true,null);
                    }else if (isInAddr && !isInWifi){
                        switch (sign.status){
                            case 1:
                                buttonText = "上班打卡";
                                break;
                            case 2:
                                buttonText = "下班打卡";
                                break;
                            case 3:
                                buttonText = "上班打卡";
                                break;
                            case 4:
                                buttonText = "下班打卡";
                                break;
                        }

                        setButtonText(buttonText,true);
                        setTipText("已进入" + addrName + "考勤范围",true,null);
                    }else if (!isInAddr && isInWifi){
                        switch (sign.status){
                            case 1:
                                buttonText = "上班打卡";
                                break;
                            case 2:
                                buttonText = "下班打卡";
                                break;
                            case 3:
                                buttonText = "上班打卡";
                                break;
                            case 4:
                                buttonText = "下班打卡";
                                break;
                        }
                        setButtonText(buttonText,true);
                        setTipText("已进入wifi考勤范围",true,null);

                    }else if (!isInAddr && !isInWifi){
                        setButtonText("无法打卡",false);
                        setTipText("未进入wifi考勤范围,去处理>",false,OPEN_WIFI);
                    }


                    break;
                case NO_WIFI_NO_ADDR:
                    // No Wi-Fi or address is configured, so any fix enables the button with the
                    // label for the status.
                    switch (sign.status){
                        case 1:
                            buttonText = "上班打卡";
                            break;
                        case 2:
                            buttonText = "下班打卡";
                            break;
                        case 3:
                            buttonText = "上班打卡";
                            break;
                        case 4:
                            buttonText = "下班打卡";
                            break;
                    }
                    setButtonText(buttonText,true);
                    setTipText("",true,null);
                    break;



            }

        }

        /**
         * The remaining callbacks only log what the SDK reports.
         */
        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            super.onConnectHotSpotMessage(s, i);
            Log.i("lhy1",s);
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            Log.i("lhy2",diagnosticMessage);
        }

        @Override
        public void onReceiveVdrLocation(BDLocation bdLocation) {
            super.onReceiveVdrLocation(bdLocation);
            Log.i("lhy3",bdLocation.getAddrStr());
        }

        @Override
        public void onReceiveLocString(String s) {
            super.onReceiveLocString(s);
            Log.i("lhy4",s);
        }
    }

    // POI 周边检索结果监听，取第一条结果作为地址名
    OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {

        @Override
        public void onGetPoiResult(PoiResult result) {
            // With no POIs, addrName keeps the value from the last fix and is still shown.
            if (result.getAllPoi()!=null && result.getAllPoi().size() > 0){
                addrName = result.getAllPoi().get(0).name;
            }
            tv_address.setText(addrName);

        }

        // The detail and indoor callbacks are required by the interface and do nothing.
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
     * 计算经纬度距离
     *
     * @param longitude1
     * @param latitude1
     * @param longitude2
     * @param latitude2
     */
    private  Double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        // Haversine great-circle distance in meters on a sphere of radius 6378137 m, rounded to
        // four decimals. Example: points 0.001 degrees of latitude apart at one longitude give a =
        // 1.7453e-5 rad, s equal to a, and 111.3195 m.
        double Lat1 = rad(latitude1);
        double Lat2 = rad(latitude2);
        double a = Lat1 - Lat2;// 两点纬度差
        double b = rad(longitude1) - rad(longitude2); // 两点经度差
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Lat1) * Math.cos(Lat2)
                * Math.pow(Math.sin(b / 2), 2)));// 计算两点距离的公式
        s = s * 6378137;// 弧长乘地球半径（半径为米）
        // Math.round(s * 10000) / 10000.0 keeps four decimal places; for example, 111.31949
        // becomes 111.3195.
        s = Math.round(s * 10000) / 10000.0;// 精确距离的数值，小数点后面保留的位数

        return s;
    }

    /**
     * 转化为弧度(rad)
     *
     * @param d
     */
    private  double rad(double d) {
        // Example: 180 degrees gives π and 90 gives π/2.
        return d * Math.PI / 180.0;
    }




    /**
     * The polling loops test refreshWifi once per pass, so they end after their current sleep.
     */
    private void closeRefresh(){
        refreshWifi = false;
    }

    /**
     * Polling and location updates are stopped here. The one-second clock thread in startthread
     * is told to end as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without these, the clock thread would keep posting every second and the pollers and
        // location listener would keep updating views of a finished activity.
        closeRefresh();
        clockRunning = false;
        if (mLocClient != null){
            mLocClient.stop();
        }
    }

    /**
     * isReady picks red text for a passed check and grey otherwise; configure attaches a tap
     * action for OPEN_GPS or OPEN_WIFI.
     */
    private void setTipText(String tip,boolean isReady,Integer configure){
        tv_tip.setText(tip);
        if (isReady){
            tv_tip.setTextColor(getResources().getColor(R.color.text_red));
        }else {
            tv_tip.setTextColor(getResources().getColor(R.color.black4_all));
        }
        // Null or any other value clears the listener, so a tap action from an earlier tip does
        // not linger.
        if (configure != null ){
            switch (configure){
                case OPEN_GPS:
                    tv_tip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MacUtil.openGPS(AttendanceActivity.this);
                        }
                    });
                    break;
                case OPEN_WIFI:
                    tv_tip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MacUtil.openWifi(AttendanceActivity.this);
                        }
                    });
                    break;
                default:
                    tv_tip.setOnClickListener(null);
                    break;
            }
        }else {
            tv_tip.setOnClickListener(null);
        }
    }

    /**
     * Disabling the layout stops it from receiving taps, so OnClick for ll_sign_button cannot
     * fire; the two drawables mark the enabled and disabled look.
     */
    private void setButtonText(String text,boolean clickable){
        tv_button.setText(text);
        if (clickable){
            ll_sign_button.setEnabled(true);
            ll_sign_button.setBackgroundResource(R.drawable.shape_filter_seekbar_circle);
        }else {
            ll_sign_button.setEnabled(false);
            ll_sign_button.setBackgroundResource(R.drawable.shape_guide_bg_defaut);
        }
    }

    /**
     * Sends one clock-in record of type sign.status. When no Wi-Fi MAC has been read, it sends the
     * address name and the coordinates in ll instead. When a MAC has been read, the MAC is sent,
     * with the address name and coordinates as well if a location fix exists. It assumes sign has
     * already been loaded by getSigninfo.
     */
    private void signClock(){
        SignClockSend signClockSend = new SignClockSend();
        signClockSend.userId = ddzCache.getAccountEncryId();
        // type is the current status code exactly as getsigninfo returned it.
        signClockSend.type = sign.status;
        if (ATAStringUtils.isNullOrEmpty(mac)){
            signClockSend.addr = addrName;
            signClockSend.latitude = ll.latitude;
            signClockSend.longitude = ll.longitude;
        }else {
            signClockSend.mac = mac;
            if (ll != null){
                signClockSend.addr = addrName;
                signClockSend.latitude = ll.latitude;
                signClockSend.longitude = ll.longitude;
            }
        }

        String jsonData = signClockSend.getJsonString();

        String url = "/employee/signnew";

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), url, jsonData, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                Gson gson = new Gson();
                BaseGet baseGet = gson.fromJson(jasonString, BaseGet.class);
                // On rc 0 a success dialog shows buttonText, and getSigninfo reloads so the rows
                // show the new time and the button reflects the next status.
                if (baseGet.rc == 0){
                    new DeleteLogUtil(AttendanceActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {

                        }
                    }).showDialog("打卡成功",buttonText,"确定");
                    signClockOk = true;
                    getSigninfo();

                }else {
                    Toast.makeText(AttendanceActivity.this,DDZResponseUtils.GetReCode(baseGet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Starts an asynchronous nearby POI search within 1000 m of ll, page 0 with up to 1000
     * results, delivered to onGetPoiResult. The matching enterprise code searches a fixed keyword;
     * other codes search the company name from the cache.
     */
    private void setGeoSearch(){
        if (ddzCache.getEnterpriseNo().equals("mlznly")){

            mPoiSearch.setOnGetPoiSearchResultListener(listener);
            mPoiSearch.searchNearby(new PoiNearbySearchOption().location(ll)
                    .radius(1000)
                    .keyword("大金空调")
                    .pageCapacity(1000)
                    .pageNum(0));

        }else {
            mPoiSearch.setOnGetPoiSearchResultListener(listener);
            mPoiSearch.searchNearby(new PoiNearbySearchOption().location(ll)
                    .radius(1000)
                    .keyword(ddzCache.getCompanyName())
                    .pageCapacity(1000)
                    .pageNum(0));
        }
    }

}
