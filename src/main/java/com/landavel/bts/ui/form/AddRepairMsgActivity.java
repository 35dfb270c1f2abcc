/*
 * Lets the user build and submit a new after-sales repair record. onCreate binds the views, then
 * starts background requests for repair types and cities, restores the last used city and county
 * from ddzCache, and sets up the contact popup, the product popup, the file grid and the assignee
 * grid. Each click handler and each onActivityResult branch writes into repairEditSend or into one
 * of the lists lstPhoto, lstPortraitInfo, lstProduct and lstLinkman. Submitting runs doSubmit to
 * validate, then uploadFiles to upload the new local files, then submitFinally to post everything
 * to /repair/editnew. lstPhoto ends with one isAddBtn tile, and lstPortraitInfo holds the
 * portraitInfoAdd sentinel; the code strips these out before sending and puts them back after each
 * change.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CityGet;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.CountyGet;
import com.landavel.bts.business.jasondata.CountyGetSend;
import com.landavel.bts.business.jasondata.ProductByBarcodeGet;
import com.landavel.bts.business.jasondata.ProductByBarcodeSend;
import com.landavel.bts.business.jasondata.RepairEdit;
import com.landavel.bts.business.jasondata.RepairEditNewSend;
import com.landavel.bts.business.jasondata.RepairEditSend;
import com.landavel.bts.business.jasondata.RepairGetTypeList;
import com.landavel.bts.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts.business.others.zxinglibrary.android.CaptureActivity;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.AudioRecoderUtils;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen state is spread over the injected views, the request object repairEditSend and the lists
 * below; ddzCache, ddzApplication and isClicked are used here as members reachable from
 * DDZTitleActivity.
 */
