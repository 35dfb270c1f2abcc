/*
 * Edits an existing repair order, or saves it as a copy when the IS_CLONE extra is set. onCreate
 * reads the intent and starts the type and city lookups. It then builds the lists and popups,
 * requests the repair detail from /repair/detailnew, and last wires the handlers that use those
 * popups. Every picker, dialog and returned result writes into the shared repairEditSend request,
 * or into one of four lists (files, handlers, products, contacts) that back the adapters. Saving
 * validates the form, uploads newly added files, merges their ids with the existing ones and posts
 * /repair/editnew. Deleting posts /repair/delete, and both actions close the screen on success.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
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
import com.landavel.bts.business.jasondata.RepairDelete;
import com.landavel.bts.business.jasondata.RepairDeleteSend;
import com.landavel.bts.business.jasondata.RepairDetailNew;
import com.landavel.bts.business.jasondata.RepairDetailSend;
import com.landavel.bts.business.jasondata.RepairEdit;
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

public class RepairEditCompileActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_sign)
    TextView tv_sign;
    //添加联系人
    @ViewInject(R.id.after_addtel)
    ImageView after_addtel;
    //报修单号
    @ViewInject(R.id.tv_code)
    EditText tv_code;
    @ViewInject(R.id.rl_code)
    RelativeLayout rl_code;

    //紧急、一般，保修，不保修
    @ViewInject(R.id.iv_jinji)
    ImageView iv_jinji;
    @ViewInject(R.id.iv_yiban)
    ImageView iv_yiban;
    @ViewInject(R.id.iv_bao)
    ImageView iv_bao;
    @ViewInject(R.id.iv_notbao)
    ImageView iv_notbao;

    //业务员
    @ViewInject(R.id.lscav_salesman)
    LineShowCommonATAView lscav_salesman;
    //客户名称
    @ViewInject(R.id.lecav_contractname)
    LineEditCommonATAView lecav_contractname;
    //手机号码
    @ViewInject(R.id.lecav_contractphone)
    LineEditCommonATAView lecav_contractphone;
    //固定号码
    @ViewInject(R.id.lecav_telNo)
    LineEditCommonATAView lecav_telNO;
    //地址
    @ViewInject(R.id.lecav_custaddr)
    LineEditCommonATAView lecav_custaddr;

    @ViewInject(R.id.lscav_city)
    LineShowCommonATAView lscav_city;
    @ViewInject(R.id.lscav_country)
    LineShowCommonATAView lscav_country;

    @ViewInject(R.id.et_msgcontent)
    EditText et_msgcontent;


    @ViewInject(R.id.lscav_errortype)
    LineShowCommonATAView lscav_errortype;
    //售后类别
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    //照片视频
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    //处理人
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    //委托方
    @ViewInject(R.id.lecav_cilent)
    LineEditCommonATAView lecav_cilent;
    //委托方电话
    @ViewInject(R.id.lecav_cilentTelNo)
    LineEditCommonATAView lecav_cilentTelNo;
    //厂家售后单号
    @ViewInject(R.id.lecav_factoryNo)
    LineEditCommonATAView lecav_factoryNo;
    //要求上门时间
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    //产品信息
    @ViewInject(R.id.rsv_product)
    RecycleSwipeView rsv_product;
    //删除
    @ViewInject(R.id.tv_delete)
    TextView tv_delete;
    //保存
    @ViewInject(R.id.tv_save)
    TextView tv_save;
    //其他联系人
    @ViewInject(R.id.rsv_other_contact)
    RecycleSwipeView rsv_other_contact;
    //数据来源
    @ViewInject(R.id.lscav_source)
    LineShowCommonATAView lscav_source;
    //手动添加产品
    EditText et_product_name;
    /**
     * These views live inside the inflated pop_float layout, not the activity layout, so injection
     * does not reach them. loadView assigns them with findViewById on pop_float.
     */
    EditText et_product_model;
    EditText et_product_bland;
    PopupWindow popupWindow_float;
    TextView tv_confirm;
    View pop_float;

    /**
     * This is the contact popup. loadView creates it the same way as popupWindow_float, and its
     * confirm handler in loadEvent appends to lstLinkman.
     */
    PopupWindow popupWindow_float_2;
    View pop_other_contact;
    EditText et_people_name;
    EditText et_people_phone;
    TextView tv_confirm_other_contact;

    /**
     * Each request code selects one branch of onActivityResult or onRequestPermissionsResult, so
     * all of them must stay distinct. The values used are 456, 567, 1, 101, 2, 4, 5, 8, 10, 111
     * and 987.
     */
    private static final int REQUEST_SALESMAN = 456;
    private static final int REQUEST_SOURCE = 567;
    private static int REQUEST_CODE = 1;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * This single outgoing request object is filled piece by piece. The detail load, the urgency
     * and guarantee taps, and the city, county, type, time and error-type pickers all write into
     * it, and saveRepair copies in the remaining form fields just before posting.
     */
    RepairEditSend repairEditSend = new RepairEditSend();

    /**
     * commonATAAdapter backs the file grid (lstPhoto), commonATAAdapter2 the handler grid
     * (lstPortraitInfo), commonATAAdapter3 the product list (lstProduct) and commonATAAdapter4 the
     * contact list (lstLinkman). Any change to a list must be followed by a notify on its adapter.
     */
    ImageIconGridViewDynAdapter commonATAAdapter;
    CommonATAAdapter<PortraitInfo> commonATAAdapter2;
    CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Product> commonATAAdapter3;
    CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman> commonATAAdapter4;

    /**
     * mfilePath is written only by the recorder's onStop listener set in loadEvent. toRecordAudio
     * reads it both to replay the last recording and to add the new recording to the file grid.
     */
    AudioRecoderUtils mAudioRecoderUtils;
    ImageView iv_show_detail;
    private String mfilePath;
    RepairDetailSend repairDetailSend = new RepairDetailSend();
    private static final int REQUEST_PHOTO_IMAGE = 2;
    /**
     * Each operation here removes the add tile and appends it again, so after each one the grid
     * holds uploaded or local files followed by exactly one entry with isAddBtn set. uploadFiles
     * and doSubmit skip that entry.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    ArrayList<RepairEditSend.Repair.Product> lstProduct = new ArrayList<>();
    ArrayList<RepairEditSend.Repair.Linkman> lstLinkman = new ArrayList<>();
    /**
     * This single placeholder marks the add tile in the handler grid. RemovePortraitAdd and
     * AddPortraitAdd use contains on it, so the grid never holds it twice, and saveRepair leaves
     * it out through its isAdd flag.
     */
    PortraitInfo portraitInfoAdd;
    private static int REQUEST_PRODUCT_CODE = 4;

    /**
     * salesmanId starts as the current user in loadView. The detail load or the salesman picker
     * then replaces it, and saveRepair sends it unchanged. sourceCode stays null unless the detail
     * or the source picker supplies one.
     */
    private Long salesmanId;
    private String sourceCode;

    /**
     * Both values are copied from the loaded detail. They are handed to the product picker as
     * CUST_ID and CUSTOM_TYPE and sent back in saveRepair. custType keeps -1 and custId keeps 0
     * only if the detail never arrives.
     */
    int custId = 0;
    int custType = -1;

    /**
     * The repair id comes from the AFTER_CUSTOMER_REPAIRID extra, or -1 when that extra is
     * missing. It is used for the detail load, for deletion, and as the id of the saved repair
     * unless isClone is set.
     */
    private long repairId;
    private static final int REQUEST_NOTIFLY = 10;

    private static final int REQUEST_GET_AUDIO = 111;

    /**
     * When true, the title shows the clone label and saveRepair sends id 0 instead of repairId.
     * Everything else behaves the same as an edit.
     */
    private boolean isClone = false;

    /**
     * This list is cleared and rebuilt on each uploadFiles call. The ids of already-stored files
     * come first, then the ids returned by the upload. saveRepair turns them into the request's
     * images.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_repairedit_compile);
        x.view().inject(this);
        // The order of these calls matters. loadIntent must run first, because loadView reads
        // isClone for the title and the detail request it starts needs repairId. loadView must run
        // before loadEvent, because loadEvent attaches listeners to pop_float, pop_other_contact
        // and et_product_name, which loadView creates.
        loadIntent();
        initConfig();
        loadView();
        loadEvent();
    }

    ArrayList<CityGet.City> citys = new ArrayList<>();

    /**
     * Requests the repair type list, then starts the city list request. Each response carries an
     * rc field: 0 stores the data for the pickers, and any other value is shown as a toast.
     */
    public void initConfig() {
        //查询售后类别
        RepairGetTypeListSend send = new RepairGetTypeListSend();
        send.userId = ddzCache.getAccountEncryId();
        String url = "/repair/gettypelist";
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), url, jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jasonResponse) {
                Gson gs = new Gson();
                RepairGetTypeList GetJason = gs.fromJson(jasonResponse, RepairGetTypeList.class);
                if (GetJason.rc == 0) {
                    types = GetJason.types;
                    // A type of 0 counts as unset. The label is filled here only if the detail has
                    // already supplied a type. Otherwise getRepairMsg fills it, and whichever of
                    // the two responses arrives second produces the visible name.
                    if (repairEditSend.repair.type != 0) {
                        lscav_type.setTv_content(getType(repairEditSend.repair.type));
                    }
                } else {
                    Toast.makeText(RepairEditCompileActivity.this, DDZResponseUtils.GetReCode(GetJason), Toast.LENGTH_SHORT).show();
                }
            }
        });
        getCityGet();
    }

    public int REQUEST_CITY = 5;

    /**
     * Loads all cities. If cityName is already known from the detail, it matches that name to a
     * city id and starts the county request for that city.
     */
    private void getCityGet() {
        String enterpriseUrl = "/city/get";
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), enterpriseUrl, "", new IGetJason() {
            @Override
            public void onSuccess(String jasonResponse) {
                Gson gs = new Gson();
                CityGet get = gs.fromJson(jasonResponse, CityGet.class);
                if (get.rc == 0) {
                    citys = get.cities;
                    if (cityName != null) {
                        for (int i = 0; i < citys.size(); i++) {
                            // The match is a substring test of the stored name against each city
                            // name. For example, cityName "North City Area" matches a city named
                            // "North City". The loop does not stop, so every matching city sets
                            // cityId and triggers a county request, and the last match wins. The
                            // label keeps the full cityName, not the list entry's name.
                            if (cityName.contains(citys.get(i).name)) {
                                lscav_city.setTv_content(cityName);
                                repairEditSend.repair.cityId = citys.get(i).id;
                                getCountyGet(citys.get(i).id);
                            }
                        }
                    }
                } else {
                    Toast.makeText(RepairEditCompileActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    ArrayList<CountyGet.County> counties = new ArrayList<>();

    /**
     * Replaces the county list for the given city, and confirms countyId by matching countryName
     * against it. Called from the detail load, from the city list callback and after a city is
     * picked.
     */
    private void getCountyGet(long cityId) {
        CountyGetSend send = new CountyGetSend();
        send.cityId = cityId;
        send.userId = ddzCache.getAccountEncryId();
        String url = "/county/get";
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), url, jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jasonResponse) {
                Gson gs = new Gson();
                CountyGet get = gs.fromJson(jasonResponse, CountyGet.class);
                if (get.rc == 0) {
                    counties = get.counties;
                    if (countryName != null && countryName.length() > 0) {
                        // The last character of countryName is dropped before matching. For
                        // example, "ABX" becomes "AB", which is contained in a county named "ABY",
                        // so that county's id is taken. A one-character name leaves an empty
                        // string, which every county name contains, so the last county in the list
                        // is taken. The loop does not stop, so the last match always wins.
                        String strStr = countryName.substring(0, countryName.length() - 1);
                        for (int i = 0; i < counties.size(); i++) {
                            if (counties.get(i).name.contains(strStr)) {
                                lscav_country.setTv_content(countryName);
                                repairEditSend.repair.countyId = counties.get(i).id;
                            }
                        }
                    }
                } else {
                    Toast.makeText(RepairEditCompileActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the loaded counties as a list dialog. The names and ids are copied into parallel
     * arrays, so index which gives both the picked name and its id. With no counties loaded, for
     * example before a city is chosen, only a toast appears.
     */
    private void inputCountyId() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("区县");
        if (counties.size() > 0) {
            final String[] items = new String[counties.size()];
            final long[] codes = new long[counties.size()];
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
                    // Both branches end with countyId equal to the picked county's id, whether or
                    // not a county was set before.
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
            Toast.makeText(this, "区县配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers the recorder callbacks, the taps on the file and handler grids, and the buttons of
     * both popups. It depends on views and popups that loadView has already created.
     */
    private void loadEvent() {
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {

            // Each level update is passed to setDialogImage. That method draws on iv_show_detail,
            // which is assigned only when toRecordAudio opens the recording sheet.
            @Override
            public void onUpdate(double db, long time) {
                //根据分贝值来设置录音时话筒图标的上下波动
                setDialogImage(db);
            }

            @Override
            public void onStop(String filePath) {
                mfilePath = filePath;
            }
        });
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positon, long l) {
                // Only the trailing add tile reacts to a tap. It opens the file-type chooser with
                // video enabled, and the chosen items come back through the REQUEST_PHOTO_IMAGE
                // branch of onActivityResult.
                if (lstPhoto.get(positon).isAddBtn) {
                    Intent intent = new Intent(RepairEditCompileActivity.this, FileTypeSelectActivity.class);
                    intent.putExtra("INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO", true);
                    intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_SHWG);
                    startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
                }
            }
        });

        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                if (lstPortraitInfo.get(position).isAdd) {
                    Intent intent = new Intent(RepairEditCompileActivity.this, AfterSelectMasterActivity.class);
                    // The current list, including the add placeholder, is passed to the picker.
                    // The returned list fully replaces it in the REQUEST_CODE branch of
                    // onActivityResult.
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    new DeleteLogUtil(RepairEditCompileActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            // Removing by the tapped position and then calling AddPortraitAdd
                            // keeps the placeholder in the grid. If the placeholder had been the
                            // only tile, it is the one removed and then re-added.
                            lstPortraitInfo.remove(position);
                            AddPortraitAdd();
                            commonATAAdapter2.notifyDataSetChanged();
                        }
                    }).showDialog("确定删除？");
                }
            }
        });

        pop_float.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float.dismiss();
                et_product_name.setText("");
                et_product_model.setText("");
                et_product_bland.setText("");
            }
        });
        et_product_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The manual product can be confirmed only while its name is non-blank after
                // trimming. Model and brand may stay empty.
                if (s.toString().trim().length() > 0) {
                    tv_confirm.setEnabled(true);
                } else {
                    tv_confirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pop_float.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float.dismiss();
                // Builds a product from the three popup fields and appends it to lstProduct.
                // refreshListview then resizes the list and redraws it. The fields are cleared
                // afterwards so the next use of the popup starts empty.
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

        pop_other_contact.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float_2.dismiss();
                et_people_name.setText("");
                et_people_phone.setText("");
            }
        });
        pop_other_contact.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepairEditSend.Repair.Linkman linkman = new RepairEditSend.Repair.Linkman();
                linkman.name = et_people_name.getText().toString();
                linkman.phoneNo = et_people_phone.getText().toString();
                // Both the name and the phone must be non-empty. Otherwise a toast appears and the
                // popup stays open, with the typed text kept, so the user can finish the entry.
                if (linkman.name.length() == 0 || linkman.name == null || linkman.phoneNo.length() == 0 || linkman.phoneNo == null) {
                    ToastUtils.makeText(RepairEditCompileActivity.this, "请输入完整信息");
                    return;
                }
                lstLinkman.add(linkman);
                refreshOtherContactListview();
                popupWindow_float_2.dismiss();
                et_people_name.setText("");
                et_people_phone.setText("");
            }
        });
    }

    public final int REQUEST_CODE_SCAN = 8;

    /**
     * Opens a bottom sheet where pressing and holding records audio and releasing saves it as a
     * grid entry. If an earlier recording path exists, that recording is replayed first and the
     * player stops itself when playback completes.
     */
    private void toRecordAudio() {
        View audioView = View.inflate(this, R.layout.view_record_buttom, null);
        final RelativeLayout rl_bottom = (RelativeLayout) audioView.findViewById(R.id.rl_bottom);
        iv_show_detail = (ImageView) audioView.findViewById(R.id.iv_show_detail);
        final TextView tv_record = (TextView) audioView.findViewById(R.id.tv_record);
        final BuildBean buildBean = DialogUIUtils.showCustomBottomAlert(RepairEditCompileActivity.this, audioView);
        buildBean.show();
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
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mAudioRecoderUtils.stopPlayer();
                }
            });
        }
        rl_bottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // A press relabels the button, starts the recorder and shows the level image
                    // that setDialogImage updates while recording.
                    case MotionEvent.ACTION_DOWN:
                        tv_record.setText("松开保存");
                        mAudioRecoderUtils.startRecord();

                        iv_show_detail.setVisibility(View.VISIBLE);
                        break;
                    // A release stops the recorder and closes the sheet. It then appends a "wav"
                    // entry whose url is whatever mfilePath holds after stopRecord returns; only
                    // the onStop listener writes that field.
                    case MotionEvent.ACTION_UP:
                        iv_show_detail.setVisibility(View.GONE);
                        mAudioRecoderUtils.stopRecord();
                        tv_record.setText("按住说话");
                        DialogUIUtils.dismiss(buildBean);
                        ImageIcon photo = new ImageIcon();
                        photo.url = mfilePath;
                        photo.tag = "";
                        photo.ext = "wav";
                        photo.showDelete = true;
                        // The add tile is taken out before the recording is appended and put back
                        // after it, which keeps the add tile last in the grid.
                        RemoveFileAdd();
                        lstPhoto.add(photo);

                        addFileAdd();
                        commonATAAdapter.notifyDataSetChanged();
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Opens the photo album with the camera enabled and at most 9 selectable items. The result is
     * delivered under REQUEST_PHOTO_IMAGE.
     */
    private void doGetPhoto() {
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)//最大可选数
                .start(REQUEST_PHOTO_IMAGE);
    }

    /**
     * If the system reports that a rationale should be shown, a dialog shows it, and the
     * permission is requested only when the user presses OK. Otherwise the permission is requested
     * directly. The answer arrives in onRequestPermissionsResult under requestCode.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(RepairEditCompileActivity.this,
                                    new String[]{permission},
                                    requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            int grantResult = grantResults[0];
        } else if (requestCode == REQUEST_GET_AUDIO) {
            // A result of 0 equals PackageManager.PERMISSION_GRANTED, so recording starts. A
            // denial for which the system no longer offers a rationale sends the user to the app
            // settings, since asking again would not show a prompt.
            if (permissions.length > 0 && grantResults[0] == 0) {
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
        // startActivity throws if no activity handles the settings intent. The catch only logs the
        // error, so the screen stays open.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the repair by repairId and spreads the response over the form, the four lists and
     * repairEditSend. It runs once, at the end of loadView, so the lists it appends to are empty
     * except for their add placeholders. A non-zero rc leaves the form as loadView set it.
     */
    private void getRepairMsg() {
        repairDetailSend.userId = ddzCache.getAccountEncryId();
        repairDetailSend.repairId = repairId;
        String url = "/repair/detailnew";
        String jsonString = repairDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), url, jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jasonResponse) {
                Gson gs = new Gson();
                RepairDetailNew getJason = gs.fromJson(jasonResponse, RepairDetailNew.class);
                if (getJason.rc == 0) {
                    // A missing or empty code hides the whole code row instead of showing a blank
                    // field.
                    if (getJason.repair.code != null && getJason.repair.code.length() > 0) {
                        tv_code.setText(getJason.repair.code);
                    } else {
                        rl_code.setVisibility(View.GONE);
                    }
                    // custId is narrowed to int before storage. It is passed that way to the
                    // product picker and sent back in saveRepair.
                    custId = (int) getJason.repair.custId;
                    custType = getJason.repair.custType;
                    // Any non-zero urgency is shown as urgent and stored as 1. Only 0 is treated
                    // as general.
                    if (getJason.repair.urgency == 0) {//一般
                        iv_jinji.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                        iv_yiban.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                        repairEditSend.repair.urgency = 0;
                    } else {//紧急
                        iv_jinji.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                        iv_yiban.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                        repairEditSend.repair.urgency = 1;
                    }
                    // guarantee takes three states: 0 leaves both icons unselected, 1 selects
                    // warranty, and any other value selects no warranty and is stored as 2.
                    if (getJason.repair.guarantee == 0) {
                        iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                        iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                        repairEditSend.repair.guarantee = 0;
                    } else if (getJason.repair.guarantee == 1) {
                        iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                        iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                        repairEditSend.repair.guarantee = 1;
                    } else {
                        iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                        iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                        repairEditSend.repair.guarantee = 2;
                    }
                    if (getJason.repair.products != null) {
                        lstProduct.addAll(getJason.repair.products);
                        refreshListview();
                    }
                    if (getJason.repair.linkmans != null) {
                        lstLinkman.addAll(getJason.repair.linkmans);
                        refreshOtherContactListview();
                    }

                    // Removes the add tile before the stored images are appended and adds a new
                    // add tile after them. Each stored image keeps its server id, which later
                    // stops uploadFiles from sending it again.
                    for (int i = 0; i < lstPhoto.size(); i++) {
                        if (lstPhoto.get(i).isAddBtn) {
                            lstPhoto.remove(i);
                        }
                    }
                    for (RepairDetailNew.Repair.Image image : getJason.repair.images) {
                        ImageIcon file = new ImageIcon();
                        file.url = image.url;
                        file.id = image.id;
                        file.showDelete = true;
                        lstPhoto.add(file);
                    }
                    ImageIcon photo = new ImageIcon();
                    photo.isAddBtn = true;
                    lstPhoto.add(photo);

                    commonATAAdapter.notifyDataSetChanged();

                    //其他处理人
                    lstPortraitInfo.clear();
                    RemovePortraitAdd();
                    // The handler list is rebuilt from the repair's users, and contains skips
                    // duplicates as judged by PortraitInfo equality. The placeholder is appended
                    // last by AddPortraitAdd.
                    for (RepairDetailNew.Repair.RepairUser user : getJason.repair.repairUsers) {
                        PortraitInfo info = new PortraitInfo();
                        info.id = user.id;
                        info.name = user.name;
                        info.url = user.photoUrl;
                        if (!lstPortraitInfo.contains(info)) {
                            lstPortraitInfo.add(info);
                        }
                    }
                    AddPortraitAdd();
                    commonATAAdapter2.notifyDataSetChanged();

                    repairEditSend.repair.custType = getJason.repair.custType;
                    // With no salesman name in the detail, the current user's name and id are kept
                    // as the salesman.
                    if (getJason.repair.salesman != null && !ATAStringUtils.isNullOrEmpty(getJason.repair.salesman.name)) {
                        lscav_salesman.setTv_content(getJason.repair.salesman.name);
                        salesmanId = getJason.repair.salesman.id;
                    } else {
                        lscav_salesman.setTv_content(ddzCache.getRealName());
                        salesmanId = ddzCache.getRealUserId();
                    }
                    //数据来源
                    if (getJason.repair.source != null && !ATAStringUtils.isNullOrEmpty(getJason.repair.source.name)) {
                        lscav_source.setTv_content(getJason.repair.source.name);
                        sourceCode = getJason.repair.source.code;
                    }
                    // A positive city id from the detail is used directly. Otherwise the city
                    // remembered by the last successful save is used, and its counties are loaded
                    // only if that remembered id is positive.
                    if (getJason.repair.city.id > 0) {
                        repairEditSend.repair.cityId = getJason.repair.city.id;
                        cityName = getJason.repair.city.name;
                        lscav_city.setTv_content(cityName);
                        getCountyGet(repairEditSend.repair.cityId);
                    } else {
                        repairEditSend.repair.cityId = ddzCache.getAfterRegisterCityId();
                        cityName = ddzCache.getAfterRegisterCityName();
                        lscav_city.setTv_content(cityName);
                        if (repairEditSend.repair.cityId > 0) {
                            getCountyGet(repairEditSend.repair.cityId);
                        }
                    }
                    // The county falls back to the remembered default only when the city is the
                    // remembered one. The name is later matched against the county list to confirm
                    // the id.
                    if (getJason.repair.county.id > 0) {
                        repairEditSend.repair.countyId = getJason.repair.county.id;
                        countryName = getJason.repair.county.name;
                        lscav_country.setTv_content(countryName);
                    } else if (repairEditSend.repair.cityId == ddzCache.getAfterRegisterCityId()) {
                        repairEditSend.repair.countyId = ddzCache.getAfterRegisterCountryId();
                        countryName = ddzCache.getAfterRegisterCountryName();
                        lscav_country.setTv_content(countryName);
                    }

                    // The label shows errorCode, while the request stores errorCodeCode. The
                    // error-type picker later replaces both in the same way.
                    lscav_errortype.setTv_content(getJason.repair.errorCode);
                    repairEditSend.repair.errorCode = getJason.repair.errorCodeCode;

                    //客户信息
                    lecav_contractname.setEt_content(getJason.repair.custName);
                    lecav_contractphone.setEt_content(getJason.repair.phoneNo);
                    lecav_custaddr.setEt_content(getJason.repair.detaillAddr);

                    lecav_contractname.setEnable(false);
                    lecav_contractphone.setEnable(false);

                    //其它
                    lecav_cilent.setEt_content(getJason.repair.client);
                    lecav_cilentTelNo.setEt_content(getJason.repair.clientTelNo);
                    lecav_factoryNo.setEt_content(getJason.repair.factoryNo);
                    lecav_telNO.setEt_content(getJason.repair.telNo);

                    repairEditSend.repair.type = getJason.repair.type;
                    // Shows the type name only if the type list from initConfig has already
                    // arrived. Otherwise getType returns null and the field stays blank until the
                    // type list arrives.
                    lscav_type.setTv_content(getType(getJason.repair.type));
                    et_msgcontent.setText(getJason.repair.content);

                    // A negative reqTime leaves the time label and repairEditSend.reqTime as they
                    // were. Zero or above is shown in "yyyy-MM-dd HH:mm" form and copied into the
                    // request.
                    if (getJason.repair.reqTime >= 0) {
                        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(getJason.repair.reqTime), "yyyy-MM-dd HH:mm"));
                        repairEditSend.repair.reqTime = getJason.repair.reqTime;
                    }
                }
            }
        });
    }

    /**
     * Scans the loaded type list for typeId. The loop does not stop on a match, so with duplicate
     * ids the last name found wins. It returns null when the list is empty or no id matches.
     */
    public String getType(int typeId) {
        String strType = null;
        if (types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).id == typeId) {
                    strType = types.get(i).name;
                }
            }
        }
        return strType;
    }

    /**
     * Removes the handler add placeholder if present. This must run before a rebuilt list is
     * filled, so that the placeholder can be appended last afterwards.
     */
    private void RemovePortraitAdd() {
        if (lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }

    /**
     * Appends the placeholder only if it is not already in the list, so the handler grid never
     * shows two add tiles.
     */
    private void AddPortraitAdd() {
        if (!lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.add(portraitInfoAdd);
        }
    }

    /**
     * xUtils routes taps on every listed view id to this method. A view that is not listed here
     * never reaches the switch, even if it has a case.
     */
    @Event(value = {R.id.after_addtel, R.id.iv_jinji, R.id.iv_yiban, R.id.lscav_salesman, R.id.iv_bao, R.id.iv_notbao,
            R.id.lscav_country, R.id.lscav_type,
            R.id.tv_add_product, R.id.tv_select_product, R.id.lscav_time, R.id.tv_delete, R.id.tv_save, R.id.lscav_source, R.id.lscav_city, R.id.lscav_errortype})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.after_addtel://添加联系人
                popupWindow_float_2.showAtLocation(view, Gravity.CENTER, 7, 112);
                break;
            case R.id.iv_jinji://紧急
                iv_jinji.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                iv_yiban.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                repairEditSend.repair.urgency = 1;
                break;
            case R.id.iv_yiban://一般
                iv_jinji.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                iv_yiban.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                repairEditSend.repair.urgency = 0;
                break;
            case R.id.iv_bao://保修
                // The two guarantee icons act as a three-state toggle. For example, from 2 (no
                // warranty), tapping warranty gives 1, and tapping warranty again clears it to 0,
                // with both icons unselected.
                if (repairEditSend.repair.guarantee == 0 || repairEditSend.repair.guarantee == 2) {
                    iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                    iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                    repairEditSend.repair.guarantee = 1;
                } else {
                    iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                    iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                    repairEditSend.repair.guarantee = 0;
                }

                break;
            case R.id.iv_notbao://不保修
                if (repairEditSend.repair.guarantee == 0 || repairEditSend.repair.guarantee == 1) {
                    iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                    iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                    repairEditSend.repair.guarantee = 2;
                } else {
                    iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                    iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                    repairEditSend.repair.guarantee = 0;
                }

                break;
            case R.id.lscav_salesman://选择业务员
                Intent mastIntent = new Intent(RepairEditCompileActivity.this, SelectSalesmanActivity.class);
                mastIntent.putExtra("AFTER_MASTER_ID", salesmanId);
                startActivityForResult(mastIntent, REQUEST_SALESMAN);
                break;
            case R.id.lscav_source://选择数据来源
                Intent intent = new Intent(RepairEditCompileActivity.this, BaseDataGetActivity.class);
                intent.putExtra("BASEDATA_TYPE", "542");
                startActivityForResult(intent, REQUEST_SOURCE);
                break;
            case R.id.lscav_city:
                Intent city = new Intent(RepairEditCompileActivity.this, CitySelectedActivity.class);
                startActivityForResult(city, REQUEST_CITY);
                break;
            case R.id.lscav_country:
                inputCountyId();
                break;
            case R.id.lscav_errortype://选择故障类别
                Intent errorType = new Intent(RepairEditCompileActivity.this, AfterErrorTypesActivity.class);
                startActivityForResult(errorType, REQUEST_ERROR_TYPE);
                break;
            case R.id.lscav_type://类别
                inputCustFrom();
                break;
            case R.id.tv_add_product:
                popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 112);
                break;
            case R.id.tv_select_product:
                Intent productIntent = new Intent(RepairEditCompileActivity.this, AfterSelectProductActivity.class);
                productIntent.putParcelableArrayListExtra("PRODUCES", lstProduct);
                productIntent.putExtra("CUST_ID", custId);
                productIntent.putExtra("CUSTOM_TYPE", custType);
                startActivityForResult(productIntent, REQUEST_PRODUCT_CODE);
                break;
            case R.id.lscav_time://要求上门时间
                // The picker starts one minute after the current time. The chosen text is parsed
                // into reqTime and then formatted back with the same pattern for the label.
                DialogUIUtils.showDatePick(RepairEditCompileActivity.this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 60 * 1000, 2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        repairEditSend.repair.reqTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                        lscav_time.setTv_content(sdf.format(new Date(ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm"))));
                    }

                    @Override
                    public void onCancelSelectedDate() {
                        // Cancelling blanks only the label. repairEditSend.reqTime keeps its
                        // previous value.
                        lscav_time.setTv_content("");
                    }
                }).show();
                break;
            case R.id.tv_delete://删除
                showDialog();
                break;
            case R.id.tv_save://保存
                doSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the required fields in this order: salesman, customer name, mobile number,
     * description, address, type. The first check that fails shows a toast and stops. Only if all
     * pass does the upload-and-save chain start.
     */
    private void doSubmit() {
        if (ATAStringUtils.isNullOrEmpty(lscav_salesman.getTv_ContentForStr())) {
            Toast.makeText(RepairEditCompileActivity.this, "请选择业务员", Toast.LENGTH_SHORT).show();
            return;
        }
        if (lecav_contractname.getEt_ContentForStr() == null || lecav_contractname.getEt_ContentForStr().length() <= 0) {
            Toast.makeText(RepairEditCompileActivity.this, "客户名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (lecav_contractphone.getEt_ContentForStr() == null || lecav_contractphone.getEt_ContentForStr().length() <= 0) {
            Toast.makeText(RepairEditCompileActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty description is accepted as long as at least one real file, not the add tile, is
        // in the grid.
        if (TextUtils.isEmpty(et_msgcontent.getText().toString())) {
            boolean isBl = false;
            for (ImageIcon photo : lstPhoto) {
                if (!photo.isAddBtn) {
                    isBl = true;
                }
            }
            if (!isBl) {
                Toast.makeText(RepairEditCompileActivity.this, "问题描述不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())) {
            Toast.makeText(RepairEditCompileActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The type must have both a visible label and a non-zero id. An id of 0 counts as never
        // picked.
        if (lscav_type.getTv_ContentForStr().length() == 0 || repairEditSend.repair.type == 0) {
            Toast.makeText(RepairEditCompileActivity.this, "类别未选取", Toast.LENGTH_SHORT).show();
            return;
        }
        uploadFiles();
    }

    /**
     * Splits the grid into files to upload and ids to keep. Example: a stored image with id 7, a
     * local file "/a.jpg" and the add tile give paths ["/a.jpg"] and lstPhotoId [7]. If the upload
     * returns id 12, the list becomes [7, 12], so stored ids always come before new ones, whatever
     * the grid order.
     */
    public void uploadFiles() {
        lstPhotoId.clear();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon photo = lstPhoto.get(i);
            if (!photo.isAddBtn && !ATAStringUtils.isNullOrEmpty(photo.url) && photo.id == 0) {
                paths.add(photo.url);
            } else {
                if (photo.id != 0) {
                    lstPhotoId.add(photo.id);
                }
            }
        }
        // The save runs from the upload callback. A failed upload of new files stops the save with
        // a message; with no new files only the already-known ids are attached.
        DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String jasonResponse) {
                Gson gs = new Gson();
                CommonUploadmultifile uploadmultifile = gs.fromJson(jasonResponse, CommonUploadmultifile.class);
                if (uploadmultifile != null) {
                    if (uploadmultifile.rc == 0) {
                        for (CommonUploadmultifile.File fileItem : uploadmultifile.files) {
                            lstPhotoId.add(fileItem.id);
                        }
                    }
                }
                if ((uploadmultifile == null || uploadmultifile.rc != 0) && !paths.isEmpty()) {
                    Toast.makeText(RepairEditCompileActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveRepair();
            }
        });
    }

    /**
     * Copies the remaining form fields, the photo ids and the chosen handlers into repairEditSend
     * and posts it. Fields set earlier by pickers, such as type, cityId, countyId, urgency,
     * guarantee and errorCode, are sent as they stand.
     */
    private void saveRepair() {
        repairEditSend.repair.id = repairId;
        repairEditSend.repair.salesmanId = salesmanId;
        repairEditSend.repair.source = sourceCode;
        repairEditSend.userId = ddzCache.getAccountEncryId();
        repairEditSend.repair.custName = lecav_contractname.getEt_ContentForStr();
        repairEditSend.repair.custType = custType;
        repairEditSend.repair.custId = custId;
        repairEditSend.repair.addr = lecav_custaddr.getEt_ContentForStr();
        repairEditSend.repair.phoneNo = lecav_contractphone.getEt_ContentForStr();
        repairEditSend.repair.client = lecav_cilent.getEt_ContentForStr();

        repairEditSend.repair.clientTelNo = lecav_cilentTelNo.getEt_ContentForStr();
        repairEditSend.repair.factoryNo = lecav_factoryNo.getEt_ContentForStr();
        repairEditSend.repair.telNo = lecav_telNO.getEt_ContentForStr();

        repairEditSend.repair.content = et_msgcontent.getText().toString();
        // The request is given the activity's own list objects. Later edits to lstLinkman or
        // lstProduct therefore show in repairEditSend as well.
        repairEditSend.repair.linkmans = lstLinkman;
        repairEditSend.repair.products = lstProduct;
        repairEditSend.repair.images.clear();
        for (int i = 0; i < lstPhotoId.size(); i++) {
            RepairEditSend.Repair.Image image = new RepairEditSend.Repair.Image();
            image.id = lstPhotoId.get(i);
            repairEditSend.repair.images.add(image);
        }
        // The handler ids are rebuilt from scratch on each save, leaving out the add placeholder,
        // so a repeated save does not duplicate them.
        repairEditSend.repair.toUserIds.clear();
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (!lstPortraitInfo.get(i).isAdd) {
                repairEditSend.repair.toUserIds.add(lstPortraitInfo.get(i).id);
            }
        }
        // This comes after the id was set to repairId, so for a clone the request goes out with id
        // 0.
        if (isClone) {
            repairEditSend.repair.id = 0;
        }

        String url = "/repair/editnew";
        String jsonString = repairEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), url, jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jasonResponse) {
                Gson gs = new Gson();
                RepairEdit getJason = gs.fromJson(jasonResponse, RepairEdit.class);
                if (getJason.rc == 0) {
                    Toast.makeText(RepairEditCompileActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // After a successful save, the city and county are remembered as defaults for
                    // later forms. The county is stored only together with a valid city, and an
                    // unset city clears all four values. A non-zero rc shows nothing and keeps the
                    // screen open.
                    if (repairEditSend.repair.cityId != 0 && cityName != null && !("".equals(cityName))) {
                        ddzCache.setAfterRegisterCityId(repairEditSend.repair.cityId);
                        ddzCache.setAfterRegisterCityName(cityName);
                        if (repairEditSend.repair.countyId != 0 && countryName != null && !("".equals(countryName))) {
                            ddzCache.setAfterRegisterCountryId(repairEditSend.repair.countyId);
                            ddzCache.setAfterRegisterCountryName(countryName);
                        } else {
                            ddzCache.setAfterRegisterCountryId(0);
                            ddzCache.setAfterRegisterCountryName(null);
                        }
                        ddzApplication.saveDDZCache();
                    } else {
                        ddzCache.setAfterRegisterCityId(0);
                        ddzCache.setAfterRegisterCityName(null);
                        ddzCache.setAfterRegisterCountryId(0);
                        ddzCache.setAfterRegisterCountryName(null);
                        ddzApplication.saveDDZCache();
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Deletes the repair given by repairId and closes the screen when rc is 0. Any other rc leaves
     * the screen open without a message. It is called only after the confirmation in showDialog.
     */
    private void deleteRepair() {
        RepairDeleteSend send = new RepairDeleteSend();
        send.userId = ddzCache.getAccountEncryId();
        send.repairId = repairId;
        String url = "/repair/delete";
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), url, jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jasonResponse) {
                Gson gs = new Gson();
                RepairDelete getJason = gs.fromJson(jasonResponse, RepairDelete.class);
                if (getJason.rc == 0) {
                    Toast.makeText(RepairEditCompileActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * A missing extra leaves repairId at -1 and isClone at false. Without an intent at all, both
     * fields keep their Java defaults, 0 and false.
     */
    private void loadIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            repairId = intent.getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
            isClone = intent.getBooleanExtra("IS_CLONE", false);
        }
    }

    /**
     * Sets titles and default values, builds the four adapters and the two popups, and then
     * requests the detail. The detail request is the last step, because its callback uses the
     * adapters and portraitInfoAdd created here.
     */
    private void loadView() {
        setTitleBarText("编辑");
        if (isClone) {
            setTitleBarText("克隆");
        }
        lscav_salesman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>业务员"));
        // The current user is the default salesman. getRepairMsg replaces it when the repair names
        // one.
        lscav_salesman.setTv_content(ddzCache.getRealName());
        salesmanId = ddzCache.getRealUserId();
        lecav_contractname.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户名称"));
        lecav_contractphone.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>手机号码"));
        lecav_telNO.setTv_title("电话号码");
        lecav_custaddr.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>地址"));
        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>类别"));
        tv_sign.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>问题描述"));

        lecav_cilent.setTv_title("委托方");
        lecav_cilentTelNo.setTv_title("委托方电话");
        lecav_factoryNo.setTv_title("厂家售后单号");
        lscav_time.setTv_title("要求上门时间");

        // The file grid starts with only the add tile, so the user has a tile to tap before the
        // stored images arrive.
        ImageIcon photo = new ImageIcon();
        photo.isAddBtn = true;
        lstPhoto.add(photo);
        commonATAAdapter = new ImageIconGridViewDynAdapter(RepairEditCompileActivity.this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(commonATAAdapter);
        commonATAAdapter.notifyDataSetChanged();

        commonATAAdapter2 = new CommonATAAdapter<PortraitInfo>(RepairEditCompileActivity.this, lstPortraitInfo, R.layout.view_image_text) {

            @Override
            public void convert(ViewATAHolder holder, PortraitInfo item, int position) {
                // The placeholder tile shows the add icon and no name. Other tiles load a circular
                // image from item.url, and if that fails they show the default portrait.
                if (item.isAdd) {
                    ImageView iv_portrait = (ImageView) holder.getView(R.id.iv_portrait);
                    iv_portrait.setImageDrawable(RepairEditCompileActivity.this.getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    holder.setText(R.id.tv_name, "");
                } else {
                    ImageView iv_portrait = (ImageView) holder.getView(R.id.iv_portrait);
                    x.image().bind(iv_portrait, item.url, new ImageOptions.Builder().setCircular(true).setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait)).build());
                    holder.setText(R.id.tv_name, item.name);
                }
            }
        };
        gv_portrait.setAdapter(commonATAAdapter2);
        //处理人
        portraitInfoAdd = new PortraitInfo();
        // isAdd is what the grid adapter, the tap handler and saveRepair use to tell the
        // placeholder apart from real handlers.
        portraitInfoAdd.isAdd = true;

        //初始化popupwindow
        pop_other_contact = View.inflate(RepairEditCompileActivity.this, R.layout.activity_add_repair_popup_other_contacts, null);
        pop_other_contact.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        // The popup covers the whole screen and is focusable so its text fields can take input.
        // INPUT_METHOD_NEEDED together with ADJUST_RESIZE keeps the keyboard from hiding the
        // fields.
        popupWindow_float_2 = new PopupWindow(pop_other_contact, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //防止虚拟软键盘被弹出菜单遮住
        popupWindow_float_2.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float_2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float_2.setFocusable(true);

        et_people_name = (EditText) pop_other_contact.findViewById(R.id.et_people_name);
        et_people_phone = (EditText) pop_other_contact.findViewById(R.id.et_people_phone);
        tv_confirm_other_contact = (TextView) pop_other_contact.findViewById(R.id.tv_confirm);

        commonATAAdapter4 = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman>(RepairEditCompileActivity.this, lstLinkman, R.layout.item_add_repair_msg_rsv_other_contact) {

            @Override
            public void convert(CommonSwipeRecycleViewAdapter.ViewHolder holder, final RepairEditSend.Repair.Linkman item, final int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_phone, item.phoneNo);
                ImageView ivCall = (ImageView) holder.getView(R.id.iv_call);
                ImageView ivDelete = (ImageView) holder.getView(R.id.iv_delete);
                ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phoneNo));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is fixed when the row is bound. The size check stops a removal
                        // past the end of the list, and refreshOtherContactListview redraws and
                        // resizes the list afterwards.
                        if (lstLinkman.size() > position) {
                            lstLinkman.remove(position);
                            refreshOtherContactListview();
                        }
                    }
                });

            }
        };
        rsv_other_contact.setAdapter(commonATAAdapter4);
        rsv_other_contact.setRefreshLoadStatus(false);
        rsv_other_contact.setDividerHeight(1);

        //初始化popupwindow
        pop_float = View.inflate(RepairEditCompileActivity.this, R.layout.activity_add_repair_popup, null);
        pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float = new PopupWindow(pop_float, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //防止虚拟软键盘被弹出菜单遮住
        popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);

        et_product_name = (EditText) pop_float.findViewById(R.id.et_product_name);
        et_product_model = (EditText) pop_float.findViewById(R.id.et_product_model);
        et_product_bland = (EditText) pop_float.findViewById(R.id.et_product_bland);
        tv_confirm = (TextView) pop_float.findViewById(R.id.tv_confirm);

        // Binds each product row and writes edits of barcode, remark and install date back into
        // lstProduct. Rows are recycled, so each bind must first detach the text watchers left by
        // the previous bind.
        commonATAAdapter3 = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Product>(RepairEditCompileActivity.this, lstProduct, R.layout.view_select_product) {

            @Override
            public void convert(CommonSwipeRecycleViewAdapter.ViewHolder holder, RepairEditSend.Repair.Product item, final int position) {
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lstProduct.size() > position) {
                            lstProduct.remove(position);
                            refreshListview();
                        }
                    }
                });
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_bland, item.bland.name);
                holder.setText(R.id.tv_model, item.model);

                final EditText ed_remark = (EditText) holder.getRootView().findViewById(R.id.et_remark);
                final EditText et_barcode = (EditText) holder.getRootView().findViewById(R.id.et_barcode);
                final TextView tv_time = (TextView) holder.getRootView().findViewById(R.id.tv_time);
                // Each field keeps its current watcher in its tag. Removing it before the setText
                // calls below stops a recycled row from writing this item's text into the product
                // bound earlier at that view.
                ed_remark.removeTextChangedListener((TextWatcher) ed_remark.getTag());
                et_barcode.removeTextChangedListener((TextWatcher) et_barcode.getTag());
                tv_time.removeTextChangedListener((TextWatcher) tv_time.getTag());

                final ImageView scanBtn = (ImageView) holder.getView(R.id.iv_scan);
                // The scan button carries its own row's barcode field. scanBtn's click copies it
                // to et_select, so the REQUEST_CODE_SCAN result is written into the row that
                // started the scan.
                scanBtn.setTag(et_barcode);

                tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_select_time = (TextView) v;
                        DialogUIUtils.showDatePick(RepairEditCompileActivity.this, Gravity.CENTER, "选择日期", 1 * 60 * 1000 + System.currentTimeMillis(), 1, 0, new DialogUIDateTimeSaveListener() {
                            @Override
                            public void onSaveSelectedDate(int tag, String selectedDate) {
                                tv_select_time.setText(selectedDate);
                            }

                            @Override
                            public void onCancelSelectedDate() {

                            }
                        }).show();
                    }
                });
                scanBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // et_select is shared by all rows. Only the most recent scan tap is
                        // remembered until the scan result arrives.
                        et_select = (EditText) v.getTag();
                        Intent intent = new Intent(RepairEditCompileActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    }
                });
                if (item.installTime > 0) {
                    tv_time.setText(ATADateUtils.getStrTime(new Date(item.installTime), "yyyy-MM-dd"));
                } else {
                    tv_time.setText("");
                }
                ed_remark.setText(item.remark);
                et_barcode.setText(item.barCode);

                TextWatcher textWatcher2 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The edited barcode is written into lstProduct at this row's position.
                        // Setting the text from a scan therefore updates the product's barCode
                        // before getProductByBarcode looks for it.
                        lstProduct.get(position).barCode = s.toString();
                    }
                };
                TextWatcher textWatcher3 = new TextWatcher() {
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
                TextWatcher textWatcher4 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An empty date is skipped, so clearing the text keeps the earlier
                        // installTime. A non-empty date is parsed with the pattern given here.
                        if (s.toString().length() > 0) {
                            lstProduct.get(position).installTime = ATADateUtils.str2long(s.toString(), "yyy-MM-dd");
                        }
                    }
                };
                et_barcode.addTextChangedListener(textWatcher2);
                et_barcode.setTag(textWatcher2);
                ed_remark.addTextChangedListener(textWatcher3);
                ed_remark.setTag(textWatcher3);
                tv_time.addTextChangedListener(textWatcher4);
                tv_time.setTag(textWatcher4);
            }
        };
        rsv_product.setAdapter(commonATAAdapter3);
        rsv_product.setRefreshLoadStatus(false);

        // The detail request starts only after the adapters, the placeholder and both popups
        // exist.
        getRepairMsg();
    }

    public ArrayList<RepairGetTypeList.Type> types = new ArrayList<>();

    /**
     * Lists the loaded repair types. The ids are stored as strings and parsed back on selection;
     * for example, id 3 becomes "3" and then 3 again. If the type list has not arrived yet, only a
     * toast appears.
     */
    private void inputCustFrom() {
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

    private TextView tv_select_time;
    private EditText et_select;
    private static final int REQUEST_ERROR_TYPE = 987;

    /**
     * Only RESULT_OK results are handled. Each branch reads its extras from data and updates both
     * the matching label and the field or list that saveRepair reads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_IMAGE) {//选择图片的返回消息
                ArrayList<ImageIcon> lstPhotoParcelable = data.getParcelableArrayListExtra("PARCELABLE");
                // Removes the add tile, appends the picked files and adds a new add tile, so the
                // add tile stays last after each selection.
                for (int i = 0; i < lstPhoto.size(); i++) {
                    if (lstPhoto.get(i).isAddBtn) {
                        lstPhoto.remove(i);
                    }
                }
                lstPhoto.addAll(lstPhotoParcelable);

                ImageIcon photo = new ImageIcon();
                photo.isAddBtn = true;
                lstPhoto.add(photo);

                commonATAAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_CODE) {
                // The returned handler list replaces the current one, with duplicates skipped, and
                // the add placeholder is appended last again.
                ArrayList<PortraitInfo> lstPortraitInfos = data.getParcelableArrayListExtra("PARCELABLE");
                if (lstPortraitInfo != null) {
                    RemovePortraitAdd();
                    lstPortraitInfo.clear();
                    for (PortraitInfo item : lstPortraitInfos) {
                        if (!lstPortraitInfo.contains(item)) {
                            lstPortraitInfo.add(item);
                        }
                    }
                    AddPortraitAdd();
                    commonATAAdapter2.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_PRODUCT_CODE) {
                // The picker's list replaces all products, including ones added by hand or edits
                // made in the rows.
                ArrayList<RepairEditSend.Repair.Product> products = data.getParcelableArrayListExtra("PRODUCES");
                lstProduct.clear();
                lstProduct.addAll(products);
                refreshListview();
            } else if (requestCode == REQUEST_CODE_SCAN) {
                String strCode = data.getStringExtra("codedContent");
                // Setting the text triggers the row's barcode watcher, which stores the code in
                // that product. The lookup that follows then finds that product by its barcode.
                et_select.setText(strCode);
                getProductByBarcode(strCode);
            } else if (requestCode == REQUEST_SALESMAN) {//选择业务员
                String name = data.getStringExtra("AFTER_MASTER_NAME");
                lscav_salesman.setTv_content(name);
                salesmanId = data.getLongExtra("AFTER_MASTER_ID", 0);
            } else if (requestCode == REQUEST_SOURCE) {//选择数据来源
                String name = data.getStringExtra("COMMUNITY_SELECTED_NAME");
                lscav_source.setTv_content(name);
                sourceCode = data.getStringExtra("COMMUNITY_SELECTED_ID");
            } else if (requestCode == REQUEST_CITY) {
                //返回城市
                String name = data.getStringExtra("COMMUNITY_SELECTED_NAME");
                long id = data.getLongExtra("COMMUNITY_SELECTED_ID", 0);
                if (name != null && id > 0) {
                    cityName = name;
                    lscav_city.setTv_content(name);
                    // Choosing a different city clears countyId, countryName and the county label,
                    // so no county from the old city can be kept. The county list is reloaded even
                    // when the same city is picked again.
                    if (repairEditSend.repair.cityId != id) {
                        repairEditSend.repair.cityId = id;
                        repairEditSend.repair.countyId = 0;
                        countryName = "";
                        lscav_country.setTv_content("");
                    }
                    getCountyGet(id);
                }
            } else if (requestCode == REQUEST_ERROR_TYPE) {//故障类别
                String id = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                String name = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                repairEditSend.repair.errorCode = id;
                lscav_errortype.setTv_content(name);
            }
        }
    }

    private String countryName, cityName;

    /**
     * Looks up a product by barcode and copies the returned details into every product in
     * lstProduct whose barCode matches exactly. If nothing matches, the rows stay as they were. A
     * non-zero rc shows the server's message as a toast.
     */
    private void getProductByBarcode(String barcode) {
        ProductByBarcodeSend send = new ProductByBarcodeSend();
        send.barCode = barcode;
        send.userId = ddzCache.getAccountEncryId();
        String url = "/repair/getproduct";
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), url, jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jasonResponse) {
                Gson gs = new Gson();
                ProductByBarcodeGet GetJason = gs.fromJson(jasonResponse, ProductByBarcodeGet.class);
                if (GetJason.rc == 0) {
                    if (GetJason.product != null && GetJason.product.barCode != null) {
                        for (int i = 0; i < lstProduct.size(); i++) {
                            if (GetJason.product.barCode.equals(lstProduct.get(i).barCode)) {
                                lstProduct.get(i).code = GetJason.product.code;
                                lstProduct.get(i).name = GetJason.product.name;
                                lstProduct.get(i).bland.code = GetJason.product.blandCode;
                                lstProduct.get(i).bland.name = GetJason.product.blandName;
                                lstProduct.get(i).model = GetJason.product.model;
                                lstProduct.get(i).barCode = GetJason.product.barCode;
                                lstProduct.get(i).remark = GetJason.product.remark;
                                lstProduct.get(i).installTime = GetJason.product.installTime;
                            }
                        }
                        refreshListview();
                    }
                } else {
                    ToastUtils.makeText(RepairEditCompileActivity.this, DDZResponseUtils.GetReCode(GetJason));
                }
            }
        });
    }

    public void showDialog() {
        new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                deleteRepair();
            }
        }).showDialog("确认删除？");
    }

    /**
     * Redraws the contact list and sets its height from the number of contacts, at 41 dp each. For
     * example, 3 contacts give 123 dp, which DensityUtil converts to pixels.
     */
    private void refreshOtherContactListview() {
        commonATAAdapter4.notifyDataSetChanged();
        ViewGroup.LayoutParams layoutParams = rsv_other_contact.getLayoutParams();
        int height = 41 * lstLinkman.size();
        layoutParams.height = DensityUtil.dip2px(RepairEditCompileActivity.this, height);
        rsv_other_contact.setLayoutParams(layoutParams);
    }

    /**
     * Redraws the product list and sets its height to 173 dp per product plus 10. For example, 2
     * products give 356 dp, and an empty list gives 10 dp.
     */
    private void refreshListview() {
        commonATAAdapter3.notifyDataSetChanged();
        ViewGroup.LayoutParams layoutParams = rsv_product.getLayoutParams();
        int height = 173 * lstProduct.size() + 10;
        layoutParams.height = DensityUtil.dip2px(RepairEditCompileActivity.this, height);
        rsv_product.setLayoutParams(layoutParams);
    }

    /**
     * Records at once if the microphone permission is granted. If the system says a rationale
     * should be shown, a dialog offers the settings page instead. Otherwise a dialog asks first,
     * and the answer arrives in onRequestPermissionsResult under REQUEST_GET_AUDIO.
     */
    private void checkAudioPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            toRecordAudio();
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
            new AlertOpeUtil(RepairEditCompileActivity.this, new IAlertCallBack() {
                @Override
                public void onOkCallBack() {
                    toSettingsPage();
                }

                @Override
                public void onCancelBack() {

                }
            }).showDialog("提示", "麦克风权限有误,是否跳转到麦克风权限设置页面？施工眼需要您的麦克风权限实现录制音频上传功能。");
        } else {
            new AlertOpeUtil(RepairEditCompileActivity.this, new IAlertCallBack() {
                @Override
                public void onOkCallBack() {
                    try {
                        ActivityCompat.requestPermissions(RepairEditCompileActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_GET_AUDIO);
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

    /**
     * Removes entries flagged isAddBtn by index. The add tile is normally a single entry at the
     * end of the list.
     */
    private void RemoveFileAdd() {
        for (int i = 0; i < lstPhoto.size(); i++) {
            if (lstPhoto.get(i).isAddBtn) {
                lstPhoto.remove(i);
            }
        }
    }

    /**
     * Appends a new add tile. It should be called after RemoveFileAdd, so the grid keeps one add
     * tile and it stays last.
     */
    private void addFileAdd() {
        ImageIcon photo = new ImageIcon();
        photo.isAddBtn = true;
        lstPhoto.add(photo);
    }

    /**
     * Picks one of seven level images from the value in open ten-step bands: above 0 and below 20
     * gives ic_v1, up to above 70, which gives ic_v7. Values of exactly 20, 30, 40, 50, 60 or 70,
     * and values at or below 0, match no band and leave the previous image.
     */
    public void setDialogImage(double vlume) {
        if (vlume < 20 && vlume > 0.0) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v1);
        } else if (vlume > 20 && vlume < 30) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v2);
        } else if (vlume > 30 && vlume < 40) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v3);
        } else if (vlume > 40 && vlume < 50) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v4);
        } else if (vlume > 50 && vlume < 60) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v5);
        } else if (vlume > 60 && vlume < 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v6);
        } else if (vlume > 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v7);
        }
    }

}
