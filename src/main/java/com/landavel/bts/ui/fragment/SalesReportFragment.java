/*
 * Shows a sales report that compares the selected period with the period before it, for customer
 * counts and money totals. onCreateView inflates and injects the views once, wires the time
 * selector and then calls getData. getData runs again whenever the period changes or a new set of
 * salespeople comes back from SelectContactsActivity. getData posts the period type and optional
 * salesperson ids to the enterprise server. When the response code is zero, it fills each metric's
 * current, previous and difference views with HTML-styled text. The shared fields timeType and ids
 * carry these choices between the callbacks and each request.
 */
package com.landavel.bts.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.IntelligenceSaleGet;
import com.landavel.bts.business.jasondata.IntelligenceSaleGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.form.SelectContactsActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_sales_report)
public class SalesReportFragment extends DDZFragment {
    /**
     * Request code for the contact picker; onActivityResult ignores any result that does not carry
     * this code.
     */
    private static final int REQUEST_NOTIFLY = 1;
    /**
     * Period selector; its callbacks write timeType (and the custom range fields) before each
     * reload.
     */
    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;

    /**
     * The customer-resource group; each metric below has three views: current period, previous
     * period, and the difference between them.
     */
    @ViewInject(R.id.tv_resource_count)
    TextView tv_resource_count;
    @ViewInject(R.id.tv_resource_upper_count)
    TextView tv_resource_upper_count;
    @ViewInject(R.id.tv_resource_compare)
    TextView tv_resource_compare;

    /**
     * Intent-customer group, filled from cust.intent.
     */
    @ViewInject(R.id.tv_intent_count)
    TextView tv_intent_count;
    @ViewInject(R.id.tv_intent_upper_count)
    TextView tv_intent_upper_count;
    @ViewInject(R.id.tv_intent_compare)
    TextView tv_intent_compare;

    /**
     * Dropped-customer group, filled from cust.droped.
     */
    @ViewInject(R.id.tv_droped_count)
    TextView tv_droped_count;
    @ViewInject(R.id.tv_droped_upper_count)
    TextView tv_droped_upper_count;
    @ViewInject(R.id.tv_droped_compare)
    TextView tv_droped_compare;

    /**
     * Complaint group, filled from cust.complain.
     */
    @ViewInject(R.id.tv_complain_count)
    TextView tv_complain_count;
    @ViewInject(R.id.tv_complain_upper_count)
    TextView tv_complain_upper_count;
    @ViewInject(R.id.tv_complain_compare)
    TextView tv_complain_compare;

    /**
     * Contract-count group, filled from cust.contract; it is still labelled in people like the
     * other counts.
     */
    @ViewInject(R.id.tv_contract_count)
    TextView tv_contract_count;
    @ViewInject(R.id.tv_contract_upper_count)
    TextView tv_contract_upper_count;
    @ViewInject(R.id.tv_contract_compare)
    TextView tv_contract_compare;

    /**
     * Contract-amount group; the values are doubles from money.contract, formatted by
     * ATAStringUtils and suffixed with 元.
     */
    @ViewInject(R.id.tv_contract_now_money)
    TextView tv_contract_now_money;
    @ViewInject(R.id.tv_contract_upper_money)
    TextView tv_contract_upper_money;
    @ViewInject(R.id.tv_contract_compare_money)
    TextView tv_contract_compare_money;

    /**
     * Received-payment group, filled from money.pay.
     */
    @ViewInject(R.id.tv_pay_now_money)
    TextView tv_pay_now_money;
    @ViewInject(R.id.tv_pay_upper_money)
    TextView tv_pay_upper_money;
    @ViewInject(R.id.tv_pay_compare_money)
    TextView tv_pay_compare_money;

    /**
     * Refund group, filled from money.back.
     */
    @ViewInject(R.id.tv_back_now_money)
    TextView tv_back_now_money;
    @ViewInject(R.id.tv_back_upper_money)
    TextView tv_back_upper_money;
    @ViewInject(R.id.tv_back_compare_money)
    TextView tv_back_compare_money;


    /**
     * Root view kept across onCreateView calls, so injection and selector wiring happen only on
     * the first call.
     */
    private View mView;
    int timeType = 1;// 1今天 2本周 3本月 4本季 5本年 6上周 7上月 8上季 9上年
    long beginTime, endTime;
    /**
     * Salespeople picked last time; passed to the picker as its preselection and replaced
     * wholesale when it returns.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    /**
     * Tapping this row opens the salesperson picker; tv_persons shows the chosen names joined by
     * commas.
     */
    @ViewInject(R.id.rl_preson)
    RelativeLayout rl_preson;
    @ViewInject(R.id.tv_persons)
    TextView tv_persons;
    /**
     * Ids of the chosen salespeople, rebuilt from lstPortraitInfo on every picker result; when
     * empty, getData sends no salesman filter.
     */
    private ArrayList<Integer> ids = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call injects the views through xUtils and registers the selector callbacks;
        // later calls reuse the cached view.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        // A reused view may still be attached to the container from an earlier creation, and a
        // view can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Data is requested on every view creation, not just the first, so returning to the
        // fragment refreshes the figures.
        getData();

