/*
 * Collects a new customer and its contract in one form and posts it to /contract/quickedit, or,
 * when started with IS_CLONE, first fills the form from an existing customer so a copy can be
 * saved as a new record. onCreate binds the views, fires several independent server lookups for
 * settings and pick lists, sets up the location client and the photo grid, and then reads the
 * launch extras. Each picker, whether a dialog or another screen returning through
 * onActivityResult, writes its chosen code or id into the shared map while updating the visible
 * row. On save, doValidation checks that map and the text fields, uploadFiles sends new photos,
 * and doSubmit copies the remaining field values into the same map and sends it as the JSON
 * request body.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.jasondata.CityGet;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.ContractEditSend;
import com.landavel.bts.business.jasondata.CountyGet;
import com.landavel.bts.business.jasondata.CountyGetSend;
import com.landavel.bts.business.jasondata.CustomerDetail;
import com.landavel.bts.business.jasondata.CustomerDetailSend;
import com.landavel.bts.business.jasondata.CustomerGetColInfo;
import com.landavel.bts.business.jasondata.ParamGet;
import com.landavel.bts.business.jasondata.ParamGetSend;
import com.landavel.bts.business.jasondata.ProductBigType;
import com.landavel.bts.business.jasondata.SetmealProduct;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DatePicUtil;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.LoadingUtil;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新建客户
 */
public class CustomerQuickAddActivity extends DDZBaseActivity {
    /**
     * Customer id from the CUSTOM_ID extra, or 0 when the extra is absent. In clone mode it
     * selects the customer to copy; doSubmit sends it as custId only when it is nonzero and not
     * cloning, so a cloned form is submitted without it.
     */
    public long custId;

    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;

    @ViewInject(R.id.lecav_custname)
    LineEditCommonATAView lecav_custname;

    @ViewInject(R.id.lecav_phoneno)
    LineEditCommonATAView lecav_phoneno;

    @ViewInject(R.id.lecav_money)
    LineEditCommonATAView lecav_money;

    /**
     * The text shown in this row is the date that doSubmit parses back with the yyyy-MM-dd
     * pattern, so whatever sets the date must write it in that format.
     */
    @ViewInject(R.id.lscav_add_time)
    LineShowCommonATAView lscav_add_time;

    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;

    @ViewInject(R.id.lscav_install_type)
    LineShowCommonATAView lscav_install_type;

    @ViewInject(R.id.lscav_cityId)
    LineShowCommonATAView lscav_cityId;

    @ViewInject(R.id.lscav_countyId)
    LineShowCommonATAView lscav_countyId;

    @ViewInject(R.id.lscav_communityId)
    LineShowCommonATAView lscav_communityId;

    @ViewInject(R.id.lscav_salesman)
    LineShowCommonATAView lscav_salesman;

    /**
     * The room, unit and block inputs hold building details tied to the chosen community; they are
     * cleared whenever the city, county or community changes to a different id.
     */
    @ViewInject(R.id.et_roomno)
    EditText et_roomno;

    @ViewInject(R.id.et_unit)
    EditText et_unit;

    @ViewInject(R.id.et_block)
    EditText et_block;

    /**
     * Filled in and submitted as period; its row rl_qi is shown or hidden by the type 35 setting
     * read in getParam.
     */
    @ViewInject(R.id.et_qi)
    EditText et_qi;

    @ViewInject(R.id.lscav_custFrom)
    LineShowCommonATAView lscav_custFrom;

    @ViewInject(R.id.lecav_custaddr)
    LineEditCommonATAView lecav_custaddr;

    @ViewInject(R.id.tv_stardeclare)
    TextView tv_stardeclare;

    @ViewInject(R.id.lscav_need_construction)
    LineShowCommonATAView lscav_need_construction;//是否需要施工

    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;

    /**
     * Visibility is driven only by getParam; when that setting is missing the layout's own default
     * is kept.
     */
    @ViewInject(R.id.rl_qi)
    RelativeLayout rl_qi;

    /**
     * Set from the IS_CLONE extra. When true, the detail request fills the form, location updates
     * no longer trigger the city lookup, and the saved record is created without custId.
     */
    boolean isClone;

    /**
     * Holds the last detail response so its fields can be read inside the callback; it stays null
     * unless cloning.
     */
    CustomerDetail customerDetail = null;

    @ViewInject(R.id.et_remark)
    EditText et_remark;

    int custType = 1;

    /**
     * Request code for CommunitySelectedActivity; its result updates communityId and may clear the
     * building fields.
     */
    public int REQUEST_COMMUNITY = 5;
    /**
     * Request code for CitySelectedActivity; its result resets the county and community fields
     * when the city id changes.
     */
    public int REQUEST_CITY = 4;
    private static final int REQUEST_CUSTOMERFROM = 678;
    private static final int REQUEST_SALESMAN = 567;

    /**
     * The request body under construction. Pickers put cityId, countyId, communityId, custFrom,
     * contractType, installType and needConstruction into it; doSubmit adds the text fields, photo
     * ids and products. A key set to the empty string means the choice was reset, not that it was
     * never made.
     */
    public HashMap<String, Object> map = new HashMap<>();//定义map

    //客户来源
    BasedataType custFroms = new BasedataType(BasedataTypes.BASEDATA_TYPE_CUSTFROM, "客户来源");

    ArrayList<CustomerGetColInfo.Column> list = new ArrayList<>();

    /**
     * Replaced wholesale by each /city/get response; the location match loops over it.
     */
    ArrayList<CityGet.City> citys = new ArrayList<>();
    /**
     * Replaced by each /county/get response and read by inputCountyId to build the county dialog,
     * so that dialog is empty until a city is known.
     */
    ArrayList<CountyGet.County> counties = new ArrayList<>();

    /**
     * Filled from the location result or from the cloned customer, and used to match server city
     * names by substring in getCityGet.
     */
    private String cityName;
    /**
     * District name from the location or the clone; getCountyGet matches it without its last
     * character.
     */
    private String countyName;
    /**
     * Starts as the logged-in user's id in loadView and is replaced by the cloned customer's
     * salesman or by the salesman picker result.
     */
    private Long salesmanId;
    //商品
    private boolean isMustSelectProduct = false;
    //套餐选择的内容
    ArrayList<SetmealProduct.Record> selectedRecords = new ArrayList<>();
    /**
     * Products last chosen on the product screen or copied from the cloned customer; passed back
     * to that screen so it opens with the current selection.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Loading dialog shown while the save request is in flight and hidden in its callback.
     */
    private LoadingUtil dialog;

