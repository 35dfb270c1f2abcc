/*
 * Shows a paged, pull-to-refresh list of pending deliveries fetched from the enterprise server and
 * filtered by warehouse, date and the device's position. One DeliveryGetListSend object holds the
 * request state: the warehouse popup sets storageId, the date picker sets startTime, and
 * getDeliveryList adds paging and the latest coordinates before every call. onCreate binds views,
 * builds the adapter and requests the warehouse list that feeds the popup. onResume builds a
 * location client and starts it only after the service and permission checks pass. Each location
 * fix then reloads the first page, and onPause and onDestroy stop the client.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DeliveryGetList;
import com.landavel.bts.business.jasondata.DeliveryGetListSend;
import com.landavel.bts.business.jasondata.StorageGetList;
import com.landavel.bts.business.jasondata.StorageGetListSend;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DatePicUtil;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
* 待送货列表
* */
public class DeliveryGetListActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_delivery)
    AutoListView alv_delivery;

    @ViewInject(R.id.tv_sendtime_option)
    TextView tv_sendtime_option;

    @ViewInject(R.id.fl_search)
    FrameLayout fl_search;

    @ViewInject(R.id.iv_image)
    ImageView iv_image;

    @ViewInject(R.id.rl_select_room)
    RelativeLayout rl_select_room;

    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;

    @ViewInject(R.id.tv_room_name)
    TextView tv_room_name;

    /**
     * Binds each Delivery in list to an item_delivery_view row; it reads list directly, so changes
     * to list show only after notifyDataSetChanged.
     */
    CommonATAAdapter<DeliveryGetList.Delivery> adapter;

    /**
     * Only the getDeliveryList callback changes this list; clicked rows are read from it by index.
     */
    ArrayList<DeliveryGetList.Delivery> list;
    DDZHelpUrlRight right;
    DDZApplication ddzApplication;
    PopupWindow popupWindow;
    PopCustTypeView popCustTypeView;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_GET_ACCOUNT = 110;
    CustType selectCustType;
    /**
     * Null until the warehouse request succeeds; index 0 then holds the placeholder entry with id
     * 0.
     */
    public ArrayList<StorageGetList.Storage> storages;
    /**
     * Longitude and latitude stay 0 until the first location fix, so requests sent before that
     * carry 0,0.
     */
    double longitude;
    double latitude;
    public MyLocationListenner myListener = new MyLocationListenner();
    LocationClient mLocClient;
    /**
     * Shared request object whose filter fields stay set between requests, so each reload reuses
     * the current warehouse and date.
     */
    private DeliveryGetListSend send = new DeliveryGetListSend();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised with the application context before the layout is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_delivery_getlist);
        // View injection must run before initView and initEvent, because the annotated fields are
        // null until then.
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        // Fetched before initView, which uses it to decide whether the help icon is shown.
        right = ddzApplication.getDdzHelpUrlRight();
        initView();
        initEvent();
        initStorages();
    }

    /**
     * 请求获取仓库列表，用于切换查看
     */
    private void initStorages() {
        StorageGetListSend sendData = new StorageGetListSend();
        sendData.userId = ddzCache.getAccountEncryId();
        String jsonString = sendData.getJsonString();
        // Asynchronous: the popup and the default warehouse exist only once this callback has run.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/storage/getlist", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String string) {
                StorageGetList list = new Gson().fromJson(string, StorageGetList.class);
                // On a non-zero rc nothing is set, so popupWindow stays null and tapping the
                // warehouse selector does nothing.
                if (list.rc == 0) {
                    storages = list.storages;
                    //加一个空的仓库
                    StorageGetList.Storage storage1 = new StorageGetList.Storage();
                    storage1.id = 0;
                    storage1.name = "选择仓库";
                    storages.add(0, storage1);
                    if (storages.size() > 0) {
                        tv_room_name.setText(storages.get(0).name);
                        send.storageId = storages.get(0).id;
                    }
                    // The popup's entries are built in the same order as storages, placeholder
                    // included.
                    popCustTypeView = new PopCustTypeView(DeliveryGetListActivity.this);
                    popCustTypeView.refreshCustTypes(getCustTypes(storages));
                    popupWindow = new PopupWindow(popCustTypeView);
                    // A background drawable together with outside-touchable lets a tap outside the
                    // popup close it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                }
            }
        });
    }

    /**
     * Maps each warehouse to a CustType with the same order; the id is cast to int and later comes
     * back as the selected storageId.
     */
    private ArrayList<CustType> getCustTypes(ArrayList<StorageGetList.Storage> storage) {
        ArrayList<CustType> data = new ArrayList<>();
        for (int i = 0; i < storage.size(); i++) {
            data.add(new CustType((int) storage.get(i).id, storage.get(i).name, getIntRc(i)));
        }
        return data;
    }

    /**
     * Picks an icon from the position: 0, 3 and 6 give yx; 2 and 4 give zy; 1 gives ywg; 5 and 7
     * give qy.
     */
    private int getIntRc(int positiom) {
        //根据position返回对应的图片资源
        int intRc;
        if (positiom % 3 == 0) {
            intRc = R.drawable.ic_common_customtypeicon_yx;
        } else if (positiom % 2 == 0) {
            intRc = R.drawable.ic_common_customtypeicon_zy;
        } else if (positiom == 1) {
            intRc = R.drawable.ic_common_customtypeicon_ywg;
        } else {
            intRc = R.drawable.ic_common_customtypeicon_qy;
        }
        return intRc;
    }

    private void initEvent() {
        // Scrolling to the end loads the next page with mode 1, while pull-to-refresh reloads from
        // the start with mode 0.
        alv_delivery.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getDeliveryList(1);
            }
        });
        alv_delivery.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInfo();
            }
        });
        alv_delivery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 does not match an entry, so row n maps to list index n-1; isClicked
                // is then cleared, so further taps are ignored while it stays false.
                if (isClicked && position != 0) {
                    Intent intent = new Intent(DeliveryGetListActivity.this, DeliveryDetailActivity.class);
                    intent.putExtra("CUST_ID", list.get(position - 1).id);
                    intent.putExtra("STORAGES_NAME", tv_room_name.getText().toString());
                    intent.putExtra("TYPE", list.get(position - 1).type);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        tv_sendtime_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null date clears the filter and sets startTime to 0; either way the list
                // reloads from the first page.
                new DatePicUtil(DeliveryGetListActivity.this).setDateCallBack(new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date != null) {
                            tv_sendtime_option.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            // Parsed back from the displayed yyyy-MM-dd text, so only the chosen
                            // day reaches startTime, not the time of day.
                            send.startTime = ATADateUtils.str2long(tv_sendtime_option.getText().toString(), "yyyy-MM-dd");
                        } else {
                            tv_sendtime_option.setText("");
                            send.startTime = 0;
                        }
                        loadInfo();
                    }
                });
            }
        });
        fl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadInfo();
            }
        });
        rl_select_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustTypePopupWindow(view);
            }
        });
    }

    /**
     * Opens the system date dialog preset to today; the chosen date is handled by
     * onDateSetListener.
     */
    private void inputTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        new DatePickerDialog(this, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Sets send.time rather than startTime, and keeps the current hour and minute because only
     * year, month and day are replaced.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tv_sendtime_option.setText(ATADateUtils.getStrTime(new Date(calendar.getTimeInMillis()), "yyyy-MM-dd"));
            send.time = calendar.getTimeInMillis();
            loadInfo();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // If the client cannot be built, location setup is skipped for this resume and no fix will
        // trigger a reload.
        try {
            mLocClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Coordinates are requested in the gcj02 system, and the raw values are what get sent to
        // the server.
        option.setCoorType("gcj02");
        option.setAddrType("all");// 返回的定位结果包含地址信息
        mLocClient.setLocOption(option);
        // The client is only configured here; checkPermission starts it when location is enabled
        // and permitted.
        checkPermission();//监测定位权限
    }

    @Override
    protected void onPause() {
        // Stopping here is needed because every resume builds and registers a new client.
        if (mLocClient != null)
            mLocClient.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        if (mLocClient != null)
            mLocClient.stop();
        super.onDestroy();
    }
    /**
     * A refresh always asks again from offset 0 and replaces the whole list.
     */
    private void loadInfo() {
        getDeliveryList(0);
    }

    private void initView() {
        setTitleBarText("待送货");
        setTitleBarRightText("产品统计", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(DeliveryGetListActivity.this, SendingProductActivity.class);
                intent.putExtra("FRAGMENT_TITLE", "待送货产品统计");
                intent.putExtra("SEND_TIME", send.startTime);
                intent.putExtra("STORAGES_NAME", tv_room_name.getText().toString());
                intent.putExtra("STORAGES_ID", send.storageId);
                startActivity(intent);
            }
        });
        // The help icon appears only when right approves the "D1" entry; its click shows the
        // matching help.
        if (right.checkUrl("D1")) {
            iv_image.setVisibility(View.VISIBLE);
        } else {
            iv_image.setVisibility(View.GONE);
        }
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                right.judgeHelpInfo(DeliveryGetListActivity.this, "D1");
            }
        });
        tv_sendtime_option.setText("请选择时间");
        // Clears the time filter, so the first requests use no date.
        send.time = 0;
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<DeliveryGetList.Delivery>(this, list, R.layout.item_delivery_view) {
            @Override
            public void convert(ViewATAHolder holder, DeliveryGetList.Delivery stock, int position) {
                holder.setText(R.id.tv_customer_name, "客户名称：" + stock.custName);
                holder.setText(R.id.tv_salesman, "业务员：" + stock.salesman);
                holder.setText(R.id.tv_addr, stock.addr);
                holder.setText(R.id.tv_customer_phone, "手机号码：" + stock.phoneNo);
                holder.setText(R.id.tv_customer_money, "送货金额：" + stock.money);
                // sendTime is read as epoch milliseconds and shown with both date and time.
                holder.setText(R.id.tv_send_time, "送货日期："+ ATADateUtils.getStrTime(new Date(stock.sendTime), "yyyy-MM-dd  HH:mm"));
                holder.setText(R.id.tv_distance, "距离" + stock.distance + "km");
                holder.getView(R.id.tv_room).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_room, stock.storeName);
            }
        };
        alv_delivery.setAdapter(adapter);
    }

    /**
     * With mode 1 the request continues from list.size(), so with 25 rows loaded it asks for rows
     * 25 to 34; any other mode starts from 0.
     */
    public void getDeliveryList(final int mode) {
        int start;
        if (mode == 1) {
            start = list.size();
        } else {
            start = 0;
        }
        //组装发送信息
        send.userId = ddzCache.getAccountEncryId();
        send.key = "";
        send.start = start;
        // Page size of 10 rows per request.
        send.count = 10;
        // The latest fix is narrowed to float before sending; it stays 0 if no fix has arrived.
        send.latitude = (float) latitude;
        send.longitude = (float) longitude;
        send.type = 0;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/delivery/getlist", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String string) {
                DeliveryGetList deliveryGetList = new Gson().fromJson(string, DeliveryGetList.class);
                if (deliveryGetList.rc == 0) {
                    // The total comes from the server response, not from adding up the rows in
                    // list.
                    tv_total_money.setText("送货金额合计：" + deliveryGetList.totalMoney);
                    ArrayList<DeliveryGetList.Delivery> tempList = deliveryGetList.deliverys;
                    switch (mode) {
                        // A refresh replaces the contents while keeping the same list instance
                        // that the adapter holds.
                        case 0: //刷新
                            alv_delivery.onRefreshComplete();
                            list.clear();
                            list.addAll(tempList);
                            break;
                        case 1://加载更多
                            alv_delivery.onLoadComplete();
                            list.addAll(tempList);
                            break;
                    }
                    // The list view is told how many rows this page returned, along with ending
                    // its refresh or load indicator.
                    alv_delivery.setResultSize(tempList.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On an error code the rows are left unchanged; only the pending indicator is
                    // ended and the server's message is shown.
                    if (mode == 0) {
                        alv_delivery.onRefreshComplete();
                    } else if (mode == 1) {
                        alv_delivery.onLoadComplete();
                    }
                    Toast.makeText(DeliveryGetListActivity.this, DDZResponseUtils.GetReCode(deliveryGetList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 客户类型弹窗
     *
     * @param view
     */
    private void showCustTypePopupWindow(View view) {
        // Shown only after the warehouse list has loaded, and not again while it is already open.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(view, 0, 0);
            // The selection callback is attached again on each show; choosing an entry closes the
            // popup, stores the code as storageId and reloads.
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    selectCustType = custType;
                    popupWindow.dismiss();
                    tv_room_name.setText(selectCustType.name);
                    send.storageId = custType.code;
                    loadInfo();
                }
            });
        }
    }

    /**
     * 自定义位置监听器
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Every fix overwrites the coordinates and reloads the first page, so the list
            // refreshes each time the client reports a position.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            loadInfo();
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }


    /**
     * 检查定位权限
     */
    private void checkPermission() {
        // When the device's location service is off, a dialog offers the system location settings
        // instead of checking permissions.
        if (GPSService.isLocServiceEnable(this)) {
            int checkCoarseResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int checkFineResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            // Both coarse and fine location must be granted before the client is started directly.
            if (checkCoarseResult != PackageManager.PERMISSION_GRANTED || checkFineResult != PackageManager.PERMISSION_GRANTED) {
                // If a rationale should be shown, the dialog opens this app's settings page;
                // otherwise it asks for both permissions at runtime.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    });
                    alertOpeUtil.showDialog("提示", "位置权限有误,是否跳转到位置权限设置页面？" + "施工眼需要您的位置信息实现定位功能。");
                } else {
                    AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                ActivityCompat.requestPermissions(DeliveryGetListActivity.this, new String[]{
                                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                                Manifest.permission.ACCESS_FINE_LOCATION},
                                        REQUEST_GET_ACCOUNT);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    });
                    alertOpeUtil.showDialog("提示", "未开启位置权限,是否跳转到位置权限开启页面？" + "施工眼需要您的位置信息实现定位功能。");
                }
            } else {
                // The only direct start when permissions are already held; otherwise it starts
                // from onRequestPermissionsResult.
                mLocClient.start();
            }
        } else {
            DeleteLogUtil deleteLogUtil = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            deleteLogUtil.showDialog("跳转到开启定位页面？");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_GET_ACCOUNT: {
                // Only the first result is checked, which belongs to coarse location given the
                // order the permissions were requested in.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocClient.start();
                }
            }
        }
    }
}
