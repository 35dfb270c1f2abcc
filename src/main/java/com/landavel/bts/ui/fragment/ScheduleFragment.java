/*
 * Shows a paged, searchable list of progress-image records fetched from the enterprise server's
 * /audit/getprogressimglist endpoint, and opens an image audit screen for a tapped row.
 * onCreateView injects the views once and wires the adapter and listeners. Resuming,
 * pull-to-refresh, submitting a search and closing the search all reload from the first row, while
 * the list's load callback appends the next page. Every request goes through getList, whose
 * callback fills the one shared list the adapter renders and records which search text that list
 * was loaded with.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.audit.GetProgressImgList;
import com.landavel.bts.business.jasondata.audit.GetProgressImgListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.ImageAuditActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 进度查看
 */
@ContentView(R.layout.fragment_audit_schedule)
public class ScheduleFragment extends DDZFragment {
    /**
     * Root view kept across onCreateView calls, so view injection, the adapter and the listeners
     * are set up only on the first call.
     */
    private View mView;
    @ViewInject(R.id.lv_todispatch)
    AutoListView lv_todispatch;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;

    /**
     * The same instance is handed to the adapter, so it is only cleared and appended to, never
     * replaced; replacing it would leave the adapter showing the old rows.
     */
    ArrayList<GetProgressImgList.Record> list;

    CommonATAAdapter<GetProgressImgList.Record> adapter;

    /** Search text that the rows currently in list were loaded with. */
    private String listKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mView) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A cached view may still be attached to a previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page each time the fragment comes back to the foreground, dropping any
        // extra pages loaded before.
        loadInfo();
    }

    private void loadInfo() {
        getList(0);
    }

    private void loadView() {
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<GetProgressImgList.Record>(getActivity(), list, R.layout.item_audit_schedule) {

            @Override
            public void convert(ViewATAHolder vHolder, GetProgressImgList.Record item, int position) {
                vHolder.setText(R.id.tv_info, item.custName + "-" + item.addr);
                vHolder.setText(R.id.tv_type, item.groupName);
                vHolder.setText(R.id.tv_num, "图片数："+item.imagesNum);
                vHolder.setText(R.id.tv_step, item.stepName);
                // Only isStart 1 and 2 set a status text; any other value leaves tv_status as it
                // was.
                if (item.isStart == 1) {
                    vHolder.setText(R.id.tv_status, "开工");
                }
                if (item.isStart == 2) {
                    vHolder.setText(R.id.tv_status, "完工");
                }
            }
        };
        lv_todispatch.setAdapter(adapter);

    }

    private void loadEvent() {
        lv_todispatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //索引从1开始
                if (position != 0 && isClicked) {
                    // The clicked position is shifted down by one to reach the record, so position
                    // 3 reads list.get(2). The record's image list is passed as a parcelable list
                    // along with its handler name, group, step, start flag and detail id.
                    Intent intent = new Intent(getActivity(), ImageAuditActivity.class);
                    intent.putParcelableArrayListExtra("PARCELABLE", list.get(position -1).images);
                    intent.putExtra("AFTER_MASTER_NAME", list.get(position -1).handleUserName);
                    intent.putExtra("CUSTOM_TYPE", list.get(position -1).groupName);
                    intent.putExtra("WORKPLAN_PLANGET_PLANSTEP", list.get(position -1).stepName);
                    intent.putExtra("IS_START", list.get(position -1).isStart);
                    intent.putExtra("DEPART_ID", list.get(position -1).detailId);
                    startActivity(intent);
                }
            }
        });

        lv_todispatch.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Mode 0 replaces the list, starting again from row 0.
                getList(0);
            }
        });
        lv_todispatch.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Mode 1 appends, starting from the number of rows already shown.
                getList(1);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // A submitted search restarts from the first page, and getList reads the new text
                // from the search view.
                getList(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search also reloads the first page, with whatever text the search
                // view reports after closing.
                getList(0);
                return false;
            }
        });


    }

    /**
     * what is 0 to reload or 1 to append. Any other value still sends a request from row 0, but
     * the callback's switch matches neither case, so the list is left unchanged.
     */
    private void getList(final int what) {
        int beginIndex = 0;
        if (what == 1) {
            // With 20 rows on screen, the next request asks for 10 rows starting at 20.
            beginIndex = list.size();
        }
        GetProgressImgListSend send = new GetProgressImgListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.beginTime =  0;
        send.endTime =  0;
        send.count = 10;
        send.start = beginIndex;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;

        String json = send.getJsonString();

        // The callback closes over key, so the listKey it stores is the text this request was sent
        // with, even if the search box changed while it ran.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/audit/getprogressimglist", json, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                GetProgressImgList entity = gson.fromJson(data, GetProgressImgList.class);
                // On a nonzero rc onRefreshComplete or onLoadComplete is still called, so the list
                // leaves its refreshing or loading state.
                if (entity.rc == 0) {
                    switch (what) {
                        case 0:
                            lv_todispatch.onRefreshComplete();
                            // listKey changes only on a successful reload. For example, after a
                            // reload with "A", typing "B" without submitting still loads later
                            // pages with "A".
                            listKey = key;
                            list.clear();
                            list.addAll(entity.records);
                            // An empty first page shows ll_noinfo and also registers it as the
                            // list's empty view.
                            if (list.size() <= 0) {
                                ll_noinfo.setVisibility(View.VISIBLE);
                                lv_todispatch.setEmptyView(ll_noinfo);
                            } else {
                                ll_noinfo.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            lv_todispatch.onLoadComplete();
                            // Appended pages leave ll_noinfo as it was.
                            list.addAll(entity.records);
                            break;
                    }
                    // Tells the list how many rows this page returned, so a short page marks the
                    // end of the data.
                    lv_todispatch.setResultSize(entity.records.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        lv_todispatch.onRefreshComplete();
                    } else if (what == 1) {
                        lv_todispatch.onLoadComplete();
                    }
                    // The message shown comes from DDZResponseUtils for the response's return
                    // code.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(entity), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
