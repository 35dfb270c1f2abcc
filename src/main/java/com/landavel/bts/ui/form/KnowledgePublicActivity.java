/*
 * Lists public course files under one chosen category, with search, pull-to-refresh and paging.
 * onCreate sets up the adapter and listeners, then fetches the category tree; initType builds one
 * tab per child of the first tree node, selects the first tab and loads its list.
 * getKnowledgePublicList reloads (state 0) or appends the next page (state 1) into lstData, which
 * the adapter displays. folderId, selectTypeIndex and listKey are the shared state that decides
 * what the next list request asks for, and opening a row reports its file as read.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.KnowledgeAlreadyreadSend;
import com.landavel.bts.business.jasondata.KnowledgeCourse;
import com.landavel.bts.business.jasondata.KnowledgeCourseListSend;
import com.landavel.bts.business.jasondata.KnowledgePublicListGet;
import com.landavel.bts.business.jasondata.KnowledgePublicType;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.KnowledgeCourseListAdapter;
import com.landavel.bts.ui.widget.KnowledgePublicTypeView;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KnowledgePublicActivity extends DDZTitleActivity {
    /**
     * Categories from the first tree node; typeViewList holds their tab views in the same order,
     * so one index addresses both.
     */
    ArrayList<KnowledgePublicType.Children> lstType = new ArrayList<KnowledgePublicType.Children>();
    private ArrayList<KnowledgeCourse> lstData = new ArrayList<KnowledgeCourse>();
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;
    private ArrayList<KnowledgePublicTypeView> typeViewList = new ArrayList<>();
    private KnowledgeCourseListAdapter adapter;
    /**
     * folderId is the category sent with every list request; selectTypeIndex is the position in
     * typeViewList of the highlighted tab.
     */
    private int folderId, selectTypeIndex;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.rsv_file)
    RecycleSwipeView rsv_file;
    @ViewInject(R.id.ll_type)
    LinearLayout ll_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_public);
        x.view().inject(this);
        initView();
        loadEvent();
        getKnowledgeType();
    }

    private void initView() {
        setTitleBarText("公开课");
        adapter = new KnowledgeCourseListAdapter(this, lstData,
                R.layout.item_knowledge_course_list, false);
        adapter.setOnEventListener(new KnowledgeCourseListAdapter.onEventListener() {
            @Override
            public void onDetail(KnowledgeCourse item) {
                // Opening an item's detail reports its file as read to the server.
                setAlreadyRead(item);
            }
        });
        rsv_file.setAdapter(adapter);
        rsv_file.setItemDecoration(new RecycleViewDivider(this, 1, 0, 0));
    }


    private void loadEvent() {
        rsv_file.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 0 reloads from the first row; state 1 appends the next page.
                getKnowledgePublicList(0);
            }
        });
        rsv_file.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                getKnowledgePublicList(1);
            }
        });

        // Only submitting a query reloads the list, using the current text; text changes alone
        // send no request.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getKnowledgePublicList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }


    /**
     * One tab is created per category; a tap clears the old highlight through selectTypeIndex
     * before overwriting it, then reloads the list for the tapped category's id.
     */
    private void initType() {
        ll_type.removeAllViews();
        for (int i = 0; i < lstType.size(); i++) {
            final KnowledgePublicType.Children child = lstType.get(i);
            final KnowledgePublicTypeView itemView = new KnowledgePublicTypeView(this);
            itemView.initTitle(child.name);
            itemView.selectView(false);

            final int position = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //取消之前点击效果
                    typeViewList.get(selectTypeIndex).selectView(false);
                    //赋值现在点击效果
                    itemView.selectView(true);
                    //记录下标
                    selectTypeIndex = position;
                    folderId = child.id;
                    //重新读取新的folderId对应的数据
                    getKnowledgePublicList(0);
                }
            });
            typeViewList.add(itemView);
            ll_type.addView(itemView);
        }

        // With no categories nothing is selected and no list is requested.
        if (lstType.size() > 0) {
            selectTypeIndex = 0;
            folderId = lstType.get(0).id;
            typeViewList.get(selectTypeIndex).selectView(true);
            getKnowledgePublicList(0);
        }
    }


    private void getKnowledgeType() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, DDZGetJason.KNOWLEDGE_URL, "/knowledgebase/gettree", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                KnowledgePublicType bean = gson.fromJson(json, KnowledgePublicType.class);
                if (bean.rc == 0) {
                    // Only the children of the first tree node become tabs; an empty tree shows a
                    // no-courses toast instead.
                    if (bean.organTree.size() != 0) {
                        //只取一个对应的数据做type
                        lstType.addAll(bean.organTree.get(0).children);
                        initType();
                    } else {
                        ToastUtils.makeText(KnowledgePublicActivity.this, "暂无课程");
                    }
                } else {
                    Toast.makeText(KnowledgePublicActivity.this,
                            DDZResponseUtils.GetReCode(bean),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * For paging, start is the number of rows already loaded and count is always 10; e.g. with 20
     * rows the request asks for rows starting at 20.
     */
    private void getKnowledgePublicList(final int reflashState) {
        int mStart = 0;
        if (reflashState == 1) {
            mStart = lstData.size();
        }
        KnowledgeCourseListSend send = new KnowledgeCourseListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = mStart;
        send.count = 10;
        send.folderId = folderId;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (reflashState == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, DDZGetJason.KNOWLEDGE_URL, "/knowledgebase/getlist", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                KnowledgePublicListGet bean = gson.fromJson(json,
                        KnowledgePublicListGet.class);
                if (bean.rc == 0) {
                    for (KnowledgeCourse item : bean.list) {
                        // Each file's icon is derived from its extension before the rows reach the
                        // adapter.
                        item.file.src = DDZTypes.getExtIc(item.file.ext);
                    }
                    // A reload remembers the search text it used, replaces the old rows and shows
                    // a no-courses toast on an empty result; a page append adds to the existing
                    // rows.
                    if (reflashState == 0) {
                        listKey = key;
                        lstData.clear();
                        if (bean.list.size() == 0) {
                            ToastUtils.makeText(KnowledgePublicActivity.this, "暂无课程");
                        }
                    }
                    lstData.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    // rsv_file is told how many rows arrived, and 0 on an error code.
                    rsv_file.setResultSize(bean.list != null ? bean.list.size() : 0);
                } else {
                    rsv_file.setResultSize(0);
                    Toast.makeText(KnowledgePublicActivity.this,
                            DDZResponseUtils.GetReCode(bean),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Sends the course's file id with the account value from ddzCache; the returned rc is read but
     * nothing depends on it.
     */
    private void setAlreadyRead(KnowledgeCourse course) {
        KnowledgeAlreadyreadSend send = new KnowledgeAlreadyreadSend();
        send.userId = ddzCache.getAccountEncryId();
        send.fileId = course.file.id;
        DDZGetJason.getEnterpriseJasonData(this, DDZGetJason.KNOWLEDGE_URL, "/knowledgebase/alreadyread", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                BaseGet bean = gson.fromJson(json, BaseGet.class);
                int rc = bean.rc;
            }
        });
    }
}
