/*
 * Lists after-sales repair records with search, filters and paged loading, and opens an edit or
 * dispatch screen for a tapped record. onCreate injects the views, builds the adapter and five
 * fixed filters in initView, wires the listeners, and then asynchronously fetches the service
 * types to append as a sixth filter. Every query input lives in an activity field: filter
 * callbacks only store values, and getTaskGetlist reads them together with the search text to post
 * a 10-row page to "/repair/getlist". Mode 0 restarts at row 0 and replaces the shared list; mode
 * 1 continues at the list's current size and appends to it.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairGetList;
import com.landavel.bts.business.jasondata.RepairGetListSend;
import com.landavel.bts.business.jasondata.RepairGetTypeList;
import com.landavel.bts.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RepairListShowActivity extends DDZTitleActivity {
    @ViewInject(R.id.atlv_data)
    AutoListView atlv_data;

    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;

    @ViewInject(R.id.iv_help)
    ImageView iv_help;

    /**
     * Both are created in initFilter during onCreate; the tv_screen click handler and the
     * type-list callback use them without a null check.
     */
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;


    /**
     * Filter state is written only by the filter submit callbacks. It stays at 0 or null until the
     * user submits, but is still copied into every list request.
     */
    private long startTime;
    private long endTime;
    private String status;
    private String type;
    private int isGuarantee;
    private String brand;
    private String model;

    /**
     * The adapter renders this same list object, so getTaskGetlist's clear and addAll calls change
     * the rows directly before notifyDataSetChanged.
     */
    CommonATAAdapter<RepairGetList.Repair> taskCommonATAAdapter;
    ArrayList<RepairGetList.Repair> list = new ArrayList<RepairGetList.Repair>();

    DDZApplication ddzApplication;
    /**
     * Decides whether the help icon is shown and handles its click, both under the key "S11".
     */
    DDZHelpUrlRight right;

    /**
     * A new PopupMenu replaces this field on every long press.
     */
    PopupMenu popupMenu = null;

    /**
     * Filters are shown in the order they are added to lstFilter; the service-type filter goes
     * last because it is only added after the network reply.
     */
    private FilterData filterData = new FilterData();

    private ArrayList<RepairGetTypeList.Type> types = new ArrayList<RepairGetTypeList.Type>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_listshow);
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        // initView calls initFilter, which creates popFilterView, so it must run before
        // loadServeTypes, whose reply calls popFilterView.refreshFilterData.
        initView();
        loadEvent();
        loadServeTypes();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display as well as on every return, so edits made on other screens show up
        // as a fresh first page.
        loadInfo();
    }


    /**
     * Fetches the service types and turns them into a multi-select filter. A successful reply
     * appends one more filter to filterData and refreshes the popup; a failed reply only shows a
     * toast.
     */
    public void loadServeTypes() {
        RepairGetTypeListSend repairGetTypeListSend = new RepairGetTypeListSend();
        repairGetTypeListSend.userId = ddzCache.getAccountEncryId();
        String jason = repairGetTypeListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(
                RepairListShowActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/repair/gettypelist",
                jason,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jason) {
                        RepairGetTypeList repairGetTypeList = new Gson().fromJson(jason, RepairGetTypeList.class);
                        if (repairGetTypeList.rc == 0) {
                            // Clearing before addAll makes types mirror the latest reply instead
                            // of growing with repeated loads.
                            types.clear();
                            types.addAll(repairGetTypeList.types);

                            ArrayList<FilterData.Filter.ListData> listsTypes = new ArrayList<FilterData.Filter.ListData>();
                            for (RepairGetTypeList.Type type : types) {
                                // The id becomes the option's string code, so a type with id 7 is
                                // sent as "7".
                                listsTypes.add(new FilterData.Filter.ListData(type.name, type.id + "", true));
                            }
                            // The selected codes are joined into the type field with commas. For
                            // example, choosing options with codes "3" and "5" gives "3,5", and
                            // choosing nothing gives "".
                            FilterData.Filter repaireType = new FilterData.Filter("售后类型", FilterData.TYPE_LIST, listsTypes, new FilterData.Filter.ListNoSingleSubmitCallback() {
                                @Override
                                public void onSubmit(ArrayList<FilterData.Filter.ListData> listDatas) {
                                    String splitString = "";
                                    // Resetting first keeps an earlier selection from piling up
                                    // across submits.
                                    type = "";
                                    for (int i = 0; i < listDatas.size(); i++) {
                                        type += splitString + listDatas.get(i).stCode;
                                        // The separator is empty for the first code and a comma
                                        // from then on, so the joined string has no leading comma.
                                        if (splitString == "") {
                                            splitString = ",";
                                        }
                                    }
                                }
                            });

                            filterData.lstFilter.add(repaireType);
                            // The popup is rebuilt from filterData so the new filter becomes
                            // visible.
                            popFilterView.refreshFilterData(filterData);
                        } else {
                            // A non-zero rc adds no filter; DDZResponseUtils turns the reply into
                            // the toast text.
                            Toast.makeText(RepairListShowActivity.this, DDZResponseUtils.GetReCode(repairGetTypeList), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 初始化数据
     */
    private void loadInfo() {
        getTaskGetlist(0);
    }

    /**
     * 绑定点击事件
     */
    private void loadEvent() {
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same help key that initView checked before showing this icon.
                right.judgeHelpInfo(RepairListShowActivity.this, "S11");
            }
        });
        atlv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more passes mode 1, which starts at the current row count and appends.
                getTaskGetlist(1);
            }
        });
        atlv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes mode 0, which reloads from row 0 and replaces the list.
                getTaskGetlist(0);
            }
        });
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit sends a new first-page request using the trimmed text as the key.
                getTaskGetlist(0);
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit callback is set again on each click, replacing the previous one.
                // Submitting reloads from row 0 with whatever the filter callbacks have stored,
                // then closes the popup.
                popupFilterWindow.showAsDropDown(view, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getTaskGetlist(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Builds the five fixed filters in display order: time, warranty, brand, model and status. The
     * popup view is created only after all five are in filterData.
     */
    private void initFilter() {
        FilterData.Filter time = new FilterData.Filter("时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTimeMsec, long endTimeMsec) {
                // The millisecond range is stored as given and is sent later as beginTime and
                // endTime.
                startTime = startTimeMsec;
                endTime = endTimeMsec;
            }
        });
        filterData.lstFilter.add(time);

        ArrayList<FilterData.Filter.ListData> is = new ArrayList<FilterData.Filter.ListData>();
        // Warranty codes are ints, 0, 1 and 2, with 0 preselected; the chosen code is stored
        // directly in isGuarantee.
        is.add(new FilterData.Filter.ListData("全部", 0, true));
        is.add(new FilterData.Filter.ListData("保内", 1));
        is.add(new FilterData.Filter.ListData("保外", 2));
        FilterData.Filter isGuarantee = new FilterData.Filter("保内保外", FilterData.TYPE_LIST, is, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData selectListData) {
                RepairListShowActivity.this.isGuarantee = selectListData.code;
            }
        });
        filterData.lstFilter.add(isGuarantee);

        FilterData.Filter brand = new FilterData.Filter("品牌", FilterData.TYPE_KEY_SEARCH, new FilterData.Filter.KeySearchSubmitCallback() {
            @Override
            public void onSubmit(String key) {
                // The brand and model keys are stored as typed and are sent unchanged on the next
                // request.
                RepairListShowActivity.this.brand = key;
            }
        });
        filterData.lstFilter.add(brand);

        FilterData.Filter model = new FilterData.Filter("型号", FilterData.TYPE_KEY_SEARCH, new FilterData.Filter.KeySearchSubmitCallback() {
            @Override
            public void onSubmit(String key) {
                RepairListShowActivity.this.model = key;
            }
        });
        filterData.lstFilter.add(model);

        // Status codes are strings and are joined the same way as the type filter, so choosing "1"
        // and "11" gives "1,11".
        ArrayList<FilterData.Filter.ListData> statusList = new ArrayList<>();
        statusList.add(new FilterData.Filter.ListData("全部", "0", true));
        statusList.add(new FilterData.Filter.ListData("新增", "1"));
        statusList.add(new FilterData.Filter.ListData("待接单", "11"));
        statusList.add(new FilterData.Filter.ListData("处理中", "2"));
        statusList.add(new FilterData.Filter.ListData("完成", "3"));
        statusList.add(new FilterData.Filter.ListData("废单", "-1"));
        FilterData.Filter status = new FilterData.Filter("状态", FilterData.TYPE_LIST, statusList, new FilterData.Filter.ListNoSingleSubmitCallback() {
            @Override
            public void onSubmit(ArrayList<FilterData.Filter.ListData> listDatas) {
                String splitString = "";
                RepairListShowActivity.this.status = "";
                for (int i = 0; i < listDatas.size(); i++) {
                    RepairListShowActivity.this.status += splitString + listDatas.get(i).stCode;
                    if (splitString == "") {
                        splitString = ",";
                    }
                }
            }
        });
        filterData.lstFilter.add(status);
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);

    }

    private void initView() {
        // The help icon is shown only when right approves the "S11" key.
        if (right.checkUrl("S11")) {
            iv_help.setVisibility(View.VISIBLE);
        } else {
            iv_help.setVisibility(View.GONE);
        }

        setTitleBarText("售后登记");
        setTitleBarRightText("添加", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(RepairListShowActivity.this, AddRepairMsgActivity.class);
                startActivity(intent);
            }
        });

        // convert runs for each visible row and rebinds every view, including the listeners,
        // because row views can be reused for other records.
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetList.Repair>(RepairListShowActivity.this, list, R.layout.item_repair_show) {

            @Override
            public void convert(final ViewATAHolder holder, final RepairGetList.Repair repair, int position) {
                // The clone label in the shared row layout is always hidden on this screen.
                holder.getView(R.id.tv_clone).setVisibility(View.GONE);
                holder.setText(R.id.tv_task_content, "客户名称：" + repair.custName);
                holder.setText(R.id.tv_addr, repair.addr);
                // The code row appears only for a non-null, non-empty code; otherwise it is set to
                // GONE so it takes no space.
                if (repair.code != null && repair.code.length() > 0) {
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_code)).setText(repair.code);
                } else
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);
                if (repair.repairer != null && repair.repairer.length() > 0) {
                    holder.getView(R.id.rl_code_2).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_repairer)).setText(repair.repairer);
                } else
                    holder.getView(R.id.rl_code_2).setVisibility(View.GONE);

                // The factory-number line is hidden when ATAStringUtils reports the value as null
                // or empty.
                if (ATAStringUtils.isNullOrEmpty(repair.factoryNo)) {
                    holder.setViewVisible(R.id.tv_factoryNo, View.GONE);
                } else {
                    holder.setViewVisible(R.id.tv_factoryNo, View.VISIBLE);
                    holder.setText(R.id.tv_factoryNo, "厂家单号: " + repair.factoryNo);
                }
                holder.getView(R.id.tv_remark).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_remark, "问题描述: " + repair.remark);
                holder.setViewVisible(R.id.view_line_remark, View.VISIBLE);
                // addTime is taken as epoch milliseconds and shown as a yyyy-MM-dd date.
                holder.setText(R.id.tv_time, "录入时间：" + ATADateUtils.getStrTime(new Date(repair.addTime), "yyyy-MM-dd"));
                TextView textView = (TextView) holder.getView(R.id.tv_status);
                // The text colour depends on newStatus: 0, 1 and -1 each get their own colour, and
                // every other value uses the completed colour.
                textView.setBackgroundResource(R.color.white);
                if (repair.newStatus == 0) {
                    textView.setText("新增");
                    textView.setTextColor(RepairListShowActivity.this.getResources().getColor(R.color.type_dwg));
                } else if (repair.newStatus == 1) {
                    textView.setText("处理中");
                    textView.setTextColor(RepairListShowActivity.this.getResources().getColor(R.color.base_red));
                } else if (repair.newStatus == -1) {
                    textView.setText("废单");
                    textView.setTextColor(RepairListShowActivity.this.getResources().getColor(R.color.color_ff032d));
                } else {
                    textView.setText("已完成");
                    textView.setTextColor(RepairListShowActivity.this.getResources().getColor(R.color.btn_normal));
                }
                textView.setText(repair.statuName);
                // Returning true consumes the long press, so the click listener below does not
                // also fire for the same touch.
                holder.getView(R.id.ll_content).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        popupMenu = new PopupMenu(RepairListShowActivity.this, v);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Only the clone item acts; it opens the edit screen with IS_CLONE
                                // set to true for this repair id.
                                if (item.getItemId() == R.id.clone) {
                                    Intent intent = new Intent(RepairListShowActivity.this, RepairEditCompileActivity.class);
                                    intent.putExtra("AFTER_CUSTOMER_REPAIRID", repair.id);
                                    intent.putExtra("IS_CLONE", true);
                                    startActivity(intent);
                                }
                                return false;
                            }
                        });
                        getMenuInflater().inflate(R.menu.repair_clone_cancel, popupMenu.getMenu());
                        popupMenu.show();
                        return true;
                    }
                });
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records with newStatus 0 open the edit screen; all others open the
                        // dispatch-content screen. Both receive the repair id.
                        if (repair.newStatus == 0) {
                            Intent intent = new Intent(RepairListShowActivity.this, RepairEditCompileActivity.class);
                            intent.putExtra("AFTER_CUSTOMER_REPAIRID", repair.id);
                            startActivity(intent);
                            isClicked = false;
                        } else {
                            // 售后分配内容界面
                            Intent intent = new Intent(RepairListShowActivity.this, AfterDispatchContentActivity.class);
                            intent.putExtra("AFTER_CUSTOMER_REPAIRID", repair.id);
                            startActivity(intent);
                            isClicked = false;
                        }

                    }
                });
            }
        };
        atlv_data.setAdapter(taskCommonATAAdapter);

        // Called last so that popFilterView exists before loadServeTypes can reply.
        initFilter();
    }

    private void getTaskGetlist(final int Mark) {
        // For load-more, start is the count already shown. With 20 rows loaded, mode 1 asks for
        // rows 20 to 29; mode 0 always asks from row 0.
        int start = 0;
        if (Mark == 1) {
            start = list.size();
        }
        RepairGetListSend repairGetListSend = new RepairGetListSend();
        repairGetListSend.userId = ddzCache.getAccountEncryId();
        repairGetListSend.key = et_searchview_text.getText().toString().trim();
        repairGetListSend.start = start;
        // The page size is fixed at 10 rows per request.
        repairGetListSend.count = 10;
        repairGetListSend.beginTime = startTime;
        repairGetListSend.endTime = endTime;
        repairGetListSend.status = status;
        repairGetListSend.type = type;
        repairGetListSend.isGuarantee = isGuarantee;
        repairGetListSend.brand = brand;
        repairGetListSend.model = model;
        String jason = repairGetListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(
                RepairListShowActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/repair/getlist",
                jason,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jason) {
                        RepairGetList repairGetList = new Gson().fromJson(jason, RepairGetList.class);
                        if (repairGetList.rc == 0) {
                            ArrayList<RepairGetList.Repair> repairs = repairGetList.repairs;
                            switch (Mark) {
                                case 0:
                                    atlv_data.onRefreshComplete();
                                    list.clear();
                                    list.addAll(repairs);
                                    break;
                                case 1:
                                    atlv_data.onLoadComplete();
                                    list.addAll(repairs);
                                    break;
                            }
                            // This page's own row count is passed, for example 10 for a full page
                            // or 3 for a short last page, not the total in list.
                            atlv_data.setResultSize(repairs.size());
                            taskCommonATAAdapter.notifyDataSetChanged();
                        } else {
                            // Even on failure, the completion call that matches the mode is made,
                            // as on success, before the error toast is shown.
                            if (Mark == 0) {
                                atlv_data.onRefreshComplete();
                            } else if (Mark == 1) {
                                atlv_data.onLoadComplete();
                            }
                            Toast.makeText(RepairListShowActivity.this, DDZResponseUtils.GetReCode(repairGetList), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
