/*
 * Shows a searchable, pageable list of introducers from the enterprise server's "/introducer/list"
 * endpoint and lets the user toggle which ones are chosen, then hands the chosen set back to the
 * caller. The caller's selection arrives in the intent as lstSelect. Each loaded page is marked
 * against it in initSelect before being merged into lstData, and row taps keep each row's selected
 * flag and lstSelect in step. Adding or editing opens AddIntroducerActivity for a result, and a
 * successful return reloads the first page. Deleting calls "/introducer/delete", drops that id
 * from lstSelect and reloads.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.IntroducerListGet;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.OnlyUserIdKeyListSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntroducerSelectListActivity extends DDZTitleActivity {

    /**
     * Request code shared by the add and edit launches; onActivityResult reloads only when it
     * matches and the result is RESULT_OK.
     */
    private final int REFRESH = 123;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.ll_add)
    LinearLayout ll_add;
    /**
     * Rows currently shown and backing the adapter; a reload replaces them and paging appends to
     * them.
     */
    ArrayList<IntroducerListGet.Introducer> lstData = new ArrayList<IntroducerListGet.Introducer>();
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;
    /**
     * Introducers chosen so far; initIntent replaces this with the caller's list, and the confirm
     * button sends it back.
     */
    ArrayList<IntroducerListGet.Introducer> lstSelect = new ArrayList<IntroducerListGet.Introducer>();
    CommonATAAdapter<IntroducerListGet.Introducer> adapter;
    /**
     * Id of the introducer last opened for editing; initSelect uses it to swap the selected entry
     * for the reloaded instance, and it stays set after that reload.
     */
    private long editId=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introducer_select_list);
        x.view().inject(this);
        // initIntent runs before loadInfo so lstSelect already holds the caller's selection when
        // the first page is marked.
        initIntent();
        loadView();
        loadEvent();
        loadInfo();
    }

    private void initIntent() {
        lstSelect = getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
    }

    private void loadView() {
        setTitleBarText("选择介绍人");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The confirm only acts while the inherited isClicked flag is set; the add and
                // edit launches below clear it.
                if (isClicked) {
                    // Reuses the launching intent, so the result carries its original extras with
                    // the list replaced under the same key.
                    Intent it = getIntent();//回传数据
                    it.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstSelect);
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        });

        adapter = new CommonATAAdapter<IntroducerListGet.Introducer>(this, lstData, R.layout.item_introducer_list) {
            @Override
            public void convert(ViewATAHolder holder, final IntroducerListGet.Introducer item, int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_type, "类别:" + item.typeName);
                holder.setText(R.id.tv_work, item.work);
                holder.setText(R.id.tv_remark, "备注:" + (ATAStringUtils.isNullOrEmpty(item.remark) ? "" : item.remark));
                holder.setText(R.id.tv_defaultFee, "默认介绍费:" +item.defaultFee);
                // The tick is shown on every row and both branches set its drawable, so a reused
                // row view never keeps another item's state.
                ImageView iv_selected=(ImageView) holder.getView(R.id.iv_selected);
                iv_selected.setVisibility(View.VISIBLE);
                if (item.selected) {
                    iv_selected.setImageDrawable(ContextCompat.getDrawable(IntroducerSelectListActivity.this,R.drawable.ic_after_select));
                } else {
                    iv_selected.setImageDrawable(ContextCompat.getDrawable(IntroducerSelectListActivity.this,R.drawable.ic_after_notselect));
                }

                // Deleting asks for confirmation first; only the OK button calls doDelete with
                // this row's id, and cancel does nothing.
                holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(IntroducerSelectListActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doDelete(item.id);
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
                        alertOpeUtil.showDialog("提示", "确认删除？");

                    }
                });

                holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClicked) {
                            Intent intent = new Intent(IntroducerSelectListActivity.this, AddIntroducerActivity.class);
                            // Remembered so that, after the edit returns and the list reloads,
                            // initSelect can put the reloaded object with the edited fields into
                            // lstSelect.
                            editId = item.id;
                            intent.putExtra("ID", item.id);
                            startActivityForResult(intent, REFRESH);
                            isClicked = false;
                        }
                    }
                });
            }
        };
        alv_data.setAdapter(adapter);

    }

    private void loadInfo() {
        getData(0);
    }

    /**
     * Compares every loaded row with every selected entry by id. For example, if lstSelect holds
     * ids 5 and 9, a page with ids 3, 5 and 7 gets only 5 marked. When the matching id equals
     * editId, the old entry is removed and the reloaded row appended, so the returned list carries
     * the edited fields; that entry moves to the end of lstSelect.
     */
    private void initSelect(ArrayList<IntroducerListGet.Introducer> introducers) {//列表数据中已被选择的项，选择状态设置为true
        for (int i = 0; i < introducers.size(); i++) {
            for (int j = 0; j < lstSelect.size(); j++) {
                if (introducers.get(i).id == lstSelect.get(j).id) {//如果列表的数据id存在数组lstSelect,则设置选择状态为true
                    introducers.get(i).selected = true;
                    if(lstSelect.get(j).id==editId){//如此时修改了用户信息，如果已被选择，则引用的实例改变
                        lstSelect.remove(j);
                        lstSelect.add(introducers.get(i));
                    }
                    // Stops at the first match, so only the first lstSelect entry with a given id
                    // is considered.
                    break;
                }
            }
        }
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
                    // Rows map to lstData at position - 1, so list position 1 is the first
                    // introducer.
                    if (lstData.get(position - 1).selected == true) {
                        lstData.get(position - 1).selected = false;
                        for (int i = 0; i < lstSelect.size(); i++) {
                            // Deselection removes by id rather than by reference, because
                            // lstSelect may hold objects from the caller or an earlier load that
                            // are not the row's instance.
                            if (lstData.get(position - 1).id == lstSelect.get(i).id) {//如果列表的数据id存在数组lstSelect,则取消选择状态
                                lstSelect.remove(i);
                                break;
                            }
                        }
                    } else {
                        lstData.get(position - 1).selected = true;
                        // Selecting appends the row object itself, so later edits to that row's
                        // flag affect the same instance.
                        lstSelect.add(lstData.get(position - 1));
                    }
                    adapter.notifyDataSetChanged();

            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a search reloads from the first page with the new text; typing alone
                // returns false and fetches nothing.
                getData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClicked) {
                    Intent intent = new Intent(IntroducerSelectListActivity.this, AddIntroducerActivity.class);
                    startActivityForResult(intent, REFRESH);
                    isClicked = false;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REFRESH){
            loadInfo();
        }
    }

    //获取介绍人数据
    private void getData(final int what){

        // A reload (what 0) asks from offset 0, while paging (what 1) starts after the rows
        // already shown. For example, with 20 rows loaded the request asks for start 20, count 10.
        int start=0;
        if(what==1){
             start = lstData.size();
        }

        OnlyUserIdKeyListSend onlyUserIdKeyListSend = new OnlyUserIdKeyListSend();
        onlyUserIdKeyListSend.userId=ddzCache.getAccountEncryId();
        onlyUserIdKeyListSend.start = start;
        onlyUserIdKeyListSend.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        onlyUserIdKeyListSend.key = key;

        String strPar = onlyUserIdKeyListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),"/introducer/list", strPar, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                IntroducerListGet getInfo = new Gson().fromJson(result, IntroducerListGet.class);
                if (getInfo.rc==0){
                    // Marking runs before the merge for both reload and paging, so every new row
                    // reflects lstSelect before it is displayed.
                    initSelect(getInfo.introducers);
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            // listKey changes only on a successful reload, so paging after a
                            // failed reload still uses the previous filter.
                            listKey = key;
                            lstData.clear();
                            lstData.addAll(getInfo.introducers);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(getInfo.introducers);
                            break;
                    }
                    // Receives this page's row count, for example 10 for a full page or fewer near
                    // the end of the data.
                    alv_data.setResultSize(getInfo.introducers.size());
                    adapter.notifyDataSetChanged();
                }else {
                    // On an error code, the spinner for whichever request ran is still stopped
                    // before the message is shown.
                    if (what == 0) alv_data.onRefreshComplete(); else alv_data.onLoadComplete();
                    Toast.makeText(IntroducerSelectListActivity.this, DDZResponseUtils.GetReCode(getInfo), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }



    private void doDelete(final long id){

        OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend = new OnlyUserIdCodeOrIdSend();
        onlyUserIdCodeOrIdSend.userId=ddzCache.getAccountEncryId();
        onlyUserIdCodeOrIdSend.id=id;
        String strPar = onlyUserIdCodeOrIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),"/introducer/delete", strPar, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet getInfo = new Gson().fromJson(result, BaseGet.class);
                if (getInfo.rc==0){
                    Toast.makeText(IntroducerSelectListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // Walks backwards so that removing an index does not skip the next element,
                    // and removes every entry with the deleted id.
                    for (int i = lstSelect.size() - 1; i >= 0; i--) {
                        if (lstSelect.get(i).id == id) {
                            lstSelect.remove(i);
                        }
                    }
                    // Reloads from the first page so the deleted row disappears and the remaining
                    // rows are re-marked against lstSelect.
                    getData(0);
                }else {
                    Toast.makeText(IntroducerSelectListActivity.this, DDZResponseUtils.GetReCode(getInfo), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
