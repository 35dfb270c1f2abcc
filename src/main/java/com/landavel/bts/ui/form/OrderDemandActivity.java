/*
 * Shows a paged list of order demands loaded from the enterprise server and filtered by search
 * text, by a date range from a filter popup and by an optional customer id taken from the
 * launching intent. getOrderList is the single loading path. Mode 0 reloads from offset 0 and
 * replaces listData, and mode 1 appends the next page. Pull-to-refresh, search submit, filter
 * submit, a successful delete and a return carrying REFRESH all reload in mode 0. Rows in status
 * -1, 0 or 20 get delete and modify buttons. A nonzero customer id picks the wholesale editor,
 * started for a result, instead of the plain editor.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OrderDemand.DeleteSend;
import com.landavel.bts.business.jasondata.OrderDemand.GetOrderDemandList;
import com.landavel.bts.business.jasondata.OrderDemand.GetOrderDemandListSend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDemandActivity extends DDZTitleActivity {
    /**
     * Request code for the wholesale editor; onActivityResult reloads only for this code, and only
     * when the result is OK and carries REFRESH set to true.
     */
    private final static int OrderDemandActivity_REFRESH = 101;
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;
    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.iv_help)
    ImageView iv_help;
    private ArrayList<GetOrderDemandList.Record> listData;
    private CommonATAAdapter<GetOrderDemandList.Record> adapter;
    /**
     * startTime and endTime stay 0 until the filter's time section is submitted; custId stays 0
     * when no CUSTOM_ID extra was passed, and 0 also selects the non-wholesale editor screens.
     */
    private long startTime, endTime, custId;
    /** Search text that the rows currently in listData were loaded with. */
    private String listKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though a search view is on
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_order_demand);
        // Injection has to run before initView and initEvent, because both use the injected views.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
        getOrderList(0);
    }

    //获取传递的参数
    private void initIntent() {
        custId = getIntent().getLongExtra("CUSTOM_ID", 0);
    }

    private void initView() {
        listData = new ArrayList<>();
        // The adapter is built on this same listData instance, and getOrderList clears and refills
        // it in place before notifying, so listData must not be reassigned later.
        adapter = new CommonATAAdapter<GetOrderDemandList.Record>(this, listData, R.layout.item_order_demand) {
            @Override
            public void convert(ViewATAHolder holder, final GetOrderDemandList.Record item, int position) {
                holder.setText(R.id.tv_num, item.orderCode);
                TextView tv_state = (TextView) holder.getView(R.id.tv_status);
                tv_state.setTextColor(OrderDemandActivity.this.getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                tv_state.setText(DDZTypes.getAcceptanceStatus(item.status));
                // needTime is passed to Date as epoch milliseconds and shown as a day only.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.needTime), "yyyy-MM-dd"));
                holder.setText(R.id.tv_count, item.totalNum + "");
                holder.setText(R.id.tv_money, item.totalMoney + "¥");
                // The else branch matters because row views are reused: without setting GONE, a
                // row that once showed an editable status would keep its buttons for other
                // statuses.
                if (item.status == -1 || item.status == 0 || item.status == 20) {
                    holder.getView(R.id.ll_operate).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeleteLogUtil.IButtonCallBack iButtonCallBack = new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    // item is the final record bound to this row, so the confirmed
                                    // delete targets the order shown when the button was pressed.
                                    deleteRecord(item.orderId);
                                }
                            };
                            new DeleteLogUtil(OrderDemandActivity.this, iButtonCallBack).showDialog("确定删除？");
                        }
                    });
                    holder.getView(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With a customer id the wholesale editor is started for a result so
                            // its REFRESH flag can trigger a reload; the plain editor is started
                            // without a result, so the list is not reloaded on return from it.
                            if (custId != 0) {
                                Intent intent = new Intent(OrderDemandActivity.this, WholesaleOrderDemandOpeActivity.class);
                                intent.putExtra("DEPART_ID", item.orderId);
                                intent.putExtra("CUSTOM_ID", custId);
                                startActivityForResult(intent, OrderDemandActivity_REFRESH);
                            } else {
                                Intent intent = new Intent(OrderDemandActivity.this, OrderDemandOpeActivity.class);
                                intent.putExtra("DEPART_ID", item.orderId);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    holder.getView(R.id.ll_operate).setVisibility(View.GONE);
                }
            }
        };
        alv_customers.setAdapter(adapter);
        FilterData filterData = new FilterData();
        // The callback only stores the chosen range; the request runs when the popup's submit
        // callback in showFilterPopupWindow calls getOrderList(0).
        FilterData.Filter timeFilter = new FilterData.Filter("时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long start, long end) {
                startTime = start;
                endTime = end;
            }
        });
        filterData.lstFilter.add(timeFilter);
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void deleteRecord(long id) {
        DeleteSend deleteSend = new DeleteSend();
        deleteSend.userId = ddzCache.getAccountEncryId();
        deleteSend.demandId = id;
        String json = deleteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/orderdemand/delete", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                OnlyRc onlyRc = new Gson().fromJson(result, OnlyRc.class);
                // On rc 0 the list reloads from offset 0, so the deleted row disappears and later
                // page offsets match the server again; any other rc shows the server code's
                // message.
                if (onlyRc.rc == 0) {
                    Toast.makeText(OrderDemandActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                    getOrderList(0);
                } else {
                    Toast.makeText(OrderDemandActivity.this, DDZResponseUtils.GetReCode(onlyRc), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initEvent() {
        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Scrolling to the end appends the next page from the current list size.
                getOrderList(1);
            }
        });
        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderList(0);
            }
        });
        alv_customers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a record, so record i sits at position i + 1; for example
                // tapping position 3 opens listData.get(2). isClicked is cleared after starting
                // the detail screen, so further taps open nothing until it is true again.
                if (isClicked && position != 0) {
                    Intent intent = new Intent(OrderDemandActivity.this, OrderDemandDetailActivity.class);
                    intent.putExtra("DEPART_ID", listData.get(position - 1).orderId);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting reloads from offset 0 with the new text, which on success also
                // becomes listKey.
                getOrderList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no request; only a submit does.
                return false;
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopupWindow(v);
            }
        });
    }

    private void showFilterPopupWindow(View view) {
        popupFilterWindow.showAsDropDown(view, 0, 0);
        // Submitting the popup reloads from offset 0 with whatever startTime and endTime the time
        // filter last stored, then closes the popup.
        popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
            @Override
            public void onSubmit() {
                getOrderList(0);
                popupFilterWindow.dismiss();
            }
        });
    }

    /**
     * what is 0 for a full reload and 1 for appending a page; other values request offset 0 but
     * change neither the list nor the loading state.
     */
    private void getOrderList(final int what) {
        int mStart = 0;
        if (what == 1) {
            // The offset is the number of rows already held; for example, with 20 rows loaded the
            // next request asks for start 20 with count 10.
            mStart = listData.size();
        }
        GetOrderDemandListSend getOrderDemandListSend = new GetOrderDemandListSend();
        getOrderDemandListSend.userId = ddzCache.getAccountEncryId();
        getOrderDemandListSend.count = 10;
        getOrderDemandListSend.start = mStart;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        getOrderDemandListSend.queyKey = key;
        getOrderDemandListSend.startTime = startTime;
        getOrderDemandListSend.endTime = endTime;
        getOrderDemandListSend.custId = custId;
        String s = getOrderDemandListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/orderdemand/getorderdemandlist", s, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                GetOrderDemandList getOrderDemandList = new Gson().fromJson(result, GetOrderDemandList.class);
                if (getOrderDemandList.rc == 0) {
                    ArrayList<GetOrderDemandList.Record> arrayList = getOrderDemandList.records;
                    switch (what) {
                        case 0:
                            alv_customers.onRefreshComplete();
                            // listKey changes only on a successful reload, so after a failed
                            // reload later pages keep the earlier key.
                            listKey = key;
                            listData.clear();
                            listData.addAll(arrayList);
                            break;
                        case 1:
                            alv_customers.onLoadComplete();
                            listData.addAll(arrayList);
                            break;
                    }
                    // Passes the size of this page only, not the size of the whole list.
                    alv_customers.setResultSize(arrayList.size());
                    adapter.notifyDataSetChanged();
                    // The owed total comes with every successful response, so both a reload and an
                    // appended page overwrite it.
                    tv_total_money.setText(getOrderDemandList.owedTotalMoney + "¥");
                } else {
                    // The refresh or load completion call is made on failure as well, matching the
                    // success branch for each mode.
                    if (what == 0) {
                        alv_customers.onRefreshComplete();
                    } else if (what == 1) {
                        alv_customers.onLoadComplete();
                    }
                    Toast.makeText(OrderDemandActivity.this, DDZResponseUtils.GetReCode(getOrderDemandList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Event({R.id.fl_back, R.id.tv_add})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_add:
                // Same editor choice as the row's modify button, but with no order id, so the
                // editor opens without an existing order.
                if (custId != 0) {
                    Intent intent = new Intent(this, WholesaleOrderDemandOpeActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    startActivityForResult(intent, OrderDemandActivity_REFRESH);
                } else {
                    startActivity(new Intent(this, OrderDemandOpeActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a back press, leave the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case OrderDemandActivity_REFRESH:
                    boolean refresh = data.getBooleanExtra("REFRESH", false);
                    if (refresh) {
                        getOrderList(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
