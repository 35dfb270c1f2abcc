/*
 * Shows one delivery's details and lets the courier call the customer, open navigation to the
 * address, or go on to report the delivery as arrived or not arrived. onCreate injects the views,
 * reads the intent extras, wires the click handlers and starts a Baidu location client. Each
 * location fix stores the coordinates and calls getDeliveryDetail, which posts them to
 * "/delivery/detail". Its success callback fills the text views, the file grid and the product
 * list. The client starts only once location permission is granted, stops in onPause and
 * onDestroy, and restarts in onResume.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DeliVeryDetail;
import com.landavel.bts.business.jasondata.DeliVeryDetailSend;
import com.landavel.bts.business.jasondata.DeliveryConfirm;
import com.landavel.bts.business.jasondata.DeliveryConfirmSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.NavigationUtil;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.ProductShowView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeliveryDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_storage_name)
    TextView tv_storage_name;
    @ViewInject(R.id.tv_send_time)
    TextView tv_send_time;//送货时间
    @ViewInject(R.id.tv_customer_name)
    TextView tv_customer_name;//客户名称
    @ViewInject(R.id.tv_salesman)
    TextView tv_salesman;//业务员
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;//收货地址
    @ViewInject(R.id.tv_title_phone)
    TextView tv_title_phone;//收货人电话
    @ViewInject(R.id.tv_money)
    TextView tv_money;//金额
    @ViewInject(R.id.tv_distance)
    TextView tv_distance;//距离
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;//备注
    @ViewInject(R.id.gv_files)
    GridViewNoScroll gv_files;//文件列表
    @ViewInject(R.id.bt_confim_arrive)
    Button bt_confim_arrive;//确认送达
    @ViewInject(R.id.bt_no_arrive)
    Button bt_no_arrive;//无法送达

    @ViewInject(R.id.ll_addr)
    LinearLayout ll_addr;

    @ViewInject(R.id.ll_customerphone)
    LinearLayout ll_customerphone;

    @ViewInject(R.id.ll_container_delivery)
    LinearLayout ll_container_delivery;//产品容器

    /**
     * Created anew each time a detail response with at least one file arrives.
     */
    ImageIconGridViewDynAdapter  photoCommonATAAdapter ;

    private String storagesName;
    /**
     * Stays -1 when the intent has no "CUST_ID" extra; it is sent to both endpoints and passed on
     * to SendResultActivity.
     */
    private long deliveryId;
    private int type;
    LocationClient mLocClient;
    /**
     * Request code passed with the coarse location permission request.
     */
    private static final int REQUEST_GET_ACCOUNT = 110;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Written by MyLocationListenner before each detail request, so the request always carries the
     * latest fix.
     */
    double longitude;
    double latitude;
    ArrayList<DeliVeryDetail.DeliVery.Product> products;
    /**
     * Kept and cleared between responses, so repeated location fixes do not stack duplicate icons.
     */
    ArrayList<ImageIcon> lstFiles = new ArrayList<ImageIcon>();
    private CommonATAAdapter<DeliVeryDetail.DeliVery.Product> adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the Baidu map SDK before the layout is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_delivery_detail);
        // Views must be injected before initIntent, because initIntent writes to tv_storage_name.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
        try {
            mLocClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            // If the client cannot be built, no listener is registered and no location or detail
            // request is ever made.
            return;
        }
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Asks for fixes in the gcj02 coordinate system; these values are what the detail request
        // sends.
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        if (checkPermission()) {
            if (mLocClient != null) {
                mLocClient.start();
            }
        } else {
            Toast.makeText(this, "请先开启定位权限", Toast.LENGTH_SHORT).show();
            // Only the toast and the request happen here; onResume starts the client on a later
            // resume once the permission is granted.
            requestPermission();
        }
    }
    /*
 *检查权限
 * */
    private boolean checkPermission() {
        // Checks only the coarse location permission, the same one requestPermission asks for.
        return ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

    }

    /*
    请求定位权限
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_GET_ACCOUNT);
    }

    private void initView() {
        setTitleBarText("送货处理");
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both "CUST_ID" and "TYPE" default to -1 when absent.
            deliveryId = intent.getLongExtra("CUST_ID", -1);
            storagesName = intent.getStringExtra("STORAGES_NAME");
            //屏蔽仓库信息
            tv_storage_name.setVisibility(View.GONE);
            tv_storage_name.setText(storagesName);
            type = intent.getIntExtra("TYPE", -1);
        }

    }

    private void initEvent() {
        ll_customerphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 去掉“手机号码：”前缀，只保留号码
                String phoneText = tv_title_phone.getText().toString();
                // The phone view holds text such as "手机号码：123", so the full-width colon sits at
                // index 4 and substring(5) yields "123". Without that colon, the text is split on
                // the ASCII ':' and the first part is dialed, so "123:x" dials "123".
                int labelEnd = phoneText.indexOf('：');
                callPhone(labelEnd >= 0 ? phoneText.substring(labelEnd + 1) : phoneText.split(":")[0]);
            }
        });
        bt_confim_arrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  // The confirm and no-arrive buttons differ only in the title extra. Both open
                  // SendResultActivity with the same delivery id.
                  Intent intent = new Intent(DeliveryDetailActivity.this, SendResultActivity.class);
                  intent.putExtra("FRAGMENT_TITLE", "确认送达");
                  intent.putExtra("CUST_ID", deliveryId);
                  startActivity(intent);
            }
        });
        bt_no_arrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeliveryDetailActivity.this, SendResultActivity.class);
                intent.putExtra("FRAGMENT_TITLE", "无法送达");
                intent.putExtra("CUST_ID", deliveryId);
                startActivity(intent);
            }
        });
    }

    private void doConfirmArrival() {
        DeliveryConfirmSend confirmSend = new DeliveryConfirmSend();
        // Builds the confirm request from the encrypted account id, the delivery id and the last
        // coordinates, narrowed to float.
        confirmSend.userId = ddzCache.getAccountEncryId();
        confirmSend.id = deliveryId;
        confirmSend.latitude = (float) latitude;
        confirmSend.longitude = (float) longitude;
        final String sendData = confirmSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(DeliveryDetailActivity.this, ddzCache.getEnterpriseUrl(), "/delivery/confirm",
                sendData, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        Gson gson = new Gson();
                        DeliveryConfirm deliveryConfirm = gson.fromJson(json, DeliveryConfirm.class);
                        // Closes the screen only when the response code rc is 0; any other code
                        // leaves the activity open with no message.
                        if (deliveryConfirm.rc == 0) {
                            finish();
                        }
                    }
                });
    }

    /**
     * 定位监听
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix overwrites the coordinates and triggers a full detail request, so the
            // screen is refetched and rebuilt on every fix while the client runs.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            getDeliveryDetail();
        }

        public void onReceivePoi(BDLocation location) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkPermission() && mLocClient != null) {
            // Starts location updates again after onPause stopped them, as long as the permission
            // is held.
            mLocClient.start();
        }
    }

    @Override
    protected void onPause() {
        if (mLocClient != null) {
            // Stops updates while the activity is not visible, which also stops the repeated
            // detail requests.
            mLocClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 请求数据
     */
    private void getDeliveryDetail() {
        // Sends the user id, delivery id, last coordinates as floats and the type from the intent,
        // so the server can work out the distance shown in tv_distance.
        DeliVeryDetailSend deliVeryDetailSend = new DeliVeryDetailSend();
        deliVeryDetailSend.userId = ddzCache.getAccountEncryId();
        deliVeryDetailSend.deliveryId = deliveryId;
        deliVeryDetailSend.latitude = (float) latitude;
        deliVeryDetailSend.longitude = (float) longitude;
        deliVeryDetailSend.type = type;
        final String sendData = deliVeryDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(DeliveryDetailActivity.this, ddzCache.getEnterpriseUrl(), "/delivery/detail",
                sendData, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        Gson gson = new Gson();
                        final DeliVeryDetail deliVeryDetail = gson.fromJson(json, DeliVeryDetail.class);
                        // The views are updated only when rc is 0; on any other code the screen
                        // keeps its previous content.
                        if (deliVeryDetail.rc == 0) {
                            // sendTime is treated as epoch milliseconds and shown as "yyyy-MM-dd
                            // HH:mm".
                            tv_send_time.setText("送货日期："+ATADateUtils.getStrTime(new Date(deliVeryDetail.delivery.sendTime),"yyyy-MM-dd  HH:mm"));
                            tv_customer_name.setText("客户名称："+deliVeryDetail.delivery.custName);
                            tv_salesman.setText("业务员："+deliVeryDetail.delivery.salesman);
                            tv_addr.setText(deliVeryDetail.delivery.addr);
                            // The listener captures this response, so a later response replaces it
                            // with new coordinates.
                            ll_addr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A zero latitude or longitude is treated as missing
                                    // coordinates, and navigation is refused with a toast.
                                    if (deliVeryDetail.delivery.latitude != 0d && deliVeryDetail.delivery.longitude != 0) {
                                        NavigationUtil util = new NavigationUtil(DeliveryDetailActivity.this);
                                        util.selectNavigationMap(deliVeryDetail.delivery.latitude, deliVeryDetail.delivery.longitude, deliVeryDetail.delivery.addr);
                                    } else {
                                        Toast.makeText(DeliveryDetailActivity.this, "位置坐标错误", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // The "手机号码：" prefix written here is what the phone click handler
                            // strips before dialing.
                            tv_title_phone.setText("手机号码："+deliVeryDetail.delivery.phoneNo);
                            tv_money.setText("送货金额："+deliVeryDetail.delivery.money);
                            tv_distance.setText("距离" + deliVeryDetail.delivery.distance + "km");
                            tv_remark.setText("备注：" + deliVeryDetail.delivery.remark);
                            // When the list is empty, the grid and lstFiles keep whatever an
                            // earlier response put there.
                            if (deliVeryDetail.delivery.files.size() > 0) {
                                lstFiles.clear();
                                for (int i = 0; i < deliVeryDetail.delivery.files.size(); i++) {
                                    ImageIcon icon = new ImageIcon();
                                    icon.id = deliVeryDetail.delivery.files.get(i).id;
                                    // Icons are display only, so the delete control is hidden.
                                    icon.showDelete = false;
                                    icon.url = deliVeryDetail.delivery.files.get(i).url;
                                    lstFiles.add(icon);
                                }
                                // gv_files
                                photoCommonATAAdapter = new ImageIconGridViewDynAdapter(DeliveryDetailActivity.this, lstFiles,
                                        R.layout.view_image_icon, gv_files, false, 130);
                                gv_files.setAdapter(photoCommonATAAdapter);
                                photoCommonATAAdapter.notifyDataSetChanged();
                            }
                            //products
                            products = deliVeryDetail.delivery.products;
                            // Binds each product's name, brand name, model and count into
                            // item_send_product rows.
                            adapter = new CommonATAAdapter<DeliVeryDetail.DeliVery.Product>(DeliveryDetailActivity.this, products, R.layout.item_send_product) {
                                @Override
                                public void convert(ViewATAHolder helper, DeliVeryDetail.DeliVery.Product item, int position) {
                                    helper.setText(R.id.tv_name, item.name);
                                    helper.setText(R.id.tv_bland, item.bland.name);
                                    helper.setText(R.id.tv_type, item.model);
                                    helper.setText(R.id.tv_count,item.num+"");
                                }
                            };
                            if(ll_container_delivery.getChildCount()>0){
                                // Clears the product views from the previous response, since each
                                // location fix rebuilds the list.
                                ll_container_delivery.removeAllViews();
                            }
                            for (int  j = 0; j < products.size(); j++) {
                                ProductShowView productShowView = new ProductShowView(DeliveryDetailActivity.this);
                                // The copy below writes into one.type and one.bland, so it relies
                                // on a new Product already holding both objects; otherwise these
                                // lines throw.
                                Product one = new Product();
                                one.code = products.get(j).code;
                                one.num = products.get(j).num;
                                one.type.name = products.get(j).type.name;
                                one.type.code = products.get(j).type.code;
                                one.model=products.get(j).model;
                                one.bland.code = products.get(j).bland.code;
                                one.bland.name = products.get(j).bland.name;
                                one.name = products.get(j).name;
                                // Each product gets its own read-only ProductShowView, added in
                                // the server's order.
                                productShowView.refreshProductOnlyShow(one);
                                ll_container_delivery.addView(productShowView);
                            }
                        }
                    }
                });
    }
    /**
     * 打电话拨号
     */
    private void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so
        // no call permission is used here.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        // Starts the dialer with the new-task flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
