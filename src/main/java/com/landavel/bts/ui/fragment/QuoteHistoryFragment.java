/*
 * Shows a paged, pull-to-refresh list of quotes filtered by the type list passed in the fragment
 * arguments, and opens QuoteGenerateEditActivity for a tapped quote. onCreateView builds the view
 * once and attaches the list listeners. onActivityCreated then reads the arguments and loads the
 * first page. Refresh and load-more both go through getData, whose callback replaces or extends
 * the shared list behind the adapter and then asks the adapter to redraw.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.QuoteGetList;
import com.landavel.bts.business.jasondata.QuoteGetListSend;
import com.landavel.bts.business.jasondata.QuoteGetTypeList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.QuoteGenerateEditActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_quote_history)
public class QuoteHistoryFragment extends DDZFragment {

    /**
     * The adapter draws straight from list. getData changes list in place and then calls
     * notifyDataSetChanged, so list must not be swapped for a new object after loadView.
     */
    CommonATAAdapter<QuoteGetList.Quote> adapter;
    ArrayList<QuoteGetList.Quote> list;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    /**
     * Cached root view, kept across calls to onCreateView so the injected views and the rows
     * already loaded survive.
     */
    private View mView;
    /**
     * Type filters taken from the arguments. They are sent with every page request and forwarded
     * unchanged to the edit screen.
     */
    private ArrayList<QuoteGetTypeList.Type> selectList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, injection and adapter setup happen only on the first call. Later calls reuse
        // the same root.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        // A reused root may still be attached to its old container, and Android will not add a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // The listeners are set again on every call and simply replace the earlier ones on the
        // same list view.
        loadEvent();
        return mView;
    }

    private void loadEvent() {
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
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 has no quote behind it, so rows are offset by one: position 3 opens
                // list index 2.
                if (position == 0)
                    return;
                Intent intent = new Intent(getActivity(), QuoteGenerateEditActivity.class);
                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", selectList);
                intent.putExtra("DEPART_ID", list.get(position -1).id);
                startActivity(intent);
            }
        });
    }


    private void loadView() {
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<QuoteGetList.Quote>(getActivity(), list, R.layout.item_quote_history) {

            @Override
            public void convert(ViewATAHolder viewHolder, QuoteGetList.Quote generate, int position) {
                viewHolder.setText(R.id.tv_name, "客户名称：" + generate.custName);
                viewHolder.setText(R.id.tv_addr, generate.custAddr);
                viewHolder.setText(R.id.tv_date, "报价日期：" + ATADateUtils.getStrTime(new Date(generate.addTime), "yyyy-MM-dd"));
            }
        };
        alv_data.setAdapter(adapter);

    }





    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadIntent();
    }

    private void loadIntent() {
        // selectList has to be set here before any getData call, because getData iterates over it.
        selectList = getArguments().getParcelableArrayList("PARCELABLE_ARRAYLIST");
        loadInfo();
    }

    private void loadInfo() {
        getData(0);
    }

    private void getData(final int what) {
        // A what of 1 means load more, starting after the rows already held. With 20 loaded, start
        // is 20 and count 10 asks for rows 20 to 29. Any other value restarts at 0.
        final int start = ((what == 1) ? list.size() : 0);
        QuoteGetListSend send = new QuoteGetListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.count = 10;
        send.start = start;
        // Joins the type ids into a comma list. Ids 3 and 7 give ",3,7", and dropping the leading
        // comma leaves "3,7".
        StringBuilder sb = new StringBuilder();
        for(QuoteGetTypeList.Type type: selectList){
            sb.append("," + type.id);
        }
        sb.deleteCharAt(0);
        send.type = sb.toString();
        String ret = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/quote/getlistnew", ret, new IGetJason() {
            @Override
            public void onSuccess(String resultJason) {
                QuoteGetList get = new Gson().fromJson(resultJason, QuoteGetList.class);
                // rc 0 marks success. A refresh replaces the rows, and a load-more appends them.
                if (get.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            QuoteHistoryFragment.this.list.clear();
                            QuoteHistoryFragment.this.list.addAll(get.quotes);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            QuoteHistoryFragment.this.list.addAll(get.quotes);
                            break;
                    }
                    // The list view receives the size of this page only, not the size of the whole
                    // list.
                    alv_data.setResultSize(get.quotes.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure, the refresh or load indicator for the current mode is still
                    // finished so the list leaves its busy state. The server's code text is then
                    // shown.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }













}
