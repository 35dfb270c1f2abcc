/*
 * Lists contract or payment customers for a report, paged and searchable. All filters come from
 * the Bundle under the ITEM_NAME extra, which must be present because it is read without a check.
 * Its TYPE decides the source: "PAYMENT" shows realPayMoney from "/report/paymentmoneylist",
 * otherwise payMoney comes from "/report/contractmoneylist". getList builds a new request each
 * time, restarting at 0 for a refresh or search and continuing after the held rows for load-more.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PaymentMoneyList;
import com.landavel.bts.business.jasondata.PaymentMoneyListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的销售：签约客户（TYPE CONTRACT，合同金额）或回款客户（TYPE PAYMENT，回款金额）列表，
 * 参数在 ITEM_NAME 的 Bundle 中
 */
public class SignCustomerMoneyListActivity extends DDZTitleActivity {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    private Bundle bundle;
    /**
     * Fixed in onCreate. Anything other than "PAYMENT", including a missing TYPE, means the
     * contract list.
     */
    private boolean isPayment;
    private ArrayList<PaymentMoneyList.RetList> lstData = new ArrayList<>();
    private CommonATAAdapter<PaymentMoneyList.RetList> adapter;
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        x.view().inject(this);
        bundle = getIntent().getBundleExtra("ITEM_NAME");
        isPayment = "PAYMENT".equals(bundle.getString("TYPE"));
        setTitleBarText(bundle.getString("FRAGMENT_TITLE"));
        adapter = new CommonATAAdapter<PaymentMoneyList.RetList>(this, lstData, R.layout.item_select_check) {
            @Override
            public void convert(ViewATAHolder holder, PaymentMoneyList.RetList item, int position) {
                // The shared item layout has a tick icon that this list never uses.
                holder.setViewVisible(R.id.iv_check, View.GONE);
                Number money = isPayment ? item.realPayMoney : item.payMoney;
                // A null amount prints as 0, so such a row reads the customer name followed by
                // "0元".
                holder.setText(R.id.tv_title, item.custName + "  " + (money == null ? 0 : money) + "元");
                holder.setText(R.id.tv_content, "业务员：" + (item.saleMan == null ? "" : item.saleMan)
                        + "  " + ATADateUtils.getStrTime(new Date(item.payTime), "yyyy-MM-dd")
                        + "\n地址：" + (item.custAddr == null ? "" : item.custAddr));
            }
        };
        alv_data.setAdapter(adapter);
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and position p maps to lstData[p - 1], so the list's first
                // row is not a data row. isClicked must be true, and it is cleared once the detail
                // screen opens.
                if (position != 0 && isClicked) {
                    Intent intent = new Intent(SignCustomerMoneyListActivity.this, CustomerDetailSlideActivity.class);
                    intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                    intent.putExtra("CUSTOM_ID", lstData.get(position - 1).custId);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getList(1);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a search always reloads from the first row, which also records the
                // new text in listKey if the reload succeeds.
                getList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to default handling, so the list reloads only on
                // submit.
                return false;
            }
        });
        getList(0);
    }

    /**
     * @param what 0 刷新，1 加载下一页
     */
    private void getList(final int what) {
        PaymentMoneyListSend send = new PaymentMoneyListSend();
        send.userId = ddzCache.getAccountEncryId();
        // The page size is 10. For example, with 20 rows held, a load asks for rows 20 to 29.
        send.start = what == 1 ? lstData.size() : 0;
        send.count = 10;
        send.timeType = bundle.getInt("TIMETYPE", 0);
        send.beginTime = bundle.getLong("BEGINTIME", 0);
        send.endTime = bundle.getLong("ENDTIME", 0);
        send.filterUserIds = bundle.getString("FILTER_USER_IDS");
        // CONTAINSUB true sends isMy false. A missing flag reads as false, so isMy defaults to
        // true.
        send.isMy = !bundle.getBoolean("CONTAINSUB");
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        // Suppose the list was loaded with "Li" and the box now says "Wang" without a submit: a
        // load-more still sends "Li". Before the first successful refresh, listKey is null and the
        // box text is used.
        send.key = key;
        String command = isPayment ? "/report/paymentmoneylist" : "/report/contractmoneylist";
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), command, send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PaymentMoneyList get = new Gson().fromJson(result, PaymentMoneyList.class);
                if (get.rc == 0) {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                        // Recorded only when a refresh succeeds, so after a failed search, paging
                        // continues with the text of the rows still shown.
                        listKey = key;
                        lstData.clear();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    // Appends for load-more and reports this page's length to setResultSize.
                    lstData.addAll(get.retList);
                    alv_data.setResultSize(get.retList.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(SignCustomerMoneyListActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