    /**
     * Product categories handed to and returned from the product screen so they are not fetched
     * again on each visit.
     */
    private ArrayList<ProductBigType.ProductType> productTypes = new ArrayList<>();
    @ViewInject(R.id.lscav_products)
    LineShowCommonATAView lscav_products;
    /**
     * Request code for ContructProductOrPNAddActivity. That screen answers either RESULT_OK with
     * plain products or SELECT_TAOCAN with set-meal records.
     */
    public final static int REQUEST_PRODUCT = 555;
    /**
     * True once the product screen returned at least one product or record. doSubmit uses it to
     * decide whether to expand set-meal records into product lines.
     */
    private boolean isSelectProduct = false;
    /**
     * Product lines actually sent as products. They are built from plain products on RESULT_OK or
     * from a clone, or expanded from selectedRecords at submit time.
     */
    ArrayList<ContractEditSend.Product> lstProducts = new ArrayList<>();

    /**
     * Adapter over lstPhoto; every change to lstPhoto must be followed by notifyDataSetChanged for
     * the grid to redraw.
     */
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;
    /**
     * Grid items, made of picked local photos plus one add-button entry that is kept as the last
     * item.
     */
    ArrayList<ImageIcon> lstPhoto;
    private final static int REQUEST_PHOTO_IMAGE = 2;
    /**
     * Server ids of photos for this record, rebuilt on each submit from entries that already have
     * ids plus ids returned by the upload.
     */
    private ArrayList<Long> lstPhotoId;//要上传的文件ID集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected before loadConfig and loadView because their callbacks and setup
        // write straight into the injected rows. loadView runs before loadIntent, so clone data
        // arriving later replaces the defaults it sets, such as the current user as salesman and
        // needConstruction -1.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_quick_add);
        x.view().inject(this);
        loadConfig();
        this.loadView();
        lecav_phoneno.setInputTypePhone();
        this.lecav_money.setInputTypeNum();
        // Created before any save can start, because doSubmit calls showDialog on it.
        this.dialog = new LoadingUtil();
        loadIntent();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Location updates are stopped while the screen is hidden. The client is started again
        // only by checkPermission or by a granted permission result, not by onResume.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
        lastLocation = null;
    }

    @Override
    protected void onDestroy() {
        // The client is stopped again here in case the activity is destroyed without passing
        // through onPause first.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Fires five server requests without waiting on one another: the product-required setting, the
     * period setting, and the three pick lists. Their responses may arrive in any order and each
     * updates its own state.
     */
    private void loadConfig() {
        //商品不能为空判定
        checkIsSelectProduct();
        getParam();

        //客户来源
        getBasedataGet(BasedataTypes.BASEDATA_TYPE_CUSTFROM, custFroms);
        //合同类型
        getBasedataGet(SelectBasedataTypeActivity.TYPE_CONTRACT_TYPE,contractType);
        //安装工艺
        getBasedataGet(SelectBasedataTypeActivity.TYPE_INSTALL_CRAFT,installType);
    }

    private void loadIntent() {
        Intent intent = getIntent();
        // Defaults to 0 when the caller passed no id, which doSubmit treats as a new customer.
        custId = intent.getLongExtra("CUSTOM_ID", 0);
        isClone = intent.getBooleanExtra("IS_CLONE", false);
        // Only the clone path loads existing data; otherwise the form starts empty apart from the
        // loadView defaults.
        if(isClone){
            getCustomerDetail(ddzCache.getAccountEncryId(), custId);
        }

    }

    /**
     * Requests the customer with isCopy set. On rc 0 it fills every row and the matching map keys
     * from the response, converts the stored products into request lines, and loads the counties
     * of the customer's city so the county dialog has choices. On any other rc it shows the
     * server's message and leaves the form as it was.
     */
    private void getCustomerDetail(String accountId, long custId) {
        CustomerDetailSend send = new CustomerDetailSend();
        send.userId = accountId;
        send.custId = custId;
        send.isCopy = true;

        String body = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/detailnew", body, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                customerDetail = gson.fromJson(result, CustomerDetail.class);
                if (customerDetail.rc == 0) {
                    CustomerDetail.Customer customer = customerDetail.customer;
                    lecav_custname.setEt_content(customer.custName);
                    // salesmanId is replaced too, so the submit keeps the cloned salesman instead
                    // of the logged-in user set by loadView.
                    lscav_salesman.setTv_content(customer.salesmans.name);
                    salesmanId = customer.salesmans.id;
                    lecav_phoneno.setEt_content(customer.phoneNo);
                    // Products are copied into both products, for reopening the product screen,
                    // and lstProducts, for submission. Each line keeps code, num, price,
                    // saleInstallFee, warranty and remark.
                    if (customer.products != null && customer.products.size()>0) {
                        lscav_products.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>合同产品(已录入)"));
                        // The total comes from the customer's money field, not from adding up the
                        // copied lines.
                        lscav_products.setTv_content("产品总金额：" + customer.money);
                        isSelectProduct = true;
                        products.addAll(customer.products);
                        for (Product p : customer.products) {
                            ContractEditSend.Product a = new ContractEditSend.Product();
                            a.code = p.code;
                            a.num = p.num;
                            a.price = p.price;
                            a.saleInstallFee = p.saleInstallFee;
                            a.warranty = p.warranty;
                            a.remark = p.remark;

                            lstProducts.add(a);
                        }
                    }
                    if (customer.custFrom != null) {
                        lscav_custFrom.setTv_content(customer.custFrom.name);
                        map.put("custFrom", customer.custFrom.code);
                    }
                    if (customer.city != null) {
                        cityName = customer.city.name;
                        lscav_cityId.setTv_content(customer.city.name);
                        map.put("cityId", customer.city.id);
                        // Loads counties for the cloned city so inputCountyId can offer them, and
                        // lets getCountyGet try to match countyName against them.
                        getCountyGet(customer.city.id);
                    }
                    if (customer.county != null) {
                        countyName=customer.county.name;
                        lscav_countyId.setTv_content(customer.county.name);
                        map.put("countyId", customer.county.id);
                    }
                    if (customer.community != null) {
                        lscav_communityId.setTv_content(customer.community.name);
                        map.put("communityId", customer.community.id);
                    }
                    // The same money value shown as the product total is also placed in the
                    // editable amount field, which doSubmit sends as totalMoney.
                    lecav_money.setEt_content(customer.money);
                    if (customer.contractTime.toString() != "") {
                        // contractTime is used as epoch milliseconds. Only the formatted text is
                        // set here; doSubmit derives addTime from that text, so map needs no
                        // addTime yet.
                        Date dateVal = new Date(customer.contractTime);
                        //拿到指定格式数据2017-01-01 字符串
                        String strVal = ATADateUtils.getStrTime(dateVal, "yyyy-MM-dd");
                        lscav_add_time.setTv_content(strVal);
                    }
                    // A server value of 0 is shown as yes and anything else as no, matching the
                    // picker codes "0" and "-1". The value goes into map as the server's number,
                    // while the picker stores a string code.
                    if (customer.needConstruction == 0) {
                        lscav_need_construction.setTv_content("是");
                    } else {
                        lscav_need_construction.setTv_content("否");
                    }
                    map.put("needConstruction", customer.needConstruction);
                    lscav_type.setTv_content(customer.contractType.name);
                    map.put("contractType", customer.contractType.code);
                    lscav_install_type.setTv_content(customer.installType.name);
                    map.put("installType", customer.installType.code);
                    et_qi.setText(customer.period);
                    et_block.setText(customer.block);
                    et_unit.setText(customer.unit);
                    et_roomno.setText(customer.roomNo);
                    if(customer.otherAddr!=null)
                    lecav_custaddr.setEt_content(customer.otherAddr);
                    et_remark.setText(customer.remark);
                } else {
                    Toast.makeText(CustomerQuickAddActivity.this, DDZResponseUtils.GetReCode(customerDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads setting type 35. A value of "1" shows the period row, any other non-null value hides
     * it, and a null value leaves it unchanged. A nonzero rc only shows the server message.
     */
    private void getParam() {
        ParamGetSend send = new ParamGetSend();
        send.type = 35;

        String body = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/get", body, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ParamGet get = gson.fromJson(result, ParamGet.class);
                if (get.rc == 0) {
                    if (get.paramValue != null) {
                        if (get.paramValue.equals("1")) {
                            rl_qi.setVisibility(View.VISIBLE);
                        } else {
                            rl_qi.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Toast.makeText(CustomerQuickAddActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches one base-data list by type and stores it in the given holder. The holders are
     * custFroms, contractType and installType, which inputCustFrom and inputType later read; on
     * failure the holder keeps its previous data.
     */
    private void getBasedataGet(int type, BasedataType basedataType) {
        BasedataGetSend send = new BasedataGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = type;

        String body = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", body, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                BasedataGet get = gson.fromJson(result, BasedataGet.class);
                if (get.rc == 0) {
                    basedataType.setDatas(get.datas);
                } else {
                    Toast.makeText(CustomerQuickAddActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets up the location client and the form's static look. If creating the client throws,
     * mLocClient stays null and both the option setup and the permission check are skipped, so the
     * form works without location. It also puts the add-button tile into the photo grid and
     * installs the tile click handler.
     */
    private void loadView() {
        //GPS开启
        try {
            mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLocClient != null) {
            mLocClient.registerLocationListener(myListener); // 注册监听函数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 可选，默认false,设置是否使用gps
            option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系
            option.setAddrType("all");//可选，设置返回国别等地址信息。
            mLocClient.setLocOption(option);

            // checkPermission is the only place that starts location here, and only when the
            // service and both permissions are available.
            checkPermission();
        }
        // The community row has its divider hidden.
        lscav_communityId.setLineHiden();

        tv_stardeclare.setText(Html.fromHtml("[标注有<font color=\"#ff6900\">*</font>为必填项]"));

        lecav_custname.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>名称"));

        lecav_phoneno.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>手机号码"));

        lscav_custFrom.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户来源"));

        lscav_salesman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>业务员"));
        // Defaults the salesman to the logged-in user, both the text and the id, so the required
        // salesman check passes without opening the picker.
        lscav_salesman.setTv_content(ddzCache.getRealName());
        salesmanId = ddzCache.getRealUserId();

        lscav_add_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>日期"));

        lscav_need_construction.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>是否需要施工"));
        // The default display and map value agree with the picker's "否" entry, whose code is "-1",
        // so a form saved untouched sends the no-construction value.
        lscav_need_construction.setTv_content("否");
        map.put("needConstruction", -1);

        lscav_cityId.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>城市"));

        lscav_countyId.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>区县"));

        lscav_communityId.setTv_title(Html.fromHtml("详细地址"));

        // Both lists start fresh here; uploadFiles and onActivityResult assume they are never
        // null.
        lstPhotoId = new ArrayList<>();
        lstPhoto = new ArrayList<>();

        //默认加一张添加图片的按钮
        ImageIcon btnAdd = new ImageIcon();
        // The add-button sentinel is recognised by isAddBtn everywhere: the click handler opens
        // the album for it, and uploadFiles skips it.
        btnAdd.isAddBtn = true;
        lstPhoto.add(btnAdd);

        bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(
                this, lstPhoto, R.layout.view_image_icon, gv_photos, false,130);
        gv_photos.setAdapter(bitmapTagCommonATAAdapter);

        bitmapTagCommonATAAdapter.notifyDataSetChanged();

        // Only the add tile reacts. With camera permission granted the album opens at once. If the
        // system says a rationale should be shown, a dialog explains and OK opens the album.
        // Otherwise, phones whose Build.BRAND equals one of the two brands tested get the same
        // dialog, and all other phones open the album directly. No permission request is made in
        // this handler.
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lstPhoto.get(position).isAddBtn) {
                    //开始用相机
                    if (ContextCompat.checkSelfPermission(CustomerQuickAddActivity.this,
                            Manifest.permission.CAMERA) ==
                            PackageManager.PERMISSION_GRANTED) {
                        doGetPhoto();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                            CustomerQuickAddActivity.this,
                            Manifest.permission.CAMERA)) {
                        AlertOpeUtil alertCallBack = new AlertOpeUtil(CustomerQuickAddActivity.this
                                , new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
                        alertCallBack.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定"
                                , getString(R.string.photo_permission_message));
                    } else {
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            AlertOpeUtil alertCallBack = new AlertOpeUtil(CustomerQuickAddActivity.this
                                    , new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            });
                            alertCallBack.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定"
                                    , getString(R.string.photo_permission_message));
                        } else {
                            doGetPhoto();
                        }
                    }

                }

            }
        });
    }

    /**
     * Opens the picker with a camera entry and up to nine photos per pick, using this app's file
     * provider authority. The result arrives in onActivityResult under REQUEST_PHOTO_IMAGE. The
     * nine-photo limit applies to each pick, since results are appended to the grid.
     */
    private void doGetPhoto() {
        EasyPhotos.createAlbum(this, true,false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_PHOTO_IMAGE);
    }

    /**
     * Stays null when construction fails in loadView; every later use checks for that except the
     * permission result, which is only requested after the client exists.
     */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Static, so it is shared by all instances of this screen; onPause resets it to null.
     */
    static BDLocation lastLocation;

    /**
     * 接收定位结果消息，按所在城市和区县自动选择
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Every location fix overwrites both names, even in clone mode. In that mode no lookup
            // follows, so the cloned ids already in map are kept.
            cityName = location.getCity();
            countyName = location.getDistrict();
            if(!isClone){
                getCityGet();
            }
        }

        /**
         * Point-of-interest results are ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Loads all cities with an empty body and, when a location city name is known, selects each
     * server city whose name is contained in it. For example, a located name "ABC市" contains the
     * list name "ABC", so that city's id goes into map and its counties are requested. If several
     * names match, the last one wins in map and one county request is sent for each match. The row
     * shows the located name, not the server name.
     */
    private void getCityGet() {
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/city/get", "", new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CityGet get = gson.fromJson(result, CityGet.class);
                if (get.rc == 0) {
                    citys = get.cities;
                    //定位选好城市
                    if (cityName != null) {
                        for (int i = 0; i < citys.size(); i++) {

                            if (cityName.contains(citys.get(i).name)) {
                                lscav_cityId.setTv_content(cityName);
                                map.put("cityId", citys.get(i).id);
                                //同时拉取区县信息
                                getCountyGet(citys.get(i).id);
                            }
                        }
                    }
                } else {
                    Toast.makeText(CustomerQuickAddActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Loads the counties of one city and replaces counties with them. If a county name came from
     * location or a clone, it then picks a matching county; with no name, it only refreshes the
     * choices.
     */
    private void getCountyGet(long cityId) {
        CountyGetSend send = new CountyGetSend();
        send.cityId = cityId;
        send.userId = ddzCache.getAccountEncryId();

        String body = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/county/get", body, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CountyGet get = gson.fromJson(result, CountyGet.class);
                if (get.rc == 0) {
                    counties = get.counties;
                    //定位选好区县
                    if (!TextUtils.isEmpty(countyName)) {
                        // Drops the last character of the district name before matching. For
                        // example, "XY区" becomes "XY", which matches a server name "XY区" or "XY县"
                        // alike. Every county whose name contains the prefix is written to map, so
                        // the last match wins, and a one-character name gives an empty prefix that
                        // every name contains.
                        String cName = countyName.substring(0, countyName.length() - 1);

                        for (int i = 0; i < counties.size(); i++) {
                            if (counties.get(i).name.contains(cName)) {
                                // The row shows the located name rather than the matched server
                                // name.
                                lscav_countyId.setTv_content(countyName);
                                map.put("countyId", counties.get(i).id);
                            }
                        }
                    }
                } else {
                    Toast.makeText(CustomerQuickAddActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * xUtils binds every listed id to this method, and the switch routes by the clicked view's id.
     * Ids without a case do nothing.
     */
    @Event({R.id.fl_back, R.id.fl_customeradd
            , 2131297116
            ,R.id.lscav_salesman, R.id.lscav_add_time
            , R.id.lscav_type, R.id.lscav_cityId
            , R.id.lscav_countyId
            , R.id.lscav_communityId, R.id.lscav_custFrom
            , R.id.lscav_products
            , R.id.lscav_need_construction
            ,R.id.lscav_install_type})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.lscav_products:
                // If set-meal records were chosen last, they go to the product screen as JSON in
                // set-meal mode; otherwise the plain product list is passed. The category list is
                // sent in both cases so the screen can reuse it.
                Intent intentProduct = new Intent(this, ContructProductOrPNAddActivity.class);
                if (selectedRecords.size() > 0) {
                    intentProduct.putExtra("PRODUCT_ORPAYNODE", "taocan");
                    intentProduct.putExtra("TAOCAN", new Gson().toJson(selectedRecords));
                } else {
                    intentProduct.putExtra("PRODUCT_ORPAYNODE", "product");
                    intentProduct.putParcelableArrayListExtra("PRODUCTS", products);
                }
                intentProduct.putParcelableArrayListExtra("PRODUCES_TYPES", productTypes);
                startActivityForResult(intentProduct, REQUEST_PRODUCT);
                break;
            case R.id.lscav_custFrom:
                Intent intent = new Intent(this, CustomerFromTreeActivity.class);
                intent.putExtra("NAME", "客户来源");
                startActivityForResult(intent, REQUEST_CUSTOMERFROM);
                break;
            case R.id.lscav_type:
                Intent intentType = new Intent(this, SelectBasedataTypeActivity.class);
                intentType.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_CONTRACT_TYPE);
                startActivityForResult(intentType, REQUEST_CONTRACT_TYPE);
                break;
            case R.id.fl_back:
                // Back asks for confirmation before closing, so typed data is not lost by one tap.
                DeleteLogUtil deleteLogUtil =new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        finish();
                    }
                });
                deleteLogUtil.showDialog("确定放弃编辑吗？");
                break;
            case R.id.lscav_add_time:
                inputAddTime();
                break;
            case R.id.lscav_cityId:
                Intent cityIntent = new Intent(this, CitySelectedActivity.class);
                startActivityForResult(cityIntent, REQUEST_CITY);
                break;
            case R.id.lscav_countyId:
                inputCountyId();
                break;
            case R.id.lscav_communityId:
                // Blocks the community picker until a county is chosen. A city change leaves
                // countyId as the empty string, which counts as not chosen here.
                if (map.get("countyId") == null || map.get("countyId").equals("")) {
                    Toast.makeText(this, "请选择其他城市", Toast.LENGTH_SHORT).show();
                } else {
                    Intent communityIntent = new Intent(this, CommunitySelectedActivity.class);
                    // The county id is read as a long, which is how getCountyGet and inputCountyId
                    // store it.
                    communityIntent.putExtra("COMMUNITY_SELECTED", (long) map.get("countyId"));
                    startActivityForResult(communityIntent, REQUEST_COMMUNITY);
                }
                break;
            case R.id.fl_customeradd:
                // isClicked is cleared before the upload starts so a second tap cannot send a
                // second save; uploadFiles sets it back when a photo upload fails.
                if (doValidation() && isClicked) {
                    isClicked = false;
                    // The progress shown here covers the photo upload that runs before doSubmit.
                    DDZGetJason.showShowProgress(this);
                    uploadFiles();
                }

                break;
            case R.id.lscav_salesman:
                Intent intentServiceSaleman = new Intent(this, SelectSalesmanActivity.class);
                // The current salesman id is passed so the picker can mark the present choice.
                intentServiceSaleman.putExtra("AFTER_MASTER_ID", salesmanId);
                startActivityForResult(intentServiceSaleman, REQUEST_SALESMAN);
                break;
            case R.id.lscav_need_construction:
                inputInstalltype();
                break;
            case R.id.lscav_install_type:
                Intent intentInstType = new Intent(this, SelectBasedataTypeActivity.class);
                intentInstType.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_INSTALL_CRAFT);
                startActivityForResult(intentInstType, REQUEST_INSTALL);
                break;

        }
    }

    /**
     * Request code for the location permission prompt; onRequestPermissionsResult acts only on
     * this code.
     */
    private final static int REQUEST_GET_ACCOUNT = 110;

    /**
     * Starts location when the system location service is on and both coarse and fine permissions
     * are granted. If coarse permission has a rationale to show, a dialog offers the app's
     * settings page. Otherwise a dialog requests both permissions under REQUEST_GET_ACCOUNT. With
     * the service off, a dialog offers the system location settings instead. The activity-level
     * rationale check needs API 23, hence the annotation.
     */
    @TargetApi(23)
    private void checkPermission() {
        if (GPSService.isLocServiceEnable(this)) {
            //可以定位
            int permissionLoc = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionLoc2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionLoc == PackageManager.PERMISSION_GRANTED && permissionLoc2 == PackageManager.PERMISSION_GRANTED) {
                //执行开启定位
                mLocClient.start();
            } else if (CustomerQuickAddActivity.this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                //定位权限有误，转到设置里定位权限
                AlertOpeUtil alertCallBack = new AlertOpeUtil(this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        try {
                            //应用详情页面
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package scheme with this app's package name opens this app's own
                            // details page in system settings.
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
                alertCallBack.showDialog("提示", "位置权限有误,是否跳转到位置权限设置页面？施工眼需要您的位置信息实现签到功能。");
            } else {
                //没拿到定位权限，需要申请权限
                AlertOpeUtil alertCallBack = new AlertOpeUtil(this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        try {
                            //请求权限   REQUEST_GET_ACCOUNT=110;
                            ActivityCompat.requestPermissions(CustomerQuickAddActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            }, REQUEST_GET_ACCOUNT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
                alertCallBack.showDialog("提示", "未开启位置权限,是否跳转到位置权限开启页面？施工眼需要您的位置信息实现定位功能。");
            }
        } else {
            DeleteLogUtil deleteLogUtil =new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    //转到手机设置界面，用户设置GPS
                    Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent1);
                }
            });
            deleteLogUtil.showDialog("跳转到开启定位页面？");

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is the coarse permission because it comes first
        // in the request array. A grant starts the client, which exists because checkPermission
        // only runs when mLocClient is non-null.
        if (requestCode == REQUEST_GET_ACCOUNT && permissions.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLocClient.start();
            }
        }
    }

    /**
     * Routes each returning screen by request code. Photo and product results are handled first,
     * then the city, community, salesman and customer-source results that share the RESULT_OK
     * check, and finally install type and contract type. Each branch writes the returned code or
     * id into map and the returned name into the matching row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The add-button entry is removed before the new paths are appended and a fresh one is
        // added after them, so the add tile stays last. New entries have no server id, so
        // uploadFiles will upload them.
        if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == RESULT_OK) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            ArrayList<String> resultPaths
                    = new ArrayList<>();
            for (Photo photo : resultPhotos) {
                resultPaths.add(photo.path);
            }

            StringBuilder stringBuilder = new StringBuilder();
            for (int j = 0; j < lstPhoto.size(); j++) {
                if (lstPhoto.get(j).isAddBtn) {
                    lstPhoto.remove(j);
                }
            }
            for (String url : resultPaths) {
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = url;
                imageIcon.tag = "";
                imageIcon.showDelete = true;

                lstPhoto.add(imageIcon);

                stringBuilder.append(url).append("\n");
            }
            Log.i("DDZTAG", stringBuilder.toString());

            //默认加一张添加图片的按钮
            ImageIcon btnAdd = new ImageIcon();
            btnAdd.isAddBtn = true;
            lstPhoto.add(btnAdd);
            bitmapTagCommonATAAdapter.notifyDataSetChanged();
        }
        // For the product screen, RESULT_OK returns plain products and SELECT_TAOCAN returns
        // set-meal records. Each branch clears the other source, so only one kind reaches
        // doSubmit.
        if (requestCode == REQUEST_PRODUCT) {
            if (resultCode == RESULT_OK) {
                // Set-meal records are dropped, so a plain product choice replaces any earlier
                // set-meal choice.
                selectedRecords.clear();
                if (data != null) {
                    ArrayList<Product> productList = data.getParcelableArrayListExtra("PRODUCT_REPONSE");
                    productTypes = data.getParcelableArrayListExtra("PRODUCES_TYPES");
                    if (productList == null || productList.size() == 0) {
                        lscav_products.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(未录入)</font>"));
                        isSelectProduct = false;
                    } else {
                        lscav_products.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>合同产品(已录入)"));
                        isSelectProduct = true;
                    }
                    if (products != null) {
                        // Each returned product becomes a request line and its num times price is
                        // added to the total. For example, 2 at 15.5 plus 1 at 100 gives 131.0.
                        products = productList;
                        lstProducts.clear();
                        float totalPrice = 0;
                        for (int i = 0; i < productList.size(); i++) {
                            Product p = productList.get(i);
                            ContractEditSend.Product product = new ContractEditSend.Product();
                            product.code = p.code;
                            product.num = p.num;
                            product.price = p.price;
                            //产品总金额
                            totalPrice = (float) (totalPrice + (product.num * product.price));
                            product.remark = p.remark;
                            product.warranty = p.warranty;
                            // Products with productFrom 2 also carry cost and original price, with
                            // the product's id sent as specialId.
                            if (p.productFrom == 2) {
                                product.productFrom = 2;
                                product.costPrice = p.costPrice;
                                product.originalPrice = p.originalPrice;
                                product.specialId = p.id;
                            }

                            lstProducts.add(product);
                        }
                        // The total is shown only when products were returned; an empty result
                        // keeps the not-entered text set above.
                        if (isSelectProduct) {
                            lscav_products.setTv_content("产品总金额：" + totalPrice);
                        }
                    }
                }
            } else if (resultCode == ContructProductOrPNAddActivity.SELECT_TAOCAN) {
                // lstProducts is cleared so doSubmit expands the new set-meal records into lines
                // instead of sending stale plain products.
                lstProducts.clear();
                productTypes.clear();
                productTypes = data.getParcelableArrayListExtra("PRODUCES_TYPES");
                String selectProductIds = data.getStringExtra("SETMEAL_SELECT");
                // Records arrive as a JSON string and are parsed with a TypeToken so Gson builds
                // Record objects rather than generic maps.
                if (selectProductIds != null) {
                    List<SetmealProduct.Record> productsSetmealSelect = new Gson().fromJson(selectProductIds,
                            new TypeToken<List<SetmealProduct.Record>>() {
                            }.getType());
                    if (productsSetmealSelect == null || productsSetmealSelect.size() == 0) {
                        lscav_products.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(未录入)</font>"));
                        isSelectProduct = false;
                    } else {
                        lscav_products.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(已录入)</font>"));
                        isSelectProduct = true;
                    }
                    selectedRecords.clear();
                    selectedRecords.addAll((ArrayList<SetmealProduct.Record>) productsSetmealSelect);
                }
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CITY) {
                // The city screen returns its choice under the COMMUNITY_SELECTED_* keys. A result
                // without a name or with a non-positive id is ignored.
                String name = data.getStringExtra("COMMUNITY_SELECTED_NAME");
                long id = data.getLongExtra("COMMUNITY_SELECTED_ID", 0L);
                if (name != null && id > 0) {
                    lscav_cityId.setTv_content(name);//显示城市

                    // Choosing a different city clears the county, community and building fields,
                    // since they belong to the old city. They are set to "" rather than removed,
                    // and doValidation treats an empty county as not selected.
                    if (map.get("cityId") != null && map.get("cityId").toString().length() > 0) {
                        if (Long.parseLong(map.get("cityId").toString()) != id) {
                            map.put("cityId", id);
                            lscav_countyId.setTv_content("");
                            map.put("countyId", "");//对区县进行清空
                            lscav_communityId.setTv_content("");
                            map.put("communityId", "");//对小区进行清空
                            et_block.setText("");
                            et_roomno.setText("");
                            et_unit.setText("");
                        }
                    } else {
                        map.put("cityId", id);
                    }

                    // Counties are reloaded after every valid city pick, even the same city again,
                    // so the county dialog always lists the current city's counties.
                    getCountyGet(id);
                }

            } else if (requestCode == REQUEST_COMMUNITY) {
                // The community name is shown at once. The block, room and unit fields are cleared
                // only when the returned id differs from the stored one; a missing id becomes -1.
                lscav_communityId.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));

                if (map.get("communityId") != null && map.get("communityId").toString().length() > 0) {
                    if (Long.parseLong(map.get("communityId").toString()) != data.getLongExtra("COMMUNITY_SELECTED_ID", -1)) {
                        map.put("communityId", data.getLongExtra("COMMUNITY_SELECTED_ID", -1));
                        et_block.setText("");
                        et_roomno.setText("");
                        et_unit.setText("");
                    }
                } else {
                    map.put("communityId", data.getLongExtra("COMMUNITY_SELECTED_ID", -1));
                }
            } else if (requestCode == REQUEST_SALESMAN) {
                // The salesman screen returns both name and id under the same AFTER_MASTER keys it
                // was opened with.
                lscav_salesman.setTv_content(data.getStringExtra("AFTER_MASTER_NAME"));
                salesmanId = data.getLongExtra("AFTER_MASTER_ID", 0);
            } else if (requestCode == REQUEST_CUSTOMERFROM) {
                // The customer-source tree answers with the PRODUCT_BIG_TYPE* keys, and its code
                // becomes custFrom in map.
                String name = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                String code = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                lscav_custFrom.setTv_content(name);
                map.put("custFrom", code);
            }
        }
        //安装工艺
        if (requestCode == REQUEST_INSTALL && resultCode == Activity.RESULT_OK) {
            String code = data.getStringExtra("PRODUCT_BIG_TYPECODE");
            map.put("installType", code);
            String name = data.getStringExtra("PRODUCT_BIG_TYPENAME");
            lscav_install_type.setTv_content(name);
        }
        //合同类型
        if (requestCode == REQUEST_CONTRACT_TYPE && resultCode == Activity.RESULT_OK) {
            String code = data.getStringExtra("PRODUCT_BIG_TYPECODE");
            String name = data.getStringExtra("PRODUCT_BIG_TYPENAME");
            lscav_type.setTv_content(name);
            map.put("contractType", code);
        }
        // The base class gets the result after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);

    }
//是否需要施工
    private void inputInstalltype() {

        // Offers two fixed choices, yes with code "0" and no with code "-1", and stores the chosen
        // code as a string under needConstruction. The size check always passes because both
        // entries are added just above.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("是否需要安装");
        ArrayList<BasedataGet.Data> datas = new ArrayList<>();
        BasedataGet.Data d = new BasedataGet.Data();
        d.code = "0";
        d.name = "是";
        datas.add(d);
        d = new BasedataGet.Data();
        d.code = "-1";
        d.name = "否";
        datas.add(d);
        if (datas.size() > 0) {
            final String[] items = new String[datas.size()];
            final String[] codes = new String[datas.size()];

            for (int i = 0; i < datas.size(); i++) {
                d = datas.get(i);
                items[i] = d.name;
                codes[i] = d.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_need_construction.setTv_content(items[which]);
                    map.put("needConstruction", codes[which]);
                }
            });
            builder.show();
        }

    }

    private void inputAddTime() {

        // The callback formats the chosen date as yyyy-MM-dd for display and stores addTime parsed
        // back from that text. A null date clears the row and stores 0, which makes doValidation
        // reject the form for a missing date. doSubmit recomputes addTime from the row text in any
        // case.
        DatePicUtil datePicUtil = new DatePicUtil(this,new DatePicUtil.DateCallBack() {
            @Override
            public void selectedDate(Date date) {
                if (date != null) {
                    //拿到指定格式数据2017-01-01 字符串
                    String strVal = ATADateUtils.getStrTime(date, "yyyy-MM-dd");
                    lscav_add_time.setTv_content(strVal);
                    map.put("addTime", ATADateUtils.str2long(lscav_add_time.getTv_Content().toString(), "yyyy-MM-dd"));
                } else {
                    lscav_add_time.setTv_content("");
                    map.put("addTime", 0);
                }
            }
        });
    }

    /**
     * Holders filled by getBasedataGet in loadConfig; their lists are empty until those responses
     * arrive.
     */
    BasedataType contractType = new BasedataType(SelectBasedataTypeActivity.TYPE_CONTRACT_TYPE, "合同类型");
    BasedataType installType = new BasedataType(SelectBasedataTypeActivity.TYPE_INSTALL_CRAFT, "安装工艺");
    private final static int REQUEST_CONTRACT_TYPE = 789;//合同类型
    private final static int REQUEST_INSTALL =345;//安装工艺
    /**
     * Builds a dialog from the fetched contract types and stores the chosen code under
     * contractType. If the list has not loaded or is empty, it shows a toast instead.
     */
    private void inputType() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("合同类型");
        ArrayList<BasedataGet.Data> datas = contractType.getDatas();
        if (datas.size() > 0) {
            final String[] items = new String[datas.size()];
            final String[] codes = new String[datas.size()];

            for (int i = 0; i < datas.size(); i++) {
                BasedataGet.Data d = datas.get(i);
                items[i] = d.name;
                codes[i] = d.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_type.setTv_content(items[which]);
                    map.put("contractType", codes[which]);
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "合同类型配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same pattern for customer sources. It reads custFroms, so it offers choices only after the
     * /basedata/get response for that type has arrived.
     */
    private void inputCustFrom() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("客户来源");
        ArrayList<BasedataGet.Data> datas = custFroms.getDatas();
        if (datas.size() > 0) {
            final String[] items = new String[datas.size()];
            final String[] codes = new String[datas.size()];

            for (int i = 0; i < datas.size(); i++) {
                BasedataGet.Data d = datas.get(i);
                items[i] = d.name;
                codes[i] = d.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_custFrom.setTv_content(items[which]);
                    map.put("custFrom", codes[which]);
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "客户来源配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Lists the counties of the current city. Picking one stores its id; if it differs from the
     * stored county, the community and building fields are cleared because they belonged to the
     * old county. If no counties are loaded, it shows a toast.
     */
    private void inputCountyId() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("区县");

        if (counties.size() > 0) {
            final String[] items = new String[counties.size()];
            final long[] codes = new long[counties.size()];

            for (int i = 0; i < counties.size(); i++) {
                CountyGet.County d = counties.get(i);
                items[i] = d.name;
                codes[i] = d.id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_countyId.setTv_content(items[which]);


                    // An empty-string countyId, left by a city change, counts as no previous
                    // county, so the id is simply stored without clearing anything.
                    if (map.get("countyId") != null && map.get("countyId").toString().length() > 0) {
                        if (Long.parseLong(map.get("countyId").toString()) != codes[which]) {
                            map.put("countyId", codes[which]);
                            lscav_communityId.setTv_content("");
                            map.put("communityId", "");//对小区进行清空
                            et_block.setText("");
                            et_roomno.setText("");
                            et_unit.setText("");
                        }
                    } else {
                        map.put("countyId", codes[which]);
                    }
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "区县配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Collects photos before submitting. Local image paths with no server id (id == 0) are
     * uploaded. Entries that already have an id keep it. A failed upload of new photos stops the
     * submit with a message; otherwise doSubmit runs after the upload callback.
     */
    public void uploadFiles() {
        lstPhotoId.clear();
        // Entries that already have a server id are kept by id, and image entries without one are
        // collected for upload. The add tile has isAddBtn set, so it can never enter the upload
        // list.
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            if (!lstPhoto.get(i).isAddBtn && lstPhoto.get(i).isImg
                    && !ATAStringUtils.isNullOrEmpty(lstPhoto.get(i).url) && lstPhoto.get(i).id == 0) {
                arrayList.add(lstPhoto.get(i).url);
            } else if (lstPhoto.get(i).id != 0) {
                lstPhotoId.add(lstPhoto.get(i).id);
            }
        }

        // The upload is called even when no new photos were collected. If that call does not
        // report success, the empty-list check lets the submit continue with the existing ids
        // only.
        DDZGetJason.uploadFiles(this, arrayList,ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                CommonUploadmultifile uploadmultifile = gson.fromJson(result, CommonUploadmultifile.class);
                if (uploadmultifile != null && uploadmultifile.rc == 0) {
                    for (CommonUploadmultifile.File picId : uploadmultifile.files) {
                        lstPhotoId.add(picId.id);
                    }
                } else if (!arrayList.isEmpty()) {
                    Toast.makeText(CustomerQuickAddActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    DDZGetJason.hideShowProgress();
                    isClicked = true;
                    return;
                }
                doSubmit();
            }
        });
    }

    /**
     * Fills map with the remaining values and posts it. Picker keys were written earlier, so only
     * the text fields, photo ids, salesman and product lines are added here, and each key is
     * overwritten on every call. On rc 0 it shows a message for clone, edit or new, sets RESULT_OK
     * and closes. Otherwise it shows the server message and leaves the form open.
     */
    private void doSubmit() {
        if (custId != 0 && !isClone) {
            map.put("custId", custId);
        }
        map.put("userId", ddzCache.getAccountEncryId());
        // addTime always comes from the row text, so a date filled by the clone counts the same as
        // one chosen in the picker.
        map.put("addTime", ATADateUtils.str2long(lscav_add_time.getTv_Content().toString(), "yyyy-MM-dd"));
        map.put("custName", lecav_custname.getEt_ContentForStr());
        map.put("phoneNo", lecav_phoneno.getEt_ContentForStr());
        // The amount is sent as the raw text of the money field, not as a number.
        map.put("totalMoney", lecav_money.getEt_ContentForStr());
        map.put("roomNo", et_roomno.getText().toString());
        map.put("unit", et_unit.getText().toString());
        map.put("block", et_block.getText().toString());
        map.put("period", et_qi.getText().toString());
        map.put("otherAddr", lecav_custaddr.getEt_ContentForStr());
        map.put("photoIds", lstPhotoId);
        map.put("salesmanId", salesmanId);
        map.put("remark",et_remark.getText().toString());
        //套餐选项不为空，并且是有录入，并且lstProducts商品集合大小为0
        if (isSelectProduct&&lstProducts.size()==0&&selectedRecords.size()>0) {
            for (SetmealProduct.Record p : selectedRecords) {
                if (p.products != null) {
                    for (SetmealProduct.Record.Product localProduct : p.products) {//传入合同的商品
                        ContractEditSend.Product product = new ContractEditSend.Product();
                        product.code = localProduct.code;
                        product.num = localProduct.num;
                        product.remark = localProduct.remark;
                        product.productFrom = 1;
                        product.warranty = localProduct.warranty;
                        product.originalPrice = localProduct.originalPrice;
                        product.costPrice = localProduct.costPrice;
                        product.specialId = p.specialId;
                        product.specialNum = p.selectnum;
                        product.price = localProduct.price;
                        lstProducts.add(product);
                    }
                }
            }
        }

        map.put("products", lstProducts);
        dialog.showDialog(this, R.layout.loading_process_dialog_bg);
        // HTML escaping is off so characters such as <, > and & in names or remarks are sent as
        // written instead of as unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String body = gson.toJson(map);
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/contract/quickedit", body, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                dialog.hideDialog();
                Gson gson = new Gson();
                BaseGet resultBackMessage = gson.fromJson(result, BaseGet.class);
                // Success and failure both hide the loading dialog first. Only success closes the
                // screen, so on failure the user can fix the form and save again.
                if (resultBackMessage.rc == 0) {

                    if(isClone){
                        Toast.makeText(CustomerQuickAddActivity.this, "新建客户成功!", Toast.LENGTH_SHORT).show();
                    }else if (custId != 0) {
                        Toast.makeText(CustomerQuickAddActivity.this, "完善客户成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CustomerQuickAddActivity.this, "新建客户成功!", Toast.LENGTH_SHORT).show();
                    }
                    setResult(Activity.RESULT_OK);
                    finish();

                } else {
                    Toast.makeText(CustomerQuickAddActivity.this, DDZResponseUtils.GetReCode(resultBackMessage), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    //带*号是一定要输入的
    private boolean doValidation() {
        if (map.get("cityId") == null) {
            Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
            return false;
        }
        // After a city change countyId is the empty string, so it is tested as well as null.
        if (map.get("countyId") == null || "".equals(map.get("countyId"))) {
            Toast.makeText(this, "请选择区县", Toast.LENGTH_SHORT).show();
            return false;
        }
        // With no community, the other-address field must be filled.
        if (map.get("communityId") == null && TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())) {
            Toast.makeText(this, "请至少输入一个详细地址或其他地址", Toast.LENGTH_SHORT).show();
            return false;
        }

        // A community key that is present, even as "" after a reset, counts as chosen. At least
        // one of block, room, unit or other address must then be filled.
        if (map.get("communityId") != null && TextUtils.isEmpty(et_block.getText().toString()) && TextUtils.isEmpty(et_roomno.getText().toString()) && TextUtils.isEmpty(et_unit.getText().toString()) && TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())) {
            Toast.makeText(this, "请至少输入一个详细地址或其他地址", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(lecav_custname.getEt_ContentForStr())) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(lecav_phoneno.getEt_ContentForStr())) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (map.get("custFrom") == null) {
            Toast.makeText(this, "请选择客户来源", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(lscav_add_time.getTv_ContentForStr())) {
            Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
            return false;
        } else if (ATAStringUtils.isNullOrEmpty(lscav_salesman.getTv_ContentForStr())) {
            Toast.makeText(this, "请选择业务员", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Products are required only when setting type 26 is "1"; either plain lines or set-meal
        // records are enough.
        if (isMustSelectProduct==true&&lstProducts.size() == 0 && selectedRecords.size() == 0) {
            Toast.makeText(this, "合同产品未选择", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Reads setting type 26. Only rc 0 together with the value "1" makes products required and
     * adds the asterisk to the row title; any other answer leaves them optional without a message.
     */
    private void checkIsSelectProduct() {
        ParamGetSend sendPaySetId = new ParamGetSend();
        sendPaySetId.type = 26;
        String mpaySetBody = sendPaySetId.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/get", mpaySetBody,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ParamGet paramGet = new Gson().fromJson(result, ParamGet.class);
                        if (paramGet.rc == 0 && "1".equals(paramGet.paramValue)) {
                            //进行判断
                            isMustSelectProduct=true;
                            lscav_products.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>合同产品"));
                        }
                    }
                });
    }

    /**
     * Request code meant for the storage read permission prompt.
     */
    protected final static int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * Shows a dialog with the given rationale before asking, when the system says a rationale
     * should be shown; otherwise it asks at once. The result arrives in
     * onRequestPermissionsResult, which acts only on REQUEST_GET_ACCOUNT.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CustomerQuickAddActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }
}
