/*
 * Drives a form screen that creates a project or customer record, or edits one when a record id is
 * passed in. On creation it reads the intent extras, shapes the form for one of two modes, starts
 * location updates and loads the customer-source options. Each location fix fetches the city list
 * and auto-selects the located city, and that in turn fetches counties and auto-selects the
 * located district. Picker dialogs and server callbacks all write into one shared edit payload,
 * and the city and county lists that back the pickers are shared the same way. Saving runs in a
 * fixed order: validate, upload any new local images, then submit the payload with the uploaded
 * and reused image ids.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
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
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.ProGrameeEditSend;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.ProgrameeInfo;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.ProgrameeInfoSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen state lives in injected views, the shared edit payload and the picker lists. Every
 * network result comes back through IGetJason callbacks, so most steps run later than the call
 * that starts them.
 */
public class DecodeOtherCustomerAddActivity extends DDZTitleActivity {

    /**
     * Request code passed to the photo album in onAddClick and matched in onActivityResult;
     * results with any other request code are ignored.
     */
    private final int REQUEST_SELECT_PHOTO = 100;
    @ViewInject(R.id.lscav_cityId)
    LineShowCommonATAView lscav_cityId;
    @ViewInject(R.id.lscav_countyId)
    LineShowCommonATAView lscav_countyId;
    @ViewInject(R.id.lscav_custFrom)
    LineShowCommonATAView lscav_custFrom;
    @ViewInject(R.id.lecav_custaddr)
    LineEditCommonATAView lecav_custaddr;
    @ViewInject(R.id.lscav_caigou)
    LineShowCommonATAView lscav_caigou;
    @ViewInject(R.id.lecav_mainaddress)
    LineEditCommonATAView lecav_mainaddress;
    @ViewInject(R.id.tv_stardeclare)
    TextView tv_stardeclare;
    @ViewInject(R.id.lecav_custname)
    LineEditCommonATAView lecav_custname;
    @ViewInject(R.id.lecav_phoneno)
    LineEditCommonATAView lecav_phoneno;
    @ViewInject(R.id.lecav_projectmoney)
    LineEditCommonATAView lecav_projectmoney;
    @ViewInject(R.id.lecav_projectarea)
    LineEditCommonATAView lecav_projectarea;
    @ViewInject(R.id.lecav_projectname)
    LineEditCommonATAView lecav_projectname;
    @ViewInject(R.id.lecav_industry)
    LineEditCommonATAView lecav_industry;
    @ViewInject(R.id.lecav_jiafang)
    LineEditCommonATAView lecav_jiafang;
    @ViewInject(R.id.lecav_company)
    LineEditCommonATAView lecav_company;
    @ViewInject(R.id.lecav_maincompany)
    LineEditCommonATAView lecav_maincompany;
    @ViewInject(R.id.lecav_saler)
    LineEditCommonATAView lecav_saler;
    @ViewInject(R.id.lecav_salerphone)
    LineEditCommonATAView lecav_salerphone;
    @ViewInject(R.id.ltagv_file)
    LineTextTitleAndImageIconGridView ltagv_file;
    /**
     * Record id from the DEPART_ID extra. -1 means the extra was absent and a new record is being
     * added; any other value triggers loading the detail and is copied into the payload so the
     * save targets that record.
     */
    private long id;
    /**
     * Mode from the FROM extra, -1 when absent. A value of 1 selects the project-name layout
     * without the purchase and headquarters rows; any other value shows them. dosubmit copies the
     * headquarters address only when the value is exactly 2.
     */
    private int from;
    /**
     * Collects picker choices (city, county, source code, purchase flag) as they are made. Text
     * fields are copied into it only in dosubmit.
     */
    private ProGrameeEditSend proGrameeEditSend;
    /**
     * City and district names from the latest location fix. getCityGet and getCountyGet match
     * against them to pre-select the pickers.
     */
    private String cityName;
    private String countyName;
    /**
     * Stays null if construction throws in initView, which is why every use checks for null first.
     */
    LocationClient mLocClient;

