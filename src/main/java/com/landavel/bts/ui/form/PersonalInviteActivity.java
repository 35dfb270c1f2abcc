/*
 * Shows a paged, searchable list of tender notices and lets the user choose which provinces they
 * subscribe to. On start it sets up the list, its listeners and the filter popup, and loads the
 * first page. Refresh, search submit and a saved subscription all reload from the first row.
 * Scrolling to the end appends the next page. The rows are held in lstData, which the adapter
 * draws from. listKey records the search text that those rows were loaded with. The province
 * filter is built only after the subscription query answers, and is then inserted at the head of
 * filterData.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyUserIdCompanyCodeSend;
import com.landavel.bts.business.jasondata.PersonalInviteList;
import com.landavel.bts.business.jasondata.PersonalInviteListGetSend;
import com.landavel.bts.business.jasondata.PersonalInviteProvincesList;
import com.landavel.bts.business.jasondata.PersonalInviteSubscribeSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonalInviteActivity extends DDZTitleActivity {
    private final int REFRESH = 123;
    private final int DETAIL = 124;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_subscribe)
    TextView tv_subscribe;
    /**
     * Rows backing the adapter. It is cleared on a reload and grown on a page load, and its size
     * is the start offset for the next page.
     */
    ArrayList<PersonalInviteList.Invite> lstData = new ArrayList<>();
    ArrayList<PersonalInviteProvincesList.Province> provinces = new ArrayList<>();
    CommonATAAdapter<PersonalInviteList.Invite> adapter;
    private FilterData filterData = new FilterData();
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_invite);
        x.view().inject(this);
        loadView();
        loadEvent();
        initFilter();
        loadInfo();
    }

    private void loadView() {
        setTitleBarText("招标信息");
        // Each row shows the title and the publish date. publicTime is read as epoch milliseconds
        // through new Date(long) and formatted as year-month-day.
        adapter = new CommonATAAdapter<PersonalInviteList.Invite>(this, lstData, R.layout.item_personal_invite_list) {
            @Override
            public void convert(ViewATAHolder holder, PersonalInviteList.Invite item, int position) {
                holder.setText(R.id.tv_title, "标题:" + item.title);
                holder.setText(R.id.tv_publicTime, "日期:" + ATADateUtils.getStrTime(new Date(item.publicTime), "yyyy-MM-dd"));
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void initFilter() {
        initProvinces();
        popFilterView = new PopFilterView(this, filterData);
        // The popup is created here, before the province request has answered. When the response
        // arrives it refreshes this popFilterView with the province filter.
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void loadInfo() {
        getDataList(0);
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one: position 0 is ignored, and position n opens
                // lstData[n-1].
                if (position != 0) {
                    // isClicked is cleared once the detail page is started, so further taps open
                    // nothing until the flag is set true again.
                    if (isClicked) {
                        Intent intent = new Intent(PersonalInviteActivity.this, WebLookActivity.class);
                        intent.putExtra("WEBURL", lstData.get(position - 1).detailUrl);
                        intent.putExtra("NAME", "招标详情");
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });
        // Reaching the end of the list asks for the next page, which starts at the current row
        // count.
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getDataList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataList(0);
            }
        });
        // Only a submitted query reloads the list. Text changes return false and trigger no
        // request.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getDataList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        tv_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup drops down under the subscribe button. Its submit callback is set on
                // each click and only dismisses the popup. Saving the subscription happens in the
                // filter's own callback in initProvinces.
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    private void initProvinces() {
        OnlyUserIdCompanyCodeSend jsonParams = new OnlyUserIdCompanyCodeSend();
        jsonParams.userId = ddzCache.getAccountEncryId();
        jsonParams.companyCode = ddzCache.getEnterpriseNo();
        // Asks the server which provinces exist and which the user already subscribes to. This
        // data becomes a multi-select list filter.
        DDZGetJason.getEnterpriseJasonData(PersonalInviteActivity.this, "https://api.example", "/invite/subscribequery", jsonParams.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PersonalInviteProvincesList retModel = new Gson().fromJson(result, PersonalInviteProvincesList.class);
                if (retModel.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> listDatas = new ArrayList<FilterData.Filter.ListData>();
                    for (int i =0;i<retModel.provinces.size();i++){
                        // Each entry carries the province name and its index in the response as a
                        // string value. Its select flag copies the server's subscribe flag, so
                        // existing subscriptions show as ticked.
                        FilterData.Filter.ListData data = new FilterData.Filter.ListData(retModel.provinces.get(i).province, i + "");
                        if (retModel.provinces.get(i).subscribe){
                            data.select = true;
                        }else {
                            data.select= false;
                        }
                        listDatas.add(data);
                    }
                    FilterData.Filter filter = new FilterData.Filter("订阅省份", FilterData.TYPE_LIST, listDatas, new FilterData.Filter.ListNoSingleSubmitCallback() {
                        @Override
                        public void onSubmit(ArrayList<FilterData.Filter.ListData> listData) {
                            refreshProvinces(listData);
                        }
                    });
                    // Inserting at index 0 puts the province filter ahead of any filters already
                    // in filterData.
                    filterData.lstFilter.add(0, filter);
                    popFilterView.refreshFilterData(filterData);

                } else {
                    Toast.makeText(PersonalInviteActivity.this, DDZResponseUtils.GetReCode(retModel), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the names of every entry still selected as the new subscription list. An empty
     * selection sends an empty province list. After the server accepts it, the list is reloaded
     * from the first row so it reflects the new subscription.
     */
    private void refreshProvinces(ArrayList<FilterData.Filter.ListData> listData) {
        PersonalInviteSubscribeSend jsonParams = new PersonalInviteSubscribeSend();
        jsonParams.userId = ddzCache.getAccountEncryId();
        jsonParams.companyCode = ddzCache.getEnterpriseNo();
        for (FilterData.Filter.ListData data : listData) {
            if (data.select){
                jsonParams.province.add(data.name);
            }
        }
        DDZGetJason.getEnterpriseJasonData(PersonalInviteActivity.this, "https://api.example", "/invite/subscribe", jsonParams.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet retModel = new Gson().fromJson(result, BaseGet.class);
                if (retModel.rc == 0) {
                    getDataList(0);
                } else {
                    Toast.makeText(PersonalInviteActivity.this, DDZResponseUtils.GetReCode(retModel), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // what: 0 = refresh from the start, 1 = load the next page
    private void getDataList(final int what) {
        // A reload asks from row 0. A page load asks from the current row count, so with 20 rows
        // shown the request is start 20, count 10.
        int start = 0;
        if (what == 1) {
            start = lstData.size();
        }
        PersonalInviteListGetSend jsonParam = new PersonalInviteListGetSend();
        jsonParam.userId = ddzCache.getAccountEncryId();
        jsonParam.start = start;
        jsonParam.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        jsonParam.key = key;
        jsonParam.companyCode = ddzCache.getEnterpriseNo();
        DDZGetJason.getEnterpriseJasonData(PersonalInviteActivity.this, "https://api.example", "/invite/getlist", jsonParam.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                PersonalInviteList retModel = new Gson().fromJson(result, PersonalInviteList.class);
                if (retModel.rc == 0) {
                    switch (what) {
                        case 0:
                            // The list's loading state is ended on success and on a failure code
                            // alike.
                            alv_data.onRefreshComplete();
                            // listKey is updated only when a reload succeeds. Until then it is
                            // null, and paging falls back to the search box text.
                            listKey = key;
                            lstData.clear();
                            lstData.addAll(retModel.list);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(retModel.list);
                            break;
                    }
                    // The list view is given the size of this page alone, not the total row count.
                    alv_data.setResultSize(retModel.list.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On a failure code the rows and listKey stay as they were, and only the
                    // loading state and a toast show the failure.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(PersonalInviteActivity.this, DDZResponseUtils.GetReCode(retModel), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
