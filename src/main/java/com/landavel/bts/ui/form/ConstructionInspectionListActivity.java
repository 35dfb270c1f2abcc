/*
 * Shows a paged, searchable list of construction inspection records from the enterprise server.
 * The list can be narrowed by a type picked from a title popup, and by a date range and a status
 * picked from a filter popup. getInspectionlist builds each request from shared fields (search
 * text, selectCustType, startTime, endTime, status). It either replaces lstData (mode 0) or
 * appends a page to it (mode 1), and the adapter renders lstData. The type popup exists only once
 * getNoticeType's response has arrived. Add, edit and delete all end in a reload: add and edit do
 * it through request code 8 returning RESULT_OK, delete does it after a successful server
 * response.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetNewSend;
import com.landavel.bts.business.jasondata.ConstructionInspectionList;
import com.landavel.bts.business.jasondata.GetConstructionInspectionListSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConstructionInspectionListActivity extends DDZTitleActivity {

    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.iv_help)
    ImageView im_type;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    private PopupWindow popupWindow;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.alv_customers)
    AutoListView alv_customers;
    /**
     * Row data shared with the adapter; it is cleared and refilled in place rather than replaced,
     * so the adapter keeps seeing the same list after notifyDataSetChanged.
     */
    ArrayList<ConstructionInspectionList.Inspection> lstData = new ArrayList<>();
    CommonATAAdapter<ConstructionInspectionList.Inspection> adapter;
    /** Search text that the rows currently in lstData were loaded with. */
    String listKey;

    private PopCustTypeView popCustTypeView;
    private ArrayList<CustType> lstCustType = new ArrayList<>();
    /**
     * Initial type selection, and always the first entry of the type list that getNoticeType
     * builds.
     */
    private CustType allType = new CustType("", "全部巡检");
    /**
     * Its codeString is sent as the request's type field on every list load.
     */
    private CustType selectCustType = allType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_inspection_list);
        x.view().inject(this);
        loadView();
        loadEvent();
        // First load runs as a reload from offset 0 with whatever the filters hold initially.
        getInspectionlist(0);
    }

    private void loadView() {
        setTitleBarText("施工巡检");

        // The add action is only offered with right P31; the same right decides per row whether
        // edit and delete are shown.
        if (ddzApplication.getDdzRight().checkRight("P31")) {
            setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    // isClicked gates the launch so repeated taps open only one add screen; this
                    // handler only clears it.
                    if (isClicked) {
                        Intent intent = new Intent(ConstructionInspectionListActivity.this, InspectionAddActivity.class);
                        // Request code 8 is matched in onActivityResult to reload the list when
                        // the add screen returns RESULT_OK.
                        startActivityForResult(intent, 8);
                        isClicked = false;
                    }
                }
            });
        }

        // The type list is requested asynchronously, and the title popup is only built when it
        // answers, so taps on the title before then do nothing.
        getNoticeType();
        im_type.setVisibility(View.VISIBLE);
        im_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_ddown));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_type.getLayoutParams();
        // Converts 10 dp to pixels for the current screen density, e.g. 30 px at density 3.0, and
        // truncates to int.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        im_type.setLayoutParams(layoutParams);

        adapter = new CommonATAAdapter<ConstructionInspectionList.Inspection>(this, lstData, R.layout.item_construction_inspection_list) {
            @Override
            public void convert(ViewATAHolder holder, ConstructionInspectionList.Inspection item, int position) {
                holder.setText(R.id.tv_customer_name, "客户名称：" + item.custName);
                holder.setText(R.id.tv_address, item.addr);
                holder.setText(R.id.tv_code, "巡检单号：" + item.code);
                holder.setText(R.id.tv_type, "巡检类型：" + item.type);
                // addTime is used as epoch milliseconds; zero or negative values show an empty
                // date instead of the epoch.
                holder.setText(R.id.tv_time, "巡检时间：" + (item.addTime > 0 ? ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd") : ""));

                TextView view = holder.getView(R.id.tv_failNum);
                holder.setText(R.id.tv_failNum, "不合格数：" + item.failNum);
                // Any failed count above zero is highlighted in red; both branches set a colour so
                // a reused row view does not keep a previous row's colour.
                if (item.failNum > 0) {
                    view.setTextColor(getResources().getColor(R.color.base_red));
                } else {
                    view.setTextColor(getResources().getColor(R.color.black4_all));
                }

                // Listeners are attached on every bind so each one captures this row's item rather
                // than the item a recycled view showed earlier.
                if (ddzApplication.getDdzRight().checkRight("P31")) {
                    holder.setViewVisible(R.id.ll_delete, View.VISIBLE);
                    holder.setViewVisible(R.id.ll_edit, View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertOpeUtil(ConstructionInspectionListActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    // Deletion runs only after the dialog's confirm; doDelete
                                    // reloads the list when the server accepts it.
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            }).showDialog("提示", "确认删除？");
                        }
                    });

                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ConstructionInspectionListActivity.this, InspectionAddActivity.class);
                            intent.putExtra("CUSTOM_ID", item.custId);
                            intent.putExtra("INSPECTION_ID", item.id);
                            intent.putExtra("INSPECTION_NAME", item.type);
                            intent.putExtra("PRJTYPE", item.prjType);
                            // Passing STATUS_EDIT with the record's ids opens the add screen in
                            // edit mode; request code 8 makes a saved edit reload the list.
                            intent.putExtra("STATUS", DDZConsts.STATUS_EDIT);
                            startActivityForResult(intent, 8);
                        }
                    });
                } else {
                    holder.setViewVisible(R.id.ll_delete, View.GONE);
                    holder.setViewVisible(R.id.ll_edit, View.GONE);
                }


                // The row body opens the detail screen with startActivity, so returning from it
                // does not reload the list.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ConstructionInspectionListActivity.this, InspectionRecordDetailActivity.class);
                        intent.putExtra("CUSTOM_ID", item.custId);
                        intent.putExtra("INSPECTION_ID", item.id);
                        intent.putExtra("INSPECTION_NAME", item.type);
                        intent.putExtra("PRJTYPE", item.prjType);
                        startActivity(intent);
                    }
                });
            }
        };
        alv_customers.setAdapter(adapter);
        // initFilter creates popupFilterWindow, which the screen-button listener set up inside it
        // uses when tapped.
        initFilter();
    }

    private void loadEvent() {
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustTypePopupWindow();
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a search reloads from offset 0, and that reload is what records the
                // new text in listKey.
                getInspectionlist(0);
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
                // Closing the search box also reloads from offset 0 with whatever text the search
                // view then reports.
                getInspectionlist(0);
                return true;
            }
        });

        alv_customers.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Reaching the end of the list requests the next page, which is appended.
                getInspectionlist(1);
            }
        });

        alv_customers.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInspectionlist(0);
            }
        });
    }

    private void showCustTypePopupWindow() {
        // The popup only exists once the type list has been loaded
        if (popupWindow != null && !popupWindow.isShowing()) {
            // Opens the popup shifted 50 px left of the title view's left edge.
            int xPos = -50;
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(tv_title, xPos, 0);
            // The callback is set on each opening; a pick closes the popup, shows the type name as
            // the title, stores it in selectCustType and reloads from offset 0.
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType type) {
                    popupWindow.dismiss();
                    tv_title.setText(type.name);
                    selectCustType = type;
                    getInspectionlist(0);
                }
            });
        }
    }

    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    /**
     * startTime and endTime stay 0 and are sent as 0 until the date filter submits a range.
     */
    private long startTime;
    private long endTime;
    /**
     * Stays null until the status filter submits, then holds that entry's stCode: empty for all,
     * "0" or "1".
     */
    private String status = null;

    private void initFilter() {
        tv_screen.setVisibility(View.VISIBLE);
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each filter's own callback stores its value into the fields; this submit only
                // reloads from offset 0 with what they stored, then closes the popup.
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getInspectionlist(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });

        FilterData fd = new FilterData();
        // Date filter: the callback copies the chosen range into startTime and endTime for later
        // requests.
        FilterData.Filter ft = new FilterData.Filter("巡检时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startLong, long endLong) {
                startTime = startLong;
                endTime = endLong;
            }
        });
        fd.lstFilter.add(ft);

        ArrayList<FilterData.Filter.ListData> lstData1 = new ArrayList<>();
        // The all-status entry is preselected and carries an empty code.
        lstData1.add(new FilterData.Filter.ListData("全部", "", true));
        lstData1.add(new FilterData.Filter.ListData("需要处理", "0"));
        lstData1.add(new FilterData.Filter.ListData("不需要处理", "1"));

        FilterData.Filter fl = new FilterData.Filter("状态", FilterData.TYPE_LIST, lstData1, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData) {
                status = listData.stCode;
            }
        });
        fd.lstFilter.add(fl);

        popFilterView = new PopFilterView(this, fd);
        // The popup window is built once here and reused on every tap of the screen button.
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * Mode 0 reloads from offset 0 and replaces the rows; mode 1 requests the next page and
     * appends it. Any other value sends offset 0 and changes no rows.
     */
    private void getInspectionlist(final int what) {
        int start = 0;
        if (what == 1) {
            // The offset is the number of rows already shown, e.g. 20 rows shown gives start 20
            // and, with count 10, asks for rows 20 to 29.
            start = lstData.size();
        }
        GetConstructionInspectionListSend getConstructionInspectionListSend = new GetConstructionInspectionListSend();
        getConstructionInspectionListSend.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        getConstructionInspectionListSend.key = key;
        getConstructionInspectionListSend.type = selectCustType.codeString;
        getConstructionInspectionListSend.beginTime = startTime;
        getConstructionInspectionListSend.endTime = endTime;
        getConstructionInspectionListSend.start = start;
        // Page size is 10; each response's row count is passed to setResultSize.
        getConstructionInspectionListSend.count = 10;
        getConstructionInspectionListSend.status = status;
        String s = getConstructionInspectionListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/getinspectionlist", s, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ConstructionInspectionList get = new Gson().fromJson(result, ConstructionInspectionList.class);
                // rc 0 marks success; any other code ends the pending refresh or load and shows
                // the server's message as a toast.
                if (get.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_customers.onRefreshComplete();
                            // listKey changes only on a successful reload, so later pages reuse
                            // the text this list was built with even if the box was edited
                            // meanwhile.
                            listKey = key;
                            lstData.clear();
                            lstData.addAll(get.inspection);
                            break;
                        case 1:
                            alv_customers.onLoadComplete();
                            lstData.addAll(get.inspection);
                            break;
                    }

                    alv_customers.setResultSize(get.inspection.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // The pending refresh or load is still completed on error, before the toast,
                    // so the list view is not left in its loading state.
                    if (what == 0) {
                        alv_customers.onRefreshComplete();
                    } else if (what == 1) {
                        alv_customers.onLoadComplete();
                    }
                    Toast.makeText(ConstructionInspectionListActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //获取客户类型
    private void getNoticeType() {
        BasedataGetNewSend basedataGetSend = new BasedataGetNewSend();
        // Requests base data of type code 508, at most 100 entries from offset 0.
        basedataGetSend.type = "508";
        basedataGetSend.count = 100;
        basedataGetSend.start = 0;
        String s = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getnew", s, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGet get = new Gson().fromJson(result, BasedataGet.class);
                if (get.rc == 0) {
                    lstCustType.clear();
                    // The type list is rebuilt as allType first, then the server entries in order,
                    // then a custom entry with code "-2".
                    lstCustType.add(allType);
                    for (BasedataGet.Data data : get.datas) {
                        CustType custType = new CustType(data.code, data.name);
                        lstCustType.add(custType);
                    }
                    CustType custType = new CustType("-2", "自定义");
                    lstCustType.add(custType);
                    // The popup view and window are created anew on each successful response,
                    // replacing any earlier ones.
                    popCustTypeView = new PopCustTypeView(ConstructionInspectionListActivity.this);
                    popCustTypeView.refreshCustTypes(lstCustType);
                    popupWindow = new PopupWindow(popCustTypeView);
                    // A background drawable together with outside-touchable and focusable lets
                    // taps outside the popup dismiss it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                } else {
                    Toast.makeText(ConstructionInspectionListActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doDelete(long id) {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String s = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/inspection/del", s, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet get = new Gson().fromJson(result, BaseGet.class);
                if (get.rc == 0) {
                    Toast.makeText(ConstructionInspectionListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // After a successful delete the list reloads from offset 0, so rows and paging
                    // offset match the server again.
                    getInspectionlist(0);
                } else {
                    Toast.makeText(ConstructionInspectionListActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request code 8 (add or edit) reloads; cancelled returns leave the
        // list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8:
                    getInspectionlist(0);
                    break;
            }
        }
    }
}
