/*
 * Records that a customer project was lost: it shows customer details fetched from the server,
 * collects the competitor, the reason and the loss date, and posts them. The launching Intent
 * supplies the project id and a FROM flag. A FROM of 0 selects the home-decoration detail request
 * and layout, and any other value selects the second-line one. The same flag is sent with the
 * save. doSave needs a reason and a nonzero loseTime, which is set by the date picker callback. A
 * response with rc 0 sets RESULT_OK and closes the screen, and any other rc shows the server's
 * message.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.DecorationInfo;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.DecorationInfoSend;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.ProgrameeInfo;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.ProgrameeInfoSend;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.ProjectLossSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DatePicUtil;

import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DecodeLoseFormActivity extends DDZTitleActivity {

    @ViewInject(R.id.lscav_name)//客户名称
            LineShowCommonATAView lscav_name;
    @ViewInject(R.id.lscav_addr)//客户地址
            LineShowCommonATAView lscav_addr;
    @ViewInject(R.id.lscav_linkman)//联系人
            LineShowCommonATAView lscav_linkman;
    @ViewInject(R.id.lscav_linkphone)//电话
            LineShowCommonATAView lscav_linkphone;
    @ViewInject(R.id.lecav_industry)//竞争对手所属经销商
            LineEditCommonATAView lecav_industry;
    @ViewInject(R.id.lecav_industry_bland)//竞争对手品牌
            LineEditCommonATAView lecav_industry_bland;
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.lscav_time)//丢单时间
            LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_linkmanaddr)//联系地址
            LineShowCommonATAView lscav_linkmanaddr;
    private long id;
    private int from;//判断是家装还是二线丢单.0家装1二线
    /**
     * Epoch milliseconds of the picked date; 0 means no date is picked, and in that case saving is
     * refused.
     */
    private long loseTime = 0;//记录时间 以便保存


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry, even though the reason field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_decode_loseform);
        x.view().inject(this);
        // initIntent runs after inject because it retitles and hides injected rows, and its
        // network callbacks fill them.
        initIntent();
        initView();
    }

    private void initView() {
        // The coloured asterisk marks the date as required, matching the loseTime check in doSave.
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>丢单时间"));
        //导航栏文字定义
        setTitleBarText("客户丢单");
        //导航栏右侧按钮回调
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSave();
            }
        });
    }

    private void doSave() {
        // The reason is checked first, so when both the reason and the date are missing, only the
        // reason message appears.
        if (TextUtils.isEmpty(et_reason.getText())) {
            Toast.makeText(DecodeLoseFormActivity.this, "请输入丢单原因", Toast.LENGTH_SHORT).show();
            return;
        }

        if (0 == loseTime) {
            Toast.makeText(DecodeLoseFormActivity.this, "请先选择丢单时间", Toast.LENGTH_SHORT).show();
            return;
        }

        ProjectLossSend sd = new ProjectLossSend();
        sd.userId = ddzCache.getAccountEncryId();
        sd.projectId = id;
        sd.decorationeType = from;
        // The competitor brand comes from lecav_industry_bland and the distributor from
        // lecav_industry.
        sd.robbingBrand = lecav_industry_bland.getEt_ContentForStr();
        sd.robbingDistributor = lecav_industry.getEt_ContentForStr();
        sd.lossReason = et_reason.getText().toString();
        // Sends the full timestamp of the picked date, not the day-only text shown in the row.
        sd.lossTime = loseTime;

        String sendData = sd.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/projectloss", sendData,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        OnlyRc reslut = new Gson().fromJson(result, OnlyRc.class);
                        // rc 0 means success; returning RESULT_OK lets a launching
                        // DecodeCustomerOpeActivity close as well.
                        if (reslut.rc == 0) {
                            Toast.makeText(DecodeLoseFormActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            DecodeLoseFormActivity.this.setResult(RESULT_OK);
                            DecodeLoseFormActivity.this.finish();
                        } else {
                            // On any nonzero rc, the message text comes from DDZResponseUtils and
                            // the form stays open for another try.
                            Toast.makeText(DecodeLoseFormActivity.this, DDZResponseUtils.GetReCode(reslut), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Event(value = R.id.lscav_time)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.lscav_time:
                // The callback may deliver null, and then it clears both the shown text and
                // loseTime, so saving is blocked again.
                new DatePicUtil(this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date date) {
                        if (null != date) {
                            lscav_time.setTv_content(ATADateUtils.getStrTime(date, "yyyy-MM-dd"));
                            loseTime = date.getTime();
                        } else {
                            lscav_time.setTv_content("");
                            loseTime = 0;
                        }
                    }
                });
                break;
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        // A missing FROM reads as -1, which is not 0, so it takes the second-line branch.
        id = intent.getLongExtra("DEPART_ID", -1);
        from = intent.getIntExtra("FROM", -1);

        // In the home case, the linkman row is relabelled as customer name and the phone row as
        // phone number, the name and address rows are hidden, and the contact-address row is kept.
        if (from == 0) {
            getHomeDetail();
            lscav_linkman.setTv_title("客户名称");
            lscav_linkphone.setTv_title("电话号码");
            lscav_name.setVisibility(View.GONE);
            lscav_addr.setVisibility(View.GONE);

        } else {
            // In the second-line case, only the contact-address row is hidden; the callback fills
            // name, address, linkman and phone.
            getOtherDetail();
            lscav_linkmanaddr.setVisibility(View.GONE);
        }
    }

    //获取二线信息
    private void getOtherDetail() {
        ProgrameeInfoSend sd = new ProgrameeInfoSend();
        sd.userId = ddzCache.getAccountEncryId();
        sd.projectId = id;
        // Unlike getHomeDetail, this request also carries the FROM flag.
        sd.decorationeType = from;
        String sendData = sd.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/programmeinfo", sendData,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ProgrameeInfo info = new Gson().fromJson(result, ProgrameeInfo.class);
                        if (info.rc == 0) {
                            // Rows are written from info.detail only when rc is 0; otherwise they
                            // keep their layout defaults.
                            lscav_name.setTv_content(info.detail.name);
                            lscav_addr.setTv_content(info.detail.addr);
                            lscav_linkman.setTv_content(info.detail.linkName);
                            lscav_linkphone.setTv_content(info.detail.tellNo);
                        } else {
                            Toast.makeText(DecodeLoseFormActivity.this, DDZResponseUtils.GetReCode(info), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //获取home信息
    private void getHomeDetail() {
        DecorationInfoSend sd = new DecorationInfoSend();
        sd.projectId = id;
        sd.userId = ddzCache.getAccountEncryId();
        String sendData = sd.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/decorationeinfo", sendData,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        DecorationInfo info = new Gson().fromJson(result, DecorationInfo.class);
                        if (info.rc == 0) {
                            // The customer name goes into the linkman row, which initIntent
                            // relabelled as customer name for this case.
                            lscav_linkman.setTv_content(info.detail.name);
                            lscav_linkphone.setTv_content(info.detail.tellNo);
                            lscav_linkmanaddr.setTv_content(info.detail.addr);
                        } else {
                            Toast.makeText(DecodeLoseFormActivity.this, DDZResponseUtils.GetReCode(info), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