    /**
     * Creates the fields declared near the end of the class. They must exist before onCreate,
     * because initView registers myListener and the pickers and uploadFile read these lists.
     */
    public DecodeOtherCustomerAddActivity() {
        proGrameeEditSend=new ProGrameeEditSend();
        citys=new ArrayList<>();
        counties=new ArrayList<>();
        custFroms=new BasedataType(BasedataTypes.BASEDATA_TYPE_CUSTFROM,"客户来源");
        myListener=new MyLocationListenner();
        fileIds=new ArrayList<>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized before the layout is inflated and before initView creates the
        // location client.
        SDKInitializer.initialize(getApplicationContext());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_decode_otheradd);
        // Injection must follow setContentView, since the @ViewInject fields and the @Event click
        // handler are resolved against the inflated layout.
        x.view().inject(this);
        // Must run before initView, which branches on from and id.
        initIntent();
        initView();
        // Source options arrive asynchronously. Until they do, the source picker shows its
        // empty-configuration toast.
        loadConfig();
    }

    private void initIntent() {
        id=getIntent().getLongExtra("DEPART_ID",-1);
        from=getIntent().getIntExtra("FROM",-1);
    }

    private void initView() {
        setTitleBarText("新增");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSave();
            }
        });
        // An orange asterisk marks required fields; the titles below reuse the same markup.
        tv_stardeclare.setText(Html.fromHtml("[标注有<font color=\"#ff6900\">*</font>为必填项]"));
        lecav_custname.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>名称"));
        lecav_phoneno.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>手机号码"));
        lscav_custFrom.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户来源"));
        lscav_cityId.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>城市"));
        lscav_countyId.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>区县"));
        lecav_custaddr.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>详细地址"));
        lscav_caigou.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>是否集中采购"));
        lecav_mainaddress.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>总部地址"));

        lecav_projectarea.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>建筑面积"));
        lecav_projectmoney.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>预计项目金额"));
        // Only the amount field is switched to numeric input.
        lecav_projectmoney.setInputTypeNum();

        // Mode 1 hides the purchase and headquarters rows and labels the name field as a project
        // name. Other modes show both rows and label it as a group name.
        if(from==1){
            lscav_caigou.setVisibility(View.GONE);
            lecav_mainaddress.setVisibility(View.GONE);
            lecav_projectname.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>工程名称"));
        }else{
            lscav_caigou.setVisibility(View.VISIBLE);
            lecav_mainaddress.setVisibility(View.VISIBLE);

            lecav_projectname.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>集团名称"));

            // Defaults the purchase flag to "1" ("yes") with the matching label, so a new record
            // carries a value even if the picker is never opened.
            lscav_caigou.setTv_content("是");
            proGrameeEditSend.amassPurchase="1";
        }
        ltagv_file.setTitle("相关图片");
        // The grid starts with an empty list; pictures are added later by the album result or by
        // the loaded detail.
        ArrayList<ImageIcon> imageIcons=new ArrayList<>();
        ltagv_file.addImages(imageIcons,true,true);
        ltagv_file.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long id) {
                // Opens the album for up to 9 pictures. The selection comes back through
                // onActivityResult under REQUEST_SELECT_PHOTO.
                EasyPhotos.createAlbum(DecodeOtherCustomerAddActivity.this, true, false, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.landavel.bts.fileprovider")
                        .setCount(9)
                        .start(REQUEST_SELECT_PHOTO);
            }

            @Override
            public void onLongClick(long id) {

            }
        });
        // If the client cannot be created, the exception is printed and the form works without
        // location auto-fill.
        try{
            mLocClient = new LocationClient(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }

        if (mLocClient != null) {
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // Requests gcj02 coordinates and full address data. The listener reads the city and
            // district names from that address data.
            option.setCoorType("gcj02");
            option.setAddrType("all");
            mLocClient.setLocOption(option);
            mLocClient.start();
        }
        // An id was supplied, so the screen edits that record: the id goes into the payload and
        // the fields are pre-filled from the server.
        if(id!=-1){
            proGrameeEditSend.id=id;
            getDecodeDetail();
        }
    }

    /**
     * Fetches the record identified by id and mode from the programmeinfo endpoint and copies each
     * field into the form and payload. It also requests counties for the saved city so the county
     * picker has a list.
     */
    private void getDecodeDetail() {
        ProgrameeInfoSend send=new ProgrameeInfoSend();
        send.userId=ddzCache.getAccountEncryId();
        send.projectId=id;
        send.decorationeType=from;
        String dataStr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/programmeinfo", dataStr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ProgrameeInfo programeeInfo = new Gson().fromJson(result, ProgrameeInfo.class);
                // An rc of 0 means success. Any other value shows the message that
                // DDZResponseUtils derives from the response.
                if(programeeInfo.rc==0){
                    ProgrameeInfo.Detail detail =programeeInfo.detail;
                    if(detail.city!=null){
                        lscav_cityId.setTv_content(detail.city.name);
                        proGrameeEditSend.cityId=detail.city.id;
                        // Loads counties for the saved city so the county picker works without
                        // choosing the city again.
                        getCountyGet(detail.city.id);
                    }
                    if(detail.county!=null){
                        lscav_countyId.setTv_content(detail.county.name);
                        proGrameeEditSend.countyId=detail.county.id;
                    }
                    // The stored address includes the city and county names. When both are
                    // present, every occurrence of the joined names is removed so only the street
                    // part is shown. For example, city "North" + county "East" with addr
                    // "NorthEast Road 1" gives " Road 1".
                    lecav_custaddr.setEt_content(detail.city!=null && detail.county!=null ? detail.addr.replace(detail.city.name+detail.county.name,"") : detail.addr);
                    lecav_custname.setEt_content(detail.linkName);
                    lecav_phoneno.setEt_content(detail.tellNo);
                    lscav_custFrom.setTv_content(detail.custFrom.name);
                    // The code goes into the payload so doSave's source check passes without
                    // reopening the picker.
                    proGrameeEditSend.custForm=detail.custFrom.code;
                    lecav_projectname.setEt_content(detail.name);
                    lecav_projectmoney.setEt_content(detail.proProjectAmount.toString());
                    lecav_projectarea.setEt_content(detail.builtArea.toString());

                    lecav_mainaddress.setEt_content(detail.hqAddr);
                    // The flag is stored as received. Only "1" is shown as "yes" (是); any other
                    // value is labelled "no" (否).
                    proGrameeEditSend.amassPurchase=detail.amassPurchase;
                    if(detail.amassPurchase.equals("1")){
                        lscav_caigou.setTv_content("是");
                    }else{
                        lscav_caigou.setTv_content("否");
                    }

                    lecav_industry.setEt_content(detail.industry);
                    lecav_jiafang.setEt_content(detail.fisrtparty);
                    lecav_company.setEt_content(detail.bidCompany);
                    lecav_maincompany.setEt_content(detail.generalContractor);
                    lecav_saler.setEt_content(detail.salesman);
                    lecav_salerphone.setEt_content(detail.salesTellNo);
                    // uploadFile does not upload an icon whose id is non-zero again; it sends that
                    // id instead.
                    if(detail.photos!=null){
                        ltagv_file.showDatums(detail.photos,true,true);
                    }
                }else{
                    Toast.makeText(DecodeOtherCustomerAddActivity.this, DDZResponseUtils.GetReCode(programeeInfo), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks required fields in a fixed order. The first empty one shows a toast and stops the
     * save. The city, county and purchase flag are not checked here. When every check passes, the
     * save continues in uploadFile, and the submit happens from there.
     */
    private void doSave() {
        if(TextUtils.isEmpty(lecav_custaddr.getEt_ContentForStr())){
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(lecav_custname.getEt_ContentForStr())){
            Toast.makeText(this, "请输入客户名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(lecav_phoneno.getEt_ContentForStr())){
            Toast.makeText(this, "请输入客户手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The source is checked through the payload code, not the label, because only the picker
        // or the loaded detail sets that code.
        if(TextUtils.isEmpty(proGrameeEditSend.custForm)){
            Toast.makeText(this, "请选择客户来源", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(lecav_projectmoney.getEt_ContentForStr())){
            Toast.makeText(this, "请输入预计项目金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(lecav_projectarea.getEt_ContentForStr())){
            Toast.makeText(this, "请输入建筑面积", Toast.LENGTH_SHORT).show();
            return;
        }
        // The name field's label depends on the mode, so the toast text does too. The headquarters
        // address is required only outside mode 1, matching the rows shown in initView.
        if(from==1){
            if(TextUtils.isEmpty(lecav_projectname.getEt_ContentForStr())){
                Toast.makeText(this, "请输入工程名称", Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            if(TextUtils.isEmpty(lecav_projectname.getEt_ContentForStr())){
                Toast.makeText(this, "请输入集团名称", Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(lecav_mainaddress.getEt_ContentForStr())){
                Toast.makeText(this, "请输入总部地址", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        uploadFile();
    }

    /**
     * Copies the form text into the payload and posts it to the programmeedit endpoint. On rc 0 it
     * toasts and closes the screen. It is reached only from uploadFile, after fileIds holds every
     * image id.
     */
    private void dosubmit() {
        proGrameeEditSend.userId=ddzCache.getAccountEncryId();
        proGrameeEditSend.decorationeType=from;
        proGrameeEditSend.name=lecav_projectname.getEt_ContentForStr();
        proGrameeEditSend.addr=lecav_custaddr.getEt_ContentForStr();
        // The headquarters address is sent only in mode 2.
        if(from==2){
            proGrameeEditSend.hqAddr=lecav_mainaddress.getEt_ContentForStr();
        }
        proGrameeEditSend.linkName=lecav_custname.getEt_ContentForStr();
        proGrameeEditSend.tellNo=lecav_phoneno.getEt_ContentForStr();
        proGrameeEditSend.proProjectAmount=lecav_projectmoney.getEt_ContentForStr();
        // The area is sent as a float parsed from the text, while the amount is sent as the raw
        // string.
        proGrameeEditSend.builtArea= Float.parseFloat(lecav_projectarea.getEt_ContentForStr());

        proGrameeEditSend.industry=lecav_industry.getEt_ContentForStr();
        proGrameeEditSend.fisrtparty=lecav_jiafang.getEt_ContentForStr();
        proGrameeEditSend.bidCompany=lecav_company.getEt_ContentForStr();
        proGrameeEditSend.generalContractor=lecav_maincompany.getEt_ContentForStr();
        proGrameeEditSend.salesman=lecav_saler.getEt_ContentForStr();
        proGrameeEditSend.salesTellNo=lecav_salerphone.getEt_ContentForStr();
        // Sends the ids gathered by uploadFile: reused server ids first, then newly uploaded ones.
        proGrameeEditSend.photoIds=fileIds;

        String dataStr = proGrameeEditSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/programmeedit", dataStr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                OnlyRc onlyRc = new Gson().fromJson(result, OnlyRc.class);
                if(onlyRc.rc==0){
                    Toast.makeText(DecodeOtherCustomerAddActivity.this, "新增成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(DecodeOtherCustomerAddActivity.this, DDZResponseUtils.GetReCode(onlyRc), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Clears fileIds first so a repeated save does not send duplicate ids. It then splits the
     * grid's icons: the add button and icons with an empty url are skipped, non-zero ids are
     * reused, and the rest are queued as local paths. Example: the add button, a server image with
     * id 42 and one local path give fileIds [42] and one upload; if the server returns id 57, the
     * submit sends [42, 57].
     */
    private void uploadFile() {
        fileIds.clear();
        ArrayList<String> _strs = new ArrayList<>();
        ArrayList<ImageIcon> imageIcons = ltagv_file.getImageIconResult();
        for (int i = 0; i < imageIcons.size(); i++) {
            ImageIcon imageIcon = imageIcons.get(i);
            if (imageIcon.isAddBtn) continue;
            if (!ATAStringUtils.isNullOrEmpty(imageIcon.url)) {
                if (imageIcon.id != 0) {//服务器端图片，无需上传，添加id进去就可以了
                    fileIds.add(imageIcon.id);
                } else {
                    _strs.add(imageIcon.url);
                }
            }
        }
        // With nothing new to upload, the submit runs immediately.
        if(_strs.size()>0){
            DDZGetJason.uploadFiles(DecodeOtherCustomerAddActivity.this, _strs, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CommonUploadmultifile common = new Gson().fromJson(result, CommonUploadmultifile.class);
                    // A null or failed upload shows a toast and skips the submit, so the user can
                    // press save again; the next call rebuilds fileIds from scratch.
                    if (common == null || common.rc != 0) {
                        Toast.makeText(DecodeOtherCustomerAddActivity.this, DDZResponseUtils.GetReCode(common), Toast.LENGTH_SHORT).show();
                    } else {
                        // Uploaded ids are appended after the reused ones, in the order the server
                        // lists them.
                        for (int i = 0; i < common.files.size(); i++) {
                            CommonUploadmultifile.File f = common.files.get(i);
                            fileIds.add(f.id);
                        }
                        dosubmit();
                    }
                }
            });
        }else{
            dosubmit();
        }
    }
    /**
     * Runs on every location fix and posts an empty body to the city endpoint. A city matches when
     * the located name contains its name; each match sets the label, stores the id and fetches
     * counties. If several cities match, the last one wins and several county requests are sent.
     * Example: the located name "Foo City" contains the list entry "Foo".
     */
    private void getCityGet(){
        String dataStr ="";
        DDZGetJason.getEnterpriseJasonData(DecodeOtherCustomerAddActivity.this, ddzCache.getEnterpriseUrl(), "/city/get", dataStr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CityGet cityGet = new Gson().fromJson(result, CityGet.class);
                if(cityGet.rc==0){
                    // The picker list is replaced even when no city matches.
                    citys=cityGet.cities;
                    for(int i=0;i<citys.size();i++){
                        if(cityName!=null && cityName.contains(citys.get(i).name)){
                            // The label shows the located name rather than the list entry's name.
                            lscav_cityId.setTv_content(cityName);
                            proGrameeEditSend.cityId=citys.get(i).id;
                            getCountyGet(citys.get(i).id);
                        }
                    }
                }else{
                    Toast.makeText(DecodeOtherCustomerAddActivity.this, DDZResponseUtils.GetReCode(cityGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Called after the detail loads, after a city auto-match and after a manual city pick. Each
     * call replaces the county list, so the county picker always reflects the most recent city
     * request to return.
     */
    private void getCountyGet(long _cityId){
        CountyGetSend send=new CountyGetSend();
        send.cityId=_cityId;
        send.userId=ddzCache.getAccountEncryId();
        String dataStr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(DecodeOtherCustomerAddActivity.this, ddzCache.getEnterpriseUrl(), "/county/get", dataStr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CountyGet countyGet = new Gson().fromJson(result, CountyGet.class);
                if(countyGet.rc==0){
                    counties=countyGet.counties;
                    // 尚无定位区县时只刷新列表，不做自动匹配
                    if(countyName==null||countyName.length()==0){
                        return;
                    }
                    // The length check above ensures at least one character. Dropping the last
                    // character lets "ABC" match any county whose name contains "AB". A
                    // one-character name becomes "", which every name contains, so the last county
                    // in the list is selected. When several counties match, the last one wins.
                    String tcountyName = countyName.substring(0, countyName.length() - 1);

                    for(int i=0;i<counties.size();i++){
                        if(counties.get(i).name.contains(tcountyName)){
                            lscav_countyId.setTv_content(countyName);
                            proGrameeEditSend.countyId=counties.get(i).id;
                        }
                    }
                }else{
                    Toast.makeText(DecodeOtherCustomerAddActivity.this, DDZResponseUtils.GetReCode(countyGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Only the customer-source options are loaded at start-up.
     */
    private void loadConfig() {
        getBasedataGet(BasedataTypes.BASEDATA_TYPE_CUSTFROM,custFroms);
    }
    /**
     * Requests the basedata entries of the given type and stores them in the holder passed in.
     * inputCustFrom reads custFroms from that holder. On failure the holder is left unchanged and
     * a toast is shown.
     */
    private void getBasedataGet(int type, BasedataType basedataType){
        BasedataGetSend send=new BasedataGetSend();
        send.userId=ddzCache.getAccountEncryId();
        send.type=type;
        String dataStr = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", dataStr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGet basedataGet = new Gson().fromJson(result, BasedataGet.class);
                if(basedataGet.rc==0){
                    basedataType.setDatas(basedataGet.datas);
                }else{
                    Toast.makeText(DecodeOtherCustomerAddActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * xUtils binds clicks on these four rows to this method and dispatches them by view id.
     */
    @Event({R.id.lscav_cityId,R.id.lscav_countyId,R.id.lscav_custFrom,R.id.lscav_caigou})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.lscav_custFrom:
                inputCustFrom();
                break;
            case R.id.lscav_cityId:
                inputCityId();
                break;
            case R.id.lscav_countyId:
                inputCountyId();
                break;
            case R.id.lscav_caigou:
                inputInstalltype();
                break;
            default:
                break;
        }
    }
    /**
     * Builds a fixed two-entry list, yes with code "1" and no with code "0", so the size check
     * below always passes.
     */
    private void inputInstalltype(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("是否集中采购");
        ArrayList<BasedataGet.Data> _datas=new ArrayList<>();
        BasedataGet.Data d1=new BasedataGet.Data();
        d1.code="1";
        d1.name="是";
        _datas.add(d1);

        BasedataGet.Data d2=new BasedataGet.Data();
        d2.code="0";
        d2.name="否";
        _datas.add(d2);

        if(_datas.size()>0) {
            final String[] items = new String[_datas.size()];
            final String[] codes = new String[_datas.size()];
            for (int i = 0; i < _datas.size(); i++) {
                BasedataGet.Data data = _datas.get(i);
                items[i] = data.name;
                codes[i] = data.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The label and the code are taken from the same index, so they stay in step.
                    lscav_caigou.setTv_content(items[which]);
                    proGrameeEditSend.amassPurchase=codes[which];
                }
            });
            builder.show();
        }
    }
    /**
     * Depends on loadConfig having filled custFroms. While it is empty, the user is asked to
     * choose later.
     */
    private void inputCustFrom(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("客户来源");
        ArrayList<BasedataGet.Data> _datas=custFroms.getDatas();
        if(_datas.size()>0) {
            final String[] items = new String[_datas.size()];
            final String[] codes = new String[_datas.size()];
            for (int i = 0; i < _datas.size(); i++) {
                BasedataGet.Data data = _datas.get(i);
                items[i] = data.name;
                codes[i] = data.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_custFrom.setTv_content(items[which]);
                    proGrameeEditSend.custForm=codes[which];
                }
            });
            builder.show();
        }else{
            Toast.makeText(this, "客户来源配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The city list is filled only by getCityGet, which runs after a location fix. Picking a city
     * stores its id and fetches that city's counties.
     */
    private void inputCityId(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("城市");
        if(citys.size()>0) {
            final String[] items = new String[citys.size()];
            final long[] codes = new long[citys.size()];
            for (int i = 0; i < citys.size(); i++) {
                CityGet.City data = citys.get(i);
                items[i] = data.name;
                codes[i] = data.id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_cityId.setTv_content(items[which]);
                    proGrameeEditSend.cityId=codes[which];
                    getCountyGet(codes[which]);
                }
            });
            builder.show();
        }else{
            Toast.makeText(this, "城市配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Lists whatever getCountyGet stored last. A pick sets only the county id.
     */
    private void inputCountyId(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("区县");
        if(counties.size()>0) {
            final String[] items = new String[counties.size()];
            final long[] codes = new long[counties.size()];
            for (int i = 0; i < counties.size(); i++) {
                CountyGet.County data = counties.get(i);
                items[i] = data.name;
                codes[i] = data.id;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_countyId.setTv_content(items[which]);
                    proGrameeEditSend.countyId=codes[which];
                }
            });
            builder.show();
        }else{
            Toast.makeText(this, "区县配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }
    /***
     * 定位结果回调
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Each fix overwrites both names and fetches the whole city list again. Fixes keep
         * arriving until onPause or onDestroy stops the client.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            cityName=location.getCity();
            countyName=location.getDistrict();
            getCityGet();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

    }
    /**
     * The next four fields are created in the constructor; citys and counties are replaced by
     * server responses.
     */
    BasedataType custFroms;
    ArrayList<CityGet.City> citys;
    ArrayList<CountyGet.County> counties;
    public MyLocationListenner myListener ;
    static BDLocation lastLocation=null;

    @Override
    protected void onPause() {
        // Stopping here ends location callbacks, and with them the auto-selection, when the screen
        // loses the foreground. initView is the only place that starts the client.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
        lastLocation = null;
    }
    @Override
    protected void onDestroy() {
        // Stops the client again on destroy; onPause already checks for null in the same way.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }
    /**
     * Server file ids sent as photoIds. uploadFile rebuilds this list on each save.
     */
    ArrayList<Long> fileIds;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored, which also keeps data from being read when there
        // is no result.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_SELECT_PHOTO:
                // Each picked photo's local path becomes an icon with only url and tag set.
                // uploadFile uploads any icon whose id is 0.
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> paths = new ArrayList<>();
                for (Photo photo : photos) {
                    paths.add(photo.path);
                }
                ArrayList<ImageIcon> images = new ArrayList<>();
                for (String path : paths) {
                    ImageIcon imageIcon = new ImageIcon();
                    imageIcon.url = path;
                    imageIcon.tag = "";
                    images.add(imageIcon);
                }
                ltagv_file.showDatums(images,true, true);
                break;
        }
    }

}
