/*
 * Lists the account's knowledge exams in a searchable, pull-to-refresh list that loads ten rows
 * per page from the enterprise server's /examination/gettestpaperlist endpoint. Every fetch goes
 * through getKnowledgeExamList. Mode 0 (resume, pull-down or search submit) starts at offset 0 and
 * replaces lstData. Mode 1 (pull-up) starts at the current row count and appends. lstData backs
 * both the adapter and the click handler, and after creation it is changed only in the response
 * callback, followed by notifyDataSetChanged. Tapping an open or scored exam starts the matching
 * screen with the exam id in the "ID" extra.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.KnowledgeExamListGet;
import com.landavel.bts.business.jasondata.OnlyUserIdKeyListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 知识考试界面
 */
public class KnowledgeExamActivity extends DDZTitleActivity {

    //控件
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    //数据
    ArrayList<KnowledgeExamListGet.KnowledgeExam> lstData;
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;
    /**
     * Built over the lstData list object itself, so rows added or cleared in the response callback
     * appear once notifyDataSetChanged is called.
     */
    CommonATAAdapter<KnowledgeExamListGet.KnowledgeExam> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_exam);
        x.view().inject(this);

        initView();
        loadEvent();
    }

    @Override
    public void onResume() {
        // Nothing is fetched in onCreate. The first load happens here, and the list is fetched
        // again from offset 0 each time this screen returns to the foreground, for example after
        // an exam or score screen is closed.
        super.onResume();
        getKnowledgeExamList(0);
    }

    /**
     * 设置adapter
     */
    private void initView() {
        setTitleBarText("考试");
        lstData = new ArrayList<KnowledgeExamListGet.KnowledgeExam>();
        adapter = new CommonATAAdapter<KnowledgeExamListGet.KnowledgeExam>(this, lstData, R.layout.item_knowledge_exam_list) {
            @Override
            public void convert(ViewATAHolder helper, KnowledgeExamListGet.KnowledgeExam item, int position) {
                // releaseTime and endTime are turned into Dates as millisecond timestamps. A null
                // value leaves only the label text.
                helper.setText(R.id.tv_release_time, "发布时间：" + (item.releaseTime == null ? "" : ATADateUtils.getStrTime(new Date(item.releaseTime), "yyyy-MM-dd HH:mm")));
                helper.setText(R.id.tv_exam_name, "考试名称：" + (item.name == null ? "" : item.name));
                helper.setText(R.id.tv_end_time, "考试截止时间：" + (item.endTime == null ? "" : ATADateUtils.getStrTime(new Date(item.endTime), "yyyy-MM-dd HH:mm")));

                ImageView iv_icon = (ImageView) helper.getView(R.id.iv_icon);
                ImageView iv_status = (ImageView) helper.getView(R.id.iv_status);

                // status picks the row images: 1 shows the exam icon and badge, 2 the score pair,
                // and 3 the closed pair. Any other value shows the exam icon with the badge
                // hidden.
                if (item.status == 1) {
                    iv_status.setVisibility(View.VISIBLE);
                    iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_knowledge_exam));
                    iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_knowledge_exam_status));
                } else if (item.status == 2) {
                    iv_status.setVisibility(View.VISIBLE);
                    iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_knowledge_score));
                    iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_knowledge_score_status));
                } else if (item.status == 3) {
                    iv_status.setVisibility(View.VISIBLE);
                    iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_knowledge_close));
                    iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_knowledge_close_status));
                } else {
                    iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_knowledge_exam));
                    iv_status.setVisibility(View.GONE);
                }
            }
        };
        alv_data.setAdapter(adapter);
    }

    /**
     * 设置事件
     */
    private void loadEvent() {
        //item点击事件
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list puts a header at position 0, so tapping position 1 reads lstData index
                // 0. isClicked is inherited and is cleared once a screen is started, so further
                // taps are ignored while it stays false.
                if (position != 0 && isClicked) {//跳过列表头
                    KnowledgeExamListGet.KnowledgeExam item = lstData.get(position - 1);

                    // Only status 1 and 2 lead anywhere. A tap on any other status does nothing
                    // and leaves isClicked as it was.
                    if (item.status == 1) {
                        Intent intent = new Intent(KnowledgeExamActivity.this, KnowledgeExaminationsActivity.class);
                        intent.putExtra("ID", item.id);
                        startActivity(intent);
                        isClicked = false;
                    } else if (item.status == 2) {
                        Intent intent = new Intent(KnowledgeExamActivity.this, KnowledgeExamScoreActivity.class);
                        intent.putExtra("ID", item.id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });

        //上拉加载监听
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Pull-up asks for the next page, which is appended after the rows already shown.
                getKnowledgeExamList(1);
            }
        });

        //下拉刷新监听
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getKnowledgeExamList(0);
            }
        });

        //搜索框监听
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting always reloads from offset 0 with the new text. Returning true marks
                // the submit as handled.
                getKnowledgeExamList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no request; only a submit does.
                return false;
            }
        });
    }

    /**
     * 获取知识考试数据
     *
     * @param what 0：刷新，1：加载
     */
    private void getKnowledgeExamList(final int what) {
        // With 20 rows shown, a load asks for start 20 and count 10. A refresh always asks for
        // start 0.
        int start = (what == 1) ? lstData.size() : 0;
        OnlyUserIdKeyListSend sendData = new OnlyUserIdKeyListSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.start = start;
        sendData.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        sendData.key = key;
        String jsonStr = sendData.getJsonString();

        // what and key are captured as finals, so the response is applied by the mode and filter
        // of this request, even if the search text has changed by the time it arrives.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/examination/gettestpaperlist", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String string) {
                KnowledgeExamListGet resultData = new Gson().fromJson(string, KnowledgeExamListGet.class);
                if (resultData.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            // listKey changes only on a successful refresh. Until one succeeds it
                            // is null, and paging falls back to the current search text.
                            listKey = key;
                            // A refresh replaces the rows, while a load appends to them. The
                            // refresh and load indicators are ended whatever the result code.
                            lstData.clear();
                            lstData.addAll(resultData.list);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(resultData.list);
                            break;
                    }
                    // Passes the size of this page alone, for example 7 when fewer than 10 rows
                    // were left, not the total number of rows shown.
                    alv_data.setResultSize(resultData.list.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On a non-zero result code the rows stay as they were, and a message derived
                    // from the response is shown.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(KnowledgeExamActivity.this, DDZResponseUtils.GetReCode(resultData), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
