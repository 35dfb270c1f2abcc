/*
 * Shows a paged list of company documents of the type chosen in a row of tabs. Tapping a tab,
 * pulling to refresh and every onResume reload the first page (what 0), while scrolling to the end
 * appends the next page (what 1). The list field is the one backing store that the adapter reads,
 * and getData changes it in place. Tapping a row opens LookHelpActivity with the document's
 * content and, when there is one, its reference URL.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

//资讯
public class NewsInfoActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;
    @ViewInject(R.id.ll_type)
    LinearLayout ll_type;
    /**
     * Created in initView before any load; getData reads its size to work out where the next page
     * starts.
     */
    ArrayList<PlatformGetCompanyDocs.Docs> list;
    CommonATAAdapter<PlatformGetCompanyDocs.Docs> taskCommonATAAdapter;
    //当前选中的资讯类型名称，由getType转换为类型值
    private String type = "常见问题";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_info);
        x.view().inject(NewsInfoActivity.this);
        initView();
        initEvent();
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // what 1 appends after the rows already loaded.
                getData(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // what 0 replaces everything with the first page.
                getData(0);
            }
        });
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of list indexes; position 0 opens nothing, and
                // position 3 shows list.get(2).
                if (position != 0) {
                    Intent intent = new Intent(NewsInfoActivity.this, LookHelpActivity.class);
                    intent.putExtra("FRAGMENT_TITLE", "资讯详情");
                    intent.putExtra("EXTRA_DATA", list.get(position - 1).content);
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
        // Each return to the screen reloads the first page, dropping any pages appended before.
        getData(0);
    }

    private void getData(final int what) {
        // Start is sent 1-based: a refresh sends 1, and an append with 20 rows loaded sends 21
        // with count 20.
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        PlatformGetCompanyDocsSend platformGetCompanyDocsSend = new PlatformGetCompanyDocsSend();
        platformGetCompanyDocsSend.count = 20;
        platformGetCompanyDocsSend.start = start + 1;
        // The tab label is turned into the type number the server expects.
        platformGetCompanyDocsSend.type = getType(type);
        platformGetCompanyDocsSend.key = "";
        String postString = platformGetCompanyDocsSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, "https://www.docs-platform.example", "/platform/getcompanydocs", postString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                PlatformGetCompanyDocs platformGetCompanyDocs = gson.fromJson(result, PlatformGetCompanyDocs.class);
                if (platformGetCompanyDocs.rc == 0) {
                    ArrayList<PlatformGetCompanyDocs.Docs> docs = platformGetCompanyDocs.docs;
                    // The matching indicator is stopped; a refresh clears the list before adding,
                    // and an append only adds.
                    switch (what) {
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
                    // Given the size of the page just received, not the whole list.
                    alv_data.setResultSize(docs.size());
                    // The empty view is set only when no rows are loaded at all.
                    if (list.size() == 0) {
                        alv_data.setEmptyView(tv_empty);
                    }
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // On a server error the indicator is still stopped so the list does not stay
                    // in its loading state, and the rows already shown stay.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(NewsInfoActivity.this, DDZResponseUtils.GetReCode(platformGetCompanyDocs), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Maps a tab label to a type number: "常见问题" gives 2, "推送资讯" gives 3, and any other text gives
     * 0.
     */
    private int getType(String type) {
        switch (type) {
            case "常见问题":
                return 2;
            case "推送资讯":
                return 3;
        }
        return 0;
    }

    private void initView() {
        setTitleBarText("资讯");
        // Every child of ll_type is cast to TextView, so the layout must hold only text tabs.
        for (int i = 0; i < ll_type.getChildCount(); i++) {
            TextView textView = (TextView) ll_type.getChildAt(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All tabs are reset first so only the tapped one stays highlighted; its text
                    // becomes type, so the labels must match getType's cases or type 0 is sent.
                    for (int i = 0; i < ll_type.getChildCount(); i++) {
                        TextView textView1 = (TextView) ll_type.getChildAt(i);
                        textView1.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                        textView1.setSelected(false);
                    }
                    TextView textView2 = (TextView) v;
                    textView2.setTextColor(getResources().getColor(R.color.background));
                    textView2.setSelected(true);
                    type = textView2.getText().toString();
                    getData(0);
                }
            });
            // Only the first tab is highlighted at start.
            if (i == 0) {
                textView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.background));
            }
        }
        // The list is created before the adapter so both share one instance; getData's clear and
        // addAll then show up through notifyDataSetChanged.
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<PlatformGetCompanyDocs.Docs>(this, list, R.layout.item_news_info) {
            @Override
            public void convert(ViewATAHolder holder, PlatformGetCompanyDocs.Docs item, int position) {
                holder.setText(R.id.tv_title, item.title);
                // The time field is hidden on every row; only the title is shown.
                holder.getView(R.id.tv_time).setVisibility(View.GONE);
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
    }
}
