/*
 * Shows a pageable list of customers waiting for dispatch, loaded in pages of 20 from the
 * enterprise server's /prj/todispatchlist endpoint. The fragment builds its view once and reuses
 * it. Every resume, search submit, search close, pull-to-refresh and filter submit reloads from
 * offset 0, while the list's load-more event appends the next page. Filter callbacks store date
 * ranges and a sort order in fields that getProjectTodispatchlist copies into each request, so a
 * filter change takes effect only on the next request. Rows open customer detail, contact-record
 * and dispatch screens, each keyed by the row's custId.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ProjectTodispatchlist;
import com.landavel.bts.business.jasondata.ProjectTodispatchlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts.ui.form.CustomerTouchRecordActivity;
import com.landavel.bts.ui.form.ProjectDispatchNewPaiActivity;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 待派工
 *
 */
@ContentView(R.layout.fragment_project_todispatch)
public class ProjectToDispatchFragment extends DDZFragment {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.lv_todispatch)
    AutoListView lv_todispatch;

    /// 列表
    ArrayList<ProjectTodispatchlist.Customer> lstCustomer;
    /**
     * Wraps lstCustomer itself, so list edits reach the screen only after notifyDataSetChanged.
     */
    CommonATAAdapter<ProjectTodispatchlist.Customer> customerCommonATAAdapter;
    /** Search text that the rows currently in lstCustomer were loaded with. */
    private String listKey;

    //筛选
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;// 筛选
    /**
     * Created once in initFilter; the filter view collects the criteria and the popup window shows
     * it as a drop-down under the screen button.
     */
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;

    /**
     * Date-range bounds sent unchanged with every request; all stay 0 until the matching filter
     * callback assigns them.
     */
    private long beginContractTime;
    private long endContractTime;
    private long beginLatestTime;
    private long endLatestTime;
    private long beginPlanDispatchTime;
    private long endPlanDispatchTime;
    /**
     * Root view kept across onCreateView calls, so injected fields, adapter and loaded rows
     * survive when the fragment's view is recreated.
     */
    private View mView;

    // 排序方式
    private int sort_type = 2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection, adapter setup and listener wiring run only on the first call; later calls
        // return the same view with its existing data.
        if (null == mView) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // first; returning it while still attached would make the framework throw
        // IllegalStateException when adding it again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (null != parent) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, so returning from a detail, contact or dispatch
        // screen shows fresh data and drops any pages appended before leaving.
        loadInfo();
    }

    /**
     * 加载View 及基本信息
     */
    private void loadView() {
        lstCustomer = new ArrayList<>();
        customerCommonATAAdapter = new CommonATAAdapter<ProjectTodispatchlist.Customer>(getActivity(), lstCustomer, R.layout.view_listline_project_todispatch) {
            @Override
            public void convert(ViewATAHolder holder, final ProjectTodispatchlist.Customer item, int position) {
                ImageView iv_portrait = holder.getView(R.id.iv_portrait);
                // Shows the photo cropped to a circle; if loading fails the default employee icon
                // is shown instead.
                x.image().bind(iv_portrait, item.photoUrl,
                        new ImageOptions.Builder().setCircular(true)
                                .setFailureDrawableId(R.drawable.ic_common_employee)
                                .build());

                holder.setText(R.id.tv_customername, item.custName);
                // Layout and area are joined by two spaces plus a square-metre suffix, e.g. layout
                // "A" and area 89 give "A  89㎡".
                holder.setText(R.id.tv_houseinfo, item.houseLayout + "  " + item.area + "㎡");
                holder.setText(R.id.tv_address, item.addr);

                TextView tv_time = holder.getView(R.id.tv_time);
                // The contract period is shown only when both millisecond timestamps are positive;
                // if either is 0 the whole line is hidden rather than showing half a range.
                if (item.startTime > 0 && item.endTime > 0) {
                    tv_time.setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_time, "合同计划时间:" + ATADateUtils.getStrTime(new Date(item.startTime), "yyyy-MM-dd") +
                            "至" + ATADateUtils.getStrTime(new Date(item.endTime), "yyyy-MM-dd"));
                } else {
                    tv_time.setVisibility(View.GONE);
                }

                // A non-positive timestamp means no value, so fixed fallback text replaces the
                // formatted date.
                if (item.contractTime > 0) {
                    holder.setText(R.id.tv_contract_time, "签约时间:" + ATADateUtils.getStrTime(new Date(item.contractTime), "yyyy-MM-dd"));
                } else {
                    holder.setText(R.id.tv_contract_time, "暂无签约");
                }

                if (item.latestTime > 0) {
                    holder.setText(R.id.tv_latest_time, "最近联系时间:" + ATADateUtils.getStrTime(new Date(item.latestTime), "yyyy-MM-dd"));
                } else {
                    holder.setText(R.id.tv_latest_time, "无联系");
                }
                // Visibility is set in both branches because rows are recycled and would otherwise
                // keep the previous item's state.
                if (!ATAStringUtils.isNullOrEmpty(item.content)) {
                    holder.setViewVisible(R.id.tv_latest_content, View.VISIBLE);
                    holder.setText(R.id.tv_latest_content, "最近联系内容:" + item.content);
                } else {
                    holder.setViewVisible(R.id.tv_latest_content, View.GONE);
                }
                // Shows date and time to the minute when planDispatchTime is positive, otherwise
                // fixed placeholder text.
                holder.setText(R.id.tv_planned_time, "计划派工时间:" + (item.planDispatchTime > 0 ? ATADateUtils.getStrTime(new Date(item.planDispatchTime), "yyyy-MM-dd HH:mm") : "无"));

                TextView tv_payinfo = holder.getView(R.id.tv_payinfo);
                // When paymentInfo is null or empty, the payment text is cleared so a recycled row
                // does not show the previous item's payment text.
                if (null != item.paymentInfo && item.paymentInfo.length() > 0) {
                    // Only this one exact status string gets the title colour; any other non-empty
                    // text gets the type_yx colour.
                    if (item.paymentInfo.equals("款已清")) {
                        tv_payinfo.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    } else {
                        tv_payinfo.setTextColor(getResources().getColor(R.color.type_yx));
                    }
                    holder.setText(R.id.tv_payinfo, item.paymentInfo);
                } else {
                    holder.setText(R.id.tv_payinfo, "");
                }


                // 点击事件
                TextView tv_customerdetail = holder.getView(R.id.tv_customerdetail);

                // Listeners are reassigned on every bind, so a recycled row opens the customer it
                // currently shows; item is final so the anonymous listener can capture it.
                tv_customerdetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), CustomerDetailSlideActivity.class);
                        intent.putExtra("CUSTOM_ID", item.custId);
                        startActivity(intent);
                    }
                });

                // 添加联系记录
                TextView tv_touch_record = holder.getView(R.id.tv_touch_record);
                tv_touch_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CustomerTouchRecordActivity.class);
                        intent.putExtra("CUSTOM_ID", item.custId);
                        startActivity(intent);
                    }
                });
            }
        };
        lv_todispatch.setAdapter(customerCommonATAAdapter);
        tv_screen.setVisibility(View.VISIBLE);
        // Must run before loadEvent, whose screen-button listener uses popupFilterWindow and
        // popFilterView.
        initFilter();

    }

    /**
     * 读取信息
     */
    public void loadInfo() {
        getProjectTodispatchlist(0);
    }

    /**
     * 加载事件
     */
    private void loadEvent() {
        // Submitting or closing the search reloads from offset 0 with the text in the box at that
        // moment; typing alone triggers nothing.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getProjectTodispatchlist(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getProjectTodispatchlist(0);
                return false;
            }
        });

        //展开项目
        lv_todispatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header and is skipped. While isClicked is false, row taps
                // are ignored; it is cleared after a launch, so later taps do nothing until it is
                // set true again.
                if (!isClicked || position == 0) {
                    return;
                }
                // 列表头占用一个位置
                ProjectTodispatchlist.Customer cusItem = lstCustomer.get(position - 1);
                Intent intent = new Intent(getActivity(), ProjectDispatchNewPaiActivity.class);
                intent.putExtra("CUSTOM_ID", cusItem.custId);
                // The target gets the customer id, a fixed FROM marker and the latest contact
                // content, which may be null or empty.
                intent.putExtra("FROM","dis");
                intent.putExtra("RECENT_CONTACT_CONTENT", cusItem.content);
                startActivity(intent);
                isClicked = false;
            }
        });


        lv_todispatch.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Appends the next page starting after the rows already held.
                getProjectTodispatchlist(1);
            }
        });

        lv_todispatch.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProjectTodispatchlist(0);
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is reattached on every open; submitting reloads the first
                // page with the stored filter fields and then closes the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getProjectTodispatchlist(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });

    }

    // 初始化筛选
    private void initFilter() {
        FilterData filterData = new FilterData();
        // Contract-time filter with a date range and sort choice; its default descending choice
        // matches sort_type's initial value 2.
        FilterData.Filter filter = new FilterData.Filter("签约时间", FilterData.TYPE_DATE_SORT, FilterData.SORT_CHOCE_DESC, new FilterData.Filter.TimeSortSubmitCallback() {
            @Override
            public void onSubmit(long startDate, long endDate, int sortType) {
                beginContractTime = startDate;
                endContractTime = endDate;
                // Descending maps to 2 and any other choice maps to 1; the value is sent on the
                // next request.
                if (sortType == FilterData.SORT_CHOCE_DESC) {
                    sort_type = 2;
                } else {
                    sort_type = 1;
                }
            }
        });
        filterData.lstFilter.add(filter);

        // The contact-time and planned-dispatch filters only store their ranges and leave the sort
        // order unchanged.
        filter = new FilterData.Filter("联系时间", FilterData.TYPE_DATE,
                new FilterData.Filter.TimeSubmitCallback() {
                    @Override
                    public void onSubmit(long startDate, long endDate) {
                        beginLatestTime = startDate;
                        endLatestTime = endDate;
                    }
                });
        filterData.lstFilter.add(filter);
        filter = new FilterData.Filter("计划派工时间", FilterData.TYPE_DATE,
                new FilterData.Filter.TimeSubmitCallback() {
                    @Override
                    public void onSubmit(long startDate, long endDate) {
                        beginPlanDispatchTime = startDate;
                        endPlanDispatchTime = endDate;
                    }
                });
        filterData.lstFilter.add(filter);
        // The popup wraps the filter view built from the three filters added above.
        popFilterView = new PopFilterView(getActivity(), filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }


    /**
     * 重载项目列表
     *
     * @param what // 类型 0 刷新 1 追加
     */
    private void getProjectTodispatchlist(final int what) {
        // Offset for the request: 0 to reload, or the current row count to append, e.g. 40 rows
        // held gives start 40 and, with count 20, asks for rows 40 to 59.
        int start = 0;
        if (what == 1) {
            start = lstCustomer.size();
        }
        ProjectTodispatchlistSend projectTodispatchlistSend = new ProjectTodispatchlistSend();
        // Identifies the signed-in account to the server by its encrypted id from the shared
        // cache.
        projectTodispatchlistSend.userId = ddzCache.getAccountEncryId();

        // 获取其他属性
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        // The key used here is captured as final so a successful reload can record exactly the
        // text it was loaded with.
        projectTodispatchlistSend.key = key;
        projectTodispatchlistSend.start = start;
        projectTodispatchlistSend.count = 20;
        projectTodispatchlistSend.sort_type = sort_type;
        projectTodispatchlistSend.beginContractTime = beginContractTime;
        projectTodispatchlistSend.endContractTime = endContractTime;
        projectTodispatchlistSend.beginLatestTime = beginLatestTime;
        projectTodispatchlistSend.endLatestTime = endLatestTime;
        projectTodispatchlistSend.beginPlanDispatchTime = beginPlanDispatchTime;
        projectTodispatchlistSend.endPlanDispatchTime = endPlanDispatchTime;

        String enterpriseUrl = ddzCache.getEnterpriseUrl();
        String url = "/prj/todispatchlist";
        // Sends the request body as JSON to the enterprise base URL plus this path; the results
        // are handled in onSuccess.
        DDZGetJason.getEnterpriseJasonData(getActivity(), enterpriseUrl, url, projectTodispatchlistSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                // Parses the reply with Gson; rc 0 means success and customers holds this page's
                // rows.
                ProjectTodispatchlist tdpl = new Gson().fromJson(jsonString, ProjectTodispatchlist.class);
                // Any nonzero rc shows a toast. In that case the refresh or load-more indicator is
                // completed too.
                if (tdpl.rc == 0) {
                    switch (what) {
                        case 0:// 刷新
                            lv_todispatch.onRefreshComplete();
                            // listKey changes only on a successful reload, so later appends keep
                            // filtering by that text.
                            listKey = key;
                            // Clears, then adds, so a reload replaces every row, including
                            // appended pages.
                            lstCustomer.clear();
                            lstCustomer.addAll(tdpl.customers);
                            break;
                        case 1:// 追加
                            lv_todispatch.onLoadComplete();
                            lstCustomer.addAll(tdpl.customers);
                            break;
                    }
                    // Passes the number of rows in this response, not the total held, to the list
                    // widget.
                    lv_todispatch.setResultSize(tdpl.customers.size());
                    customerCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // Only the indicator that matches the request type is completed, so the other
                    // one is not touched.
                    if (what == 0) {
                        lv_todispatch.onRefreshComplete();
                    } else if (what == 1) {
                        lv_todispatch.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(tdpl), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
