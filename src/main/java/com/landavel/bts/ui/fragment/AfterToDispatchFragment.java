/*
 * Shows a paged list of repair orders waiting for dispatch. Pages of ten come from the enterprise
 * server's /repair/getdispatchlist endpoint. The root view is built and wired once, on the first
 * onCreateView. After that, every onResume, pull-to-refresh, search submit and filter submit
 * reloads the first page, while the list's load-more trigger appends the next page starting at the
 * current row count. The rows live in one ArrayList shared with the adapter, so the network
 * callback changes it in place and then calls notifyDataSetChanged. The date filter only stores
 * startTime and endTime, and they take effect on the next request.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairGetDispatchList;
import com.landavel.bts.business.jasondata.RepairGetDispatchListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.form.AfterDispatchContentActivity;
import com.landavel.bts.ui.form.AfterDispatchSelectActivity;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_todispatch)
public class AfterToDispatchFragment extends DDZFragment {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Built in loadView around the list object itself, so rows added to or cleared from list
     * appear once notifyDataSetChanged is called.
     */
    CommonATAAdapter<RepairGetDispatchList.Repair> taskCommonATAAdapter;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    /**
     * 总的筛选条件
     */
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    /**
     * Created in initFilter from popFilterView and shown below the filter label each time it is
     * tapped.
     */
    private PopupWindow popupFilterWindow;


    /**
     * Bounds of the required visit time range. They are set only by the date filter's callback,
     * stay 0 until the user submits a range, and are sent as they are with every request.
     */
    private long startTime = 0;
    private long endTime = 0;

    private ArrayList<RepairGetDispatchList.Repair> list;
    /** Search text that the rows currently in list were loaded with. */
    private String listKey;
    /**
     * Cached root view, kept across onCreateView calls so the list, adapter and listeners are
     * created only once per fragment instance.
     */
    private View mView;

    private PopFilterView popFilterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires views. Later calls return the same view, so
        // loaded rows and the filter popup survive view recreation.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }

        //缓存的rootView需要判断是否已经被加过parent, 如果有parent需要从parent删除, 要不然会发生这个root已经有parent的错误
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null)
            parent.removeView(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page each time the fragment comes back to the foreground, for example
        // after returning from a screen opened from a row.
        getAfterDispatch(0);
    }


    // what: 0 = refresh, 1 = load more
    private void getAfterDispatch(final int what) {
        // For load more the offset is the number of rows already held. With 20 rows loaded, the
        // request asks for 10 rows starting at 20.
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        RepairGetDispatchListSend sd = new RepairGetDispatchListSend();
        sd.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        sd.key = key;
        sd.start = start;
        // Page size of 10 rows per request. Each load-more call moves the offset by however many
        // rows actually arrived.
        sd.count = 10;
        // Sent as 0 on every request from this list.
        sd.status = 0;
        sd.reqStartTime = startTime;
        sd.reqEndTime = endTime;
        String jsonString = sd.getJsonString();
        // Posts the JSON to the enterprise base URL with this path. Only the success callback is
        // handled here, and it receives the raw response text.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/getdispatchlist", jsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        // The body is parsed straight into RepairGetDispatchList, and rc and
                        // repairs are read from it.
                        RepairGetDispatchList dispatch = gson.fromJson(result, RepairGetDispatchList.class);
                        // A response with a nonzero rc only ends the refresh or load indicator. The
                        // list keeps its old rows.
                        if (dispatch.rc == 0) {
                            ArrayList<RepairGetDispatchList.Repair> reads = dispatch.repairs;
                            switch (what) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    // listKey changes only on a successful refresh, so a load more
                                    // after a failed refresh still pages with the key the visible
                                    // rows came from.
                                    listKey = key;
                                    // Clearing and refilling keeps the same list object, which the
                                    // adapter holds; replacing it would leave the adapter showing
                                    // the old rows.
                                    list.clear();
                                    list.addAll(reads);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    list.addAll(reads);
                                    break;
                            }
                            // Reports how many rows this page returned to the list widget, for
                            // example 10 for a full page or 3 for a short last page.
                            alv_data.setResultSize(reads.size());
                            taskCommonATAAdapter.notifyDataSetChanged();
                        } else if (what == 0) {
                            alv_data.onRefreshComplete();
                        } else if (what == 1) {
                            alv_data.onLoadComplete();
                        }
                    }
                }
        );
    }

    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAfterDispatch(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAfterDispatch(0);
            }
        });
        /**
         * 搜索点击的监听事件
         */
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getAfterDispatch(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        /**
         * 筛选
         */
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit callback is set again on every tap, replacing the previous one.
                // Submitting reloads from offset 0 with the stored range and closes the popup.
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getAfterDispatch(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });

    }

    private void loadView() {
        // The list must exist before the adapter is constructed, because the adapter is given this
        // instance.
        list = new ArrayList<>();

        taskCommonATAAdapter = new CommonATAAdapter<RepairGetDispatchList.Repair>(getActivity(), list, R.layout.item_after_todispatch) {
            @Override
            public void convert(final ViewATAHolder holder, final RepairGetDispatchList.Repair item, int position) {

                // Rows are recycled, so each field sets its visibility in both branches. Otherwise
                // a reused view would keep the previous order's state.
                if (item.urgency == 1) {
                    holder.getView(R.id.iv_after_jinji).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_after_jinji).setVisibility(View.GONE);
                }

                holder.setText(R.id.tv_task_content, "客户名称：" + item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                // The order code row is shown only for a non-null, non-empty code.
                if (item.code != null && item.code.length() > 0) {
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_code)).setText(item.code);
                } else {
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);
                }
                // A null item.factoryNo is treated as empty. The text
                // is cleared as well as hidden so that a recycled row does not keep the previous
                // value.
                if (item.factoryNo != null && !TextUtils.isEmpty(item.factoryNo.toString())) {
                    holder.getView(R.id.tv_factoryNo).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_factoryNo, "厂家单号：" + item.factoryNo);
                } else {
                    holder.getView(R.id.tv_factoryNo).setVisibility(View.GONE);
                    holder.setText(R.id.tv_factoryNo, "");
                }
                holder.setText(R.id.tv_add_user_name, "录入人：" + item.addUserName);
                // addTime is passed to new Date, so it is epoch milliseconds, shown as a date
                // only.
                holder.setText(R.id.tv_time, "录入时间：" + ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
                TextView tv_status = (TextView) holder.getView(R.id.tv_status_name);
                // Maps status 2 to "returned task", 3 to "cannot be completed", 4 to an empty
                // label and any other value to "not finished". Each branch sets both text and
                // colour.
                if (item.status == 2) {
                    tv_status.setText("退回任务");
                    tv_status.setTextColor(getResources().getColor(R.color.assist_green2));
                } else if (item.status == 3) {
                    tv_status.setText("无法完成");
                    tv_status.setTextColor(getResources().getColor(R.color.type_ywg));
                } else if (item.status == 4) {
                    tv_status.setText("");
                    tv_status.setTextColor(getResources().getColor(R.color.type_zy));
                } else {
                    tv_status.setText("未完成");
                    tv_status.setTextColor(getResources().getColor(R.color.type_dwg));
                }
                // Listeners are attached on every bind and capture this row's item, so a recycled
                // view opens the order it currently shows.
                holder.getView(R.id.iv_insert_sign).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the dispatch selection screen with the repair id, the required
                        // visit time and a REFRESH flag set to true.
                        Intent intent = new Intent(getActivity(), AfterDispatchSelectActivity.class);
                        intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.id);
                        intent.putExtra("REQ_TIME", item.reqTime);
                        intent.putExtra("REFRESH", true);
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the row body opens the order detail screen with only the repair
                        // id.
                        Intent intent = new Intent(getActivity(), AfterDispatchContentActivity.class);
                        intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.id);
                        startActivity(intent);
                    }
                });


            }
        };
        // The adapter is attached before the filter is built, so the filter popup exists before
        // loadEvent wires the filter label.
        alv_data.setAdapter(taskCommonATAAdapter);
        initFilter();
    }

    private void initFilter() {
        FilterData filterData = new FilterData();
        // Builds a single date-type filter labelled "required visit time". Its callback only
        // records the chosen range.
        FilterData.Filter filter1 = new FilterData.Filter("要求上门时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long start, long end) {
                startTime = start;
                endTime = end;
            }
        });
        filterData.lstFilter.add(filter1);

        popFilterView = new PopFilterView(getActivity(), filterData);
        // The popup wraps popFilterView, whose submit callback is assigned later in loadEvent.
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }
}
