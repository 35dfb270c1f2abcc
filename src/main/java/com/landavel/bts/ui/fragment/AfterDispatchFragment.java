/*
 * Shows a paged, searchable list of after-sales repair dispatch records loaded from the enterprise
 * server, with a filter popup and a rework popup. onCreateView inflates the layout and wires views
 * and handlers; onResume, pull-to-refresh, search submit and filter submit all reload the first
 * page through getAfterDispatch, while scrolling to the end appends the next page. Filter
 * callbacks only store values into fields, which the next request reads. The rework popup fills
 * the shared editRepair object from the tapped row, the picked date and the typed remark, and
 * onRedoDispatch posts it and reloads on success.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairGetDispatchList;
import com.landavel.bts.business.jasondata.RepairGetDispatchListSend;
import com.landavel.bts.business.jasondata.RepairGetTypeList;
import com.landavel.bts.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts.business.jasondata.RepairRedoDispatchSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.form.AfterDispatchContentActivity;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_todispatch)
public class AfterDispatchFragment extends DDZFragment {

    /**
     * Root view kept across onCreateView calls, so inflation and listener wiring happen once per
     * fragment instance.
     */
    private View mView;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Backing list shared with taskCommonATAAdapter, which is built around this same instance;
     * rows change by mutating it and calling notifyDataSetChanged, so it must not be reassigned.
     */
    private ArrayList<RepairGetDispatchList.Repair> list;
    /** Search text that the rows currently in list were loaded with. */
    private String listKey;
    CommonATAAdapter<RepairGetDispatchList.Repair> taskCommonATAAdapter;


    /**
     * Visit-time range set by the 上门时间 filter and sent as reqStartTime/reqEndTime; it stays 0
     * until that filter is submitted.
     */
    private long startTime;
    private long endTime;
    /**
     * Dispatch-time range set by the 派单时间 filter and sent as dispatchStartTime/dispatchEndTime; it
     * stays 0 until that filter is submitted.
     */
    private long PgstartTime;
    private long PgendTime;
    private int type;//售后类型
    private int status;//派工状态

    /**
     * Filters in display order; getTypeList later inserts the type filter at index 1.
     */
    private FilterData filterData = new FilterData();
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;

    private PopupWindow popupWindow_float;
    private View pop_contact;

    private TextView tv_repairer, tv_time;
    private RelativeLayout rl_time;
    private EditText et_remark;
    /**
     * Single rework request reused for every row: the row's rework button resets repairId, remark
     * and reqTime, the date picker sets reqTime, and confirm sets remark before sending.
     */
    private RepairRedoDispatchSend editRepair = new RepairRedoDispatchSend();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A View can have only one parent, so the cached view is detached from its previous
        // container before being returned for a new one.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the first page after returning from the detail
        // screen or any other activity.
        getAfterDispatch(0);
    }
    /**
     * what is 0 to replace the list with the first page or 1 to append the next page; only these
     * two values are passed in this class.
     */
    private void getAfterDispatch(final int what) {
        int start = 0;
        switch (what) {
            case 1:
                // The offset equals the number of rows already held, e.g. with 20 rows loaded the
                // request asks for start 20, count 10, which gives the 21st to 30th rows.
                start = list.size();
                break;
            case 0:
                start = 0;
                break;
        }
        RepairGetDispatchListSend repairGetDispatchListSend = new RepairGetDispatchListSend();
        repairGetDispatchListSend.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        repairGetDispatchListSend.key = key;
        repairGetDispatchListSend.start = start;
        repairGetDispatchListSend.count = 10;
        repairGetDispatchListSend.status = 1;
        repairGetDispatchListSend.reqStartTime = startTime;
        repairGetDispatchListSend.reqEndTime = endTime;
        repairGetDispatchListSend.dispatchStartTime = PgstartTime;
        repairGetDispatchListSend.dispatchEndTime = PgendTime;
        repairGetDispatchListSend.type = type;
        repairGetDispatchListSend.finishStatus = status;
        // The request carries the current filter fields, so filter changes take effect only on the
        // next call.
        String jason = repairGetDispatchListSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/getdispatchlist", jason, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RepairGetDispatchList repairGetDispatchList = gson.fromJson(result, RepairGetDispatchList.class);
                // On a nonzero rc the list is left as it was, and only onRefreshComplete or
                // onLoadComplete is called.
                if (repairGetDispatchList.rc == 0) {
                    ArrayList<RepairGetDispatchList.Repair> listTemp = repairGetDispatchList.repairs;
                    switch (what) {
                        case 1:
                            alv_data.onLoadComplete();
                            // Appending keeps listKey unchanged, so later pages keep using the
                            // search text of the last successful reload.
                            list.addAll(listTemp);
                            break;
                        case 0:
                            alv_data.onRefreshComplete();
                            // listKey is updated only after a successful reload, so a failed
                            // reload leaves paging tied to the previous search.
                            listKey = key;
                            list.clear();
                            list.addAll(listTemp);
                            break;
                    }
                    // The size of this page alone, not the whole list, is passed to setResultSize.
                    alv_data.setResultSize(listTemp.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (what == 0) {
                    alv_data.onRefreshComplete();
                } else if (what == 1) {
                    alv_data.onLoadComplete();
                }
            }
        });

    }

    private void loadEvent() {
        // End-of-list loading appends a page; pull-to-refresh replaces the list from offset 0.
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
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getAfterDispatch(0);//输入搜索，下拉刷新搜索
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again each time the popup opens; it reloads the first
                // page with whatever values the filter callbacks have just stored, then closes the
                // popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getAfterDispatch(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        pop_contact.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float.dismiss();
            }
        });
        pop_contact.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = et_remark.getText().toString();
                // An empty remark shows a prompt for the rework reason and leaves the popup open;
                // a visit time is not required.
                if (ATAStringUtils.isNullOrEmpty(remark)) {
                    ToastUtils.makeText(getActivity(), "请输入返工原因");
                    return;
                }
                editRepair.remark = remark;
                // The request is asynchronous, so the popup closes right away and the list
                // refreshes only when the server replies.
                onRedoDispatch();
                popupWindow_float.dismiss();
            }
        });
    }

    private void loadView() {

        // Full-screen overlay popup; INPUT_METHOD_NEEDED and SOFT_INPUT_ADJUST_RESIZE let the
        // keyboard appear for et_remark and resize the popup, and setFocusable lets the EditText
        // take input.
        pop_contact = View.inflate(getActivity(), R.layout.view_after_redo_edit, null);
        pop_contact.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float = new PopupWindow(pop_contact, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);

        tv_repairer = (TextView) pop_contact.findViewById(R.id.tv_repairer);
        et_remark = (EditText) pop_contact.findViewById(R.id.et_remark);

        tv_time = (TextView) pop_contact.findViewById(R.id.tv_time);
        rl_time = (RelativeLayout) pop_contact.findViewById(R.id.rl_time);
        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time; the chosen text is shown as-is and parsed
                // with the same "yyyy-MM-dd HH:mm" pattern into editRepair.reqTime.
                DialogUIUtils.showDatePick(getActivity(), Gravity.CENTER, "选择日期", ATADateUtils.getDateLongs(new Date()),
                        2, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        tv_time.setText(selectedDate);
                        editRepair.reqTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm");
                    }

                    @Override
                    public void onCancelSelectedDate() {

                    }
                }).show();
            }
        });


        // The list must exist before the adapter, since the adapter is constructed around it.
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetDispatchList.Repair>(getActivity(), list, R.layout.item_after_todispatch) {

            @Override
            public void convert(ViewATAHolder holder, final RepairGetDispatchList.Repair item, int position) {
                // Rows are recycled, so every optional view below is set in both branches;
                // otherwise a reused row would keep the previous item's visibility or text.
                if (item.urgency == 1) {
                    holder.getView(R.id.iv_after_jinji).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_after_jinji).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_task_content, "客户名称：" + item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                // The code row is shown only for a non-null, non-empty code; the repairer row
                // below follows the same rule.
                if (item.code != null && item.code.length() > 0) {
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    EditText tv_code = (EditText) holder.getView(R.id.tv_code);
                    tv_code.setText(item.code);
                } else {
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);

                }
                if (item.repairer != null && item.repairer.length() > 0) {
                    holder.getView(R.id.rl_code_2).setVisibility(View.VISIBLE);
                    EditText tv_repairer = (EditText) holder.getView(R.id.tv_repairer);
                    tv_repairer.setText(item.repairer);
                } else {
                    holder.getView(R.id.rl_code_2).setVisibility(View.GONE);

                }
                //厂家单号
                if (item.factoryNo != null && !TextUtils.isEmpty(item.factoryNo.toString())) {
                    holder.getView(R.id.tv_factoryNo).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_factoryNo, "厂家单号：" + item.factoryNo);
                } else {
                    holder.getView(R.id.tv_factoryNo).setVisibility(View.GONE);
                    holder.setText(R.id.tv_factoryNo, "");
                }
                //添加人
                holder.getView(R.id.tv_add_user_name).setVisibility(View.GONE);
                //时间
                TextView tv_time = (TextView) holder.getView(R.id.tv_time);
                // A value of -1 means the time is absent: a set checkTime shows the modified visit
                // time in red; otherwise the required time is shown, or just the label if reqTime
                // is also -1.
                if (item.checkTime != -1) {
                    tv_time.setTextColor(getResources().getColor(R.color.base_red));
                    holder.setText(R.id.tv_time, "修改上门时间：" + ATADateUtils.getStrTime(new Date(item.checkTime), "yyyy-MM-dd HH:mm"));
                } else {
                    tv_time.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    if (item.reqTime != -1) {
                        holder.setText(R.id.tv_time, "要求上门时间：" + ATADateUtils.getStrTime(new Date(item.reqTime), "yyyy-MM-dd HH:mm"));
                    } else {
                        holder.setText(R.id.tv_time, "要求上门时间：");
                    }
                }
                //按钮
                holder.getView(R.id.iv_insert_sign).setVisibility(View.GONE);
                // Rework is offered only for rows with status 1 and finishFalg false; other rows
                // hide the button.
                if (item.finishFalg == false && item.status == 1) {
                    holder.getView(R.id.iv_insert_sign_redo).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_insert_sign_redo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // tv_repairer here is the popup's field, because the row's local
                            // tv_repairer is out of scope; tv_time is shadowed by the row's local,
                            // so the popup's is reached through AfterDispatchFragment.this. The
                            // reset clears values left over from an earlier row.
                            popupWindow_float.showAtLocation(mView, Gravity.CENTER, 7, 112);
                            tv_repairer.setText(item.repairer);
                            editRepair.repairId = item.id;
                            editRepair.remark = "";
                            editRepair.reqTime = null;
                            et_remark.setText("");
                            AfterDispatchFragment.this.tv_time.setText("");
                        }
                    });
                } else {
                    holder.getView(R.id.iv_insert_sign_redo).setVisibility(View.GONE);
                }
                TextView tv_status_name = (TextView) holder.getView(R.id.tv_status_name);
                // Status codes 0, 1, 2 and 4 each get a label and color; any other value shows
                // 无法完成.
                if (item.status == 0) {
                    tv_status_name.setText("未完成");
                    tv_status_name.setTextColor(getResources().getColor(R.color.type_dwg));
                } else if (item.status == 1) {
                    tv_status_name.setText("已完成");
                    tv_status_name.setTextColor(getResources().getColor(R.color.type_yx));
                } else if (item.status == 2) {
                    tv_status_name.setText("退回任务");
                    tv_status_name.setTextColor(getResources().getColor(R.color.assist_green2));
                } else if (item.status == 4) {
                    tv_status_name.setText("待接单");
                    tv_status_name.setTextColor(getResources().getColor(R.color.textColor_alert_button_destructive));
                } else {
                    tv_status_name.setText("无法完成");
                    tv_status_name.setTextColor(getResources().getColor(R.color.type_ywg));
                }
                // dealTime of -1 hides the actual finish time line.
                if (item.dealTime != -1){
                    holder.getView(R.id.tv_finish_time).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_finish_time,"实际完成时间："+ATADateUtils.getStrTime(new Date(item.dealTime),"yyyy-MM-dd HH:mm"));
                }else{
                    holder.getView(R.id.tv_finish_time).setVisibility(View.GONE);
                }
                //点击跳转详情
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen with the repair id and TYPE 1; the STATUS extra
                        // is added only for status 1.
                        Intent intent = new Intent(getActivity(), AfterDispatchContentActivity.class);
                        intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.id);
                        intent.putExtra("TYPE", 1);
                        if (item.status == 1) {
                            intent.putExtra("STATUS", "已完成");
                        }
                        startActivity(intent);
                    }
                });
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
        // initFilter runs after the adapter is set, as part of the same one-time view setup.
        initFilter();
    }

    /**
     * Builds the dispatch-status list filter and the two date-range filters, requests the type
     * list, then creates the popup. When the types arrive later, their filter is inserted at index
     * 1 and the popup is refreshed.
     */
    private void initFilter() {
        ArrayList<FilterData.Filter.ListData> lstListData0 = new ArrayList<>();
        // The default "全部" entry has code 0, the same as the initial value of status, so the first
        // load sends status filter 0 before any selection.
        lstListData0.add(new FilterData.Filter.ListData("全部", 0, true));
        lstListData0.add(new FilterData.Filter.ListData("待接单", 1));
        lstListData0.add(new FilterData.Filter.ListData("未完工", 2));
        lstListData0.add(new FilterData.Filter.ListData("已完工", 3));
        FilterData.Filter filter0 = new FilterData.Filter("派工状态", FilterData.TYPE_LIST, lstListData0, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData select) {
                status = select.code;
            }
        });
        filterData.lstFilter.add(filter0);

        FilterData.Filter filter1 = new FilterData.Filter("派单时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                PgstartTime = startTime;
                PgendTime = endTime;
            }
        });
        filterData.lstFilter.add(filter1);

        FilterData.Filter filter2 = new FilterData.Filter("上门时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                AfterDispatchFragment.this.startTime = startTime;
                AfterDispatchFragment.this.endTime = endTime;
            }
        });
        filterData.lstFilter.add(filter2);
        // The response handler uses popFilterView, which is assigned in the two lines that follow
        // this call.
        getTypeList();
        popFilterView = new PopFilterView(getActivity(), filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    public void getTypeList() {
        RepairGetTypeListSend repairGetTypeListSend = new RepairGetTypeListSend();
        repairGetTypeListSend.userId = ddzCache.getAccountEncryId();
        String jason = repairGetTypeListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/repair/gettypelist", jason, new IGetJason() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                RepairGetTypeList repairGetTypeList = gson.fromJson(result, RepairGetTypeList.class);
                if (repairGetTypeList.rc == 0) {
                    // A null or empty type list adds no type filter; a nonzero rc shows the
                    // message produced by DDZResponseUtils.GetReCode.
                    if (repairGetTypeList.types != null && repairGetTypeList.types.size() > 0) {
                        ArrayList<FilterData.Filter.ListData> lstListData1 = new ArrayList<>();
                        // As with the status filter, "全部" maps to code 0, which is the initial
                        // value of type.
                        lstListData1.add(new FilterData.Filter.ListData("全部", 0, true));
                        for (int i = 0; i < repairGetTypeList.types.size(); i++) {
                            // Each server type id is cast to int to become the item's code, which
                            // its callback later copies into type.
                            lstListData1.add(new FilterData.Filter.ListData(repairGetTypeList.types.get(i).name, (int) repairGetTypeList.types.get(i).id));
                        }
                        FilterData.Filter filter1 = new FilterData.Filter("售后类型", FilterData.TYPE_LIST, lstListData1, new FilterData.Filter.ListSingleSubmitCallback() {
                            @Override
                            public void onSubmit(FilterData.Filter.ListData select) {
                                type = select.code;
                            }
                        });

                        // Index 1 places the type filter after 派工状态 and before 派单时间.
                        filterData.lstFilter.add(1,filter1);
                        popFilterView.refreshFilterData(filterData);
                    }
                } else {
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(repairGetTypeList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends editRepair with the current user id, the row's repairId, the typed remark and reqTime,
     * which is null unless a date was picked after opening the popup.
     */
    private void onRedoDispatch() {
        editRepair.userId = ddzCache.getAccountEncryId();
        String jason = editRepair.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/redodispatch", jason, new IGetJason() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                BaseGet baseGet = gson.fromJson(result, BaseGet.class);
                if (baseGet.rc == 0) {
                    // On success the first page is reloaded, so the reworked row shows the
                    // server's updated state; on failure the list is left unchanged and the server
                    // message is shown.
                    getAfterDispatch(0);
                    Toast.makeText(getActivity(), "返工成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

}
