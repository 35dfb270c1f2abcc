/*
 * Lists deliveries already made within a date range, with their summed amount, paged 10 at a time
 * from the enterprise server. Each onResume builds a Baidu location client and runs
 * checkPermission, which either sends the user to system settings or starts the client. Every
 * location fix stores the coordinates and reloads the first page through loadInfo, so the list
 * fills once a fix arrives. Choosing a date, a pull refresh and load-more all go through
 * getDeliveryList, which sends the current range and coordinates and merges the reply into the
 * list the adapter shows.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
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
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DeliveryGetList;
import com.landavel.bts.business.jasondata.DeliveryGetListSend;
import com.landavel.bts.business.jasondata.StorageGetList;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DatePicUtil;
import com.landavel.bts.business.util.DeleteLogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @desc: 已送货
 */
public class DeliveriedGetListActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_delivery)
    AutoListView alv_delivery;
    @ViewInject(R.id.tv_starttime_option)
    TextView tv_starttime_option;
    @ViewInject(R.id.tv_endtime_option)
    TextView tv_endtime_option;
    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;

    /**
     * One listener instance, registered on each new client created in onResume.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    LocationClient mLocClient;

    private DeliveryGetListSend send = new DeliveryGetListSend();
    ArrayList<DeliveryGetList.Delivery> list;
    CommonATAAdapter<DeliveryGetList.Delivery> adapter;

    /**
     * Request code that ties requestPermissions in checkPermission to onRequestPermissionsResult.
     */
    private final static  int REQUEST_GET_ACCOUNT = 110;
    /**
     * Range bounds in epoch milliseconds, sent with every list request and handed to the product
     * statistics screen; 0 means the bound was cleared.
     */
    private long startTime;
    private long endTime;
    public ArrayList<StorageGetList.Storage> storages;
    /**
     * Last fix; both stay 0.0 until the first location callback.
     */
    double longitude, latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliveried_list);
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("已送货");
        // Opens product statistics for the range that is selected at the moment of the tap.
        setTitleBarRightText("产品统计", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(DeliveriedGetListActivity.this, SendingProductActivity.class);
                intent.putExtra("FRAGMENT_TITLE", "已送货产品统计");
                intent.putExtra("MESSAGE_STARTTIME", startTime);
                intent.putExtra("MESSAGE_ENDTIME", endTime);
                startActivity(intent);
            }
        });

        send.time=0;
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<DeliveryGetList.Delivery>(this, list, R.layout.item_delivery_view) {
            @Override
            public void convert(ViewATAHolder holder, DeliveryGetList.Delivery delivery, int position) {
                holder.setText(R.id.tv_customer_name, "客户名称："+delivery.custName);
                holder.setText(R.id.tv_salesman, "业务员："+delivery.salesman);
                holder.setText(R.id.tv_addr, delivery.addr);
                //手机号码
                holder.setText(R.id.tv_customer_phone, "手机号码："+delivery.phoneNo);
                //送货金额
                holder.setText(R.id.tv_customer_money, "送货金额："+delivery.money);
                TextView tv_send_time = holder.getView(R.id.tv_send_time);
                tv_send_time.setTextColor(getResources().getColor(R.color.base_red));
                // sendToTime is treated as epoch milliseconds and shown to the minute, in red.
                holder.setText(R.id.tv_send_time, "送达日期："+ATADateUtils.getStrTime(new Date(delivery.sendToTime) , "yyyy-MM-dd  HH:mm"));
                holder.getView(R.id.tv_distance).setVisibility(View.GONE);
                holder.setText(R.id.tv_room, delivery.storeName);
            }
        };
        alv_delivery.setAdapter(adapter);
        // The range defaults to the first of the current month through today. Formatting to
        // yyyy-MM-dd and parsing the text back keeps only the day, so neither bound carries a time
        // of day.
        tv_starttime_option.setText(ATADateUtils.getStrTime(getTimeMonth() , "yyyy-MM-dd"));
        startTime = ATADateUtils.str2long(tv_starttime_option.getText().toString(), "yyyy-MM-dd");
        tv_endtime_option.setText(ATADateUtils.getStrTime(new Date() , "yyyy-MM-dd"));
        endTime = ATADateUtils.str2long(tv_endtime_option.getText().toString(), "yyyy-MM-dd");
    }
    //获取本月月初
    private Date getTimeMonth() {
        //获取当前月第一天：
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Only the day of month is reset; the time of day stays as now, and the yyyy-MM-dd round
        // trip in initView discards it.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /**
     * Both date rows open a picker. A chosen date sets that bound, while a null result clears the
     * text and sets the bound to 0. Either way the first page is reloaded with the new range.
     */
    @Event({R.id.rl_end_time, R.id.rl_start_time})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_start_time:
                new DatePicUtil(DeliveriedGetListActivity.this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date != null) {
                            tv_starttime_option.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            startTime = ATADateUtils.str2long(tv_starttime_option.getText().toString(), "yyyy-MM-dd");
                        } else {
                            tv_starttime_option.setText("");
                            startTime = 0;
                        }
                        getDeliveryList(0);
                    }
                });
                break;

            case R.id.rl_end_time:
                new DatePicUtil(DeliveriedGetListActivity.this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (date != null) {
                            tv_endtime_option.setText(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            endTime = ATADateUtils.str2long(tv_endtime_option.getText().toString(), "yyyy-MM-dd");
                        } else {
                            tv_endtime_option.setText("");
                            endTime = 0;
                        }
                        getDeliveryList(0);
                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // A new client is built on each resume. If construction throws, the method returns
            // before registering the listener or checking permissions, so no location request
            // starts from this resume.
            mLocClient = new LocationClient(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("gcj02");//设置坐标系gcj02
        option.setAddrType("all");// 设置返回地址信息，如果设置为false，没有地址，只有经纬度
        mLocClient.setLocOption(option);
        // checkPermission decides whether the client actually starts.
        checkPermission();
    }

    @Override
    protected void onPause() {
        // Stopping on pause means fixes, and the reloads they trigger, only happen while the
        // screen is in front.
        if (mLocClient!=null)
        {
            mLocClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mLocClient!=null)
        {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Every fix, not only the first, reloads page one and drops any pages added through
            // load-more.
            loadInfo();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    private void loadInfo(){
        getDeliveryList(0);
    }

    //Android6.0权限适配
    private void checkPermission() {
        // With the system location service off, the dialog only offers the location settings
        // screen; the client is not started until a later resume finds the service on.
        if (!GPSService.isLocServiceEnable(this)) {
            new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(locationIntent);
                }
            }).showDialog("跳转到开启定位页面？");

        } else {
            int locationStatusCoarse = ContextCompat.checkSelfPermission(
                    getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int locationStatusFine = ContextCompat.checkSelfPermission(
                    getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            // Both coarse and fine location must be granted before the client starts.
            if (locationStatusCoarse== PackageManager.PERMISSION_GRANTED && locationStatusFine== PackageManager.PERMISSION_GRANTED) {
                mLocClient.start();
            } else {
                //询问用户开启权限
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // shouldShowRequestPermissionRationale is true once the user has denied the
                    // request before. This branch then offers the app's details page in system
                    // settings instead of asking in-app.
                    new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(),
                                        null);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    }).showDialog("提示", "位置权限有误,是否跳转到位置权限设置页面？施工眼需要您的位置信息实现定位功能。");
                } else {
                    // Otherwise the in-app prompt is shown, and its outcome arrives in
                    // onRequestPermissionsResult under REQUEST_GET_ACCOUNT.
                    new AlertOpeUtil(this, new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            try {
                                ActivityCompat.requestPermissions(DeliveriedGetListActivity.this,
                                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GET_ACCOUNT);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    }).showDialog("提示", "未开启位置权限,是否跳转到位置权限开启页面？施工眼需要您的位置信息实现定位功能。");

                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_GET_ACCOUNT) {
            // Only the first result, coarse location in the order checkPermission requested, is
            // checked before the client starts.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocClient.start();
            }
        }
    }

    //status 0 普通加载 1 加载更多
    public void getDeliveryList(final int status){
        // status 1 continues from the rows already shown: with 30 deliveries listed it asks for
        // start 30, count 10.
        int start = 0;
        switch (status){
            case 1:
                start = list.size();
                break;
        }
        send.userId = ddzCache.getAccountEncryId();
        send.key="";
        send.start = start;
        send.count = 10;
        // Coordinates are narrowed to float for the request; before any fix they are 0.
        send.latitude = (float) latitude;
        send.longitude = (float) longitude;
        send.type = 1;
        // A cleared bound goes out as 0.
        send.startTime = startTime;
        send.endTime = endTime;
        String jstr= send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),"/delivery/getlist", jstr, new IGetJason() {
            @Override
            public void onSuccess(String Json) {
                DeliveryGetList deliveryGetList = new Gson().fromJson(Json,DeliveryGetList.class);
                if(deliveryGetList.rc ==0){
                    // The total is taken from each successful reply, page loads included, rather
                    // than summed from the rows held.
                    tv_total_money.setText("送货金额合计："+deliveryGetList.totalMoney);
                    final ArrayList<DeliveryGetList.Delivery> deliverys = deliveryGetList.deliverys;
                    switch (status){
                        case 0:
                            alv_delivery.onRefreshComplete();
                            list.clear();
                            list.addAll(deliverys);
                            break;
                        case 1:
                            alv_delivery.onLoadComplete();
                            list.addAll(deliverys);
                            break;
                    }
                    // Receives only this page's row count.
                    alv_delivery.setResultSize(deliverys.size());
                    adapter.notifyDataSetChanged();
                }else{
                    // The indicator is ended on failure as well, so the list leaves its loading
                    // state before the return code is shown.
                    if(status==0){
                        alv_delivery.onRefreshComplete();
                    }else if(status==1){
                        alv_delivery.onLoadComplete();
                    }
                    Toast.makeText(DeliveriedGetListActivity.this, DDZResponseUtils.GetReCode(deliveryGetList),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //事件
    private void initEvent() {

        alv_delivery.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                getDeliveryList(1);
            }
        });

        alv_delivery.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh reloads page one with the last stored coordinates; it does not
                // wait for a new fix.
                loadInfo();
            }
        });

        alv_delivery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //过滤列表头
                if (isClicked&&position!=0) {
                    // isClicked must be true for a tap to act, and clearing it right after
                    // startActivity stops a fast second tap from opening another detail screen.
                    // Position 0 is the header row, hence position-1.
                    Intent intent = new Intent(DeliveriedGetListActivity.this, DeliveryDetailFinishActivity.class);
                    intent.putExtra("CUST_ID", list.get(position-1).id);
                    intent.putExtra("STORAGES_NAME", list.get(position-1).storeName);
                    intent.putExtra("TYPE", list.get(position-1).type);
                    startActivity(intent);
                    isClicked = false;

                }
            }
        });
    }
}