        return mView;
    }

    /**
     * Registers the selector callback before firstLoad and setTypeSpecial, so the callback is
     * already in place when the widget starts up.
     */
    private void loadView() {
        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onTypeClick(int timeType) {
                SalesReportFragment.this.timeType = timeType;
                beginTime = 0;
                endTime = 0;

                getData();
            }

            @Override
            public void onCustomClick(int timeType, long beginTime,
                                      long endTime) {
                SalesReportFragment.this.timeType = timeType;
                SalesReportFragment.this.beginTime = beginTime;
                SalesReportFragment.this.endTime = endTime;

                getData();

            }
        });
        ltav_timeselect.firstLoad();
        ltav_timeselect.setTypeSpecial();

    }

    @Event(value = {R.id.rl_preson})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_preson:
                // isClicked comes from the base class; it is cleared after launching, so further
                // taps do nothing while it stays false.
                if (isClicked) {
                    Intent i = new Intent(getActivity(),
                            SelectContactsActivity.class);
                    // Sends the current selection so the picker opens with it already chosen.
                    i.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST",
                            lstPortraitInfo);
                    i.putExtra("TYPE", "开启权限过滤");
                    startActivityForResult(i, REQUEST_NOTIFLY);
                    isClicked = false;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_NOTIFLY && resultCode == Activity.RESULT_OK) {
            // Recreates the list if it was null, then empties it, so the picker's result replaces
            // the old selection rather than adding to it.
            if (lstPortraitInfo == null) {
                lstPortraitInfo = new ArrayList<PortraitInfo>();
            }
            lstPortraitInfo.clear();
            ArrayList<PortraitInfo> p = data
                    .getParcelableArrayListExtra("PARCELABLE");
            lstPortraitInfo.addAll(p);

            // ids is rebuilt in the same pass as the names, so the two always describe the same
            // selection, in the same order.
            ids.clear();
            StringBuilder sb = new StringBuilder();
            for (PortraitInfo portraitInfo : lstPortraitInfo) {
                sb.append(portraitInfo.name + ",");
                // The id is cast to int to fit ids, which is what getData joins into salesmanIds.
                ids.add((int) portraitInfo.id);
            }

            // Reloads with the new ids; the name label is updated right after, without waiting for
            // the response.
            getData();

            String result = sb.toString();
            // Every name was appended with a trailing comma, so the last character is cut off:
            // names A and B give "A,B," and then "A,B". An empty selection gives an empty string
            // and clears the label.
            if (result.length() > 0) {
                tv_persons.setText(result.substring(0, result.length() - 1));
            } else {
                tv_persons.setText("");
            }
        }
    }

    /**
     * Builds the request from the current fields, posts it, and renders the reply asynchronously
     * in the IGetJason callback.
     */
    private void getData() {
        IntelligenceSaleGetSend send = new IntelligenceSaleGetSend();
        // The account id comes from ddzCache, which the base class provides.
        send.userId = ddzCache.getAccountEncryId();
        send.timeType = timeType;

        // Joins ids with commas and deletes the trailing one: [12, 7] gives "12,7," and then
        // "12,7". The size check matters, because deleteCharAt on an empty builder would throw;
        // with no ids, salesmanIds is simply left unset.
        if (ids.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int id : ids) {
                sb.append(id + ",");
            }
            sb.deleteCharAt(sb.length() - 1);
            send.salesmanIds = sb.toString();
        }

        String json = send.getJsonString();

        // The path is resolved against the enterprise URL held in the cache, with the JSON string
        // as the body.
        DDZGetJason.getEnterpriseJasonData(getActivity(),
                ddzCache.getEnterpriseUrl(), "/intelligence/sale", json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply is parsed straight into IntelligenceSaleGet; the fields read
                        // below (cust.*, money.*) must be present in it.
                        IntelligenceSaleGet interface_data = new Gson().fromJson(
                                result, IntelligenceSaleGet.class);
                        // Only rc equal to 0 updates the views; any other code leaves the previous
                        // figures on screen.
                        if (interface_data.rc == 0) {
                            // 客户资源
                            String nowTimeString = getNowTimeType(timeType);
                            // Both labels are computed from the timeType field when the response
                            // arrives, not when the request was sent. So if the period changes
                            // before the reply comes, these labels follow the new period.
                            String upperTimeString = getUpperTimeType(timeType);

                            tv_resource_count
                                    .setText(Html.fromHtml(nowTimeString
                                            + "<font color=\"#ff6900\">"
                                            + interface_data.cust.resource.count
                                            + "</font>人"));
                            tv_resource_upper_count
                                    .setText(Html.fromHtml(
                                            upperTimeString
                                                    + "<font color=\"#ff6900\">"
                                                    + interface_data.cust.resource.upperCount
                                                    + "</font>人"));
                            // Difference between the two periods, shown as 多 plus c when zero or
                            // more, and otherwise as 少 plus its absolute value. For example, count
                            // 5 and upperCount 8 give c = -3, which displays as 少3; equal counts
                            // show 多0.
                            int c = interface_data.cust.resource.count
                                    - interface_data.cust.resource.upperCount;
                            tv_resource_compare.setText(Html.fromHtml(
                                    "比"
                                            + upperTimeString
                                            + "<br><font color=\"#ff6900\">"
                                            + (c >= 0 ? "多" + c : "少" + -c)
                                            + "人"
                                            + "</font>"));

                            // 录入意向客户

                            tv_intent_count
                                    .setText(Html.fromHtml(nowTimeString
                                            + "<font color=\"#ff6900\">"
                                            + interface_data.cust.intent.count
                                            + "</font>人"));
                            tv_intent_upper_count
                                    .setText(Html.fromHtml(
                                            upperTimeString
                                                    + "<font color=\"#ff6900\">"
                                                    + interface_data.cust.intent.upperCount
                                                    + "</font>人"));
                            // c is reused for each metric; it is recomputed before each comparison
                            // view, so no value carries over between groups.
                            c = interface_data.cust.intent.count
                                    - interface_data.cust.intent.upperCount;
                            tv_intent_compare.setText(Html.fromHtml(
                                    "比"
                                            + upperTimeString
                                            + "<br><font color=\"#ff6900\">"
                                            + (c >= 0 ? "多" + c : "少" + -c)
                                            + "人"
                                            + "</font>"));

                            // 流失
                            tv_droped_count
                                    .setText(Html.fromHtml(nowTimeString
                                            + "<font color=\"#ff6900\">"
                                            + interface_data.cust.droped.count
                                            + "</font>人"));
                            tv_droped_upper_count
                                    .setText(Html.fromHtml(
                                            upperTimeString
                                                    + "<font color=\"#ff6900\">"
                                                    + interface_data.cust.droped.upperCount
                                                    + "</font>人"));
                            c = interface_data.cust.droped.count
                                    - interface_data.cust.droped.upperCount;
                            tv_droped_compare.setText(Html.fromHtml(
                                    "比"
                                            + upperTimeString
                                            + "<br><font color=\"#ff6900\">"
                                            + (c >= 0 ? "多" + c : "少" + -c)
                                            + "人"
                                            + "</font>"));

                            // 客户投诉
                            tv_complain_count
                                    .setText(Html.fromHtml(nowTimeString
                                            + "<font color=\"#ff6900\">"
                                            + interface_data.cust.complain.count
                                            + "</font>人"));
                            tv_complain_upper_count
                                    .setText(Html.fromHtml(
                                            upperTimeString
                                                    + "<font color=\"#ff6900\">"
                                                    + interface_data.cust.complain.upperCount
                                                    + "</font>人"));
                            c = interface_data.cust.complain.count
                                    - interface_data.cust.complain.upperCount;
                            tv_complain_compare.setText(Html.fromHtml(
                                    "比"
                                            + upperTimeString
                                            + "<br><font color=\"#ff6900\">"
                                            + (c >= 0 ? "多" + c : "少" + -c)
                                            + "人"
                                            + "</font>"));

                            // 签约数量

                            tv_contract_count
                                    .setText(Html.fromHtml(nowTimeString
                                            + "<font color=\"#ff6900\">"
                                            + interface_data.cust.contract.count
                                            + "</font>人"));
                            tv_contract_upper_count
                                    .setText(Html.fromHtml(
                                            upperTimeString
                                                    + "<font color=\"#ff6900\">"
                                                    + interface_data.cust.contract.upperCount
                                                    + "</font>人"));
                            c = interface_data.cust.contract.count
                                    - interface_data.cust.contract.upperCount;
                            tv_contract_compare.setText(Html.fromHtml(
                                    "比"
                                            + upperTimeString
                                            + "<br><font color=\"#ff6900\">"
                                            + (c >= 0 ? "多" + c : "少" + -c)
                                            + "人"
                                            + "</font>"));

                            // 签约总金额:
                            tv_contract_now_money
                                    .setText(Html.fromHtml(nowTimeString
                                            + "<br><font color=\"#ff6900\">"
                                            + ATAStringUtils
                                            .format(interface_data.money.contract.nowMoney)
                                            + "元</font>"));
                            tv_contract_upper_money
                                    .setText(Html.fromHtml(upperTimeString
                                            + "<br><font color=\"#ff6900\">"
                                            + ATAStringUtils
                                            .format(interface_data.money.contract.upperMoney)
                                            + "元</font>"));

                            // Money uses a double difference, and the same sign rule applies. For
                            // example, now 1200.5 and upper 1500 give d = -299.5, formatted with
                            // its sign flipped after 少.
                            double d = interface_data.money.contract.nowMoney
                                    - interface_data.money.contract.upperMoney;
                            tv_contract_compare_money.setText(Html.fromHtml("比"
                                    + upperTimeString
                                    + "<br><font color=\"#ff6900\">"
                                    + (d >= 0 ? "多" + ATAStringUtils.format(d) : "少"
                                    + ATAStringUtils.format(-d)) + "元"
                                    + "</font>"));

                            // 已收款金额:
                            tv_pay_now_money.setText(Html.fromHtml(nowTimeString
                                    + "<br><font color=\"#ff6900\">"
                                    + ATAStringUtils
                                    .format(interface_data.money.pay.nowMoney)
                                    + "元</font>"));
                            tv_pay_upper_money
                                    .setText(Html.fromHtml(upperTimeString
                                            + "<br><font color=\"#ff6900\">"
                                            + ATAStringUtils
                                            .format(interface_data.money.pay.upperMoney)
                                            + "元</font>"));

                            // The received-payment difference is computed the same way from
                            // money.pay.
                            d = interface_data.money.pay.nowMoney
                                    - interface_data.money.pay.upperMoney;
                            tv_pay_compare_money.setText(Html.fromHtml("比"
                                    + upperTimeString
                                    + "<br><font color=\"#ff6900\">"
                                    + (d >= 0 ? "多" + ATAStringUtils.format(d) : "少"
                                    + ATAStringUtils.format(-d)) + "元"
                                    + "</font>"));

                            // 已退款金额:
                            tv_back_now_money.setText(Html.fromHtml(nowTimeString
                                    + "<br><font color=\"#ff6900\">"
                                    + ATAStringUtils
                                    .format(interface_data.money.back.nowMoney)
                                    + "元</font>"));
                            tv_back_upper_money
                                    .setText(Html.fromHtml(upperTimeString
                                            + "<br><font color=\"#ff6900\">"
                                            + ATAStringUtils
                                            .format(interface_data.money.back.upperMoney)
                                            + "元</font>"));

                            // The refund difference is computed from money.back, the last of the
                            // three money groups.
                            d = interface_data.money.back.nowMoney
                                    - interface_data.money.back.upperMoney;
                            tv_back_compare_money.setText(Html.fromHtml("比"
                                    + upperTimeString
                                    + "<br><font color=\"#ff6900\">"
                                    + (d >= 0 ? "多" + ATAStringUtils.format(d) : "少"
                                    + ATAStringUtils.format(-d)) + "元"
                                    + "</font>"));

                        }
                    }
                });
    }

    /**
     * Maps the period codes 1 to 9 to the label for that period; any other value falls through to
     * 未知. It is static and public, so it uses no fragment state.
     */
    public static String getNowTimeType(int time) {
        String timeType = "未知";
        switch (time) {
            case 1:
                timeType = "今天";
                break;
            case 2:
                timeType = "本周";
                break;
            case 3:
                timeType = "本月";
                break;
            case 4:
                timeType = "本季";
                break;
            case 5:
                timeType = "本年";
                break;
            case 6:
                timeType = "上周";
                break;
            case 7:
                timeType = "上月";
                break;
            case 8:
                timeType = "上季";
                break;
            case 9:
                timeType = "上年";
                break;
            default:
                break;
        }
        return timeType;
    }

    /**
     * Returns the label for the period just before the one the code names. For example, 1 (today)
     * gives 昨天 and 6 (last week) gives 上上周, the week before last. Codes outside 1 to 9 give 未知,
     * the same fallback used by getNowTimeType.
     */
    public static String getUpperTimeType(int time) {
        String timeType = "未知";
        switch (time) {
            case 1:
                timeType = "昨天";
                break;
            case 2:
                timeType = "上周";
                break;
            case 3:
                timeType = "上月";
                break;
            case 4:
                timeType = "上季";
                break;
            case 5:
                timeType = "上年";
                break;
            case 6:
                timeType = "上上周";
                break;
            case 7:
                timeType = "前月";
                break;
            case 8:
                timeType = "前季";
                break;
            case 9:
                timeType = "前年";
                break;
            default:
                break;
        }
        return timeType;
    }
}
