/*
 * Shows a searchable, paged list of inspection image records loaded from the enterprise server at
 * /audit/getinspectionimglist. Every resume, pull-to-refresh, search submit and search close
 * reloads from the first row (mode 0), while the list view's load-more callback appends the next
 * page (mode 1). Both modes go through getList, whose asynchronous callback replaces or extends
 * the shared list that the adapter renders, then notifies the adapter. Tapping a row opens
 * InspectionPicActivity with that record's detailId and stepStatus.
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
import com.landavel.bts.business.jasondata.audit.GetInspectionImgList;
import com.landavel.bts.business.jasondata.audit.GetInspectionImgListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.InspectionPicActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_inspection)
public class InspectionFragment extends DDZFragment {
    @ViewInject(R.id.lv_todispatch)
    AutoListView lv_todispatch;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    CommonATAAdapter<GetInspectionImgList.Record> adapter;
    ArrayList<GetInspectionImgList.Record> list;

    /** Search text that the rows currently in list were loaded with. */
    private String listKey;

    /**
     * Inflated and injected once; later onCreateView calls return the same view, so the adapter
     * and listeners set up in loadView and loadEvent are bound only once.
     */
    private View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A view can have only one parent, so the cached view is detached from any earlier
        // container before being handed back to the framework.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so returning from InspectionPicActivity
        // refreshes the list from the first row.
        loadInfo();
    }

    private void loadInfo()
    {
        getList(0);
    }

    private void loadView() {
        list=new ArrayList<>();
        // The adapter holds the same list instance that getList clears and fills in place, which
        // is why notifyDataSetChanged alone is enough to redraw it.
        adapter=new CommonATAAdapter<GetInspectionImgList.Record>(getActivity(),list, R.layout.item_audit_inspection) {
            @Override
            public void convert(ViewATAHolder helper, GetInspectionImgList.Record item, int position) {
                helper.setText(R.id.tv_info,item.custName+"-"+item.addr);
                helper.setText(R.id.tv_type, item.groupName);
                helper.setText(R.id.tv_num, "图片数："+item.imagesNum);
                // Puts the status label in brackets before the step name; stepStatus 3 gives
                // "(整改合格)" followed by stepName.
                helper.setText(R.id.tv_step,"("+getStatus(item.stepStatus)+")" + item.stepName);
            }
        };
        lv_todispatch.setAdapter(adapter);
    }
    private void loadEvent() {
        lv_todispatch.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });
        lv_todispatch.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getList(1);
            }
        });
        lv_todispatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of list indexes, so position 1 opens list.get(0).
                Intent InspectionPicIntent = new Intent(InspectionFragment.this.getActivity(), InspectionPicActivity.class);
                InspectionPicIntent.putExtra("DEPART_ID",list.get(position-1).detailId);
                InspectionPicIntent.putExtra("CUSTOM_TYPE",list.get(position-1).stepStatus);
                startActivity(InspectionPicIntent);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getList(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getList(0);
                return false;
            }
        });
    }
    /**
     * what is 0 to reload from the first row or 1 to append a page; any other value sends a
     * request from row 0 whose rows are never added to the list.
     */
    private void getList(final int what)
    {
        int start=0;
        if(what==1)
        {
            // The offset is the number of rows already shown: with 20 rows loaded, start is 20 and
            // the request (count 10) asks for rows 20 to 29.
            start=list.size();
        }
        GetInspectionImgListSend send=new GetInspectionImgListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.beginTime=0L;
        send.endTime=0L;
        send.count=10;
        send.start=start;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key=key;
        String url="/audit/getinspectionimglist";
        String jason=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),url, jason, new IGetJason() {
            @Override
            public void onSuccess(String jasonData) {
                GetInspectionImgList reobj = new Gson().fromJson(jasonData, GetInspectionImgList.class);
                // rc 0 is success; any other code only stops the refresh or load indicator and
                // shows a toast, leaving the current rows untouched.
                if (reobj.rc == 0) {
                    switch (what){
                        case 0:
                            lv_todispatch.onRefreshComplete();
                            // The key is recorded only after a reload succeeds, so a failed reload
                            // leaves paging on the filter of the rows still on screen.
                            listKey = key;
                            list.clear();
                            list.addAll(reobj.records);
                            // When a reload returns no rows, ll_noinfo is shown and made the
                            // list's empty view.
                            if(list.size()<=0){
                                ll_noinfo.setVisibility(View.VISIBLE);
                                lv_todispatch.setEmptyView(ll_noinfo);
                            }else{
                                ll_noinfo.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            lv_todispatch.onLoadComplete();
                            // Pages are appended as received, with no check for records already
                            // present.
                            list.addAll(reobj.records);
                            break;
                    }
                    // The list view is given the size of this page, so a short page tells it
                    // that no more pages exist.
                    lv_todispatch.setResultSize(reobj.records.size());
                    adapter.notifyDataSetChanged();
                }else
                {
                    if (what == 0) {
                        lv_todispatch.onRefreshComplete();
                    } else if (what == 1) {
                        lv_todispatch.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(reobj),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Maps a step status code to its display label; codes -2, -1, 0, 1, 2 and 3 each have a label,
     * and any other value gets the default "其他".
     */
    private String getStatus(int value) {
        String reValue="其他";
        switch (value)
        {
            case 0:
                reValue="巡检合格";
                break;
            case 1:
                reValue="整改图片";
                break;
            case 2:
                reValue="继续整改";
                break;
            case 3:
                reValue="整改合格";
                break;
            case -1:
                reValue="未巡检";
                break;
            case -2:
                reValue="巡检不合格";
                break;
        }

        return  reValue;
    }
}
