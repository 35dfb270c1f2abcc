/*
 * Shows a pageable, searchable list of deposit records from "/report/earnestmoney" (request type
 * 1), with an overdue-date column and a time-range filter popup. onCreateView builds the view
 * once, in a fixed order: adapter, filter popup, listeners, then the first load. The screen
 * button's handler needs the popup objects that initFilter creates. Refresh, load-more, search
 * submit, filter submit and the staff picker's result all go through getData, which sends the
 * search key, timeType and selected ids. A successful reload replaces lstData and records its key
 * in listKey; page loads append and keep using that key.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BossboardDeposit;
import com.landavel.bts.business.jasondata.BossboardDepositSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.fragment.DDZFragment;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_bossboard_deposit_no_recovery)
public class BossboardDepositNoRecoveryFragment extends DDZFragment {
    /**
     * Cached root view, so injection, filter setup, listeners and the first load run only once per
     * fragment instance.
     */
    private View mView;
    /**
     * Sent as the request's type field; the sibling tab's fragment sends 2.
     */
    private int type = 1;
    private final static int REQUEST_NOTIFLY = 1;
    /**
     * Staff ids from the picker. They are sent only when the list is non-empty, so an empty list
     * means no staff filter.
     */
    private ArrayList<Integer> ids = new ArrayList<>();
    private String searchContent = "";

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.tv_persons)
    TextView tv_persons;
    @ViewInject(R.id.rl_preson)
    RelativeLayout rl_preson;
    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;


    /**
     * Both are created in initFilter; the popup shows popFilterView's content.
     */
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;

    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    ArrayList<BossboardDeposit.Result> lstData = new ArrayList<>();
    CommonATAAdapter<BossboardDeposit.Result> adapter;
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;
    /**
     * Holds the filter groups handed to PopFilterView; initFilter adds a single time group.
     */
    private FilterData filterData = new FilterData();
    private String filterUserIds;
    /**
     * Code of the last time option submitted in the popup, sent with every request. Its default of
     * 0 matches the first option's code.
     */
    private int timeType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            initFilter();

            loadEvent();
            getData(0);
        }
        // A reused view may still be attached to a previous container; it is detached so it can be
        // returned and added again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }


    private void loadView() {
        adapter = new CommonATAAdapter<BossboardDeposit.Result>(getActivity(), lstData, R.layout.item_bossboard_deposit) {
            @Override
            public void convert(ViewATAHolder holder, BossboardDeposit.Result result, int position) {
                holder.setText(R.id.tv_name, "业务员：" + (result.userName == null ? "" : result.userName));
                // Only this tab fills the overdue-date field of the shared item layout; null shows
                // as empty.
                holder.setText(R.id.tv_over_date, result.overDate == null ? "" : result.overDate);
                // longValue drops any fractional part, e.g. 1500.75 shows as 1500元.
                holder.setText(R.id.tv_money, result.money.longValue() + "元");
                holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(result.date), "yyyy-MM-dd"));
                holder.setText(R.id.tv_customer, "客户姓名：" + (result.custName != null ? result.custName : ""));
                holder.setText(R.id.tv_address, result.addr);
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void loadEvent() {
        // Scrolling to the end asks for the next page (1); pull-to-refresh reloads from the start
        // (0).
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

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // getData reads the search text from the view itself, so query is not passed on.
                getData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getData(0);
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
                // Shows the popup below the tapped view and then sets the submit callback. On
                // submit, the list reloads with the chosen timeType and the popup closes.
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getData(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });

        rl_preson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against opening the picker twice from repeated taps; this listener clears
                // the flag, and this class never sets it back.
                if (isClicked) {
                    //跳转员工选择页面
                    Intent intent = new Intent(getActivity(), SelectContactsActivity.class);
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_NOTIFLY);
                    isClicked = false;
                }
            }
        });
    }

    private void initFilter() {
        //设置筛选时间的相关单选数据
        ArrayList<FilterData.Filter.ListData> listTimeScreen = new ArrayList<FilterData.Filter.ListData>();
        // Each option pairs a label with a code that becomes timeType when chosen. Only this first
        // option passes the extra true, and its code 0 equals timeType's default.
        listTimeScreen.add(new FilterData.Filter.ListData("全部", 0, true));
        listTimeScreen.add(new FilterData.Filter.ListData("未到期", 1));
        listTimeScreen.add(new FilterData.Filter.ListData("一个月内到期", 2));
        listTimeScreen.add(new FilterData.Filter.ListData("三月内到期", 3));
        listTimeScreen.add(new FilterData.Filter.ListData("已超期", 4));
        listTimeScreen.add(new FilterData.Filter.ListData("超期一月以上", 5));
        listTimeScreen.add(new FilterData.Filter.ListData("超期三月以上", 6));
        listTimeScreen.add(new FilterData.Filter.ListData("超期半年以上", 7));
        listTimeScreen.add(new FilterData.Filter.ListData("超期一年以上", 8));

        FilterData.Filter f3 = new FilterData.Filter("时间筛选",
                FilterData.TYPE_LIST,
                listTimeScreen,
                new FilterData.Filter.ListSingleSubmitCallback() {
                    @Override
                    public void onSubmit(FilterData.Filter.ListData data) {
                        // This only records the chosen code; the request is sent later, when the
                        // popup's submit callback set in loadEvent calls getData.
                        timeType = data.code;
                    }
                });
        //将设置好的相关过滤对象放到过滤数据中
        filterData.lstFilter.add(f3);
        // filterData is filled before PopFilterView is built from it, so the time group is
        // included.
        popFilterView = new PopFilterView(getActivity(), filterData);

        //弹出框初始化
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result is handled; a cancel keeps the previous selection and
        // list.
        if (requestCode == REQUEST_NOTIFLY && resultCode == Activity.RESULT_OK) {
            if (lstPortraitInfo == null)
                lstPortraitInfo = new ArrayList<>();
            lstPortraitInfo.clear();
            ArrayList<PortraitInfo> lstSelectPortraitInfo = data.getParcelableArrayListExtra("PARCELABLE");
            lstPortraitInfo.addAll(lstSelectPortraitInfo);
            ids.clear();
            StringBuilder sbName = new StringBuilder();
            for (PortraitInfo portraitInfo : lstPortraitInfo) {
                sbName.append(portraitInfo.name + ",");
                ids.add((int) portraitInfo.id);
            }
            // Reloads from the first page with the new staff filter.
            getData(0);
            String strName = sbName.toString();
            // Strips the trailing comma: picking A and B builds "A,B," and shows "A,B"; an empty
            // selection clears the label.
            if (strName.length() > 0) {
                strName = strName.substring(0, strName.length() - 1);
                tv_persons.setText(strName);
            } else {
                tv_persons.setText("");
            }
        }
    }

    /**
     * what 0 requests offset 0 and replaces the list; what 1 starts at the number of rows already
     * shown. With 20 rows loaded, a load-more sends start 20, count 10.
     */
    private void getData(final int what) {
        int start = 0;
        if (what == 1)
            start = lstData.size();

        final BossboardDepositSend send = new BossboardDepositSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = type;
        send.start = start;
        send.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        // Example: rows were loaded with "A" and the box now holds "AB" without a submit, so
        // load-more still sends "A". Until the first successful reload, listKey is null and the
        // box text is used.
        send.key = key;

        // The time filter is sent on every request, including page loads.
        send.timeType = timeType;

        if (ids.size() > 0)
            send.id = ids;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/earnestmoney", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String strResult) {
                BossboardDeposit result = new Gson().fromJson(strResult, BossboardDeposit.class);
                if (result.rc == 0) {
                    switch (what) {
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(result.customers);
                            break;
                        case 0:
                            alv_data.onRefreshComplete();
                            // listKey is set only on a successful reload, so after a failed reload
                            // paging keeps the key of the rows still shown.
                            listKey = key;
                            lstData.clear();
                            lstData.addAll(result.customers);
                            break;
                    }
                    alv_data.setResultSize(result.customers.size());
                    adapter.notifyDataSetChanged();
                    // The total comes from the server response, not from the rows loaded so far.
                    tv_total_money.setText(result.totalMoney.longValue() + "元");
                } else {
                    // Any other what value, including 0, ends the refresh indicator; the server's
                    // message is then shown.
                    if (what == 1)
                        alv_data.onLoadComplete();
                    else
                        alv_data.onRefreshComplete();
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
