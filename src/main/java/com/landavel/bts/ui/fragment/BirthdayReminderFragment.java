/*
 * Shows a searchable, paged list of customer birthdays with the customer's name, address, date,
 * days remaining and a tappable phone number. getData(0) replaces the list from offset 0; it runs
 * on first creation, pull-to-refresh, search submit, and when the dispose screen returns OK.
 * getData(1) appends the next page of 10 starting at the current row count. listKey holds the
 * search text the shown rows were loaded with, so later pages keep using the same filter. Tapping
 * a row opens the dispose screen for that customer, with REFRESH as the request code.
 */
package com.landavel.bts.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.landavel.bts.business.jasondata.BirthdayReminderList;
import com.landavel.bts.business.jasondata.OnlyUserIdKeyTimeListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.BirthdayReminderDisposeActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_birthday_reminder)
public class BirthdayReminderFragment extends DDZFragment {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    private View mView;

    /**
     * Request code that links the dispose screen's result back to a reload in onActivityResult.
     */
    private final int REFRESH = 123;

    private ArrayList<BirthdayReminderList.Record> lstData = new ArrayList<>();

    private CommonATAAdapter<BirthdayReminderList.Record> adapter;

    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, listeners and first page are set up only once; later calls just return the
        // cached view.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();

            getData(0);
        }

        // Detaches the cached view from its previous container so it can be attached again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }


    private void loadView() {
        adapter = new CommonATAAdapter<BirthdayReminderList.Record>(getActivity(), lstData, R.layout.item_birthday_reminder) {
            @Override
            public void convert(ViewATAHolder holder, BirthdayReminderList.Record item, int pos) {
                holder.setText(R.id.tv_custName, item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                // birthday is read as epoch milliseconds and shown as a date.
                holder.setText(R.id.tv_birthday, ATADateUtils.getStrTime(new Date(item.birthday), "yyyy-MM-dd"));
                holder.setText(R.id.tv_day, "剩余" + item.dayNum + "天");
                TextView tv_phoneNo = (TextView) holder.getView(R.id.tv_phoneNo);
                tv_phoneNo.setText(item.phoneNo);
                // The listener is set or cleared on every bind, so a row view that once showed a
                // number does not keep dialing it after being bound to an item without one.
                if (!ATAStringUtils.isNullOrEmpty(item.phoneNo)) {
                    tv_phoneNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only opens the dialer with the number filled in; no call
                            // is placed.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phoneNo));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    tv_phoneNo.setOnClickListener(null);
                }
            }
        };

        alv_data.setAdapter(adapter);
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run one ahead of lstData, so position 0 is skipped and position p
                // opens lstData[p - 1]; isClicked must be true and is flipped after the launch.
                if (position != 0 && isClicked) {
                    Intent intent = new Intent(getActivity(), BirthdayReminderDisposeActivity.class);
                    intent.putExtra("CUST_ID", lstData.get(position - 1).custId);
                    startActivityForResult(intent, REFRESH);
                    isClicked = !isClicked;
                }
            }
        });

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
                getData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the start only when the dispose screen reports RESULT_OK for this request.
        if (resultCode == Activity.RESULT_OK && requestCode == REFRESH) {
            getData(0);
        }
    }

    private void getData(final int what) {
        // Maps the mode to an offset: 0 starts at row 0 and 1 starts at the current size; with 20
        // rows shown, a load-more asks for start 20, count 10.
        int start = 0;
        switch (what) {
            case 0:
                start = 0;
                break;
            case 1:
                start = lstData.size();
                break;
        }
        OnlyUserIdKeyTimeListSend sender = new OnlyUserIdKeyTimeListSend();
        sender.userId = ddzCache.getAccountEncryId();
        sender.start = start;
        sender.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        sender.key = key;
        String json = sender.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(), "/myreminder/getbirthdaylist", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                BirthdayReminderList data = gson.fromJson(json, BirthdayReminderList.class);
                if (data.rc == 0) {
                    switch (what) {
                        case 0:
                            // The refresh or load indicator is stopped on success and on an error
                            // code alike.
                            alv_data.onRefreshComplete();
                            // listKey changes only on a successful reload, so later pages follow
                            // the filter of the rows actually shown.
                            listKey = key;
                            lstData.clear();
                            lstData.addAll(data.records);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(data.records);
                            break;
                    }
                    // Gives the list the number of records in this page.
                    alv_data.setResultSize(data.records.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On an error the indicator for the request's own mode is stopped, and the
                    // list is left unchanged.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
