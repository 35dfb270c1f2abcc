/*
 * Shows a pageable, searchable list of deposit records from "/report/earnestmoney" (request type
 * 2) along with the total amount the server reports. onCreateView builds the view once and reuses
 * it afterwards. Refresh, load-more, search submit, search close and the staff picker's result all
 * go through getData. getData replaces lstData on a reload (what 0) and appends to it on a page
 * load (what 1), sending searchContent and ids as filters. The adapter renders lstData directly,
 * so the list is changed before notifyDataSetChanged is called.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BossboardDeposit;
import com.landavel.bts.business.jasondata.BossboardDepositSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.fragment.DDZFragment;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_bossboard_deposit_has_recycled)
public class BossboardDepositHasRecycledFragment extends DDZFragment {
    /**
     * Cached root view, so injection, listener setup and the first load happen only once per
     * fragment instance.
     */
    private View mView;
    /**
     * Sent as the request's type field; the sibling tab's fragment sends 1.
     */
    private int type = 2;
    private final static int REQUEST_NOTIFLY = 1;
    /**
     * Staff ids from the picker. They are sent only when the list is non-empty, so an empty list
     * means no staff filter.
     */
    private ArrayList<Integer> ids = new ArrayList<>();
    /**
     * Search key sent with every request. It changes only on submit or close, so a load-more after
     * typing without submitting still uses the old key.
     */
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


    /**
     * Current staff selection. It is handed to the picker so earlier choices can be shown, and it
     * is replaced by the picker's result.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    ArrayList<BossboardDeposit.Result> lstData = new ArrayList<>();
    CommonATAAdapter<BossboardDeposit.Result> adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
            getData(0);
        }
        // A reused view may still be attached to a previous container; it is detached first so it
        // can be returned and added again.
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
                // longValue drops any fractional part, e.g. 1500.75 shows as 1500元; the total at
                // the bottom is formatted the same way.
                holder.setText(R.id.tv_money, result.money.longValue() + "元");
                // date is taken as epoch milliseconds and shown as a calendar day.
                holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(result.date), "yyyy-MM-dd"));
                holder.setText(R.id.tv_customer, "客户姓名：" + (result.custName != null ? result.custName : ""));
                holder.setText(R.id.tv_address, result.addr);
                // The item layout is shared with the other tab; this tab hides its overdue-date
                // field.
                TextView unRecovery = holder.getView(R.id.tv_over_date);
                unRecovery.setVisibility(View.GONE);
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
                // Stores the view's current text rather than query, so later page loads reuse the
                // same key.
                searchContent = sav_search.getSearchviewText();
                getData(0);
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
                // Reloads only when a search key was applied, which avoids a request when closing
                // an empty search.
                if (!ATAStringUtils.isNullOrEmpty(searchContent)) {
                    searchContent = "";
                    getData(0);
                }
                return false;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result is handled; a cancel keeps the previous selection and
        // list.
        if (requestCode == REQUEST_NOTIFLY && resultCode == Activity.RESULT_OK) {
            if (lstPortraitInfo == null)
                lstPortraitInfo = new ArrayList<>();
            // The new selection replaces the old one instead of being merged into it.
            lstPortraitInfo.clear();
            ArrayList<PortraitInfo> lstSelectPortraitInfo = data.getParcelableArrayListExtra("PARCELABLE");
            lstPortraitInfo.addAll(lstSelectPortraitInfo);
            ids.clear();
            StringBuilder sbName = new StringBuilder();
            for (PortraitInfo portraitInfo : lstPortraitInfo) {
                sbName.append(portraitInfo.name + ",");
                ids.add((int) portraitInfo.id);
            }
            // Reloads from the first page so the list matches the new staff filter.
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
        send.key = searchContent;
        if (ids.size() > 0)
            send.id = ids;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/earnestmoney", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String strResult) {
                BossboardDeposit result = new Gson().fromJson(strResult, BossboardDeposit.class);
                // rc 0 means success. Any other code still ends the pending refresh or load
                // indicator and shows the message DDZResponseUtils maps from the response.
                if (result.rc == 0) {
                    switch (what) {
                        case 1:
                            alv_data.onLoadComplete();
                            // A page load appends, so rows already on screen stay in place.
                            lstData.addAll(result.customers);
                            break;
                        case 0:
                            alv_data.onRefreshComplete();
                            // A reload clears first, so stale rows from an earlier filter do not
                            // remain.
                            lstData.clear();
                            lstData.addAll(result.customers);
                            break;
                    }
                    alv_data.setResultSize(result.customers.size());
                    adapter.notifyDataSetChanged();
                    // The total comes from the server response, not from the rows loaded so far.
                    tv_total_money.setText(result.totalMoney.longValue() + "元");
                } else {
                    if (what == 1)
                        alv_data.onLoadComplete();
                    else if (what == 0)
                        alv_data.onRefreshComplete();
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
