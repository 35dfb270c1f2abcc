/*
 * Shows sales figures for a chosen time span and set of salespeople, and opens detail lists from
 * each figure. The time selector's callbacks, the subordinate toggle and the person picker's
 * result all funnel into getReportMysale, which posts the current filters to "/report/mysale" and
 * writes the counts and money totals into the bound views. The fields start, end, timeType,
 * containunderling and filterUserIds hold the current filter; every detail click copies them into
 * a Bundle under "ITEM_NAME", so detail lists use the same filters as the last request. The picker
 * is started for a result, and its reply rebuilds the selection and the comma-separated id string.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ReportMysale;
import com.landavel.bts.business.jasondata.ReportMysaleSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.widget.LineReportView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Extends DDZBaseActivity rather than the title-bar base, so it wires its own back button
 * (fl_back) and sets no title text.
 */
public class ReportMySaleActivity extends DDZBaseActivity {
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;
    @ViewInject(R.id.lscav_salesman)
    LineShowCommonATAView lscav_salesman;
    @ViewInject(R.id.ll_containunderling)
    LinearLayout ll_containunderling;
    @ViewInject(R.id.iv_containunderling)
    ImageView iv_containunderling;
    @ViewInject(R.id.lrv_zy)
    LineReportView lrv_zy;
    @ViewInject(R.id.lrv_yx)
    LineReportView lrv_yx;
    @ViewInject(R.id.lrv_dd)
    LineReportView lrv_dd;
    @ViewInject(R.id.lrv_ts)
    LineReportView lrv_ts;
    @ViewInject(R.id.lrv_qy)
    LineReportView lrv_qy;
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;
    @ViewInject(R.id.tv_getmoney)
    TextView tv_getmoney;
    @ViewInject(R.id.ll_contract)
    LinearLayout ll_contract;
    @ViewInject(R.id.ll_payment)
    LinearLayout ll_payment;

