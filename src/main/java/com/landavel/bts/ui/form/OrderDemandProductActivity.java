/*
 * Shows paged product demand statistics, fetched from the enterprise server's
 * /product/demandstatistics path, in an AutoListView. One ProductDemandStatisticsSend object holds
 * the request: the filter callbacks and getProductStatData write its fields, and each fetch
 * serializes it as it stands. A refresh (what 0) replaces the list from offset 0; onResume,
 * pull-to-refresh, search submit and filter submit trigger it. A load (what 1) comes from
 * scrolling and appends the next ten rows. The list field is both the adapter's data and the
 * source of the next page offset.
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
import com.landavel.bts.business.jasondata.OrderDemand.ProductDemandStatistics;
import com.landavel.bts.business.jasondata.OrderDemand.ProductDemandStatisticsSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订货管理/订货统计
 */
public class OrderDemandProductActivity extends DDZTitleActivity {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    private PopupWindow popupFilterWindow;//筛选的popWindow
    private PopFilterView popFilterView;
    private CommonATAAdapter<ProductDemandStatistics.Product> adapter;
    private ArrayList<ProductDemandStatistics.Product> list;
    /**
     * Reused for every request, so filter choices carry over into later refreshes and page loads
     * until changed.
     */
    private ProductDemandStatisticsSend productStatSend=new ProductDemandStatisticsSend();
    /** Search text that the rows currently in list were loaded with. */
    private String listKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdemand_product);
        x.view().inject(this);
        initView();
        initEvent();
    }
    private void initView() {
        setTitleBarText("订货产品统计");
        list=new ArrayList<>();
        adapter=new CommonATAAdapter<ProductDemandStatistics.Product>(this, list, R.layout.item_product_stat) {
            @Override
            public void convert(ViewATAHolder atvHolder, ProductDemandStatistics.Product item, int position) {
                atvHolder.setText(R.id.tv_name,item.name);
                atvHolder.setText(R.id.tv_model,item.bland.name);
                atvHolder.setText(R.id.tv_type,item.model);
                atvHolder.setText(R.id.tv_num,item.num+"");
            }
        };
        alv_data.setAdapter(adapter);
        initFilter();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen comes to the foreground, including the
        // first show after onCreate.
        getProductStatData(0);
    }
    private void initFilter() {
        FilterData data = new FilterData();
        FilterData.Filter filter;
        //时间
        filter = new FilterData.Filter("类别", FilterData.TYPE_DATE_CHOCE, FilterData.getDateChoceFilter("全部"), new FilterData.Filter.DateTypeSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data, long beginTime, long endTime) {
                // The chosen option's code goes into timeType. Begin and end times are kept only
                // for the custom option "自定义" and are reset to 0 otherwise, so a custom range
                // picked earlier is not sent with a preset.
                productStatSend.timeType = data.code;
                if (data.name.equals("自定义")) {
                    productStatSend.beginTime = beginTime;
                    productStatSend.endTime = endTime;
                } else {
                    productStatSend.beginTime = 0;
                    productStatSend.endTime = 0;
                }
            }
        });
        data.lstFilter.add(filter);
        ArrayList<FilterData.Filter.ListData> list = new ArrayList<>();
        // Codes follow the ++i sequence: 全部 0 (preselected), 未到货 1, 已到货 2.
        int i = 0;
        list.add(new FilterData.Filter.ListData("全部", i, true));
        list.add(new FilterData.Filter.ListData("未到货", ++i));
        list.add(new FilterData.Filter.ListData("已到货", ++i));
        filter = new FilterData.Filter("是否到货", FilterData.TYPE_LIST, list, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data) {
                productStatSend.isDeliver = data.code;
            }
        });
        data.lstFilter.add(filter);
        popFilterView = new PopFilterView(this, data);
        // The popup is built once here and then shown again on each tap of tv_screen.
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void getProductStatData(final int what) {
        // The offset is 0 for a refresh. For a load it is the number of rows already shown, so
        // after one ten-row page the request asks for ten rows from offset 10.
        int limit = 0;//起始位置
        if (what == 1) {
            limit = list.size();
        }
        // The account id is set on every call, not once, so each request carries the current
        // cached value.
        productStatSend.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        productStatSend.key = key;
        productStatSend.start=limit;
        productStatSend.count=10;
        String jsonstr=productStatSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/demandstatistics", jsonstr, new IGetJason() {
            @Override
            public void onSuccess(String getJason) {
                ProductDemandStatistics  productDemandStatistics=new Gson().fromJson(getJason, ProductDemandStatistics.class);
                // rc 0 marks success. Any other code shows the text from DDZResponseUtils as a
                // toast and keeps the rows already shown.
                if(productDemandStatistics.rc==0){
                    ArrayList<ProductDemandStatistics.Product> temp_list = productDemandStatistics.products;//临时变量存放当次获取的数据
                    switch (what) {
                        case 0://刷新
                            alv_data.onRefreshComplete();
                            // Only a successful refresh records its search text; later page loads
                            // reuse it.
                            listKey = key;
                            list.clear();
                            list.addAll(temp_list);
                            break;
                        case 1://加载
                            alv_data.onLoadComplete();
                            list.addAll(temp_list);
                            break;
                    }
                    // The row count of this page is passed to the list view for refreshes and
                    // loads alike.
                    alv_data.setResultSize(temp_list.size());
                    adapter.notifyDataSetChanged();
                }else {
                    // The indicator for this kind of request is finished on failure as well as on
                    // success.
                    if(what==0){
                        alv_data.onRefreshComplete();
                    }else if(what==1){
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(OrderDemandProductActivity.this, DDZResponseUtils.GetReCode(productDemandStatistics), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 事件处理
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
            public boolean onQueryTextSubmit(String str) {
                // Submitting a search restarts from offset 0 with the new text; onQueryTextChange
                // sends nothing while typing.
                getProductStatData(0);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again each time the popup opens. It refreshes from
                // offset 0 using the fields the filter callbacks wrote, then closes the popup.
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
}
