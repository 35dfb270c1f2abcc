/*
 * Shows a paged, searchable list of project service requests fetched from the enterprise server's
 * /customerapply/getlist endpoint, with a popup filter on status. Every load goes through
 * getProjectLogGetList. Mode 0 reloads from offset 0 and replaces the rows. Mode 1 asks for the
 * next ten rows after those already held and appends them. Pull-to-refresh, search submit, filter
 * submit and a flagged return from the detail screen trigger mode 0, while reaching the end of the
 * list triggers mode 1. The paths share lstProjectServe, which is also the adapter's backing list,
 * the status filter code and listKey.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ProjectServeListGet;
import com.landavel.bts.business.jasondata.ProjectServeListGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProjectServeListActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_projectServe)
    AutoListView alv_projectServe;

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    /**
     * REFRESH is the request code used when opening the detail screen; onActivityResult checks it
     * before deciding whether to reload.
     */
    private final int REFRESH = 123, SELECT_TYPE = 234;

    CommonATAAdapter<ProjectServeListGet.Communicate> adapter;
    ArrayList<ProjectServeListGet.Communicate> lstProjectServe;
    /** Search text that the rows currently in lstProjectServe were loaded with. */
    private String listKey;
    /**
     * Status filter code sent with every list request: 0 for all, or 1 or 2 for the two states
     * offered in the filter. It starts at 0 and only the filter's submit callback changes it.
     */
    private int status;
    String searchContent = "";

    private FilterData filterData;
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_serve_list);
        // Injection must follow setContentView so the @ViewInject fields resolve against the
        // inflated layout, and must precede loadView and loadEvent, which use those fields.
        x.view().inject(this);
        loadView();
        initFilter();
        loadEvent();
        // The first load comes last so the adapter and its backing list already exist when the
        // response is applied.
        loadInfo();
    }

    private void loadView() {
        setTitleBarText("项目服务列表");

        lstProjectServe = new ArrayList<>();
        // The adapter wraps lstProjectServe itself, so the rows shown change only through
        // clear/addAll on that list followed by notifyDataSetChanged.
        adapter = new CommonATAAdapter<ProjectServeListGet.Communicate>(ProjectServeListActivity.this, lstProjectServe, R.layout.item_project_serve_list) {
            @Override
            public void convert(ViewATAHolder holder, final ProjectServeListGet.Communicate entity, final int position) {
                // The customer name and address texts each start with a string resource and are
                // drawn in the iconfont.ttf asset's typeface.
                Typeface typeFace = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
                TextView tv_custName = (TextView) holder.getView(R.id.tv_custName);
                tv_custName.setTypeface(typeFace);
                tv_custName.setText(getResources().getString(R.string.iconfont_kehu) + entity.custName);

                TextView tv_custAddr = (TextView) holder.getView(R.id.tv_custAddr);
                tv_custAddr.setTypeface(typeFace);
                tv_custAddr.setText(getResources().getString(R.string.iconfont_weizhibiaoji) + entity.addr);

                holder.setText(R.id.tv_type,"类别:"+entity.typeName);
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Status 1 rows get red status text and a visible handle button; status 2 rows get
                // green text and the button removed from layout.
                if (entity.status == 1) {
                    tv_status.setText("未处理");
                    tv_status.setTextColor(getResources().getColor(R.color.text_red));
                    holder.setViewVisible(R.id.tv_toHandle, View.VISIBLE);
                } else if (entity.status == 2) {
                    tv_status.setText("已处理");
                    tv_status.setTextColor(getResources().getColor(R.color.assist_green3));
                    holder.setViewVisible(R.id.tv_toHandle, View.GONE);
                }
                holder.setText(R.id.tv_content,"内容:"+ entity.content);
                // addTime is taken as epoch milliseconds; for example 86400000 formats as
                // 1970-01-02 in a UTC time zone.
                holder.setText(R.id.tv_addTime, ATADateUtils.getStrTime(new Date(entity.addTime), "yyyy-MM-dd"));

                View lv_container = holder.getView(R.id.lv_container);
                lv_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives the row's id and is started for a result,
                        // which lets it ask this list to reload.
                        Intent intent = new Intent(ProjectServeListActivity.this, ProjectServeDetailActivity.class);
                        intent.putExtra("ID", lstProjectServe.get(position).id);
                        startActivityForResult(intent, REFRESH);
                    }
                });
            }
        };
        alv_projectServe.setAdapter(adapter);
    }

    private void loadInfo() {
        getProjectLogGetList(0);
    }

    private void loadEvent() {
        alv_projectServe.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Reaching the end of the list requests the next page after the rows already held.
                getProjectLogGetList(1);
            }
        });
        alv_projectServe.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page with the current search text.
                getProjectLogGetList(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a search reloads page one; on success the submitted text becomes
                // listKey for later paging.
                getProjectLogGetList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the view without sending any request.
                return false;
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit callback is set again on each open, replacing the previous one.
                // Submitting reloads page one with the status the filter callback stored, then
                // closes the popup.
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getProjectLogGetList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    private void initFilter() {
        filterData = new FilterData();
        ArrayList<FilterData.Filter.ListData> lstData = new ArrayList<>();
        // The three options carry status codes 0, 1 and 2. The all-statuses option starts
        // selected, matching status's default of 0.
        lstData.add(new FilterData.Filter.ListData("全部", 0, true));
        lstData.add(new FilterData.Filter.ListData("未处理", 1, false));
        lstData.add(new FilterData.Filter.ListData("已处理", 2, false));
        FilterData.Filter filter = new FilterData.Filter("状态", FilterData.TYPE_LIST, lstData,
                new FilterData.Filter.ListSingleSubmitCallback() {
                    @Override
                    public void onSubmit(FilterData.Filter.ListData listData) {
                        // A null selection falls back to 0, the code for all statuses.
                        if(listData!=null) {
                            status = listData.code;
                        }else{
                            status = 0;
                        }
                    }
                });
        // Inserted at index 0 so the status filter is first in the filter list.
        filterData.lstFilter.add(0, filter);

        popFilterView = new PopFilterView(this, filterData);
        // The popup window is built once here and reused for every later open from tv_screen.
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }


    private void getProjectLogGetList(final int what) {
        Log.i("DDZTAG", "getProjectLogGetList " + what);
        int start = 0;
        // Paging starts after the rows already held: with 20 rows shown, the request asks for
        // start 20, count 10.
        if (what == 1) {
            start = lstProjectServe.size();
        }

        ProjectServeListGetSend send = new ProjectServeListGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.status = status;
        String jasonStr = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(ProjectServeListActivity.this, ddzCache.getEnterpriseUrl(),
                "/customerapply/getlist", jasonStr, new IGetJason() {
                    @Override
                    public void onSuccess(String response) {
                        ProjectServeListGet get = new Gson().fromJson(response, ProjectServeListGet.class);
                        // rc 0 means success. Any other code stops whichever loading indicator is
                        // running and shows the message DDZResponseUtils derives from the
                        // response.
                        if (get.rc == 0) {
                            switch (what) {
                                case 0:
                                    alv_projectServe.onRefreshComplete();
                                    // Only a successful reload records the key, so after a failed
                                    // reload listKey still matches the text the current rows came
                                    // from.
                                    listKey = key;
                                    lstProjectServe.clear();
                                    lstProjectServe.addAll(get.communicates);
                                    break;
                                case 1:
                                    alv_projectServe.onLoadComplete();
                                    lstProjectServe.addAll(get.communicates);
                                    break;
                            }
                            // The list view is told how many rows this page returned, not the
                            // total now held.
                            alv_projectServe.setResultSize(get.communicates.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            if (what == 0) {
                                alv_projectServe.onRefreshComplete();
                            } else if (what == 1) {
                                alv_projectServe.onLoadComplete();
                            }
                            Toast.makeText(ProjectServeListActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Page one is reloaded only when the detail screen returns RESULT_OK with its REFRESH
        // extra set to true.
        if (resultCode == RESULT_OK && requestCode == REFRESH &&
                data.getBooleanExtra("REFRESH", false)) {
            loadInfo();
        }
    }
}
