/*
 * Shows a searchable, paged list of detail entries for one scoring rule and hands the tapped entry
 * back to the caller. onCreate reads the rule id from the launching intent, builds the adapter
 * over lstData, wires the refresh, load-more and search listeners, then asks for the first page.
 * Every request goes through getData, which posts the rule id, the current search text and a start
 * offset to "/score/getruledetaillist", then replaces or extends lstData depending on the mode.
 * Tapping a row returns RESULT_OK with that entry's id, name and score range and closes the
 * screen.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.IntegralRuleDetail;
import com.landavel.bts.business.jasondata.IntegralRuleDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntegralRuleDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    /**
     * Read once in initIntent; getLongExtra yields 0 when the "ID" extra is absent, and that 0 is
     * then sent as the rule id.
     */
    private long ruleId;
    ArrayList<IntegralRuleDetail.RuleDetail> lstData;
    CommonATAAdapter<IntegralRuleDetail.RuleDetail> adapter;

    /**
     * Sent as the search key on every request, including load-more, so later pages stay filtered
     * by the same text; search submit sets it and closing the search view clears it.
     */
    String searchContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_rule_detail);
        x.view().inject(this);

        initIntent();

        loadView();

        loadEvent();

        // Runs after loadView so that lstData and the adapter exist before any response tries to
        // fill them.
        getData(0);

    }

    private void initIntent(){

        ruleId = getIntent().getLongExtra("ID", 0);

    }

    private void loadView() {

        setTitleBarText("细则描述");

        lstData = new ArrayList<IntegralRuleDetail.RuleDetail>();
        adapter = new CommonATAAdapter<IntegralRuleDetail.RuleDetail>(this, lstData, R.layout.item_integral_rule) {
            @Override
            public void convert(ViewATAHolder holder, final IntegralRuleDetail.RuleDetail item, int pos) {
                // A fixed score shows one number and a range shows both, e.g. min 5 / max 5 gives
                // "name(5)" and min 2 / max 8 gives "name(2-8)", with the bracket part coloured
                // through Html.fromHtml.
                if (item.minScore == item.maxScore) {
                    holder.setText(R.id.tv_name, Html.fromHtml(item.name + "<font color=\"#ff6900\">(" + item.minScore + ")</font>"));
                }else{
                    holder.setText(R.id.tv_name, Html.fromHtml(item.name + "<font color=\"#ff6900\">(" + item.minScore + "-" + item.maxScore + ")</font>"));
                }
                // The listener is set again on every bind so that a recycled row captures the item
                // it now shows, not the one it showed before.
                holder.getView(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("ID", item.id);
                        intent.putExtra("NAME", item.name);
                        intent.putExtra("MINSCORE", item.minScore);
                        intent.putExtra("MAXSCORE", item.maxScore);
                        // The caller reads these four extras under the same keys; renaming one
                        // here breaks what the caller receives.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        alv_data.setAdapter(adapter);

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

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Takes the text from the view instead of the query argument, then restarts at
                // offset 0 so the new filter replaces the old results.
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
                // Reloads only when a filter was active, so closing an empty search sends no
                // request; both branches return false.
                if (ATAStringUtils.isNullOrEmpty(searchContent)) {
                    return false;
                } else {
                    searchContent = "";
                    getData(0);
                    return false;
                }
            }
        });

    }

    /**
     * Mode 0 restarts at offset 0 and replaces the list; mode 1 starts at the current list size
     * and appends. Any other value starts at 0, and a success then changes no list contents but
     * still updates the result size and the adapter.
     */
    private void getData(final int what) {
        Log.i("DDZTAG", "getCustomerGetlist " + what);
        int start = 0;
        switch (what) {
            case 0:
                start = 0;
                break;
            case 1:
                // With 20 entries already shown, the next request asks for start 20, count 10.
                start = lstData.size();
                break;
        }

        IntegralRuleDetailSend entity = new IntegralRuleDetailSend();
        entity.userId = ddzCache.getAccountEncryId();
        entity.start = start;
        entity.count = 10;
        entity.key = searchContent;
        entity.ruleId = ruleId;
        String jsonData = entity.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/score/getruledetaillist", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                IntegralRuleDetail result = new Gson().fromJson(json, IntegralRuleDetail.class);
                if (result.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(result.ruleDetails);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(result.ruleDetails);
                            break;
                    }
                    // Passes the size of the page just received, not the total list size.
                    alv_data.setResultSize(result.ruleDetails.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed response still stops the matching refresh or load indicator, leaves
                    // lstData untouched and shows the server's message.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(IntegralRuleDetailActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
