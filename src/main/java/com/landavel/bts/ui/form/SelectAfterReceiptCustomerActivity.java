/*
 * Shows a paged, searchable list of after-sales repair records, with a filter popup, and opens a
 * tapped record in AddAfterReceiptActivity; when that screen returns RESULT_OK, this one finishes
 * as well. The filter callbacks only store their values in fields. getAfterReceiptCustomerList
 * reads those fields and the search text into a RepairGetListSend and posts it. Mode 0 replaces
 * the list with the first page, and mode 1 appends the next page starting at the current list
 * size. loadServeTypes fetches the repair types from the server and adds them to the popup as one
 * more multi-select filter, which reloads as soon as it is submitted.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairGetList;
import com.landavel.bts.business.jasondata.RepairGetListSend;
import com.landavel.bts.business.jasondata.RepairGetTypeList;
import com.landavel.bts.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectAfterReceiptCustomerActivity extends DDZTitleActivity {

    /**
     * This is the adapter's backing list: a refresh clears it and a load-more appends to it, and
     * its size is the offset of the next page.
     */
    ArrayList<RepairGetList.Repair> list;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    CommonATAAdapter<RepairGetList.Repair> taskCommonATAAdapter;

    @ViewInject((R.id.et_searchview_text))
    EditText et_searchview_text;
    /**
     * The text watcher stores the trimmed search text here, but the request reads the EditText
     * directly.
     */
    private String key;

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    /**
     * The fields from here down hold the filter state written by the popup callbacks and copied
     * into every list request; until a filter is submitted they keep their defaults of 0 or null.
     */
    private long startTime;
    private long endTime;
    private int moneyFlag;
    private String status;
    /**
     * This holds the comma-joined type ids. It is a different thing from the int parameter named
     * type in getAfterReceiptCustomerList.
     */
    private String type;
    private int isGuarantee;
    private String brand;
    private String model;

    private FilterData filterData = new FilterData();

    private PopFilterView popFilterView;

    private PopupWindow popupFilterWindow;
    private View mView;

    /**
     * Request code for the detail screen; onActivityResult finishes this activity only for this
     * code.
     */
    private static int REQUEST_CODE_CUSTOMER = 3;

    private ArrayList<RepairGetTypeList.Type> types = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_after_receipt_customer);
        x.view().inject(this);
        // initView starts the first load and creates the popup in initFilter. initEvent has to
        // come after it, because the screen button's listener uses that popup.
        initView();
        initEvent();
    }

    /**
     * Asks the server for the repair types and turns them into a "售后类型" filter appended to
     * filterData; each successful call appends one more filter entry.
     */
    public void loadServeTypes(){
        RepairGetTypeListSend send = new RepairGetTypeListSend();
        send.userId = ddzCache.getAccountEncryId();
        String data = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this
                , ddzCache.getEnterpriseUrl(), "/repair/gettypelist", data, new IGetJason() {
                    @Override
                    public void onSuccess(String response) {
                        RepairGetTypeList repairGetTypeList
                                = new Gson().fromJson(response, RepairGetTypeList.class);
                        if(repairGetTypeList.rc ==0) {
                            // Clearing first means the cached types hold only the latest reply.
                            types.clear();
                            types.addAll(repairGetTypeList.types);
                            ArrayList<FilterData.Filter.ListData> lstSites = new ArrayList<>();
                            for (RepairGetTypeList.Type type: types) {
                                // Each type's id becomes the item's string code, and every item
                                // starts out selected.
                                lstSites.add(new FilterData.Filter.ListData(type.name,type.id + "",true));
                            }

                            FilterData.Filter filter = new FilterData.Filter("售后类型", FilterData.TYPE_LIST, lstSites, new FilterData.Filter.ListNoSingleSubmitCallback() {
                                @Override
                                public void onSubmit(ArrayList<FilterData.Filter.ListData> lstSelected) {
                                    // Joins the chosen codes with commas, for example codes "3"
                                    // and "5" give "3,5"; the separator is empty on the first
                                    // pass, so there is no leading comma.
                                    type ="";
                                    String separator = "";
                                    for(int i = 0; i < lstSelected.size(); i ++) {
                                        type += separator + (lstSelected.get(i).stCode);
                                        if(separator == "") {
                                            separator = ",";
                                        }
                                    }
                                    // Unlike the other filters, this one reloads the first page
                                    // straight away.
                                    getAfterReceiptCustomerList(0);
                                }
                            });
                            filterData.lstFilter.add(filter);
                            // Relies on popFilterView already existing from initFilter, so that
                            // the new filter shows up in the popup.
                            popFilterView.refreshFilterData(filterData);
                        }
                        else
                        {
                            Toast.makeText(SelectAfterReceiptCustomerActivity.this, DDZResponseUtils.GetReCode(repairGetTypeList), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Builds six filters in a fixed order: date, warranty, brand, model, status and collectable.
     * Their callbacks only store values; the list is reloaded by the popup's submit callback set
     * in initEvent.
     */
    private void initFilter() {
        //时间
        FilterData.Filter filter1 = new FilterData.Filter("时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long beginTime, long endTime) {
                // The date range is kept as the two longs from the picker and is sent as beginTime
                // and endTime.
                startTime = beginTime;
                SelectAfterReceiptCustomerActivity.this.endTime = endTime;
            }
        });
        filterData.lstFilter.add(filter1);


        //保内保外
        ArrayList<FilterData.Filter.ListData> lstGuarantee = new ArrayList<>();
        // Single-select items use int codes: 0 means all and is preselected, 1 means in warranty
        // and 2 means out of warranty, and the chosen code goes into isGuarantee.
        lstGuarantee.add(new FilterData.Filter.ListData("全部", 0,true));
        lstGuarantee.add(new FilterData.Filter.ListData("保内", 1));
        lstGuarantee.add(new FilterData.Filter.ListData("保外", 2));

        FilterData.Filter filter2 = new FilterData.Filter("保内保外", FilterData.TYPE_LIST, lstGuarantee, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData selectData) {
               isGuarantee = selectData.code;
            }
        });
        filterData.lstFilter.add(filter2);

        //品牌
        FilterData.Filter filter3 = new FilterData.Filter("品牌", FilterData.TYPE_KEY_SEARCH, new FilterData.Filter.KeySearchSubmitCallback() {
            @Override
            public void onSubmit(String key) {
                brand = key;
            }
        });
        filterData.lstFilter.add(filter3);

        //型号
        FilterData.Filter filter4 = new FilterData.Filter("型号", FilterData.TYPE_KEY_SEARCH, new FilterData.Filter.KeySearchSubmitCallback() {
            @Override
            public void onSubmit(String key) {
                model = key;
            }
        });
        filterData.lstFilter.add(filter4);

        //状态
        ArrayList<FilterData.Filter.ListData> lstStatus = new ArrayList<>();
        // Status items use string codes because the status filter is multi-select and its codes
        // are joined into one string; "0" stands for all.
        lstStatus.add(new FilterData.Filter.ListData("全部", "0",true));
        lstStatus.add(new FilterData.Filter.ListData("新增", "1"));
        lstStatus.add(new FilterData.Filter.ListData("待接单", "11"));
        lstStatus.add(new FilterData.Filter.ListData("处理中", "2"));
        lstStatus.add(new FilterData.Filter.ListData("完成", "3"));
        lstStatus.add(new FilterData.Filter.ListData("废单", "-1"));

        FilterData.Filter filter5 = new FilterData.Filter("状态", FilterData.TYPE_LIST, lstStatus, new FilterData.Filter.ListNoSingleSubmitCallback() {
            @Override
            public void onSubmit(ArrayList<FilterData.Filter.ListData> lstSelected) {
                // Uses the same comma join as the type filter, for example "1" and "11" give
                // "1,11".
                status = "";
                String separator = "";
                for(int i = 0; i < lstSelected.size(); i ++) {
                    status += separator + (lstSelected.get(i).stCode);
                    if(separator == "") {
                        separator = ",";
                    }
                }
            }
        });
        filterData.lstFilter.add(filter5);

        //是否可收款
        ArrayList<FilterData.Filter.ListData> lstPayStatus = new ArrayList<>();
        // moneyFlag is 0 for all and 1 for collectable only.
        lstPayStatus.add(new FilterData.Filter.ListData("全部",0,true));
        lstPayStatus.add(new FilterData.Filter.ListData("可收款", 1));
        FilterData.Filter filter6 = new FilterData.Filter("是否可收款", FilterData.TYPE_LIST, lstPayStatus, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData selectData) {
                moneyFlag = selectData.code;
            }
        });
        filterData.lstFilter.add(filter6);


        // The popup is built only after all six filters are in filterData.
        popFilterView = new PopFilterView(this,filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);

    }

    /**
     * 加载控件
     */
    private void initView() {
        setTitleBarText("售后客户列表");


        // The list has to exist before the adapter that wraps it.
        list = new ArrayList<RepairGetList.Repair>();
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetList.Repair>(this, list, R.layout.item_repair_show) {
            @Override
            public void convert(ViewATAHolder holder, final RepairGetList.Repair item, int position) {
                holder.setText(R.id.tv_task_content, "客户名称：" + item.custName);
                holder.setText(R.id.tv_addr, item.addr);

                // Rows are recycled, so both branches set the visibility; the code row appears
                // only when the code is non-empty.
                if(item.code !=null && item.code.length() >0) {
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    EditText editText = (EditText) holder.getView(R.id.tv_code);
                    editText.setText(item.code);
                }else
                {
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);
                }


                // The repairer row follows the same rule as the code row.
                if(item.repairer !=null && item.repairer.length() >0) {
                    holder.getView(R.id.rl_code_2).setVisibility(View.VISIBLE);
                    EditText editText = (EditText) holder.getView(R.id.tv_repairer);
                    editText.setText(item.repairer);
                }else {
                    holder.getView(R.id.rl_code_2).setVisibility(View.GONE);
                }

                holder.getView(R.id.tv_remark).setVisibility(View.GONE);

                // addTime is treated as epoch milliseconds and shown as a date only.
                holder.setText(R.id.tv_time, "录入时间：" + ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);

                // newStatus 0 shows as new, 1 as in progress and -1 as void; every other value
                // shows as completed.
                tv_status.setBackgroundResource(R.color.white);
                if (item.newStatus == 0) {
                    tv_status.setText("新增");
                    tv_status.setTextColor(getResources().getColor(R.color.type_dwg));
                } else if (item.newStatus == 1) {
                    tv_status.setText("处理中");
                    tv_status.setTextColor(getResources().getColor(R.color.base_red));
                }else if(item.newStatus ==-1) {
                    tv_status.setText("废单");
                    tv_status.setTextColor(getResources().getColor(R.color.color_ff032d));
                }

                else {
                    tv_status.setText("已完成");
                    tv_status.setTextColor(getResources().getColor(R.color.btn_normal));
                }

                // The listener is set in every convert call so that it captures the item currently
                // bound to this row.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SelectAfterReceiptCustomerActivity.this, AddAfterReceiptActivity.class);
                        intent.putExtra("ID", item.id);
                        // The detail screen is told that the ID extra is a repair id.
                        intent.putExtra("TYPE", AddAfterReceiptActivity.INTENT_TYPE_REPAIRID);
                        startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
                    }
                });
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);

        getAfterReceiptCustomerList(0);

        initFilter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen closes this list; a cancelled result keeps it
        // open.
        if (resultCode == RESULT_OK) {
            if(requestCode == REQUEST_CODE_CUSTOMER) {
               this.finish();
            }
        }
    }

    /**
     * 加载事件
     */
    private void initEvent() {
        // Load-more appends the next page, and pull-to-refresh reloads from the first page.
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAfterReceiptCustomerList(1);
            }
        });


        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAfterReceiptCustomerList(0);
            }
        });

        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit triggers a new first-page request.
                key = s.toString().trim();
                getAfterReceiptCustomerList(0);
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit callback is registered again each time the popup opens; submitting
                // reloads the first page with the stored filters and closes the popup.
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getAfterReceiptCustomerList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The parameter picks the mode: 0 is refresh and 1 is load-more. Any other value requests from
     * offset 0, but the reply callback neither clears nor appends.
     */
    private void getAfterReceiptCustomerList(int type) {
        int start = 0;
        if (type == 1) {
            // For example, with 20 rows loaded the request asks for rows starting at 20, and the
            // count of 10 makes that rows 20 to 29.
            start = list.size();
        }

        RepairGetListSend repairGetListSend = new RepairGetListSend();
        repairGetListSend.userId = ddzCache.getAccountEncryId();
        repairGetListSend.key = et_searchview_text.getText().toString().trim();
        repairGetListSend.start = start;
        // 每次加载10条数据
        repairGetListSend.count = 10;
        repairGetListSend.moneyFlag = moneyFlag;
        repairGetListSend.beginTime = startTime;
        repairGetListSend.endTime = endTime;
        repairGetListSend.status = status;
        // this.type refers to the String filter field, not the int mode parameter.
        repairGetListSend.type = this.type;
        repairGetListSend.isGuarantee = isGuarantee;
        repairGetListSend.brand = brand;
        repairGetListSend.model = model;

        String data = repairGetListSend.getJsonString();

        // The mode is copied into a final local so the anonymous callback can use it.
        final int what = type;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl()
                , "/repair/getlist", data, new IGetJason() {
                    @Override
                    public void onSuccess(String response) {
                        RepairGetList repairGetList = new Gson().fromJson(response, RepairGetList.class);
                        if (repairGetList.rc == 0) {
                            ArrayList<RepairGetList.Repair> lstTmp = repairGetList.repairs;

                            switch (what) {
                                case 0:
                                    // A refresh ends the pull indicator and replaces the whole
                                    // list with the new page.
                                    alv_data.onRefreshComplete();
                                    list.clear();
                                    list.addAll(lstTmp);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    list.addAll(lstTmp);
                                    break;
                            }
                            // The size of the page just received is passed to the list view.
                            alv_data.setResultSize(lstTmp.size());
                            taskCommonATAAdapter.notifyDataSetChanged();

                        } else {
                            // On a server error the pending refresh or load state is still ended,
                            // and the current rows are kept.
                            if (what == 0) {
                                alv_data.onRefreshComplete();
                            } else if (what == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(SelectAfterReceiptCustomerActivity.this, DDZResponseUtils.GetReCode(repairGetList), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
