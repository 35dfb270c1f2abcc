/*
 * Runs a form screen that creates or edits a decoration customer record and sends it to the
 * enterprise server. It reads an optional record id at start and, if one is present, loads that
 * record into the form. A location fix fetches the city list and fills in the city and county when
 * the located names match server entries. Project type, house type and community are chosen in
 * child activities; city and county are chosen in dialogs built from the fetched lists. One
 * DecorationEditSend object collects every choice. Saving validates the form, uploads newly picked
 * photos, then submits the record and closes the screen on success.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.jasondata.CityGet;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.CountyGet;
import com.landavel.bts.business.jasondata.CountyGetSend;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerprojectparationGetHouseType;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.DecorationEditSend;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.DecorationInfo;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.DecorationInfoSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * setTitleBarText, setTitleBarRightText and ddzCache are not declared here and are used as members
 * of the DDZTitleActivity superclass.
 */
public class DecodeHomeCustomerAddActivity extends DDZTitleActivity {
    /**
     * Request code for the community picker. It must differ from the codes 100 to 102 below,
     * because onActivityResult tells results apart only by code.
     */
    public int REQUEST_COMMUNITY=5;
    @ViewInject(R.id.tv_stardeclare)
    TextView tv_stardeclare;
    @ViewInject(R.id.lecav_custname)
    LineEditCommonATAView lecav_custname;
    @ViewInject(R.id.lecav_phoneno)
    LineEditCommonATAView lecav_phoneno;
    @ViewInject(R.id.lscav_projectType)
    LineShowCommonATAView lscav_projectType;

    @ViewInject(R.id.lscav_custHome)
    LineShowCommonATAView lscav_custHome;

    @ViewInject(R.id.ltagv_file)
    LineTextTitleAndImageIconGridView ltagv_file;
    @ViewInject(R.id.lscav_cityId)
    LineShowCommonATAView lscav_cityId;
    @ViewInject(R.id.lscav_countyId)
    LineShowCommonATAView lscav_countyId;

    @ViewInject(R.id.lscav_communityId)
    LineShowCommonATAView lscav_communityId;

    @ViewInject(R.id.et_qi)
    EditText et_qi;
    @ViewInject(R.id.et_block)
    EditText et_block;
    @ViewInject(R.id.et_unit)
    EditText et_unit;
    @ViewInject(R.id.et_roomno)
    EditText et_roomno;
    @ViewInject(R.id.lecav_custaddr)
    LineEditCommonATAView lecav_custaddr;

    @ViewInject(R.id.ll_all_info)
    LinearLayout ll_all_info;
    @ViewInject(R.id.ll_hao)
    LinearLayout ll_hao;
    @ViewInject(R.id.ll_zhuang)
    LinearLayout ll_zhuang;
    @ViewInject(R.id.et_qi_hao)
    EditText et_qi_hao;
    @ViewInject(R.id.et_roomno_hao)
    EditText et_roomno_hao;
    @ViewInject(R.id.et_roomno_zhuang)
    EditText et_roomno_zhuang;


    /**
     * Request codes for the photo album and the two type pickers, each matched in
     * onActivityResult.
     */
    private final  int REQUEST_SELECT_PHOTO = 100;//采样图片返回值
    private final int SELECT_PROJECT_TYPE=101;
    private final int SELECT_HOUSE_TYPE=102;
    /**
     * Record id from the DEPART_ID extra. The value -1 means the extra was missing, so the screen
     * creates a new record.
     */
    private long id;

    /**
     * Shared request body. The pickers, dialogs, detail load and save steps each write their own
     * fields into it, and doSubmit serialises whatever it holds at that moment.
     */
    private  DecorationEditSend decorationEditSend =new DecorationEditSend();

