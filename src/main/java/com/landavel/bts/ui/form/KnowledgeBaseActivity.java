/*
 * Browses a knowledge base one folder at a time, with search and paging. On open it fetches the
 * folder tree, takes its first entry as the current folder, titles the bar with its name and loads
 * the first page of files; tapping the title opens a folder picker whose result switches folder
 * and reloads. getKnowledgeCourseList serves pull-to-refresh, search submit and scroll-to-bottom,
 * with folderId, listKey and lstData shared between them. Opening a row's detail reports the file
 * as read to the server.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.KnowledgeAlreadyreadSend;
import com.landavel.bts.business.jasondata.KnowledgeCourse;
import com.landavel.bts.business.jasondata.KnowledgeCourseGet;
import com.landavel.bts.business.jasondata.KnowledgeCourseListGet;
import com.landavel.bts.business.jasondata.KnowledgeCourseListSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.KnowledgeCourseListAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KnowledgeBaseActivity extends DDZTitleActivity {
    @ViewInject(R.id.iv_help)
    ImageView im_type;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;//搜索区域
    @ViewInject(R.id.rsv_file)
    RecycleSwipeView rsv_file;
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;//标题点击区域

    private KnowledgeCourseListAdapter adapter;
    /**
     * Request code that ties the picker's result back to onActivityResult.
     */
    private final static int SELECT_KNOWLEDGE_COURSE = 123;
    /**
     * Backs the adapter directly, so loads change this list and then notify the adapter.
     */
    private ArrayList<KnowledgeCourse> lstData = new ArrayList<>();
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;
    private int folderId;//课程id
    private String folderName;//课程名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_base);
        x.view().inject(this);
        initView();
        loadEvent();
    }

    private void initView() {
        // Left blank until the folder name arrives from the tree request.
        setTitleBarText("");
        getKnowledgeCourse();//获取知识库第一论课程信息列表
        im_type.setVisibility(View.VISIBLE);
        im_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_ddown));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_type.getLayoutParams();
        // Shrinks the indicator icon to 10dp square, converted to pixels for the screen density.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        im_type.setLayoutParams(layoutParams);

        adapter = new KnowledgeCourseListAdapter(this,lstData, R.layout.item_knowledge_course_list,true);
        adapter.setOnEventListener(new KnowledgeCourseListAdapter.onEventListener() {
            @Override
            public void onDetail(KnowledgeCourse knowledgeCourse) {
                // Runs on each detail open from the adapter, so opening the same file twice
                // reports it twice.
                setAlreadyRead(knowledgeCourse);//知识库详情页查看次数
            }
        });
        rsv_file.setAdapter(adapter);//关联adapter
        rsv_file.setItemDecoration(new RecycleViewDivider(this, 1, 0, 0));//添加分割线
    }

    //界面事件
    private void loadEvent() {
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker only while isClicked is true and clears it on launch, so
                // further taps while the picker is starting do not open a second one.
                if (isClicked){
                    Intent intent = new Intent(KnowledgeBaseActivity.this, SelectKnowledgeCourseActivity.class);
                    startActivityForResult(intent, SELECT_KNOWLEDGE_COURSE);
                    isClicked = false;
                }
            }
        });
        rsv_file.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads from row 0; reaching the bottom below appends the next page
                // instead.
                getKnowledgeCourseList(0);
            }
        });
        rsv_file.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                getKnowledgeCourseList(1);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit reloads from row 0 with the current text, which then becomes listKey on
                // success.
                getKnowledgeCourseList(0);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_KNOWLEDGE_COURSE) {
            if (resultCode == RESULT_OK) {
                // A result without the extra gives folder -1.
                this.folderId = data.getIntExtra("EXTRA_DATA", -1);
                folderName = data.getStringExtra("NAME");
                setTitleBarText(folderName);
                // Reloads from row 0, so rows from the previous folder are replaced.
                getKnowledgeCourseList(0);
            }
        }
    }


    //获取知识库第一级展开的课程列表
    private void getKnowledgeCourse() {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        String json = onlyUserIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/knowledgebase/gettree", json, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                KnowledgeCourseGet data = new Gson().fromJson(s, KnowledgeCourseGet.class);
                if (data.rc == 0) {
                    // Uses the first top-level node as the default folder; an empty tree loads no
                    // files and shows a notice.
                    if (data.organTree.size() != 0) {
                        folderId = data.organTree.get(0).id;
                        folderName = data.organTree.get(0).name;
                        setTitleBarText(folderName);
                        getKnowledgeCourseList(0);
                    }
                    else{
                        ToastUtils.makeText(KnowledgeBaseActivity.this,"暂时没有课程");
                    }
                } else {
                    ToastUtils.makeText(KnowledgeBaseActivity.this, DDZResponseUtils.GetReCode(data));
                }
            }
        });
    }

    //获取知识库课程列表
    private void getKnowledgeCourseList(final int what) {
        // what is 0 for a fresh load from row 0 and 1 for the next page, which starts after the
        // rows already held, e.g. with 20 rows shown the request asks for rows 20 to 29 since
        // count is 10.
        int start = 0;
        if (what == 1) {
            start = lstData.size();
        }
        KnowledgeCourseListSend knowledgeCourseListSend = new KnowledgeCourseListSend();
        knowledgeCourseListSend.userId = ddzCache.getAccountEncryId();
        knowledgeCourseListSend.start = start;
        knowledgeCourseListSend.count = 10;
        knowledgeCourseListSend.folderId = folderId;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        knowledgeCourseListSend.key = key;
        String json = knowledgeCourseListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/knowledgebase/getlist", json, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                KnowledgeCourseListGet data = new Gson().fromJson(s, KnowledgeCourseListGet.class);
                if (data.rc == 0) {
                    for (KnowledgeCourse knowledgeCourse:data.list
                            ) {
                         // Sets each file's icon source from its extension before the rows reach
                         // the adapter.
                         knowledgeCourse.file.src = DDZTypes.getExtIc(knowledgeCourse.file.ext);
                    }
                    // Only a fresh load records the key and clears old rows; a page is appended to
                    // them.
                    if (what == 0) {
                        // Saving the key only here means later pages reuse the text of the last
                        // full load.
                        listKey = key;
                        lstData.clear();
                        // An empty first page clears the list and shows a notice; an empty later
                        // page adds nothing.
                        if (data.list.size() == 0) {
                            ToastUtils.makeText(KnowledgeBaseActivity.this, "暂时没有课程");
                        }
                    }
                    lstData.addAll(data.list);
                    adapter.notifyDataSetChanged();
                    // Passes the number of rows in this page to the list view, with 0 on failure.
                    rsv_file.setResultSize((data.list != null) ? data.list.size() : 0);
                } else {
                    rsv_file.setResultSize(0);
                    // Failure here uses a plain Toast with the message from DDZResponseUtils.
                    Toast.makeText(KnowledgeBaseActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //点击详情页后调用，设置已读次数
    private void setAlreadyRead(KnowledgeCourse course) {
        KnowledgeAlreadyreadSend knowledgeAlreadyreadSend = new KnowledgeAlreadyreadSend();
        knowledgeAlreadyreadSend.userId = ddzCache.getAccountEncryId();
        // Identifies the opened entry by its file id.
        knowledgeAlreadyreadSend.fileId = course.file.id;
        String json = knowledgeAlreadyreadSend.getJsonString();
        // The request goes out on each detail open; nothing on this screen changes with the reply.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/knowledgebase/alreadyread", json, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                BaseGet baseGet = new Gson().fromJson(s, BaseGet.class);
            }
        });
    }
}
