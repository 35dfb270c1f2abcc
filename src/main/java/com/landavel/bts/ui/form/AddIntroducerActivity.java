/*
 * A form screen that loads or creates an introducer record and saves it through the enterprise
 * server. On start it reads an optional ID extra; a non-zero ID triggers a detail request whose
 * callback fills the fields. The screen also requests the customer-type list into typeList, which
 * the type picker dialog later reads. The salesman comes from the logged-in user by default, or
 * from SelectSalesmanActivity via onActivityResult. The title-bar save button checks the required
 * fields, then doSubmit posts everything to /introducer/edit and closes the screen with RESULT_OK
 * when the server accepts it.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.jasondata.IntroducerDetail;
import com.landavel.bts.business.jasondata.IntroducerEditSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddIntroducerActivity extends DDZTitleActivity {
    /**
     * Request code for the salesman picker; onActivityResult compares against it to recognise that
     * picker's result.
     */
    private static final int REQUEST_SALESMAN = 0X1C8;
    @ViewInject(R.id.lscav_salesman)
    LineShowCommonATAView lscav_salesman;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lecav_name)
    LineEditCommonATAView lecav_name;
    @ViewInject(R.id.lecav_phoneno)
    LineEditCommonATAView lecav_phoneno;
    @ViewInject(R.id.lecav_money)
    LineEditCommonATAView lecav_money;
    @ViewInject(R.id.lecav_unit)
    LineEditCommonATAView lecav_unit;
    @ViewInject(R.id.lecav_remark)
    LineEditCommonATAView lecav_remark;


    /**
     * Zero when the screen was opened without an ID extra; the same value is sent on save.
     */
    private long introducerId;
    /**
     * Boxed so it can be assigned directly to the request's salesmanId. It is filled from the
     * cache in initView, the detail response, or the picker result.
     */
    private Long salesmanId;
    /**
     * Code of the chosen customer type, not its display name. It stays null until the dialog or
     * the detail response sets it, which the save check relies on.
     */
    private String type;
    /**
     * Holds the customer-type options once getBasedataGet's callback stores them; until then
     * inputCustFrom sees whatever list it starts with.
     */
    private BasedataType typeList = new BasedataType(501,"客户类别");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_introducer);
        // Injection must come before initIntent and initView, because both touch the annotated
        // view fields.
        x.view().inject(this);
        // Runs before initView, so initView writes the cached salesman first. A later detail
        // response then overwrites the salesman and other fields.
        initIntent();
        initView();
    }
    private void initIntent()
    {
        Intent intent = getIntent();
        introducerId = intent.getLongExtra("ID",0);
        if(introducerId != 0)
            getDetail();

    }
    private void initView()
    {
        setTitleBarText("添加介绍人");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                //验证输入
                if(ATAStringUtils.isNullOrEmpty(lscav_salesman.getTv_ContentForStr())) {
                    Toast.makeText(AddIntroducerActivity.this,"请选择业务员",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(ATAStringUtils.isNullOrEmpty(lecav_name.getEt_ContentForStr())) {
                    Toast.makeText(AddIntroducerActivity.this,"请填写姓名",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(ATAStringUtils.isNullOrEmpty(lecav_phoneno.getEt_ContentForStr())) {
                    Toast.makeText(AddIntroducerActivity.this,"请填写手机号码",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(ATAStringUtils.isNullOrEmpty(type)) {
                    Toast.makeText(AddIntroducerActivity.this,"请选择客户类别",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The flag is cleared before submitting, so further taps while it is false send no
                // second request.
                if(isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(AddIntroducerActivity.this);
                    doSubmit();
                }
            }
        });
        // Starts the request that fills typeList; the type dialog can only offer entries after
        // this call succeeds.
        getBasedataGet(BasedataTypes.BASEDATA_TYPE_INTRODUCER,typeList);
        lscav_salesman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>业务员"));
        // Default salesman is the current user, both display name and id, so a new record passes
        // the salesman check without opening the picker.
        lscav_salesman.setTv_content(ddzCache.getRealName());
        salesmanId = ddzCache.getRealUserId();
        lecav_name.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>姓名"));
        lecav_phoneno.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>手机号码"));
        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户类别"));
        lecav_phoneno.setInputTypePhone();
        lecav_money.setInputTypeNum();
    }
    @Event({R.id.lscav_salesman,R.id.lscav_type})//绑定单击事件
    private void onClick(View view){
        int id = view.getId();
        if(id == R.id.lscav_salesman)
        {
            Intent intent = new Intent(this,SelectSalesmanActivity.class);
            // Passes the currently selected salesman id to the picker; the picked name and id come
            // back under AFTER_MASTER_NAME and AFTER_MASTER_ID.
            intent.putExtra("AFTER_MASTER_ID",salesmanId);
            startActivityForResult(intent, REQUEST_SALESMAN);
        }
        else if(id == R.id.lscav_type)
        {
            inputCustFrom();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_SALESMAN)
        {
            // A cancelled picker returns without RESULT_OK, leaving the previous salesman in
            // place.
            if(resultCode == Activity.RESULT_OK)
            {
                lscav_salesman.setTv_content(data.getStringExtra("AFTER_MASTER_NAME"));
                // Falls back to 0 if the result carries no id.
                salesmanId = data.getLongExtra("AFTER_MASTER_ID",0);
            }
        }
    }

    private void inputCustFrom()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("客户类别");
        ArrayList<BasedataGet.Data> datas = typeList.getDatas();
        // With an empty list no dialog is built, and a toast asks the user to pick later instead.
        if(datas.size()>0)
        {
            // Parallel arrays share indexes, so the tapped row index picks both the label shown
            // and the code stored. For example, tapping row 2 sets the label items[2] and type
            // codes[2].
            final String[] items = new String[datas.size()];
            final String[] codes = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                BasedataGet.Data data = datas.get(i);
                items[i] = data.name;
                codes[i] = data.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_type.setTv_content(items[which]);
                    type=codes[which];
                }
            });
            builder.show();
        }
        else
            Toast.makeText(AddIntroducerActivity.this,"客户类别配置为空,请放弃或稍后选择",Toast.LENGTH_SHORT).show();
    }

    //基础数据
    private void getBasedataGet(int type,BasedataType basedataType)
    {
        BasedataGetSend send = new BasedataGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = type;
        String jasonString = send.getJsonString();
        // The base-data type number and the encrypted account id are sent as JSON. Only rc 0
        // stores the returned list; other codes show the server message.
        DDZGetJason.getEnterpriseJasonData(AddIntroducerActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/get", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String jsonStr) {
                BasedataGet basedataGet = new Gson().fromJson(jsonStr, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    basedataType.setDatas(basedataGet.datas);
                } else {
                    Toast.makeText(AddIntroducerActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //详情
    private void getDetail()
    {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = introducerId;
        String jasonString = send.getJsonString();
        // The callback applies nothing unless rc is 0. On success it copies each field of the
        // returned introducer into the form.
        DDZGetJason.getEnterpriseJasonDataHideProgress(AddIntroducerActivity.this, ddzCache.getEnterpriseUrl(), "/introducer/detail", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String jsonStr) {
                IntroducerDetail introducerDetail = new Gson().fromJson(jsonStr, IntroducerDetail.class);
                if (introducerDetail.rc == 0) {
                    lecav_name.setEt_content(introducerDetail.introducer.name);
                    lecav_phoneno.setEt_content(introducerDetail.introducer.phoneNo);
                    // Type is taken only when the response has a type with a non-empty name, so a
                    // record without one keeps type null and the save check still demands a
                    // choice.
                    if(introducerDetail.introducer.type!=null && !ATAStringUtils.isNullOrEmpty(introducerDetail.introducer.type.name))
                    {
                        lscav_type.setTv_content(introducerDetail.introducer.type.name);
                        type = introducerDetail.introducer.type.code;
                    }
                    lecav_unit.setEt_content(introducerDetail.introducer.work);
                    lecav_remark.setEt_content(introducerDetail.introducer.remark);
                    // A fee of 0 is shown as an empty field, while any other value is shown as its
                    // string form.
                    lecav_money.setEt_content(introducerDetail.introducer.defaultFee==0?"":introducerDetail.introducer.defaultFee+"");
                    // With no salesman name in the response, the form falls back to the current
                    // user, as initView does.
                    if(introducerDetail.introducer.salesman!=null && !ATAStringUtils.isNullOrEmpty(introducerDetail.introducer.salesman.name)) {
                        lscav_salesman.setTv_content(introducerDetail.introducer.salesman.name);
                        salesmanId = introducerDetail.introducer.salesman.id;
                    }
                    else
                    {
                        lscav_salesman.setTv_content(ddzCache.getRealName());
                        salesmanId = ddzCache.getRealUserId();
                    }
                } else {
                    Toast.makeText(AddIntroducerActivity.this, DDZResponseUtils.GetReCode(introducerDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //添加
    private void doSubmit()
    {
        IntroducerEditSend send = new IntroducerEditSend();
        send.userId = ddzCache.getAccountEncryId();
        // The same edit endpoint is called whether introducerId is 0 or an existing id.
        send.id = introducerId;
        send.name = lecav_name.getEt_ContentForStr();
        send.phoneNo = lecav_phoneno.getEt_ContentForStr();
        send.typeCode = type;
        send.work = lecav_unit.getEt_ContentForStr();
        send.remark = lecav_remark.getEt_ContentForStr();
        // An empty fee field is sent as null; otherwise the text is parsed as a float, e.g. "12.5"
        // gives 12.5f.
        send.defaultFee = ATAStringUtils.isNullOrEmpty(lecav_money.getEt_ContentForStr())?null:Float.parseFloat(lecav_money.getEt_ContentForStr());
        send.salesmanId = salesmanId;
        String jasonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(AddIntroducerActivity.this, ddzCache.getEnterpriseUrl(), "/introducer/edit", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String jsonStr) {
                BaseGet baseGet = new Gson().fromJson(jsonStr, BaseGet.class);
                if (baseGet.rc == 0) {
                    // RESULT_OK tells the calling screen the save succeeded; on any other rc the
                    // form stays open with the server message.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(AddIntroducerActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