    /**
     * Filled only from server responses: citys by getCityGet and counties by getCountyGet. The
     * selection dialogs show whatever these lists hold at the time.
     */
    ArrayList<CityGet.City> citys = new ArrayList<>();
    ArrayList<CountyGet.County> counties = new ArrayList<>();
    ArrayList<WholeSalerprojectparationGetHouseType.Record> houseType =new ArrayList<>();
    BasedataType custFroms=new BasedataType(BasedataTypes.BASEDATA_TYPE_CUSTFROM,"客户来源");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises the Baidu map SDK with the application context before the layout is inflated
        // and the location client is created.
        SDKInitializer.initialize(getApplicationContext());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_decode_homeadd);
        // View injection must run before initView, because every @ViewInject field stays null
        // until this call.
        x.view().inject(this);
        initIntent();
        initView();
        loadConfig();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("DEPART_ID", -1);
    }
    private void initView(){
        setTitleBarText("新增");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSave();
            }
        });
        tv_stardeclare.setText(Html.fromHtml( "[标注有<font color=\"#ff6900\">*</font>为必填项]"));
        lecav_custname.setTv_title(Html.fromHtml( "<font color=\"#ff6900\">*</font>名称"));
        lecav_phoneno.setTv_title(Html.fromHtml( "<font color=\"#ff6900\">*</font>手机号码"));
        lscav_cityId.setTv_title(Html.fromHtml( "<font color=\"#ff6900\">*</font>城市"));
        lscav_countyId.setTv_title(Html.fromHtml( "<font color=\"#ff6900\">*</font>区县"));
        lscav_custHome.setTv_title(Html.fromHtml( "<font color=\"#ff6900\">*</font>房型选择"));
        // Sets a default house-type code. doSave checks the displayed house-type text instead, so
        // a new record still needs a house type picked before saving.
        decorationEditSend.houseType="1";

        //图片
        ltagv_file.setTitle("相关图片");
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        // The grid starts empty. Photos are added through onAddClick, and existing photos come
        // from getDecodeDetail.
        ltagv_file.addImages(imageIcons, true, true); // 赋值界面
        ltagv_file.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long is_famous) {
                // Opens the album for up to 9 photos. The result comes back in onActivityResult
                // under REQUEST_SELECT_PHOTO. The authority string must match a FileProvider the
                // app declares.
                EasyPhotos.createAlbum(DecodeHomeCustomerAddActivity.this, true, false, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.landavel.bts.fileprovider")
                        .setCount(9)
                        .start(REQUEST_SELECT_PHOTO);
            }

            @Override
            public void onLongClick(long is_famous) {

            }
        });

        //定位
        try
        {
            // If construction throws, mLocClient stays null and location is skipped. The city list
            // is then never fetched, and the city dialog only shows its empty-list message.
            mLocClient = new LocationClient(getApplicationContext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (mLocClient != null){
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            // gcj02 coordinates with full address info, so each fix carries the city and district
            // names that the listener reads.
            option.setCoorType("gcj02"); // 设置坐标类型
            option.setAddrType("all");
            mLocClient.setLocOption(option);
            mLocClient.start();
        }
        // Edit mode: setting the id in the request makes the later save update this record instead
        // of creating a new one.
        if(id!=-1){
            decorationEditSend.id=id;
            getDecodeDetail();
        }
    }

    /**
     * Fetches the record for id and copies each field into both the views and decorationEditSend.
     * On a non-zero rc it shows the server's error text and leaves the form empty.
     */
    private void getDecodeDetail() {
        DecorationInfoSend decorationInfoSend=new DecorationInfoSend();
        decorationInfoSend.projectId=id;
        decorationInfoSend.userId= ddzCache.getAccountEncryId();
        String jsonString=decorationInfoSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/decorationeinfo",jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                DecorationInfo info=new Gson().fromJson(json,DecorationInfo.class);
                if(info.rc==0){
                    DecorationInfo.Detail detail =info.detail;
                    lecav_custname.setEt_content(detail.name);
                    lecav_phoneno.setEt_content(detail.tellNo);
                    lscav_projectType.setTv_content(detail.projectType.name);
                    decorationEditSend.typeCode=detail.projectType.code;
                    decorationEditSend.custForm=detail.custFrom.code;
                    lscav_custHome.setTv_content(detail.houseType.name);
                    decorationEditSend.houseType=detail.houseType.code;
                    if(detail.city!=null){
                        lscav_cityId.setTv_content(detail.city.name);
                        decorationEditSend.cityId=detail.city.id;
                        // Loads counties for the stored city so that the county dialog has entries
                        // without the user picking the city again.
                        getCountyGet(detail.city.id);
                    }
                    if(detail.county!=null){
                        lscav_countyId.setTv_content(detail.county.name);
                        decorationEditSend.countyId=detail.county.id;
                    }
                    if(detail.community!=null){
                        lscav_communityId.setTv_content(detail.community.name);
                        decorationEditSend.communityId=detail.community.id;
                    }

                    et_qi.setText(detail.period);
                    et_block.setText(detail.block);
                    et_unit.setText(detail.unit);
                    et_roomno.setText(detail.roomNo);

                    // The alternate number fields are filled from block and unit. doSave reads
                    // only et_qi, et_block, et_unit and et_roomno.
                    et_qi_hao.setText(detail.block);
                    et_roomno_hao.setText(detail.unit);
                    et_roomno_zhuang.setText(detail.block);
                    // Removes the joined city-and-county name from the stored address. For
                    // example, with city "C", county "K" and addr "CK 5 Road", the field shows " 5
                    // Road". If either is null, the address is shown unchanged.
                    lecav_custaddr.setEt_content(detail.city!=null && detail.county!=null ? detail.addr.replace(detail.city.name+detail.county.name,"") : detail.addr);
                    if(detail.photos!=null){
                        ltagv_file.showDatums(detail.photos, true, true);
                    }
                }else{
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, DDZResponseUtils.GetReCode(info), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doSave() {
        // Checks run in order and stop at the first failure with a toast: name, phone, then house
        // type.
        if(TextUtils.isEmpty(lecav_custname.getEt_ContentForStr())){
            Toast.makeText(this, "请先输入客户名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(lecav_phoneno.getEt_ContentForStr())){
            Toast.makeText(this, "请先输入客户联系方式", Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(lscav_custHome.getTv_ContentForStr())){
            Toast.makeText(this, "请选择房型", Toast.LENGTH_SHORT).show();
            return;
        }
        // The address parts are copied before the remaining checks. If a later check fails they
        // stay in the request, and the next attempt overwrites them.
        decorationEditSend.period=et_qi.getText().toString();
        decorationEditSend.block=et_block.getText().toString();
        decorationEditSend.unit=et_unit.getText().toString();
        decorationEditSend.roomNo=et_roomno.getText().toString();
        decorationEditSend.addr=lecav_custaddr.getEt_ContentForStr();

        // City and county are required only when the free-text address is empty. Filling that
        // address skips both checks and the community check below.
        if(TextUtils.isEmpty(lscav_cityId.getTv_ContentForStr()) && TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())){
            Toast.makeText(this, "请先选择城市", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(lscav_countyId.getTv_ContentForStr()) && TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())){
            Toast.makeText(this, "请先选择区县", Toast.LENGTH_SHORT).show();
            return;
        }

        // Fails only when all five address inputs are empty. Any single one is enough to pass.
        if(TextUtils.isEmpty(et_qi.getText().toString()) && TextUtils.isEmpty(et_block.getText().toString())
        && TextUtils.isEmpty(et_unit.getText().toString())&& TextUtils.isEmpty(et_roomno.getText().toString()) && TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())){
            Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
            return;
        }

        // A communityId of 0 means no community is chosen. The county dialog resets it to 0
        // whenever a county is picked.
        if( TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr()) && decorationEditSend.communityId==0){
            Toast.makeText(this, "请选择小区", Toast.LENGTH_SHORT).show();
            return;
        }
        // Submission always goes through uploadFile, which calls doSubmit once photo ids are
        // known.
        uploadFile();
    }
    /**
     * Completes the request with user, name, phone and photo ids, then posts it. The same endpoint
     * serves new and edited records; only the id set in initView tells them apart. On rc 0 it
     * closes the screen.
     */
    private void doSubmit() {
        decorationEditSend.userId = ddzCache.getAccountEncryId();
        decorationEditSend.name=lecav_custname.getEt_ContentForStr();
        decorationEditSend.tellNo=lecav_phoneno.getEt_ContentForStr();
        // Assigns the fileIds list that uploadFile just rebuilt: kept server ids first, then ids
        // of new uploads.
        decorationEditSend.photoIds=fileIds;
        String jsonString = decorationEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/decorationedit",jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                OnlyRc rc = new Gson().fromJson(json, OnlyRc.class);
                if(rc.rc==0){
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
                else{
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Located city and district names, written by the location listener and matched against server
     * lists in getCityGet and getCountyGet. Both stay null until the first fix arrives.
     */
    private String cityName;
    private String countyName;
    /**
     * Fetches the full city list, replaces citys, and auto-selects every entry whose name is
     * contained in the located city name.
     */
    private void getCityGet() {
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/city/get","", new IGetJason() {
            @Override
            public void onSuccess(String json) {
                CityGet category = new Gson().fromJson(json, CityGet.class);
                if (category.rc == 0) {
                    citys = category.cities;
                    for(int i=0;i<citys.size();i++){
                        // Matching checks whether the list name is contained in the located name.
                        // For example, a located "Xcity" matches an entry "X". Each match sets the
                        // id and fetches counties, so with several matches the last one decides
                        // cityId. The view shows the located name, not the list name.
                        if(cityName!=null && cityName.contains(citys.get(i).name)){
                            lscav_cityId.setTv_content(cityName);
                            decorationEditSend.cityId=citys.get(i).id;
                            getCountyGet(citys.get(i).id);
                        }
                    }
                } else {
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, DDZResponseUtils.GetReCode(category), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Fetches counties for cityId and replaces counties. Then, if a district was located, it
     * selects matching entries. This runs after city picks, detail loads and location fixes alike.
     */
    private void getCountyGet(long cityId) {
        CountyGetSend countyGetSend =new CountyGetSend();
        countyGetSend.cityId=cityId;
        countyGetSend.userId =ddzCache.getAccountEncryId();
        String jsonString=countyGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/county/get",jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                CountyGet category = new Gson().fromJson(json, CountyGet.class);
                if (category.rc == 0) {
                    counties = category.counties;
                    // The list is still replaced when no district is known; only the
                    // auto-selection is skipped.
                    if(TextUtils.isEmpty(countyName)) return;
                    // Drops the last character of the located district before matching. For
                    // example, "Abcd" becomes "Abc", which matches an entry "Abcx". A
                    // one-character district leaves an empty prefix, which every name contains, so
                    // the last county in the list is selected.
                    String temp = countyName.substring(0,countyName.length()-1);
                    for(int i=0;i<counties.size();i++){
                        if(counties.get(i).name.contains(temp)){
                            lscav_countyId.setTv_content(countyName);
                            decorationEditSend.countyId=counties.get(i).id;
                        }
                    }

                } else {
                    Toast.makeText(DecodeHomeCustomerAddActivity.this, DDZResponseUtils.GetReCode(category), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the base-data type and, on rc 0, stores the returned entries into the given
     * BasedataType. On other codes it only shows the server message.
     */
    private void getBasedataGet(int type, BasedataType basedataType){
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        basedataGetSend.type = type;
        String jsonString = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get",
                jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        BasedataGet basedataGet = new Gson().fromJson(json, BasedataGet.class);
                        if (basedataGet.rc == 0) {
                            basedataType.setDatas(basedataGet.datas);
                        } else {
                            Toast.makeText(DecodeHomeCustomerAddActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * xUtils binds this handler to the five picker rows listed in the annotation.
     */
    @Event({R.id.lscav_projectType,R.id.lscav_custHome,R.id.lscav_cityId,R.id.lscav_countyId,R.id.lscav_communityId})
    private void onClick(View v) {
        switch(v.getId()){
            case R.id.lscav_projectType:
                Intent intent =new Intent(this,SelectBasedataTypeActivity.class);
                // Both type pickers start the same activity with different EXTRA_DATA values. The
                // request code decides which field the result fills.
                intent.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_DECODE_PROJECT_TYPE);
                startActivityForResult(intent, SELECT_PROJECT_TYPE);
                break;
            case R.id.lscav_custHome:
                Intent intent1=new Intent(this,SelectBasedataTypeActivity.class);
                intent1.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_DECODE_HOUSE_TYPE);
                startActivityForResult(intent1, SELECT_HOUSE_TYPE);
                break;
            case R.id.lscav_cityId:
                inputCityId();
                break;
            case R.id.lscav_countyId:
                inputCountyId();
                break;
            case R.id.lscav_communityId:
                // The community picker needs a county, because it receives
                // decorationEditSend.countyId. Only the county text is checked here, not the id.
                if(!TextUtils.isEmpty(lscav_countyId.getTv_ContentForStr())){
                    Intent intent2 =new Intent(this, CommunitySelectedActivity.class);
                    intent2.putExtra("COMMUNITY_SELECTED", decorationEditSend.countyId);
                    startActivityForResult(intent2, REQUEST_COMMUNITY);
                }else{
                    Toast.makeText(this, "请选择其他区县", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 城市选择
     */
    private void inputCityId() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DecodeHomeCustomerAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("城市");
        // citys is filled only after a location fix has triggered getCityGet, so before that this
        // shows the empty-configuration toast.
        if(citys.size()>0) {
            String[] items = new String[citys.size()];
            long[] codes=new  long[citys.size()];
            for (int i = 0; i < citys.size(); i++) {
                CityGet.City city = citys.get(i);
                items[i] = city.name;
                codes[i]=city.id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_cityId.setTv_content(items[which]);
                    decorationEditSend.cityId=codes[which];
                    // Picking a city fetches its counties and clears any county chosen earlier. If
                    // a located district matches the new list, the county response handler can
                    // fill the county back in.
                    getCountyGet(codes[which]);
                    lscav_countyId.setTv_content("");
                    decorationEditSend.countyId=0;
                }
            });
            builder.show();
        }else{
            Toast.makeText(this, "城市配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 区县选择
     */
    private void inputCountyId() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DecodeHomeCustomerAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("区县");
        if(counties.size()>0) {
            String[] items = new String[counties.size()];
            long[] codes=new  long[counties.size()];
            for (int i = 0; i < counties.size(); i++) {
                CountyGet.County  county= counties.get(i);
                items[i] = county.name;
                codes[i]=county.id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_countyId.setTv_content(items[which]);
                    decorationEditSend.countyId=codes[which];
                    // A new county clears the community, since the community picker is keyed by
                    // county id.
                    lscav_communityId.setTv_content("");
                    decorationEditSend.communityId=0;
                }
            });
            builder.show();
        }else{
            Toast.makeText(this, "区县配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    //上传图片并保存
    ArrayList<Long> fileIds=new ArrayList<>();
    /**
     * Splits grid icons into photos already on the server and new local files. It skips the add
     * button and icons with an empty url, and uploads any icon whose id is 0 as a new file.
     * fileIds is cleared first, so repeated saves do not keep ids from earlier attempts.
     */
    private void uploadFile(){
        fileIds.clear();
        ArrayList<ImageIcon> selectIcs = ltagv_file.getImageIconResult();
        ArrayList<String> imgUrls = new ArrayList<>();
        for (int i = 0; i < selectIcs.size(); i++) {
            ImageIcon ic = selectIcs.get(i);
            if (ic.isAddBtn == false && !ATAStringUtils.isNullOrEmpty(ic.url)) {
                if (ic.id != 0) {
                    fileIds.add(ic.id);
                } else {
                    imgUrls.add(ic.url);
                }
            }
        }
        if (imgUrls.size() > 0) { //选择了 有URL 的，上传获得文件IDs
            DDZGetJason.uploadFiles(this, imgUrls, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String jsonString) {
                    CommonUploadmultifile rc = new Gson().fromJson(jsonString, CommonUploadmultifile.class);
                    if (rc != null && rc.rc == 0) {
                        // Upload ids are appended after the kept ids, in the order the server
                        // lists them.
                        for (int i = 0; i < rc.files.size(); i++) {
                            CommonUploadmultifile.File f = rc.files.get(i);
                            fileIds.add(f.id);
                        }
                        doSubmit();
                    } else {
                        // On upload failure the record is not submitted. The photos stay in the
                        // grid, so a second save uploads them again.
                        Toast.makeText(DecodeHomeCustomerAddActivity.this, DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else{
            doSubmit();
        }
    }
    /**
     * 定位SDK监听函数
     */
    static BDLocation lastLocation = null;
    /**
     * One listener instance is registered with mLocClient in initView.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    LocationClient mLocClient;
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Each fix overwrites the located names and fetches the city list again, which can
            // re-select the city and county the user chose.
            cityName=location.getCity();
            countyName=location.getDistrict();
            getCityGet();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    @Override
    protected void onPause() {
        // Stops location updates when the screen leaves the foreground. Nothing in this class
        // starts the client again.
        if(mLocClient!=null){
            mLocClient.stop();
        }
        super.onPause();
        lastLocation=null;

    }

    @Override
    protected void onDestroy() {
        if(mLocClient!=null){
            mLocClient.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return another result code, so they change nothing.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_COMMUNITY) {
                lscav_communityId.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                // If the picker returns no id, communityId becomes -1.
                decorationEditSend.communityId = data.getLongExtra("COMMUNITY_SELECTED_ID", -1);
            }
            if(requestCode== REQUEST_SELECT_PHOTO){
                // EasyPhotos returns the picked photos under this key. Only each file path is
                // kept.
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> selectedFiles = new ArrayList<String>();
                for(Photo p : photos){
                    selectedFiles.add(p.path);
                }
                ArrayList<ImageIcon> imageIcons=new ArrayList<>();
                for(String url:selectedFiles){
                    // id is not assigned, so uploadFile treats these icons as new files to upload.
                    ImageIcon icon=new ImageIcon();
                    icon.url=url;
                    icon.tag="";

                    imageIcons.add(icon);
                }
                // Adds the latest selection after the photos already in the grid.
                ltagv_file.showDatums(imageIcons, true, true);
            }
            if(requestCode==SELECT_PROJECT_TYPE){
                // Both type pickers return their code and name under the same extra keys. Only the
                // request code tells project type and house type apart.
                decorationEditSend.typeCode= data.getStringExtra("PRODUCT_BIG_TYPECODE");
                String name=data.getStringExtra("PRODUCT_BIG_TYPENAME");
                lscav_projectType.setTv_content(name);
            }
            if(requestCode==SELECT_HOUSE_TYPE){
                decorationEditSend.houseType= data.getStringExtra("PRODUCT_BIG_TYPECODE");
                String name=data.getStringExtra("PRODUCT_BIG_TYPENAME");
                lscav_custHome.setTv_content(name);
            }
        }

    }

    private void loadConfig() {
    }

}
