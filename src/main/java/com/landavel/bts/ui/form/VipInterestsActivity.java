/*
 * Shows the company's VIP entitlements (service period, user seats, storage space and SMS) and
 * opens VipBuyActivity to buy more of one of them. Each onResume fetches the company info again,
 * so the figures refresh after returning from a purchase. The response is kept in vipInfo, and its
 * salesperson name and phone are passed as extras when a buy button is tapped.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.VipInfoGet;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VipInterestsActivity extends DDZTitleActivity {


    @ViewInject(R.id.tv_use_user)
    TextView tv_use_user;
    @ViewInject(R.id.tv_use_service)
    TextView tv_use_service;
    @ViewInject(R.id.tv_use_knowledge)
    TextView tv_use_knowledge;
    @ViewInject(R.id.tv_use_sms)
    TextView tv_use_sms;
    @ViewInject(R.id.tv_surplus_user)
    TextView tv_surplus_user;
    @ViewInject(R.id.tv_surplus_service)
    TextView tv_surplus_service;
    @ViewInject(R.id.tv_surplus_knowledge)
    TextView tv_surplus_knowledge;
    @ViewInject(R.id.tv_surplus_sms)
    TextView tv_surplus_sms;
    @ViewInject(R.id.ll_service)
    LinearLayout ll_service;
    @ViewInject(R.id.ll_user)
    LinearLayout ll_user;
    @ViewInject(R.id.ll_knowledge)
    LinearLayout ll_knowledge;
    @ViewInject(R.id.ll_sms)
    LinearLayout ll_sms;


    /**
     * Last parsed company-info response. It is null until the first reply arrives and is replaced
     * on every reply, including replies with a non-zero rc.
     */
    private VipInfoGet vipInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_interests);
        x.view().inject(this);
        initView();

    }

    private void initView() {
        setTitleBarText("VIP权益");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here rather than in onCreate keeps the counts current each time the screen
        // comes back into view.
        getVipInfo();
    }

    @Event({R.id.tv_buy_service, R.id.tv_buy_knowledge, R.id.tv_buy_sms, R.id.tv_buy_user})
    private void onClick(View view) {
        // The numbers are the TYPE values that VipBuyActivity switches on for its titles and sends
        // as orderType.
        switch (view.getId()) {
            case R.id.tv_buy_service:
                toBuyActivity(1);
                break;
            case R.id.tv_buy_user:
                toBuyActivity(2);
                break;
            case R.id.tv_buy_sms:
                toBuyActivity(3);
                break;
            case R.id.tv_buy_knowledge:
                toBuyActivity(4);
                break;
            default:
                break;

        }
    }

    private void toBuyActivity(int type) {
        // isClicked blocks double launches. vipInfo is filled only after getVipInfo has returned,
        // so a tap before then, or without company info, opens the screen without the contact.
        if (isClicked) {
            Intent intent = new Intent(this, VipBuyActivity.class);
            intent.putExtra("TYPE", type);
            if (vipInfo != null && vipInfo.companyinfo != null) {
                intent.putExtra("NAME", vipInfo.companyinfo.salesMan);
                intent.putExtra("PHONE", vipInfo.companyinfo.telNo);
            }
            startActivity(intent);
            isClicked = false;
        }
    }

    private void getVipInfo() {

        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        String param = onlyUserIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/getcompanyinfo",
                param, new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {
                        Gson gson = new Gson();
                        vipInfo = gson.fromJson(jsonData, VipInfoGet.class);
                        if (vipInfo.rc == 0) {
                            // flag holds one entry per section, in the order service, users,
                            // storage, SMS. A value of 1 shows the section and any other value
                            // hides it.
                            if (vipInfo.companyinfo.flag[0] == 1) {
                                ll_service.setVisibility(View.VISIBLE);
                                tv_surplus_service.setText(Html.fromHtml("剩余<font color=\"#ff6900\">" + vipInfo.companyinfo.leftDay + "</font>天"));
                                // Date reads endTime as milliseconds since the epoch, and it is
                                // printed as a yyyy-MM-dd expiry date.
                                tv_use_service.setText(ATADateUtils.getStrTime(new Date(vipInfo.companyinfo.endTime), "yyyy-MM-dd") + "到期");
                            } else {
                                ll_service.setVisibility(View.GONE);
                            }
                            if (vipInfo.companyinfo.flag[1] == 1) {
                                ll_user.setVisibility(View.VISIBLE);
                                // Remaining is total minus used; for example, a userNum of 10 and
                                // a userUsedNum of 3 show 7 in the highlight colour.
                                tv_surplus_user.setText(Html.fromHtml("剩余<font color=\"#ff6900\">" + (vipInfo.companyinfo.userNum - vipInfo.companyinfo.userUsedNum) + "</font>个"));
                                tv_use_user.setText("用户总数" + vipInfo.companyinfo.userNum + "个/已用" + vipInfo.companyinfo.userUsedNum + "个");
                            } else {
                                ll_user.setVisibility(View.GONE);
                            }
                            if (vipInfo.companyinfo.flag[2] == 1) {
                                ll_knowledge.setVisibility(View.VISIBLE);
                                // Storage remaining follows the same subtraction, in G; for
                                // example, a spaceNum of 5 and a spaceUsedNum of 2 show 3.
                                tv_surplus_knowledge.setText(Html.fromHtml("剩余<font color=\"#ff6900\">" + (vipInfo.companyinfo.spaceNum - vipInfo.companyinfo.spaceUsedNum) + "</font>G"));
                                tv_use_knowledge.setText("总容量" + vipInfo.companyinfo.spaceNum + "G/已用" + vipInfo.companyinfo.spaceUsedNum + "G");
                            } else {
                                ll_knowledge.setVisibility(View.GONE);
                            }
                            if (vipInfo.companyinfo.flag[3] == 1) {
                                ll_sms.setVisibility(View.VISIBLE);
                                // SMS remaining is msgNum minus msgUsedNum, with the totals and
                                // used counts repeated on the line below.
                                tv_surplus_sms.setText(Html.fromHtml("剩余<font color=\"#ff6900\">" + (vipInfo.companyinfo.msgNum - vipInfo.companyinfo.msgUsedNum) + "</font>条"));
                                tv_use_sms.setText("总条数" + vipInfo.companyinfo.msgNum + "条/已用" + vipInfo.companyinfo.msgUsedNum + "条");
                            } else {
                                ll_sms.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-zero rc only shows a toast, so the sections keep whatever the
                            // layout or the previous refresh left in them.
                            Toast.makeText(VipInterestsActivity.this, DDZResponseUtils.GetReCode(vipInfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
