/*
 * Shows a paged sales-statistics list from the enterprise server's /report/salesreport endpoint,
 * fetched ten records per page, with a pop-up filter above it. One request object,
 * reportSalesReportSend, is shared by the whole screen. The filter callbacks write the time range,
 * sort, keyword, sub-department and department choices into it, and getData adds the user id and
 * the paging fields before sending it. Pull-to-refresh and the filter's submit reload from offset
 * 0, while scrolling to the end appends the next page. The department filter is fetched
 * asynchronously and inserted into the filter list after the pop-up has already been built.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DeptGetTree;
import com.landavel.bts.business.jasondata.DeptGetTreeSend;
import com.landavel.bts.business.jasondata.ReportSalesReport;
import com.landavel.bts.business.jasondata.ReportSalesReportSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SaleContractActivity extends DDZTitleActivity {

    /**
     * The window returned by popFilterView; it is created at the end of initFilter and shown below
     * the title bar's right image.
     */
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    /**
     * Holds the filters in display order; PopFilterView renders from it, and initDept later
     * inserts the department filter at index 1.
     */
    private FilterData filterData = new FilterData();

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Backing list of the adapter; getData clears and refills it in place before
     * notifyDataSetChanged, so the adapter and this field must keep referring to the same list.
     */
    public ArrayList<ReportSalesReport.Record> list ;
    CommonATAAdapter<ReportSalesReport.Record> adapter;


    /**
     * Reused for every request and never rebuilt, so filter choices stay in effect across
     * refreshes and load-more calls until they are changed.
     */
    ReportSalesReportSend reportSalesReportSend = new ReportSalesReportSend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_contract);

        x.view().inject(this);

        // initView creates list and adapter, which the response handler uses, so it has to run
        // before the first getData.
        initView();
        initEvent();
        getData(0);
    }

    // what: 0 = refresh, 1 = load more
    private void getData(final int what) {
        // The paging offset: a refresh starts at 0, and load more starts after the rows already
        // shown, e.g. 20 loaded rows give start 20 with count 10.
        int start = 0;
        switch (what) {
            case 0:
                start = 0;
                break;
            case 1:
                start = list.size();
                break;
        }
        reportSalesReportSend.userId = ddzCache.getAccountEncryId();
        reportSalesReportSend.count = 10;
        reportSalesReportSend.start = start;

        String sendStr = reportSalesReportSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(SaleContractActivity.this, ddzCache.getEnterpriseUrl(), "/report/salesreport", sendStr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReportSalesReport responseData = gson.fromJson(result, ReportSalesReport.class);
                if (responseData.rc == 0) {
                    // The page that was just received; a refresh replaces the list with it and
                    // load more appends it.
                    ArrayList<ReportSalesReport.Record> nowList = responseData.record;

                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(nowList);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(nowList);
                            break;
                    }
                    // The list view gets the size of this page, not the total number of rows held
                    // in the list.
                    alv_data.setResultSize(nowList.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On a server error the matching refresh or load indicator is still ended, so
                    // the list does not stay in a loading state.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(SaleContractActivity.this, DDZResponseUtils.GetReCode(responseData), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void initView(){
        setTitleBarText("销售统计");

        // The submit callback is set again on every open. Its reload reads whatever the filter
        // callbacks have written into reportSalesReportSend, then it closes the pop-up.
        setTitleBarRightImage(R.drawable.ic_search_daily, new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                popupFilterWindow.showAsDropDown(getRightIamgeView(), 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getData(0);
                        popupFilterWindow.dismiss();
                    }
                });

            }
        });

        list = new ArrayList<>();
        // Each row shows amounts through longValue, which drops the fractional part, so a
        // contractAmount of 1234.56 shows as 合同金额：1234元.
        adapter = new CommonATAAdapter<ReportSalesReport.Record>(SaleContractActivity.this, list, R.layout.item_sale_contract) {
            @Override
            public void convert(ViewATAHolder holder, ReportSalesReport.Record o, int positon) {
                holder.setText(R.id.tv_custname,"业务员："+o.userName);
                holder.setText(R.id.tv_dept,o.deptName);
                holder.setText(R.id.tv_contract_num,"签订合同："+o.signNum+"个");
                holder.setText(R.id.tv_zy_num,"资源转客户："+o.resourceTranCustNum+"个");
                holder.setText(R.id.tv_contract_money,"合同金额："+o.contractAmount.longValue()+"元");
                holder.setText(R.id.tv_pay_money,"回款金额："+o.payment.longValue()+"元");
                holder.setText(R.id.tv_other_money,"合同余款："+o.contractBalance.longValue()+"元");

            }
        };
        alv_data.setAdapter(adapter);

        // Initial request values for the first load; sortField "0" matches the first sort option
        // (用户名), and sortOrder is only set once the sort filter is submitted.
        reportSalesReportSend.timeType=7;
        reportSalesReportSend.sortField = "0";
        reportSalesReportSend.quryKey = "";

        initFilter();
    }
    //筛选选项
    private void initFilter(){
        // The date filter stores result.code as timeType. Begin and end times are sent only for
        // the 自定义 choice; every other choice resets both to 0.
        FilterData.Filter filter=new FilterData.Filter("类别", FilterData.TYPE_DATE_CHOCE, FilterData.getDateChoceFilter("全部"),new FilterData.Filter.DateTypeSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData result, long beginTime, long endTime) {
                reportSalesReportSend.timeType = result.code;
                if (result.name.equals("自定义")) {
                    reportSalesReportSend.beginTime = beginTime;
                    reportSalesReportSend.endTime = endTime;
                } else {
                    reportSalesReportSend.beginTime = 0;
                    reportSalesReportSend.endTime = 0;
                }
            }
        });
        filterData.lstFilter.add(filter);
        ArrayList<FilterData.Filter.ListData> arr=new ArrayList<>();
        arr.add(new FilterData.Filter.ListData("用户名","0",true));
        arr.add(new FilterData.Filter.ListData("部门名称","1"));
        arr.add(new FilterData.Filter.ListData("签订数量","2"));
        arr.add(new FilterData.Filter.ListData("资源转意向","3"));
        arr.add(new FilterData.Filter.ListData("合同金额","4"));
        arr.add(new FilterData.Filter.ListData("回款金额","5"));
        arr.add(new FilterData.Filter.ListData("合同余款","6"));
        // The sort filter sends the option's string code, e.g. 合同金额 gives sortField "4", together
        // with "desc" or "asc" from the chosen direction.
        FilterData.Filter filter1=new FilterData.Filter("排序选择",FilterData.TYPE_SORT_CHOCE,arr,FilterData.SORT_CHOCE_DESC,new FilterData.Filter.SortSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData result, int ascOrDesc) {
                reportSalesReportSend.sortField = result.stCode;
                if (ascOrDesc == FilterData.SORT_CHOCE_DESC) {
                    reportSalesReportSend.sortOrder = "desc";
                } else {
                    reportSalesReportSend.sortOrder = "asc";
                }
            }
        });
        filterData.lstFilter.add(filter1);
        FilterData.Filter filter2=new FilterData.Filter("关键字",FilterData.TYPE_KEY_SEARCH,new FilterData.Filter.KeySearchSubmitCallback() {
            @Override
            public void onSubmit(String result) {
                reportSalesReportSend.quryKey=result;
            }
        });

        filterData.lstFilter.add(filter2);
        // The sub-department switch starts as true in the pop-up, and its submitted value goes
        // into containSub.
        FilterData.Filter filter3=new FilterData.Filter("是否包含下级",FilterData.TYPE_RADIO,true,new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean result) {
                reportSalesReportSend.containSub=result;
            }
        });
        filterData.lstFilter.add(filter3);
        // The department filter arrives asynchronously; its callback calls
        // popFilterView.refreshFilterData, so it relies on the pop-up view constructed just below.
        initDept();
        popFilterView = new PopFilterView(SaleContractActivity.this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getData(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
    }

    //部门列表获取
    private void initDept() {
        DeptGetTreeSend deptGetTreeSend = new DeptGetTreeSend();
        deptGetTreeSend.userId = ddzCache.getAccountEncryId();
        String sendData = deptGetTreeSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/gettree", sendData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                DeptGetTree deptGetTree = gson.fromJson(result, DeptGetTree.class);
                if (deptGetTree.rc==0){
                    ArrayList<FilterData.Filter.ListData> arr = new ArrayList<>();
                    // Flattens two levels into one list: each department is followed directly by
                    // its sub-departments, with ids cast to int as the list codes.
                    for (DeptGetTree.Dept dept : deptGetTree.depts) {
                        arr.add(new FilterData.Filter.ListData(dept.name, (int) dept.id));
                        for (DeptGetTree.Dept.SubDept subDept : dept.subDepts) {
                            arr.add(new FilterData.Filter.ListData(subDept.name, (int) subDept.id));
                        }
                    }

                    FilterData.Filter filter = new FilterData.Filter("部门选择", FilterData.TYPE_LIST, arr, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData result) {
                            // Submitting with no department chosen sends deptId 0.
                            if (result != null) {
                                reportSalesReportSend.deptId = result.code;
                            } else {
                                reportSalesReportSend.deptId = 0;
                            }
                        }
                    });
                    // Inserted at index 1 so it appears right after the date filter, ahead of
                    // sort, keyword and sub-department, and then the pop-up is redrawn from the
                    // updated list.
                    filterData.lstFilter.add(1, filter);
                    popFilterView.refreshFilterData(filterData);
                }else {
                    Toast.makeText(SaleContractActivity.this, DDZResponseUtils.GetReCode(deptGetTree), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
