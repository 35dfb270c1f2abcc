/*
 * Shows a paged list of upgrade records fetched 20 at a time from the enterprise docs endpoint.
 * Pull-to-refresh and every onResume reload from the first page and replace the list, while
 * load-more appends the next page. All loads go through getData, whose loadType argument (0
 * refresh, 1 load more) decides how the reply is merged and which list state gets completed.
 * Tapping a row opens LookHelpActivity with that record's content and, when present, its reference
 * URL.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PlatformGetCompanyDocs;
import com.landavel.bts.business.jasondata.PlatformGetCompanyDocsSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UpgradeRecordActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;
    /**
     * The adapter's backing list. getData changes it in place and then calls notifyDataSetChanged,
     * so it must never be replaced by another list object.
     */
    ArrayList<PlatformGetCompanyDocs.Docs> list;
    CommonATAAdapter<PlatformGetCompanyDocs.Docs> taskCommonATAAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_record);
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("版本升级记录");
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<PlatformGetCompanyDocs.Docs>(this, list, R.layout.item_news_info) {
            @Override
            public void convert(ViewATAHolder holder, PlatformGetCompanyDocs.Docs item, int position) {
                holder.setText(R.id.tv_title, item.title);
                    // The time view is hidden on every row, so only the title is shown.
                    holder.getView(R.id.tv_time).setVisibility(View.GONE);
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more passes type 1, which appends. Refresh below passes type 0, which
                // clears and replaces.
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
                // Position 0 is skipped, and the data index is position - 1. For example, a tap at
                // position 3 opens list.get(2).
                if(position!=0) {
                    Intent intent = new Intent(UpgradeRecordActivity.this, LookHelpActivity.class);
                    intent.putExtra("FRAGMENT_TITLE", "版本升级详情");
                    intent.putExtra("EXTRA_DATA", list.get(position - 1).content);
                    // HELP_URL is added only when refUrl is non-empty, so the detail screen
                    // receives it only for records that have one.
                    if (!TextUtils.isEmpty(list.get(position - 1).refUrl)) {
                        intent.putExtra("HELP_URL", list.get(position - 1).refUrl);
                    }
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here runs on first display and on every return to the screen, so the list is
        // reset to the first page each time.
        getData(0);
    }

    private void getData(final int loadType) {
        // start is 1-based. A refresh sends start 1. A load-more after 20 rows sends 20 + 1 = 21,
        // which follows on from the rows already shown.
        int startO=0;
        if(loadType==1){
            startO= list.size();
        }
        PlatformGetCompanyDocsSend send=new PlatformGetCompanyDocsSend();
        send.count=20;
        send.start=startO+1;
        send.type=1;
        send.key="";
        DDZGetJason.getEnterpriseJasonData(this, "http://www.vendor.example", "/platform/getcompanydocs", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                PlatformGetCompanyDocs getTaskList = new Gson().fromJson(jsonString, PlatformGetCompanyDocs.class);
                // An rc of 0 marks success. Any other value is reported through
                // DDZResponseUtils.GetReCode.
                if (getTaskList.rc == 0) {
                    ArrayList<PlatformGetCompanyDocs.Docs> docs = getTaskList.docs;
                    switch (loadType) {
                        case 0:
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(docs);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(docs);
                            break;
                    }
                    // Passes this page's size, so a short page ends the loading.
                    alv_data.setResultSize(docs.size());
                    // The empty view is attached only once the merged list has no rows.
                    if(list.size()==0){
                        alv_data.setEmptyView(tv_empty);
                    }
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // On a nonzero rc, any pending refresh or load state is completed.
                    if (loadType == 0) {
                        alv_data.onRefreshComplete();
                    } else if (loadType == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(UpgradeRecordActivity.this, DDZResponseUtils.GetReCode(getTaskList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
