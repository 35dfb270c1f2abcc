/*
 * Lists wholesale customers with search, a status filter, pull-to-refresh and paging, and opens
 * detail or operation screens for a chosen customer. loadView builds the title action, the filter
 * popup and the adapter, and loadEvent wires list taps, paging and search. onResume reloads the
 * first page each time the screen comes to the front, which is also how the first load happens.
 * Every load goes through getCommonAuditList, which sends the current searchContent and status
 * and, on success, replaces or extends the shared list before notifying the adapter. Returning
 * from a screen started with DETAIL reloads when the result carries REFRESH.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.WholesalerList;
import com.landavel.bts.business.jasondata.WholesalerListGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.form.CustomerOperateActivity;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 批发客户列表界面
 */
public class GeneralWholesalerActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    @ViewInject(R.id.alv_custom)
    AutoListView alv_custom;

    /**
     * Request code checked in onActivityResult for the REFRESH flag.
     */
    private final int DETAIL = 124;
    /**
     * Request code used when opening the add-customer screen from the title bar.
     */
    private final int WHOLESALER_ADDED = 123;

    CommonATAAdapter<WholesalerList.Wholesaler> adapter;

    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    private FilterData filterData = new FilterData();
    /**
     * Last submitted search text; it changes only on submit or close, so paging keeps using the
     * text the shown rows were loaded with.
     */
    String searchContent = "";
    /**
     * Status filter code sent with each request, 0 for all; set by the filter callback before the
     * popup's submit triggers a reload.
     */
    private int status = 0;


    /**
     * Reassigned once in loadView before the adapter is built; afterwards it is only cleared and
     * appended to, because the adapter keeps this instance.
     */
    ArrayList<WholesalerList.Wholesaler> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_wholesaler);
        x.view().inject(this);

        loadView();
        loadEvent();
    }


    private void loadView() {
        setTitleBarText("批发客户");
        setTitleBarRightText("录入客户", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(GeneralWholesalerActivity.this, GeneralWholesalerAddActivity.class);
                startActivityForResult(intent, WHOLESALER_ADDED);
            }
        });
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is registered each time the popup opens; it reloads from the
                // first row with whatever status the filter callback stored, then closes the
                // popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getCommonAuditList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        //组装筛选数据
        ArrayList<FilterData.Filter.ListData> lstListData = new ArrayList<>();
        // Each entry's code becomes status when chosen: 0 for 全部 and -1, 2 and 1 for the others;
        // the first entry starts selected, matching status's initial 0.
        lstListData.add(new FilterData.Filter.ListData("全部", 0, true));
        lstListData.add(new FilterData.Filter.ListData("丢单", -1));
        lstListData.add(new FilterData.Filter.ListData("正式", 2));
        lstListData.add(new FilterData.Filter.ListData("意向", 1));
        FilterData.Filter filter = new FilterData.Filter("客户状态", FilterData.TYPE_LIST, lstListData, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data) {
                status = data.code;
            }
        });
        // Inserted at the front of the filter list, then refreshFilterData makes the popup show
        // it.
        filterData.lstFilter.add(0, filter);
        popFilterView.refreshFilterData(filterData);


        list = new ArrayList<WholesalerList.Wholesaler>();
        adapter = new CommonATAAdapter<WholesalerList.Wholesaler>(this, list, R.layout.view_general_wholesale_list) {
            @Override
            public void convert(ViewATAHolder holder, final WholesalerList.Wholesaler item, int position) {
                holder.setText(R.id.tv_custName, item.name);
                holder.setText(R.id.tv_salesmanName, "业务员:" + item.salesman.name);
                holder.setText(R.id.tv_address, item.linkaddr);
                holder.setText(R.id.tv_linkman_name, "联系人:" + item.linkman);
                holder.setText(R.id.tv_telephone, "电话:" + item.linktelno);
                // Only -1 and 1 have their own labels; every other status, including 2 and 0, is
                // shown as 正式.
                holder.setText(R.id.tv_status, item.status == -1 ? "丢单" : (item.status == 1 ? "意向" : "正式"));
                holder.getView(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GeneralWholesalerActivity.this, CustomerOperateActivity.class);
                        // The id is put as a long extra; this screen is started with request code
                        // 888, which onActivityResult does not match, so the list after returning
                        // is reloaded by onResume.
                        intent.putExtra("CUSTOM_ID", (long)item.id);
                        intent.putExtra("CUSTOM_NAME", item.name);
                        intent.putExtra("CUSTOM_SALESMAN", item.salesman.name);
                        intent.putExtra("FROM_GENERAL_WHOLESALER", true);
                        intent.putExtra("STATUS", item.status);
                        startActivityForResult(intent, 888);
                    }
                });
            }
        };
        alv_custom.setAdapter(adapter);
    }

    private void loadInfo() {
        getCommonAuditList(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return, so the list is reloaded from the first row
        // each time the screen comes back.
        loadInfo();
    }

    private void loadEvent() {
        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //防连点
                if (position == 0 || !isClicked) {
                    return;
                }
                Intent intent = new Intent(GeneralWholesalerActivity.this, GeneralWholesalerCustomerDetailSlideActivity.class);
                // Data rows are offset by one for the header: position 2 opens list.get(1).
                intent.putExtra("CUSTOM_ID", (long)list.get(position - 1).id);
                startActivity(intent);
                isClicked = false;
            }
        });

        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getCommonAuditList(1);
            }
        });

        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCommonAuditList(0);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search text is stored before reloading so later pages of this result use the
                // same filter.
                searchContent = sav_search.getSearchviewText();
                getCommonAuditList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing reloads only when a search was active, clearing it first; closing an
                // already empty search sends no request.
                if (ATAStringUtils.isNullOrEmpty(searchContent)) {
                    return false;
                } else {
                    searchContent = "";
                    getCommonAuditList(0);
                }
                return false;
            }
        });

    }

    private void getCommonAuditList(final int what) {
        // what is 0 for a reload from the first row and 1 for the next page, which starts at the
        // count already shown; with 40 rows loaded it asks for rows 40 to 59.
        int start = 0;
        switch (what) {
            case 0:
                start = 0;
                break;
            case 1:
                start = list.size();
                break;
            default:
                break;
        }
        WholesalerListGetSend send = new WholesalerListGetSend();
        send.userId = getDdzCache().getAccountEncryId();
        send.start = start;
        send.count = 20;
        send.key = searchContent;
        send.status = status;

        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, getDdzCache().getEnterpriseUrl(), "/wholesaler/getlist", data, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                WholesalerList wholesalerList = new Gson().fromJson(json, WholesalerList.class);
                // Nonzero rc is ignored silently apart from ending the refresh or load indicator.
                if (wholesalerList.rc == 0) {
                    ArrayList<WholesalerList.Wholesaler> lstData = wholesalerList.wholesalers;
                    switch (what) {
                        case 0:
                            alv_custom.onRefreshComplete();
                            list.clear();
                            list.addAll(lstData);
                            break;
                        case 1:
                            alv_custom.onLoadComplete();
                            list.addAll(lstData);
                            break;
                        default:
                            break;
                    }
                    // Receives the size of this page only, not the running total of rows shown.
                    alv_custom.setResultSize(lstData.size());
                    adapter.notifyDataSetChanged();
                } else if (what == 0) {
                    alv_custom.onRefreshComplete();
                } else if (what == 1) {
                    alv_custom.onLoadComplete();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK and RESULT_CANCELED are handled alike: for DETAIL a reload happens only when
        // the returned intent has REFRESH set to true.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DETAIL:
                    if (data != null) {
                        boolean isRefresh = data.getBooleanExtra("REFRESH", false);
                        if (isRefresh) {
                            loadInfo();
                        }
                    }
                    break;
            }

        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case DETAIL:
                    if (data != null) {
                        boolean isRefresh = data.getBooleanExtra("REFRESH", false);
                        if (isRefresh) {
                            loadInfo();
                        }
                    }
                    break;
            }
        }

    }

}