public class AddRepairMsgActivity extends DDZTitleActivity {

    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_salesman)
    LineShowCommonATAView lscav_salesman;
    @ViewInject(R.id.lscav_source)
    LineShowCommonATAView lscav_source;
    @ViewInject(R.id.rsv_product)
    RecycleSwipeView rsv_product;
    @ViewInject(R.id.tv_add_product)
    TextView tv_add_product;
    @ViewInject(R.id.lecav_cilent)
    LineEditCommonATAView lecav_cilent;
    @ViewInject(R.id.lecav_cilentTelNo)
    LineEditCommonATAView lecav_cilentTelNo;
    @ViewInject(R.id.lecav_factoryNo)
    LineEditCommonATAView lecav_factoryNo;
    @ViewInject(R.id.lecav_telNo)
    LineEditCommonATAView lecav_telNO;
    @ViewInject(R.id.lecav_contractname)
    LineEditCommonATAView lecav_contractname;
    @ViewInject(R.id.lecav_contractphone)
    LineEditCommonATAView lecav_contractphone;
    @ViewInject(R.id.lecav_custaddr)
    LineEditCommonATAView lecav_custaddr;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lscav_city)
    LineShowCommonATAView lscav_city;
    @ViewInject(R.id.lscav_country)
    LineShowCommonATAView lscav_country;
    @ViewInject(R.id.lscav_errortype)
    LineShowCommonATAView lscav_errortype;
    @ViewInject(R.id.et_msgcontent)
    EditText et_msgcontent;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.rl_botton)
    RelativeLayout rl_botton;
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    @ViewInject(R.id.tv_sign)
    TextView tv_sign;
    @ViewInject(R.id.tv_sign_jinji)
    TextView tv_sign_jinji;
    @ViewInject(R.id.after_addtel)
    ImageView after_addtel;
    @ViewInject(R.id.rsv_other_contact)
    RecycleSwipeView rsv_other_contact;
    @ViewInject(R.id.tv_stardeclare)
    TextView tv_stardeclare;
    @ViewInject(R.id.iv_bao)
    ImageView iv_bao;
    @ViewInject(R.id.iv_notbao)
    ImageView iv_notbao;
    @ViewInject(R.id.iv_jinji)
    ImageView iv_jinji;
    @ViewInject(R.id.iv_yiban)
    ImageView iv_yiban;

    /**
     * Each request code is distinct (456, 567, 987, 5, 1, 2, 4, 3, 8), which lets onActivityResult
     * route a returned Intent by code alone; 111 is a permission request code, not an activity
     * one.
     */
    private static final int REQUEST_SALESMAN = 456;
    private static final int REQUEST_SOURCE = 567;
    /**
     * Both keep their start values (0 and -1) until a customer comes back from the search screen,
     * and both are passed as they stand to the product picker.
     */
    int custId = 0;
    int custType = -1;
    /**
     * Assigned in initEvent; onStop calls stopRecord on it, so initEvent must have run before the
     * activity can stop.
     */
    AudioRecoderUtils mAudioRecoderUtils;
    /**
     * Picked files and recordings, always followed by one entry whose isAddBtn is true; the grid
     * shows that entry as the add tile, and doSubmit and uploadFiles skip it.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Assignees shown in gv_portrait, plus the portraitInfoAdd sentinel that AddPortraitAdd and
     * RemovePortraitAdd keep to at most one copy.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    /**
     * Server file ids to attach to the record; uploadFiles clears and rebuilds it on each submit
     * attempt, and submitFinally reads it.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();
    /**
     * Request body filled in step by step by the click handlers, dialogs and results, and
     * completed and sent by submitFinally.
     */
    RepairEditNewSend repairEditSend = new RepairEditNewSend();
    private String sourceCode;//来源
    private Long salesmanId;//接单员
    public ArrayList<RepairGetTypeList.Type> types = new ArrayList<>();//类别
    private int select_position;
    /**
     * The time view of the product row whose date picker is open, so the picker callback writes to
     * that row and not to a recycled one.
     */
    private TextView tv_select_time;//时间选择
    /**
     * The barcode field of the row whose scan button was pressed; the REQUEST_CODE_SCAN result
     * writes the scanned text into it.
     */
    private EditText et_select;
    ArrayList<CityGet.City> citys = new ArrayList<>();
    private String cityName;//城市
    private String countryName;//区县
    public int REQUEST_CITY = 5;
    private static final int REQUEST_ERROR_TYPE = 987;
    ArrayList<CountyGet.County> counties = new ArrayList<>();
    PortraitInfo portraitInfoAdd;
    /**
     * Level image inside the recording sheet; it is created in toRecordAudio and changed by
     * setDialogImage as the recorder reports levels.
     */
    ImageView iv_show_detail;
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
    /**
     * Passed by reference into repairEditSend.repair.linkmans at submit time, so any edit made
     * before then is sent.
     */
    ArrayList<RepairEditSend.Repair.Linkman> lstLinkman = new ArrayList<>();//其他联系人
    ArrayList<RepairEditSend.Repair.Product> lstProduct = new ArrayList<>();//服务产品

    CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman> linkmanCommonATAAdapter;
    CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Product> productCommonATAAdapter;


    /**
     * Two full-screen popups, built once in initView and reused: pop_float and popupWindow_float
     * for adding a product, pop_other_contact and popupWindow_float_2 for adding a contact.
     */
    View pop_float;
    View pop_other_contact;
    PopupWindow popupWindow_float;
    PopupWindow popupWindow_float_2;
    TextView tv_confirm_other_contact;
    TextView tv_confirm;
    EditText et_people_name;
    EditText et_people_phone;
    EditText et_product_name;
    EditText et_product_model;
    EditText et_product_bland;
    private static int REQUEST_CODE = 0x01;
    private static int REQUEST_CODE_CUSTOMER = 0x02;
    private static int REQUEST_PRODUCT_CODE = 0x04;
    private static final int REQUEST_PHOTO_IMAGE = 3;
    private static final int REQUEST_GET_AUDIO = 111;

    /**
     * Path of the latest recording, set by the recorder's onStop callback; toRecordAudio plays it
     * back when it is not empty and attaches it to lstPhoto on release.
     */
    private String mfilePath;
    public static final int REQUEST_CODE_SCAN = 8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard stays hidden when the form first opens, even though it starts with
        // edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_repair);
        // Binds the annotated views and the @Event click method; the three init calls after it use
        // those views, so they must come after this line.
        x.view().inject(this);
        initConfig();
        initView();
        initEvent();
        // Only the date pickers and the recording sheet use the dialog helper, and they open later
        // from clicks, so it is set up last.
        DialogUIUtils.init(this.getApplication());
    }

    public void initConfig() {
        RepairGetTypeListSend repairGetTypeListSend = new RepairGetTypeListSend();
        repairGetTypeListSend.userId = ddzCache.getAccountEncryId();
        String jsonstr = repairGetTypeListSend.getJsonString();
        // Runs in the background; types stays empty until a reply with rc 0 arrives, and until
        // then inputCustFrom shows a toast instead of a list.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/gettypelist", jsonstr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                RepairGetTypeList get = new Gson().fromJson(result, RepairGetTypeList.class);
                // rc 0 means success in every reply handled here; any other code is turned into a
                // message by DDZResponseUtils.GetReCode and shown.
                if (get.rc == 0) {
                    types = get.types;
                } else {
                    Toast.makeText(AddRepairMsgActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Starts the city request right after the type request, without waiting for the type
        // reply.
        getCityGet();//从接口拿城市的数据回来
    }

    //拿到城市的数据
    private void getCityGet() {
        // The city list request sends an empty body, with no user id.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/city/get", "", new IGetJason() {
            @Override
            public void onSuccess(String s) {
                int i;
                CityGet get = new Gson().fromJson(s, CityGet.class);
                if (get.rc == 0) {
                    citys = get.cities;//拿到城市的数组
                    // cityName is read when the reply arrives; initView fills it from the cache,
                    // and a customer or city pick can change it later.
                    if (cityName != null) {
                        for (i = 0; i < citys.size(); i++) {
                            // Matches by substring, so a cached name such as "Springfield City"
                            // matches a server city named "Springfield"; the loop does not stop at
                            // the first hit, so every matching city sets cityId and starts its own
                            // county request.
                            if (cityName.contains(citys.get(i).name)) {//如果缓存的城市名字和接口获取的城市名字相同
                                lscav_city.setTv_content(cityName);
                                repairEditSend.repair.cityId = citys.get(i).id;//将id赋给接口
                                getCountyGet(citys.get(i).id);//去获取区县的数据
                            }
                        }
                    }


                } else {
                    Toast.makeText(AddRepairMsgActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //从接口获取区县的数据
    private void getCountyGet(long id) {
        // County list for one city id; getCityGet, initView and the city-pick result call it, and
        // it also re-selects the stored county when its name matches.
        CountyGetSend countyGetSend = new CountyGetSend();
        countyGetSend.cityId = id;
        countyGetSend.userId = ddzCache.getAccountEncryId();
        String jsonstr = countyGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/county/get", jsonstr, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                int i;
                CountyGet get = new Gson().fromJson(s, CountyGet.class);
                if (get.rc == 0) {
                    counties = get.counties;
                    // With no stored county name, the list is loaded for the picker but nothing is
                    // selected.
                    if (!TextUtils.isEmpty(countryName)) {//如果区县的名字不为空
                        // Drops the last character before matching, so a stored "Eastz" becomes
                        // "East" and matches any county whose name contains "East"; if several
                        // match, the last one decides countyId.
                        String other = countryName.substring(0, countryName.length() - 1);
                        for (i = 0; i < counties.size(); i++) {
                            if (counties.get(i).name.contains(other)) {  //如果缓存的区县名字和接口获取的区县名字相同
                                lscav_country.setTv_content(countryName); //设置区县的名字
                                repairEditSend.repair.countyId = counties.get(i).id;//将区县id赋给接口

                            }
                        }
                    }

                } else {
                    Toast.makeText(AddRepairMsgActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void inputCountyId() {
        // Lists the counties fetched by getCountyGet; items and codes share indexes, so the tapped
        // index picks both the name and the id.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("区县");
        if (counties.size() > 0) {
            String[] items = new String[counties.size()];
            long[] codes = new long[counties.size()];
            for (int i = 0; i < counties.size(); i++) {
                CountyGet.County county = counties.get(i);
                items[i] = county.name;
                codes[i] = county.id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    countryName = items[which];
                    lscav_country.setTv_content(countryName);
                    // Every path through this block ends with countyId equal to codes[which],
                    // whatever the earlier value was.
                    if (repairEditSend.repair.countyId != 0) {
                        if (repairEditSend.repair.countyId != codes[which]) {
                            repairEditSend.repair.countyId = codes[which];
                        }
                    } else {
                        repairEditSend.repair.countyId = codes[which];
                    }
                }
            });
            builder.show();
        } else {
            // Shown when no county list has loaded yet, for example before any city with a valid
            // id has been chosen.
            Toast.makeText(this, "区县配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        setTitleBarText("添加售后信息");
        // The right title button opens the customer search; its result fills and locks the
        // customer fields in onActivityResult.
        setTitleBarRightText("查询", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                //查询
                Intent intent = new Intent(AddRepairMsgActivity.this, AfterEditSelectCusActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
            }
        });
        // Restores the city and county that submitFinally saved after the last successful submit,
        // so a new record starts with the same area.
        repairEditSend.repair.cityId = ddzCache.getAfterRegisterCityId();//城市id
        cityName = ddzCache.getAfterRegisterCityName();//城市名字
        lscav_city.setTv_content(cityName);
        // A cityId of 0 or below means nothing was saved, so no county list is requested.
        if (repairEditSend.repair.cityId > 0) {
            getCountyGet(repairEditSend.repair.cityId);//调用通过城市id获取区县的接口
        }
        // The county id and name are set here, after the county request was sent; the reply
        // handler reads countryName only when it arrives.
        repairEditSend.repair.countyId = ddzCache.getAfterRegisterCountryId();//区县id
        countryName = ddzCache.getAfterRegisterCountryName();//区县名字
        lscav_country.setTv_content(countryName);
        pop_other_contact = View.inflate(this, R.layout.activity_add_repair_popup_other_contacts, null);
        pop_other_contact.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        // Full-screen and focusable, so the popup's edit fields can take keyboard input while the
        // screen underneath resizes.
        popupWindow_float_2 = new PopupWindow(pop_other_contact, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_float_2.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float_2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float_2.setFocusable(true);
        et_people_name = (EditText) pop_other_contact.findViewById(R.id.et_people_name);
        et_people_phone = (EditText) pop_other_contact.findViewById(R.id.et_people_phone);
        tv_confirm_other_contact = (TextView) pop_other_contact.findViewById(R.id.tv_confirm);
        // Binds each contact row; the call and delete listeners capture the bound object and
        // position for that row.
        linkmanCommonATAAdapter = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman>(this, lstLinkman, R.layout.item_add_repair_msg_rsv_other_contact) {
            @Override
            public void convert(CommonSwipeRecycleViewAdapter.ViewHolder holder, final RepairEditSend.Repair.Linkman linkman, final int position) {
                holder.setText(R.id.tv_name, linkman.name);
                holder.setText(R.id.tv_phone, linkman.phoneNo);
                ImageView iv_shoot = (ImageView) holder.getView(R.id.iv_call);//拨打电话按钮
                ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);//删除按钮

                iv_shoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//设置拨打电话按钮的点击事件
                        // Opens the dialer with the number filled in, without placing the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + linkman.phoneNo));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//设置删除按钮点击事件
                        // The position was captured at bind time, so it is checked against the
                        // current size before removing, in case the list has shrunk since.
                        if (lstLinkman.size() > position) {
                            lstLinkman.remove(position);
                            // Removing a row changes the list height, so the height is recomputed,
                            // not just the data refreshed.
                            refreshOtherContactListview();
                        }

                    }
                });

            }
        };
        rsv_other_contact.setAdapter(linkmanCommonATAAdapter);
        rsv_other_contact.setRefreshLoadStatus(false);
        rsv_other_contact.setDividerHeight(1);


        //产品的popwindow
        pop_float = View.inflate(this, R.layout.activity_add_repair_popup, null);
        pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float = new PopupWindow(pop_float, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);
        et_product_name = (EditText) pop_float.findViewById(R.id.et_product_name);
        et_product_model = (EditText) pop_float.findViewById(R.id.et_product_model);
        et_product_bland = (EditText) pop_float.findViewById(R.id.et_product_bland);
        tv_confirm = (TextView) pop_float.findViewById(R.id.tv_confirm);
        //绑定选择的产品
        productCommonATAAdapter = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Product>(this, lstProduct, R.layout.view_select_product) {
            @Override
            public void convert(CommonSwipeRecycleViewAdapter.ViewHolder holder, final RepairEditSend.Repair.Product product, final int position) {
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same bound-position check as the contact list before removing the row
                        // and resizing the list.
                        if (lstProduct.size() > position) {
                            lstProduct.remove(position);
                            refreshListview();
                        }
                    }
                });
                holder.setText(R.id.tv_name, product.name);
                holder.setText(R.id.tv_bland, product.bland.name);
                holder.setText(R.id.tv_model, product.model);

                final EditText et_remark = (EditText) holder.getRootView().findViewById(R.id.et_remark);
                final EditText et_barcode = (EditText) holder.getRootView().findViewById(R.id.et_barcode);
                final TextView tv_time = (TextView) holder.getRootView().findViewById(R.id.tv_time);
                // Rows are recycled, so the watchers left by the previous bind (kept in each
                // view's tag) are removed first; otherwise the setText calls below would write
                // this row's text into the earlier product.
                et_remark.removeTextChangedListener((TextWatcher) et_remark.getTag());
                et_barcode.removeTextChangedListener((TextWatcher) et_barcode.getTag());
                tv_time.removeTextChangedListener((TextWatcher) tv_time.getTag());
                ImageView iv_scan = (ImageView) holder.getView(R.id.iv_scan);
                // The scan button carries this row's barcode field in its tag, so the click
                // handler can find the field without holding the row.
                iv_scan.setTag(et_barcode);
                tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select_position = position;
                        tv_select_time = (TextView) v;
                        // A picked date goes into tv_time, which fires textWatcher_time, which
                        // writes installTime into this row's product.
                        DialogUIUtils.showDatePick(AddRepairMsgActivity.this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 60000, 1, 0, new DialogUIDateTimeSaveListener() {
                            @Override
                            public void onSaveSelectedDate(int selectedIndex, String selectedDate) {
                                tv_select_time.setText(selectedDate);
                            }

                            @Override
                            public void onCancelSelectedDate() {

                            }
                        }).show();
                    }
                });
                iv_scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//扫描二维码
                        select_position = position;
                        et_select = (EditText) v.getTag();
                        Intent intent = new Intent(AddRepairMsgActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    }
                });

                // installTime 0 or less counts as unset and shows an empty field; otherwise it is
                // shown as a yyyy-MM-dd date.
                if (product.installTime > 0) {
                    tv_time.setText(ATADateUtils.getStrTime(new Date(product.installTime), "yyyy-MM-dd"));
                } else {
                    tv_time.setText("");
                }

                et_remark.setText(product.remark);
                et_barcode.setText(product.barCode);
                // The watchers are made after the fields are set, so binding does not write back
                // into the product; they update the product at the captured position on every
                // later edit.
                TextWatcher textWatcher_barCode = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        lstProduct.get(position).barCode = s.toString();
                    }
                };
                TextWatcher textWatcher_remark = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        lstProduct.get(position).remark = s.toString();
                    }
                };
                TextWatcher textWatcher_time = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An empty time is not parsed, so clearing the field keeps the previous
                        // installTime.
                        if (s.toString().length() > 0) {
                            lstProduct.get(position).installTime = ATADateUtils.str2long(s.toString(), "yyy-MM-dd");
                        }
                    }
                };
                // Each watcher is both added and stored in its view's tag, so the next bind of
                // this view can remove exactly it.
                et_barcode.addTextChangedListener(textWatcher_barCode);
                et_barcode.setTag(textWatcher_barCode);
                et_remark.addTextChangedListener(textWatcher_remark);
                et_remark.setTag(textWatcher_remark);
                tv_time.addTextChangedListener(textWatcher_time);
                tv_time.setTag(textWatcher_time);
            }
        };
        rsv_product.setAdapter(productCommonATAAdapter);
        rsv_product.setRefreshLoadStatus(false);

        // Renders the asterisk in color; titles with the asterisk are the fields doSubmit
        // requires.
        tv_stardeclare.setText(Html.fromHtml("[标注有<font color=\"#ff6900\">*</font>为必填项]"));
        lscav_salesman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>接单员"));
        lscav_salesman.setTv_content(ddzCache.getRealName());
        // The order taker defaults to the logged-in user; REQUEST_SALESMAN can replace both the
        // label and salesmanId.
        salesmanId = ddzCache.getRealUserId();
        lecav_contractname.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户名称"));
        lecav_contractphone.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>手机号码"));
        lecav_custaddr.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>地址"));
        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>类别"));
        tv_sign.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>问题描述"));

        lecav_cilent.setTv_title("委托方");
        lecav_cilentTelNo.setTv_title("委托方电话");
        lecav_factoryNo.setTv_title("厂家售后单号");
        lecav_telNO.setTv_title("电话");
        tv_sign_jinji.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>紧急程度"));
        // Urgency starts at 0, the value the iv_yiban click sets. Guarantee 0 means neither
        // guarantee option is chosen, and the iv_bao and iv_notbao clicks move it among 0, 1 and
        // 2.
        repairEditSend.repair.urgency = 0;
        repairEditSend.repair.guarantee = 0;

        // The list starts with only the add tile, so the grid first shows a single add button.
        ImageIcon image = new ImageIcon();
        image.isAddBtn = true;
        lstPhoto.add(image);
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);
        photoCommonATAAdapter.notifyDataSetChanged();
        // The sentinel shows the add drawable with an empty name; a real assignee's url is loaded
        // as a circular image, with a fallback drawable if loading fails.
        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder holder, PortraitInfo portraitInfo, int position) {
                if (portraitInfo.isAdd) {
                    ImageView iv_portrait = (ImageView) holder.getView(R.id.iv_portrait);
                    iv_portrait.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    holder.setText(R.id.tv_name, "");
                } else {
                    ImageView iv_portrait = (ImageView) holder.getView(R.id.iv_portrait);
                    Resources resources = mContext.getResources();
                    ImageOptions options = new ImageOptions.Builder()
                            .setCircular(true)
                            .setFailureDrawable(resources.getDrawable(R.drawable.ic_common_protrait))
                            .build();
                    x.image().bind(iv_portrait, portraitInfo.url, options);
                    holder.setText(R.id.tv_name, portraitInfo.name);
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
        // Creates the add-button sentinel once; the contains checks in AddPortraitAdd and
        // RemovePortraitAdd look for this same object.
        portraitInfoAdd = new PortraitInfo();
        portraitInfoAdd.isAdd = true;
        AddPortraitAdd();

    }

    private void initEvent() {
        // Shared recorder instance; the level callback updates the recording image, and onStop
        // hands over the finished file path.
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            @Override
            public void onUpdate(double db, long time) {
                setDialogImage(db);
            }

            @Override
            public void onStop(String filePath) {
                mfilePath = filePath;
            }
        });
        //设置网格视图的点击事件
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the add tile reacts here; tapping an existing file does nothing in this
                // handler.
                if (lstPhoto.get(position).isAddBtn) {
                    Intent intent = new Intent(AddRepairMsgActivity.this, FileTypeSelectActivity.class);
                    // Tells the file picker that video may be chosen and which upload type is in
                    // use; the picked files return under REQUEST_PHOTO_IMAGE.
                    intent.putExtra("INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO", true);
                    intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_SHDJ);
                    startActivityForResult(intent, REQUEST_PHOTO_IMAGE);

                }
            }
        });
        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The sentinel opens the assignee picker with the current list, including the
                // sentinel; the picker's result replaces the whole list.
                if (lstPortraitInfo.get(position).isAdd) {
                    Intent intent = new Intent(AddRepairMsgActivity.this, AfterSelectMasterActivity.class);
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    // Tapping a real assignee asks for confirmation before removing it.
                    new DeleteLogUtil(AddRepairMsgActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            lstPortraitInfo.remove(position);
                            // After a removal the sentinel is added only if it is missing, so it
                            // is never doubled.
                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }
                    }).showDialog("确定删除？");
                }
            }
        });
        // Cancel closes the popup and clears its fields, so the next open starts empty.
        pop_other_contact.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float_2.dismiss();//取消按钮，隐藏最下面的pop
                et_people_name.setText("");
                et_people_phone.setText("");
            }
        });
        pop_float.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float.dismiss();//取消按钮，隐藏最下面的pop
                et_product_name.setText("");
                et_product_model.setText("");
                et_product_bland.setText("");
            }
        });
        // The product confirm button follows the name field: it is enabled once the trimmed name
        // has any characters and disabled when it is blank.
        et_product_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //设置确定按钮的点击事件
                if (charSequence.toString().trim().length() > 0) {
                    tv_confirm.setEnabled(true);
                } else {
                    tv_confirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // A contact is added only when both its name and its phone are non-empty; otherwise a
        // toast is shown and the popup stays open.
        pop_other_contact.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {//其他联系人的确定按钮
            @Override
            public void onClick(View v) {//点击事件
                RepairEditSend.Repair.Linkman linkman = new RepairEditSend.Repair.Linkman();
                linkman.name = et_people_name.getText().toString();
                linkman.phoneNo = et_people_phone.getText().toString();
                if (linkman.name.length() == 0 || linkman.name == null || linkman.phoneNo.length() == 0 || linkman.phoneNo == null) {
                    ToastUtils.makeText(AddRepairMsgActivity.this, "请输入完整信息");
                    return;
                }
                lstLinkman.add(linkman);
                refreshOtherContactListview();
                popupWindow_float_2.dismiss();
                et_people_name.setText("");
                et_people_phone.setText("");

            }
        });
        // Closes the popup first, then adds a product built from name, model and brand; barcode,
        // remark and time are entered later in the product row.
        pop_float.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//添加产品的确定按钮
                popupWindow_float.dismiss();//隐藏popwindow
                RepairEditSend.Repair.Product product = new RepairEditSend.Repair.Product();
                product.name = et_product_name.getText().toString();
                product.model = et_product_model.getText().toString();
                product.bland.name = et_product_bland.getText().toString();
                lstProduct.add(product);
                refreshListview();
                et_product_name.setText("");
                et_product_model.setText("");
                et_product_bland.setText("");
            }
        });
    }

    /**
     * Opens the album with camera support and up to 6 selections; the picked items come back under
     * the given request code.
     */
    private void pickImage(int code) {
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(6)
                .start(code);
    }

    /**
     * When the system says to explain the permission first, a dialog asks before requesting;
     * otherwise the request goes out at once. Both paths end in onRequestPermissionsResult with
     * requestCode.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(AddRepairMsgActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 101 is handled but nothing follows a grant. The audio code opens recording on a
        // grant, and goes to the settings page on a denial the system will not explain again;
        // every other code goes to the superclass.
        if (requestCode == 101) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else if (requestCode == REQUEST_GET_AUDIO) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toRecordAudio();
            } else if (permissions.length > 0 && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                toSettingsPage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the app's system settings page, where a denied permission can be turned on.
     */
    private void toSettingsPage() {
        // Any failure to open the settings page is only printed, and the user stays on the form.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the sentinel out before the list is rebuilt, so it cannot end up in the middle of the
     * returned assignees.
     */
    private void RemovePortraitAdd() {
        if (lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }

    /**
     * Adds the sentinel back at the end only when it is missing, keeping at most one add tile.
     */
    private void AddPortraitAdd() {
        if (!lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.add(portraitInfoAdd);
        }
    }

    /**
     * xUtils binds each listed id to this method during inject; an id left off this list never
     * reaches the switch.
     */
    @Event(value = {R.id.after_addtel, R.id.tv_select_product,
            R.id.lscav_salesman, R.id.lscav_source, R.id.lscav_city, R.id.lscav_country, R.id.lscav_errortype,
            R.id.lscav_time, R.id.lscav_type, R.id.tv_add_product, R.id.rl_botton,
            R.id.iv_bao, R.id.iv_notbao, R.id.iv_jinji, R.id.iv_yiban})
    private void onClick(View view) {
        switch (view.getId()) {
            // Submitting only validates here; the upload and the network request follow from
            // doSubmit.
            case R.id.rl_botton://提交按钮
                doSubmit();
                break;
            case R.id.lscav_time://服务时间
                // On save, reqTime gets the parsed time, and the label shows that same value
                // formatted as yyyy-MM-dd HH:mm.
                DialogUIUtils.showDatePick(AddRepairMsgActivity.this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 60000, 2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int selectedIndex, String selectedDate) {
                        repairEditSend.repair.reqTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm");
                        lscav_time.setTv_content(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm"))));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        // Cancel clears the label but leaves reqTime as it was.
                        lscav_time.setTv_content("");
                    }
                }).show();
                break;
            case R.id.lscav_salesman://接单员
                // Sends the current salesmanId so the picker can mark the current choice; the name
                // and id come back under REQUEST_SALESMAN.
                Intent intent_salesman = new Intent(AddRepairMsgActivity.this, SelectSalesmanActivity.class);
                intent_salesman.putExtra("AFTER_MASTER_ID", salesmanId);
                startActivityForResult(intent_salesman, REQUEST_SALESMAN);
                break;
            case R.id.lscav_source://客户来源
                Intent intent = new Intent(this, BaseDataGetActivity.class);
                // The base-data screen gets "542" as its BASEDATA_TYPE; the chosen name and id
                // come back under REQUEST_SOURCE.
                intent.putExtra("BASEDATA_TYPE", "542");
                startActivityForResult(intent, REQUEST_SOURCE);
                break;
            case R.id.lscav_errortype://故障类型
                Intent intent_type = new Intent(AddRepairMsgActivity.this, AfterErrorTypesActivity.class);
                startActivityForResult(intent_type, REQUEST_ERROR_TYPE);
                break;
            case R.id.lscav_city://城市
                Intent intent_city = new Intent(AddRepairMsgActivity.this, CitySelectedActivity.class);
                startActivityForResult(intent_city, REQUEST_CITY);
                break;
            case R.id.lscav_country://地区
                inputCountyId();
                break;
            case R.id.tv_select_product://选择产品
                Intent intent_product = new Intent(this, AfterSelectProductActivity.class);
                // Sends the current products plus the customer id and type; the returned list
                // replaces lstProduct.
                intent_product.putParcelableArrayListExtra("PRODUCES", lstProduct);
                intent_product.putExtra("CUST_ID", custId);
                intent_product.putExtra("CUSTOM_TYPE", custType);
                startActivityForResult(intent_product, REQUEST_PRODUCT_CODE);
                break;
            case R.id.lscav_type://类别
                inputCustFrom();
                break;
            case R.id.iv_bao://保
                // Toggles the guarantee choice: from 0 or 2 it becomes 1 and selects iv_bao; from
                // 1 it returns to 0 and clears both icons.
                if (repairEditSend.repair.guarantee == 0 || repairEditSend.repair.guarantee == 2) {  //选择是否保修
                    iv_bao.setImageDrawable(ContextCompat.getDrawable(AddRepairMsgActivity.this, R.drawable.ic_after_select));
                    iv_notbao.setImageDrawable(ContextCompat.getDrawable(AddRepairMsgActivity.this, R.drawable.ic_after_notselect));
                    repairEditSend.repair.guarantee = 1;
                } else {
                    iv_bao.setImageDrawable(ContextCompat.getDrawable(AddRepairMsgActivity.this, R.drawable.ic_after_notselect));
                    iv_notbao.setImageDrawable(ContextCompat.getDrawable(AddRepairMsgActivity.this, R.drawable.ic_after_notselect));
                    repairEditSend.repair.guarantee = 0;
                }
                break;
            case R.id.iv_notbao://不保
                // The same toggle for the other option: from 0 or 1 it becomes 2 and selects
                // iv_notbao; from 2 it returns to 0 and clears both icons.
                if (repairEditSend.repair.guarantee == 0 || repairEditSend.repair.guarantee == 1) {
                    iv_bao.setImageDrawable(ContextCompat.getDrawable(AddRepairMsgActivity.this, R.drawable.ic_after_notselect));
                    iv_notbao.setImageDrawable(ContextCompat.getDrawable(AddRepairMsgActivity.this, R.drawable.ic_after_select));
                    repairEditSend.repair.guarantee = 2;
                } else {
                    iv_bao.setImageDrawable(ContextCompat.getDrawable(AddRepairMsgActivity.this, R.drawable.ic_after_notselect));
                    iv_notbao.setImageDrawable(ContextCompat.getDrawable(AddRepairMsgActivity.this, R.drawable.ic_after_notselect));
                    repairEditSend.repair.guarantee = 0;
                }
                break;
            case R.id.iv_jinji://紧急
                // Urgency is a plain two-way choice with no cleared state: this sets 1, and
                // iv_yiban sets 0.
                iv_jinji.setImageDrawable(ContextCompat.getDrawable(AddRepairMsgActivity.this, R.drawable.ic_after_select));
                iv_yiban.setImageDrawable(ContextCompat.getDrawable(AddRepairMsgActivity.this, R.drawable.ic_after_notselect));
                repairEditSend.repair.urgency = 1;
                break;
            case R.id.iv_yiban://一般
                iv_jinji.setImageDrawable(ContextCompat.getDrawable(AddRepairMsgActivity.this, R.drawable.ic_after_notselect));
                iv_yiban.setImageDrawable(ContextCompat.getDrawable(AddRepairMsgActivity.this, R.drawable.ic_after_select));
                repairEditSend.repair.urgency = 0;
                break;
            case R.id.tv_add_product://添加
                //添加产品
                popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 112);
                break;
            case R.id.after_addtel://添加电话
                //添加其他联系人
                popupWindow_float_2.showAtLocation(view, Gravity.CENTER, 7, 112);
                break;
        }
    }

    private void doSubmit() {
        // Checks run in this order, and the first failure shows its toast and stops: order taker,
        // customer name, phone, description or attachment, address, type.
        if (ATAStringUtils.isNullOrEmpty(lscav_salesman.getTv_ContentForStr())) {
            Toast.makeText(this, "请选择接单员", Toast.LENGTH_SHORT).show();
            return;
        }
        if (lecav_contractname.getEt_ContentForStr() == null || lecav_contractname.getEt_ContentForStr().length() <= 0) {
            Toast.makeText(this, "客户名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (lecav_contractphone.getEt_ContentForStr() == null || lecav_contractphone.getEt_ContentForStr().length() <= 0) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty description is accepted when lstPhoto holds at least one real entry (a photo,
        // video or recording), meaning anything besides the add tile.
        if (TextUtils.isEmpty(et_msgcontent.getText().toString())) {
            boolean hasImage = false;
            for (ImageIcon image : lstPhoto) {
                if (!image.isAddBtn) {
                    hasImage = true;
                }
            }
            if (!hasImage) {
                Toast.makeText(this, "问题描述不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())) {
            Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The type needs both a label and a non-zero id; both are set together by inputCustFrom.
        if (lscav_type.getTv_ContentForStr().length() == 0 || repairEditSend.repair.type == 0) {
            Toast.makeText(this, "类别未选取", Toast.LENGTH_SHORT).show();
            return;
        }
        // isClicked guards against a double submit while the upload runs; the upload-failure path
        // sets it back to true so the user can try again.
        if (isClicked) {
            isClicked = false;
            DDZGetJason.showShowProgress(this);
            uploadFiles();
        }

    }


    public void uploadFiles() {
        // Sorts lstPhoto into two groups: local files with a url and id 0 are uploaded, and
        // entries that already have an id keep it. For example, [A(url, id 0), B(id 7), add tile]
        // uploads A and starts with ids [7]. The add tile, with id 0 and no url, falls into
        // neither group.
        lstPhotoId.clear();
        ArrayList<String> files = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon image = lstPhoto.get(i);
            if (!image.isAddBtn && !ATAStringUtils.isNullOrEmpty(image.url) && image.id == 0) {
                files.add(image.url);
            } else if (image.id != 0) {
                lstPhotoId.add(image.id);
            }
        }
        // Called even when files is empty; the reply handler then skips the failure check and
        // submits with the ids collected above.
        DDZGetJason.uploadFiles(this, files, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile upg = new Gson().fromJson(result, CommonUploadmultifile.class);
                if (upg != null) {
                    if (upg.rc == 0) {
                        // Ids from a successful upload are appended after the existing ones, so
                        // [7] becomes [7, newId] in the example above.
                        for (CommonUploadmultifile.File file : upg.files) {
                            lstPhotoId.add(file.id);
                        }
                    }
                }
                // A failed upload of new files stops the submit and lets the user try again. With
                // no new files, only the ids collected before the upload are sent.
                if ((upg == null || upg.rc != 0) && !files.isEmpty()) {
                    Toast.makeText(AddRepairMsgActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    DDZGetJason.hideShowProgress();
                    isClicked = true;
                    return;
                }
                submitFinally();
            }
        });


    }

    private void submitFinally() {

        // Copies the current field values at submit time; repair.id is set to 0 on every submit.
        repairEditSend.userId = ddzCache.getAccountEncryId();
        repairEditSend.repair.id = 0;
        repairEditSend.repair.salesmanId = salesmanId;
        repairEditSend.repair.source = sourceCode;
        repairEditSend.repair.custName = lecav_contractname.getEt_ContentForStr();
        repairEditSend.repair.phoneNo = lecav_contractphone.getEt_ContentForStr();
        repairEditSend.repair.addr = lecav_custaddr.getEt_ContentForStr();
        repairEditSend.repair.client = lecav_cilent.getEt_ContentForStr();
        repairEditSend.repair.clientTelNo = lecav_cilentTelNo.getEt_ContentForStr();
        repairEditSend.repair.factoryNo = lecav_factoryNo.getEt_ContentForStr();//厂家售后单号
        repairEditSend.repair.telNo = lecav_telNO.getEt_ContentForStr();
        repairEditSend.repair.content = et_msgcontent.getText().toString();
        // Images are rebuilt from lstPhotoId each time, skipping zero ids, so a retry does not
        // pile up entries from earlier attempts.
        repairEditSend.repair.images.clear();
        for (int i = 0; i < lstPhotoId.size(); i++) {
            if (lstPhotoId.get(i) == 0) continue;
            RepairEditSend.Repair.Image img = new RepairEditSend.Repair.Image();
            img.id = lstPhotoId.get(i);
            repairEditSend.repair.images.add(img);
        }
        // Assignee ids are rebuilt the same way, skipping the isAdd sentinel.
        repairEditSend.repair.toUserIds.clear();
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (lstPortraitInfo.get(i).isAdd) continue;
            repairEditSend.repair.toUserIds.add(lstPortraitInfo.get(i).id);
        }
        // Both lists are attached by reference, so the product and contact edits already made in
        // the rows are what gets sent.
        repairEditSend.repair.products = lstProduct;
        repairEditSend.repair.linkmans = lstLinkman;
        String jsonstr = repairEditSend.getJsonString();
        // Uses the request variant that hides the progress shown by doSubmit.
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/repair/editnew", jsonstr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                RepairEdit edit = new Gson().fromJson(result, RepairEdit.class);
                // On success the chosen city and county are stored and saved, so initView restores
                // them for the next record, and the screen closes. On failure a toast is shown and
                // isClicked is left as doSubmit set it.
                if (edit.rc == 0) {
                    Toast.makeText(AddRepairMsgActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    ddzCache.setAfterRegisterCityId(repairEditSend.repair.cityId);
                    ddzCache.setAfterRegisterCityName(cityName);
                    ddzCache.setAfterRegisterCountryId(repairEditSend.repair.countyId);
                    ddzCache.setAfterRegisterCountryName(countryName);
                    ddzApplication.saveDDZCache();
                    finish();
                } else {
                    Toast.makeText(AddRepairMsgActivity.this, DDZResponseUtils.GetReCode(edit), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled sub-screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            // The returned assignees replace the list; duplicates are dropped using PortraitInfo's
            // contains check, and the sentinel is put back at the end.
            if (requestCode == REQUEST_CODE) {//选择接单员和维修师
                ArrayList<PortraitInfo> lstTemp = data.getParcelableArrayListExtra("PARCELABLE");
                if (lstPortraitInfo != null) {
                    RemovePortraitAdd();
                    lstPortraitInfo.clear();
                    for (PortraitInfo info : lstTemp) {
                        if (!lstPortraitInfo.contains(info)) {
                            lstPortraitInfo.add(info);
                        }
                    }
                    AddPortraitAdd();
                    portraitInfoCommonATAAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_CODE_CUSTOMER) {//客户数据返回
                // Picking a customer clears the city and county, both the labels and the ids,
                // before filling in the customer's details.
                cityName = "";  //城市
                countryName = "";           //区县
                repairEditSend.repair.cityId = 0;                 //城市id
                repairEditSend.repair.countyId = 0;
                lscav_city.setTv_content("");
                lscav_country.setTv_content("");
                lecav_contractname.setEt_content(data.getStringExtra("AFTER_CUSTOMER_NAME"));
                lecav_contractphone.setEt_content(data.getStringExtra("AFTER_CUSTOMER_PHONE"));
                lecav_custaddr.setEt_content(data.getStringExtra("AFTER_CUSTOMER_ADDR"));
                // Name, phone and address come from the customer record, so they are locked
                // against editing.
                lecav_contractname.setEnable(false);
                lecav_contractphone.setEnable(false);
                lecav_custaddr.setEnable(false);
                // A missing id gives -1, which is also cast to int for custId and passed to the
                // product picker; a missing type gives 0.
                repairEditSend.repair.custId = data.getLongExtra("CUSTOMER_ID", -1);
                custId = (int) repairEditSend.repair.custId;
                repairEditSend.repair.custType = data.getIntExtra("CUSTOM_TYPE", 0);
                custType = repairEditSend.repair.custType;
                repairEditSend.repair.longitude = data.getDoubleExtra("LONGITUDE", 0);
                repairEditSend.repair.latitude = data.getDoubleExtra("LATITUDE", 0);
            } else if (requestCode == REQUEST_PHOTO_IMAGE) {//图片返回
                //回调
                ArrayList<ImageIcon> lstTemp = data.getParcelableArrayListExtra("PARCELABLE");
                // The add tile is taken out, the returned files are appended, and a new add tile
                // is put at the end, so it stays last.
                for (int i = 0; i < lstPhoto.size(); i++) {
                    if (lstPhoto.get(i).isAddBtn) {
                        lstPhoto.remove(i);
                    }
                }
                lstPhoto.addAll(lstTemp);
                ImageIcon image = new ImageIcon();
                image.isAddBtn = true;
                lstPhoto.add(image);
                photoCommonATAAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_PRODUCT_CODE) {//产品
                // The picker returns the full product list, so it replaces lstProduct;
                // refreshListview then rebinds the rows and resizes the list.
                ArrayList<RepairEditSend.Repair.Product> lstTemp = data.getParcelableArrayListExtra("PRODUCES");
                lstProduct.clear();
                lstProduct.addAll(lstTemp);
                refreshListview();
            } else if (requestCode == REQUEST_CODE_SCAN) {//扫描二维码
                // Writing the code into the remembered field fires that row's barcode watcher, so
                // the product's barCode is set before the lookup; the lookup matches on that
                // value.
                String result = data.getStringExtra("codedContent");
                et_select.setText(result);
                getProductByBarcode(result);

            } else if (requestCode == REQUEST_SALESMAN) {//接单员

                // A missing id in the result makes salesmanId 0, while the label shows whatever
                // name came back.
                lscav_salesman.setTv_content(data.getStringExtra("AFTER_MASTER_NAME"));
                salesmanId = data.getLongExtra("AFTER_MASTER_ID", 0);
            } else if (requestCode == REQUEST_SOURCE) {//客户来源
                lscav_source.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                sourceCode = data.getStringExtra("COMMUNITY_SELECTED_ID");
            } else if (requestCode == REQUEST_CITY) {//城市
                // The city is taken only when it has a name and an id above 0. The county is reset
                // only when the city actually changed, but its list is reloaded either way.
                String city = data.getStringExtra("COMMUNITY_SELECTED_NAME");
                long city_id = data.getLongExtra("COMMUNITY_SELECTED_ID", 0);
                if (city != null && city_id > 0) {
                    cityName = city;
                    lscav_city.setTv_content(cityName);
                    if (repairEditSend.repair.cityId != city_id) {
                        repairEditSend.repair.cityId = city_id;
                        repairEditSend.repair.countyId = 0;
                        countryName = "";
                        lscav_country.setTv_content(countryName);
                    }
                    getCountyGet(city_id);
                }
            } else if (requestCode == REQUEST_ERROR_TYPE) {//故障描述
                // The error type's code goes into the request and its name into the label.
                String errorCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                String name = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                repairEditSend.repair.errorCode = errorCode;
                lscav_errortype.setTv_content(name);

            }
        }
    }

    private void getProductByBarcode(final String barcode) {
        ProductByBarcodeSend send = new ProductByBarcodeSend();
        send.barCode = barcode;
        send.userId = ddzCache.getAccountEncryId();
        String str = send.getJsonString();
        // Fills in product details for the scanned barcode.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getproduct", str, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ProductByBarcodeGet s = new Gson().fromJson(result, ProductByBarcodeGet.class);
                if (s.rc == 0) {
                    // A reply without a product or without a barcode leaves the list as it is.
                    if (s.product == null || s.product.barCode == null) {
                        return;
                    }
                    for (int i = 0; i < lstProduct.size(); i++) {
                        // Every row whose barcode exactly equals the returned one is overwritten
                        // with the server's details; rows with other barcodes are left alone.
                        if (s.product.barCode.equals(lstProduct.get(i).barCode)) {
                            lstProduct.get(i).code = s.product.code;
                            lstProduct.get(i).name = s.product.name;
                            lstProduct.get(i).bland.code = s.product.blandCode;
                            lstProduct.get(i).bland.name = s.product.blandName;
                            lstProduct.get(i).model = s.product.model;
                            lstProduct.get(i).barCode = s.product.barCode;
                            lstProduct.get(i).remark = s.product.remark;
                            lstProduct.get(i).installTime = s.product.installTime;
                        }
                    }
                    refreshListview();
                } else {
                    ToastUtils.makeText(AddRepairMsgActivity.this, DDZResponseUtils.GetReCode(s));
                }
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void inputCustFrom() {
        // Lists the types fetched in initConfig; each id is turned into a string and back into an
        // int on tap, so id 3 becomes "3" and then 3 again in repair.type.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("售后类别");
        if (types.size() > 0) {
            final String[] items = new String[types.size()];
            final String[] codes = new String[types.size()];
            for (int i = 0; i < types.size(); i++) {
                items[i] = types.get(i).name;
                codes[i] = types.get(i).id + "";
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_type.setTv_content(items[which]);
                    repairEditSend.repair.type = Integer.parseInt(codes[which]);
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "售后类别为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    //其他联系人
    private void refreshOtherContactListview() {
        // Recomputes the list height from its row count: 41 dp per row, so 3 contacts give 123 dp,
        // turned into pixels by DensityUtil; an empty list gets height 0.
        linkmanCommonATAAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams layoutParams = rsv_other_contact.getLayoutParams();
        int length = lstLinkman.size() * 41;
        layoutParams.height = DensityUtil.dip2px(AddRepairMsgActivity.this, length);
        rsv_other_contact.setLayoutParams(layoutParams);
    }

    //产品
    private void refreshListview() {
        // Same approach for the products: 173 dp per row plus 10, so 2 products give 356 dp and an
        // empty list gives 10 dp.
        productCommonATAAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams layoutParams = rsv_product.getLayoutParams();
        int height = lstProduct.size() * 173 + 10;
        layoutParams.height = DensityUtil.dip2px(AddRepairMsgActivity.this, height);
        rsv_product.setLayoutParams(layoutParams);
    }

    private void checkAudioPermission() {
        // When the permission is already granted, recording opens at once. Otherwise one of two
        // confirm dialogs is shown: one leads to the settings page, the other sends the system
        // request, whose result arrives in onRequestPermissionsResult under REQUEST_GET_AUDIO.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            toRecordAudio();
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                new AlertOpeUtil(AddRepairMsgActivity.this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        //跳转到系统权限设置页面
                        toSettingsPage();
                    }

                    @Override
                    public void onCancelBack() {

                    }
                }).showDialog("提示", "麦克风权限有误,是否跳转到麦克风权限设置页面？施工眼需要您的麦克风权限实现录制音频上传功能。");


            } else {
                new AlertOpeUtil(AddRepairMsgActivity.this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        // A failure to send the permission request is only printed, and no dialog
                        // follows.
                        try {
                            //请求录音权限
                            ActivityCompat.requestPermissions(AddRepairMsgActivity.this,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    REQUEST_GET_AUDIO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelBack() {
                    }
                }).showDialog("提示", "未开启麦克风权限,是否跳转到麦克风权限开启页面？施工眼需要您的麦克风权限实现录制音频上传功能。");
            }
        }

    }

    private void toRecordAudio() {
        // Opens a bottom sheet with a record area; iv_show_detail is reassigned to this sheet's
        // level image each time, so setDialogImage updates the sheet currently showing.
        View bottom_view = View.inflate(this, R.layout.view_record_buttom, null);
        final RelativeLayout rl_bottom = (RelativeLayout) bottom_view.findViewById(R.id.rl_bottom);
        iv_show_detail = (ImageView) bottom_view.findViewById(R.id.iv_show_detail);
        final TextView tv_record = (TextView) bottom_view.findViewById(R.id.tv_record);
        final BuildBean buildBean = DialogUIUtils.showCustomBottomAlert(this, bottom_view);
        buildBean.show();

        //实现播放
        if (!TextUtils.isEmpty(mfilePath)) {
            mAudioRecoderUtils = AudioRecoderUtils.getInstance();
            mAudioRecoderUtils.setPlayerListener(new AudioRecoderUtils.OnPlayerListener() {
                @Override
                public void startPlayer() {
                    Log.e("DDZTAG", "startPlayer:开始播放了");
                }

                @Override
                public void stopPlayer() {
                    Log.e("DDZTAG", "startPlayer:停止播放了");
                }

                @Override
                public void onException() {
                    Log.e("DDZTAG", "startPlayer:播放出异常了");
                }
            });
            mAudioRecoderUtils.openPlayer(mfilePath);
            mAudioRecoderUtils.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mAudioRecoderUtils.stopPlayer();
                }
            });
        }

        //设置触摸监听
        rl_bottom.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("WrongConstant")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tv_record.setText("松开保存");
                        mAudioRecoderUtils.startRecord();
                        iv_show_detail.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        //结束录音
                        iv_show_detail.setVisibility(View.GONE);
                        mAudioRecoderUtils.stopRecord();
                        tv_record.setText("按住说话");
                        DialogUIUtils.dismiss(buildBean);
                        //上传
                        ImageIcon bean = new ImageIcon();
                        // The new entry uses mfilePath as it stands right now, which the
                        // recorder's onStop callback sets; it is marked as wav and can be deleted.
                        bean.url = mfilePath;
                        bean.tag = ""; //添加时为空
                        bean.ext = "wav"; //文件扩展名为wav格式
                        bean.showDelete = true; //语音播放可删除
                        // The add tile is removed before the recording is appended and added back
                        // after, so it stays last in lstPhoto.
                        RemoveFileAdd();   //移除添加文件
                        lstPhoto.add(bean);
                        addFileAdd();  //增加添加文件
                        photoCommonATAAdapter.notifyDataSetChanged();
                        break;
                }
                // Returning true consumes ACTION_DOWN, which the view needs in order to keep
                // receiving the ACTION_UP that ends the recording.
                return true;
            }
        });
    }

    private void RemoveFileAdd() {
        // Removes the add tile entries from lstPhoto.
        for (int i = 0; i < lstPhoto.size(); i++) {
            if (lstPhoto.get(i).isAddBtn) {
                lstPhoto.remove(i);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any recording in progress when the activity leaves the screen; it relies on
        // initEvent having created the recorder.
        mAudioRecoderUtils.stopRecord();
    }

    private void addFileAdd() {
        // A fresh add tile is appended at the end; callers must have removed the old one first.
        ImageIcon bean = new ImageIcon();
        bean.isAddBtn = true;
        lstPhoto.add(bean);
    }


    public void setDialogImage(double db) {
        // Maps the level to one of seven images in 10 dB bands; for example 35 shows ic_v3 and 75
        // shows ic_v7. A level of 0 or less, or exactly 20, 30, 40, 50, 60 or 70, matches no
        // branch and keeps the current image.
        if (db < 20 && db > 0) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v1);
        } else if (db > 20 && db < 30) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v2);
        } else if (db > 30 && db < 40) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v3);
        } else if (db > 40 && db < 50) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v4);
        } else if (db > 50 && db < 60) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v5);
        } else if (db > 60 && db < 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v6);
        } else if (db > 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v7);
        }
    }


}
