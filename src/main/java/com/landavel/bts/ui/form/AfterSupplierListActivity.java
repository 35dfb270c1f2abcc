/*
 * Shows a paged, searchable list of suppliers fetched from the enterprise server and returns the
 * one the user taps to the calling activity. getAfterServiceList is the single loader for the
 * first load, pull-to-refresh, pull-up loading and every edit of the search box, and a mode flag
 * decides whether the shared list is replaced or extended. The adapter renders that same list, so
 * each successful response changes the list and then notifies the adapter. Tapping a row puts the
 * supplier's name and id into the result intent and finishes.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairGetSupplierListSend;
import com.landavel.bts.business.jasondata.RepairGetSuppliersList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterSupplierListActivity extends DDZTitleActivity {

    @ViewInject(value = R.id.et_searchview_text)
    EditText et_searchview_text;//搜索
    @ViewInject(value = R.id.alv_data)
    AutoListView alv_data;
    /**
     * Renders the list field directly, so changes to list appear only after notifyDataSetChanged
     * is called.
     */
    CommonATAAdapter<RepairGetSuppliersList.Supplier> taskCommonATAAdapter;
    ArrayList<RepairGetSuppliersList.Supplier> list;
    /**
     * Search keyword sent with every request. It stays null until the search box is first edited,
     * so the first load sends no typed key.
     */
    private String key;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_supplier_list);
        // Injection must run after setContentView so the annotated views exist, and before
        // initView uses them.
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("供应商列表");
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetSuppliersList.Supplier>(this, list, R.layout.item_repair_supplier) {
            @Override
            public void convert(ViewATAHolder holder, RepairGetSuppliersList.Supplier item, int position) {
                holder.setText(R.id.tv_supplier, item.name);
                // Final copy so the click listener below can capture this row's supplier.
                final RepairGetSuppliersList.Supplier supplier = item;
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("AFTER_SUPPLIER_NAME", supplier.name);
                        intent.putExtra("AFTER_SUPPLIER_ID", supplier.id);
                        // The caller receives RESULT_OK with the extras AFTER_SUPPLIER_NAME and
                        // AFTER_SUPPLIER_ID.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
        // The first load uses refresh mode, which starts at offset 0.
        getAfterServiceList(0);
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAfterServiceList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAfterServiceList(0);
            }
        });
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the box, including clearing it, resets to the first page with the
                // trimmed text as the key.
                key = s.toString().trim();
                getAfterServiceList(0);

            }
        });
    }
    /**
     * what is 0 for a refresh from the top and 1 to load the next page; for any other value start
     * stays 0. Example: with 20 suppliers shown, load-more sends start 20 and count 10, asking for
     * the next ten.
     */
    private void getAfterServiceList(final int what) {
        int start = 0;
        switch (what) {
            case 1:
                start = list.size();
                break;
            case 0:
                start = 0;
                break;
        }
        RepairGetSupplierListSend send = new RepairGetSupplierListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key=key;
        send.start = start;
        send.count = 10;
        String jsonString = send.getJsonString();

        // The reply arrives in onSuccess, which checks what again to choose between replacing and
        // appending.
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(),"/supplier/getlist",jsonString,new IGetJason(){

            @Override
            public void onSuccess(String json) {
                RepairGetSuppliersList suppliersList = new Gson().fromJson(json, RepairGetSuppliersList.class);
                if (suppliersList.rc== 0) {
                    ArrayList<RepairGetSuppliersList.Supplier> contacters = suppliersList.suppliers;
                    switch (what) {
                        case 0:
                            // The refresh or load indicator is ended here when rc is 0, and in the
                            // else branch below for any other response.
                            alv_data.onRefreshComplete();
                            // 刷新成功后 清空原集合
                            list.clear();
                            list.addAll(contacters);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(contacters);
                            break;
                    }
                    // The list view is given the size of this page, not the total number of rows
                    // shown.
                    alv_data.setResultSize(contacters.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    // A non-zero rc shows the message that DDZResponseUtils derives from the
                    // response, and the list is left unchanged.
                    Toast.makeText(AfterSupplierListActivity.this, DDZResponseUtils.GetReCode(suppliersList), Toast.LENGTH_SHORT).show();
                }

                }
        });
    }
}
