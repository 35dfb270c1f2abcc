/*
 * Lists contract product totals fetched page by page from the enterprise "/product/stat" endpoint,
 * filtered by search text, a date category or custom range, and a delivery state.
 * getProductStatData is the only path to the server. Mode 0 replaces the list and is used by
 * onResume, pull-to-refresh, search submit and filter submit; mode 1, from a scroll load, appends
 * the next page after the rows already shown. The filter callbacks only store timeType, isSend,
 * startTime and endTime, and the next request reads them. Rows live in list, which the adapter was
 * given, and the success callback changes it in place before calling notifyDataSetChanged.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ProductStat;
import com.landavel.bts.business.jasondata.ProductStatSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 合同产品汇总
 */
public class ProductStatActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Changed only in the success callback, by clear and addAll, and never reassigned; its size is
     * the start offset of the next page.
     */
    ArrayList<ProductStat.Product> list;
    CommonATAAdapter<ProductStat.Product> taskCommonATAAdapter;
    /** Search text that the rows currently in list were loaded with. */
    private String listKey;

    //筛选
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;

    /**
     * Code of the chosen date category; it stays 0 until the date filter is first submitted.
     */
    private int timeType;//时间类型

    /**
     * One request object is shared by every call; getProductStatData rewrites its fields each
     * time.
     */
    private ProductStatSend productStatSend = new ProductStatSend();
    /**
     * Delivery filter code: 0 for 全部, 1 for 未发货 and 2 for 已发货, as listed in initFilter.
     */
    private int isSend = 0;//是否发货
    private long startTime = 0;//开始时间
    /**
     * Both bounds are sent even before any filter is chosen, running from 0 up to the moment this
     * activity object was created. A later non-custom date choice sets both to 0.
     */
    private long endTime = new Date().getTime();//结束时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_stat);
        // Binds the annotated views; initView and initEvent use them, so injection must come
        // first.
        x.view().inject(this);
        // initView creates list and the filter popup, which the listeners and requests read.
        initView();
        initEvent();
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getProductStatData(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductStatData(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getProductStatData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        //筛选
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit callback is registered again on each open, so a submit reloads from
                // the first page and then closes the popup.
                popupFilterWindow.showAsDropDown(view, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getProductStatData(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity comes to the front, including right after onCreate, so the
        // list is reloaded from its start each time.
        getProductStatData(0);
    }

    /**
     * what is 0 to reload from the first row or 1 to append. Any other value sends a first-page
     * request whose rows are dropped, because neither switch case runs.
     */
    private void getProductStatData(final int what) {
        // Example: with 20 rows shown, a load asks for start 20 and count 10, which is rows 20 to
        // 29; a reload always starts at 0.
        int start = what == 1 ? list.size() : 0;
        // Every field of the shared request object is rewritten on each call, so filter changes
        // made since the last call always reach the server.
        productStatSend.userId = ddzCache.getAccountEncryId();
        productStatSend.start = start;
        productStatSend.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        productStatSend.key = key;
        productStatSend.timeType = timeType;
        productStatSend.isDeliver = isSend;
        productStatSend.beginTime = startTime;
        productStatSend.endTime = endTime;

        String sendmessage = productStatSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ProductStatActivity.this, ddzCache.getEnterpriseUrl(),
                "/product/stat", sendmessage, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        Gson gson = new Gson();
                        ProductStat productStat = gson.fromJson(json, ProductStat.class);

                        // A nonzero rc leaves list and adapter untouched, completes the refresh or
                        // load spinner and shows the returned message.
                        if (productStat.rc == 0) {
                            ArrayList<ProductStat.Product> lstData = productStat.products;
                            switch (what) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    // The paging key changes only on a successful reload, so after
                                    // a failed reload paging still uses the text of the rows on
                                    // screen.
                                    listKey = key;
                                    list.clear();
                                    list.addAll(lstData);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    // Rows are appended without checking them against rows already
                                    // in list.
                                    list.addAll(lstData);
                                    break;
                            }

                            // Gives the list view the size of the page just received.
                            alv_data.setResultSize(lstData.size());
                            taskCommonATAAdapter.notifyDataSetChanged();
                        } else {
                            if (what == 0) {
                                alv_data.onRefreshComplete();
                            } else if (what == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(ProductStatActivity.this, DDZResponseUtils.GetReCode(productStat), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initView() {
        setTitleBarText("合同产品汇总");
        list = new ArrayList<ProductStat.Product>();
        taskCommonATAAdapter = new CommonATAAdapter<ProductStat.Product>(this,
                list, R.layout.item_product_stat) {
            /**
             * 布局的简易处理
             */
            @Override
            public void convert(ViewATAHolder holder, ProductStat.Product product, int position) {
                // Example: blandName "A", name "B" and code "C" give "名称：A-B" with "编码：C" on the
                // next line. A null or empty blandName drops "A-", giving "名称：B".
                holder.setText(R.id.tv_name, "名称：" + (product.blandName != null && !product.blandName.equals("") ? product.blandName + "-" : "")
                        + product.name + "\n编码：" + product.code);
                // tv_model is hidden on every row, and the model text is shown in tv_type instead.
                holder.getView(R.id.tv_model).setVisibility(View.GONE);
                holder.setText(R.id.tv_type, product.model);
                holder.setText(R.id.tv_num, "" + product.num);
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
        initFilter();
    }

    private void initFilter() {
        //筛选
        FilterData filterData = new FilterData();
        FilterData.Filter dateFilter = null;//日期类别
        FilterData.Filter dispatch = null;//是否发货

        // The callback stores the choice's code. Only the entry named 自定义 keeps the picked range;
        // every other choice clears both bounds to 0.
        dateFilter = new FilterData.Filter("类别", FilterData.TYPE_DATE_CHOCE,
                FilterData.getDateChoceFilter("全部"), new FilterData.Filter.DateTypeSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData, long startTime, long endTime) {
                timeType = listData.code;
                if (listData.name.equals("自定义")) {
                    ProductStatActivity.this.startTime = startTime;
                    ProductStatActivity.this.endTime = endTime;
                } else {
                    ProductStatActivity.this.startTime = 0;
                    ProductStatActivity.this.endTime = 0;
                }
            }
        });
        filterData.lstFilter.add(dateFilter);

        ArrayList<FilterData.Filter.ListData> sellectList = new ArrayList<>();
        // The true argument marks 全部, code 0, as the preselected entry, which matches isSend's
        // initial 0.
        sellectList.add(new FilterData.Filter.ListData("全部", 0, true));
        sellectList.add(new FilterData.Filter.ListData("未发货", 1));
        sellectList.add(new FilterData.Filter.ListData("已发货", 2));
        dispatch = new FilterData.Filter("是否发货", FilterData.TYPE_LIST, sellectList, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData) {
                isSend = listData.code;
            }
        });
        filterData.lstFilter.add(dispatch);

        // Built once here and reused each time tv_screen is tapped.
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

}