    /**
     * start and end hold real bounds only after onCustomClick; onTypeClick resets both to 0.
     * timeType is 0 until either callback runs.
     */
    long start;
    long end;
    int timeType;
    /**
     * Passed to startActivityForResult for the person picker and matched again in
     * onActivityResult.
     */
    private final static int REQUEST_SCREEN_PERSONS = 2;
    /**
     * Flipped by ll_containunderling; sent as containSub in requests and as CONTAINSUB in every
     * detail bundle.
     */
    boolean containunderling = false;
    /**
     * Sent to the picker each time it opens and replaced in full by the picker's result.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    /**
     * Starts null, so requests and bundles carry no id filter until the picker returns; after that
     * it holds something like "7,9,12" for three people, or an empty string if the picker returns
     * nobody.
     */
    private String filterUserIds;//以逗号隔开多个id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_my_sale);
        // Injection must follow setContentView so the annotated ids resolve, and must run before
        // loadView touches ltav_timeselect.
        x.view().inject(this);
        loadView();
        loadEvent();
    }

    private void loadView() {
        // Each callback refetches first and stores the span afterwards. The request takes its
        // bounds from the arguments, so this order does not change what is sent, but the stored
        // fields are what later toggles, picker results and detail clicks reuse.
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int type, long startTime, long endTime) {
                getReportMysale(type, startTime, endTime);
                timeType = type;
                start = startTime;
                end = endTime;

            }

            @Override
            public void onTypeClick(int type) {
                // A preset span is sent and stored with both bounds 0.
                getReportMysale(type, 0, 0);
                timeType = type;
                start = 0;
                end = 0;
            }
        });
        // onCreate issues no request of its own, so the first figures appear only if firstLoad
        // triggers one of the callbacks above.
        ltav_timeselect.firstLoad();
    }

    private void loadEvent() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_containunderling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the refetch so the request sends the new value, and
                // the icon is swapped to match it.
                containunderling = !containunderling;
                if (containunderling)
                    iv_containunderling.setImageDrawable(getResources().getDrawable(R.drawable.ic_report_select_on));
                else
                    iv_containunderling.setImageDrawable(getResources().getDrawable(R.drawable.ic_report_select_off));
                // Reuses the span stored by the last selector callback.
                getReportMysale(timeType, start, end);
            }
        });
        lscav_salesman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMySaleActivity.this, SelectContactsActivity.class);
                // The current selection and the "TYPE" string go to SelectContactsActivity; the
                // reply is handled under REQUEST_SCREEN_PERSONS in onActivityResult.
                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                intent.putExtra("TYPE", "开启权限过滤");
                startActivityForResult(intent, REQUEST_SCREEN_PERSONS);
            }
        });
        // The three customer-list rows (resource, intent, dropped) and the complaint row differ
        // only in FRAGMENT_TITLE and TYPE_SELECT. Each carries the current span, the subordinate
        // flag and filterUserIds, which may still be null.
        lrv_zy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMySaleActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMySaleFragment");
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", start);
                bundle.putLong("ENDTIME", end);
                bundle.putBoolean("CONTAINSUB", containunderling);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "资源客户");
                bundle.putInt("TYPE_SELECT", DDZTypes.MYSALE_TYPE_ZY);
                bundle.putString("FILTER_USER_IDS", filterUserIds);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        lrv_yx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMySaleActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMySaleFragment");
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", start);
                bundle.putLong("ENDTIME", end);
                bundle.putBoolean("CONTAINSUB", containunderling);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "意向客户");
                bundle.putInt("TYPE_SELECT", DDZTypes.MYSALE_TYPE_YX);
                bundle.putString("FILTER_USER_IDS", filterUserIds);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });
        lrv_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMySaleActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMySaleFragment");
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", start);
                bundle.putLong("ENDTIME", end);
                bundle.putBoolean("CONTAINSUB", containunderling);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "丢单客户");
                bundle.putInt("TYPE_SELECT", DDZTypes.MYSALE_TYPE_DD);
                bundle.putString("FILTER_USER_IDS", filterUserIds);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });

        lrv_ts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMySaleActivity.this, CustomerManagerSpecialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_NAME", "customerManagerReportMySaleFragment");
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", start);
                bundle.putLong("ENDTIME", end);
                bundle.putBoolean("CONTAINSUB", containunderling);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "被投诉客户");
                bundle.putInt("TYPE_SELECT", DDZTypes.MYSALE_TYPE_TS);
                bundle.putString("FILTER_USER_IDS", filterUserIds);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });

        // The signed row and the contract-amount block both open SignCustomerMoneyListActivity
        // with TYPE "CONTRACT" and differ only in their title; the payment block sends "PAYMENT".
        // None of these three sends TYPE_SELECT.
        lrv_qy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMySaleActivity.this, SignCustomerMoneyListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "CONTRACT");
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", start);
                bundle.putLong("ENDTIME", end);
                bundle.putBoolean("CONTAINSUB", containunderling);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "签约客户");
                bundle.putString("FILTER_USER_IDS", filterUserIds);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });

        ll_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMySaleActivity.this, SignCustomerMoneyListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "CONTRACT");
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", start);
                bundle.putLong("ENDTIME", end);
                bundle.putBoolean("CONTAINSUB", containunderling);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "合同金额");
                bundle.putString("FILTER_USER_IDS", filterUserIds);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });

        ll_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportMySaleActivity.this, SignCustomerMoneyListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "PAYMENT");
                bundle.putInt("TIMETYPE", timeType);
                bundle.putLong("BEGINTIME", start);
                bundle.putLong("ENDTIME", end);
                bundle.putBoolean("CONTAINSUB", containunderling);
                bundle.putString("KEY", "");
                bundle.putString("FRAGMENT_TITLE", "回款金额");
                bundle.putString("FILTER_USER_IDS", filterUserIds);
                intent.putExtra("ITEM_NAME", bundle);
                startActivity(intent);
            }
        });

    }


    /**
     * The span comes from the arguments, while the subordinate flag and the person filter come
     * from fields, so callers must update containunderling or filterUserIds before calling, as the
     * toggle and picker paths do.
     */
    private void getReportMysale(int timeType, long beginTime, long endTime) {
        ReportMysaleSend send = new ReportMysaleSend();
        send.userId = ddzCache.getAccountEncryId();
        send.timeType = timeType;
        send.beginTime = beginTime;
        send.endTime = endTime;
        send.containSub = containunderling;
        send.filterUserIds = filterUserIds;
        String jason = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/report/mysale", jason, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                Gson gson = new Gson();
                ReportMysale reportMysale = gson.fromJson(jasonString, ReportMysale.class);
                // On rc 0, counts get the 个 suffix, and money values are cut to whole numbers by
                // longValue, so a contractMoney of 1234.56 shows as "¥  1234". The payment line
                // shows payMoney and realPayMoney separated by a slash.
                if (reportMysale.rc == 0) {
                    lrv_zy.setDownTxt(String.valueOf(reportMysale.resCount) + "个");
                    lrv_yx.setDownTxt(String.valueOf(reportMysale.intentCount) + "个");
                    lrv_dd.setDownTxt(String.valueOf(reportMysale.dropCount) + "个");
                    lrv_ts.setDownTxt(String.valueOf(reportMysale.complainCount) + "个");
                    lrv_qy.setDownTxt(String.valueOf(reportMysale.contractCount) + "个");
                    tv_totalmoney.setText("¥  " + reportMysale.contractMoney.longValue());
                    tv_getmoney.setText("¥ " + reportMysale.payMoney.longValue() + "/" + reportMysale.realPayMoney.longValue());
                } else {
                    // Any non-zero rc keeps the previous figures and only shows the message
                    // DDZResponseUtils derives from the response.
                    Toast.makeText(ReportMySaleActivity.this, DDZResponseUtils.GetReCode(reportMysale), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as leaving the picker with Back, leaves the
        // selection and filter unchanged and triggers no refetch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCREEN_PERSONS:
                    if (lstPortraitInfo == null)
                        lstPortraitInfo = new ArrayList<PortraitInfo>();
                    // The returned people replace the previous selection completely instead of
                    // being added to it.
                    lstPortraitInfo.clear();
                    ArrayList<PortraitInfo> lstSelectPortraitInfo = data.getParcelableArrayListExtra("PARCELABLE");
                    lstPortraitInfo.addAll(lstSelectPortraitInfo);
                    // The label names at most two people; with five selected it reads 已选择A、B等5人,
                    // and an empty selection clears the label.
                    if (lstPortraitInfo.size() == 1) {
                        lscav_salesman.setTv_content("已选择" + lstPortraitInfo.get(0).name);
                    } else if (lstPortraitInfo.size() == 2) {
                        lscav_salesman.setTv_content("已选择" + lstPortraitInfo.get(0).name + "、" + lstPortraitInfo.get(1).name);
                    } else if (lstPortraitInfo.size() > 2) {
                        lscav_salesman.setTv_content("已选择" + lstPortraitInfo.get(0).name + "、" + lstPortraitInfo.get(1).name + "等" + lstPortraitInfo.size() + "人");
                    } else {
                        lscav_salesman.setTv_content("");
                    }

                    StringBuilder sbTemp = new StringBuilder();
                    for (PortraitInfo portraitInfo : lstPortraitInfo) {
                        sbTemp.append(portraitInfo.id);
                        // A comma follows each id except the one whose indexOf position is last,
                        // so ids 7, 9 and 12 give "7,9,12".
                        if (lstPortraitInfo.indexOf(portraitInfo) + 1 < lstPortraitInfo.size()) {
                            sbTemp.append(",");
                        }
                    }
                    filterUserIds = sbTemp.toString();
                    // Refetches with the stored span so the figures reflect the new person filter
                    // at once.
                    getReportMysale(timeType, start, end);
                    break;
            }
        }
    }
}
