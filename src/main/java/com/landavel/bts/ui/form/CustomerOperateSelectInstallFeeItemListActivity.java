/*
 * Shows a pageable, searchable list of install-fee items fetched from the enterprise server and
 * lets the user tick or untick items, handing the chosen set back to the caller. The caller's
 * current selection arrives as a parcelable list in the intent. Each page fetched by
 * getCustomerList is checked against that list in initInfo before display, so items chosen earlier
 * appear ticked. Tapping a row flips its selected flag and adds or removes a matching edit-send
 * item in lstSelectInstallFee. The title-bar confirm button returns that list as the result.
 * Initial load, pull-to-refresh and search edits fetch from offset zero, while load-more appends.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerOperateInstallFeeEditSend;
import com.landavel.bts.business.jasondata.CustomerOperateInstallFeeItemsGet;
import com.landavel.bts.business.jasondata.CustomerOperateInstallFeeListSend;
import com.landavel.bts.business.util.DDZGetJason;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerOperateSelectInstallFeeItemListActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;
    @ViewInject(R.id.alv_data)
    com.elberio.platform.ui.widget.AutoListView alv_data;
    /**
     * Rows currently shown. The adapter holds this same instance, so it is cleared and refilled in
     * place rather than replaced, or the adapter would keep drawing the old list.
     */
    ArrayList<CustomerOperateInstallFeeItemsGet.InstallFeeItem> list;
    CommonATAAdapter<CustomerOperateInstallFeeItemsGet.InstallFeeItem> taskCommonATAAdapter;
    /**
     * Selection handed back to the caller, kept in step with the selected flags in list and
     * matched by id. initIntent replaces this empty default with whatever list the intent carries.
     */
    ArrayList<CustomerOperateInstallFeeEditSend.InstallFeeItem> lstSelectInstallFee = new ArrayList<>();
    /**
     * Search filter sent with every request. It is null until the user first types, then holds the
     * trimmed box text.
     */
    private String key;
    private String typeCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement_customer_list);
        x.view().inject(this);
        // The incoming selection is read before initView starts the first fetch, so it is in place
        // when that page is checked in initInfo.
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        lstSelectInstallFee = getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
    }
    private void initView(){
        setTitleBarText("项目列表");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The launching intent is reused as the result, so its other extras travel back as
                // well, with the selection added under the PARCELABLE key.
                Intent data = getIntent();
                data.putExtra("PARCELABLE", lstSelectInstallFee);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<CustomerOperateInstallFeeItemsGet.InstallFeeItem>(
                CustomerOperateSelectInstallFeeItemListActivity.this, list,
                R.layout.item_customer_operate_select_installfee) {
            @Override
            public void convert(ViewATAHolder holder, CustomerOperateInstallFeeItemsGet.InstallFeeItem item, int position) {
                // Concatenating with an empty string turns a null name into the text "null"
                // instead of passing null to setText.
                holder.setText(R.id.tv_name, item.name + "");
                holder.setText(R.id.tv_type, item.typeName);
                holder.setText(R.id.tv_price, "¥" + item.price);
                ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
                iv_select.setVisibility(View.VISIBLE);
                // The icon is set in both branches because recycled row views would otherwise keep
                // the previous item's icon.
                if (item.selected) {
                    iv_select.setImageDrawable(ContextCompat.getDrawable(CustomerOperateSelectInstallFeeItemListActivity.this,
                            R.drawable.ic_after_select));
                }else {
                    iv_select.setImageDrawable(ContextCompat.getDrawable(CustomerOperateSelectInstallFeeItemListActivity.this,
                            R.drawable.ic_after_notselect));
                }
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
        getCustomerList(0);
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getCustomerList(1);
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomerList(0);
            }
        });

        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is one more than the index into list, so the first data row at position
                // 1 maps to list index 0.
                if (list.get(position - 1).selected) {
                    list.get(position - 1).selected = false;
                    // Only the first selection entry with the same id is removed, then the loop
                    // stops.
                    for (int i = 0; i < lstSelectInstallFee.size(); i++) {
                        if (list.get(position - 1).id == lstSelectInstallFee.get(i).id) {
                            lstSelectInstallFee.remove(i);
                            break;
                        }
                    }
                }else {
                    list.get(position - 1).selected = true;
                    // A newly ticked item joins the selection with quantity 1 and copies of its
                    // id, name and price; the type name is not carried over.
                    CustomerOperateInstallFeeEditSend.InstallFeeItem installFeeItem = new CustomerOperateInstallFeeEditSend.InstallFeeItem();
                    installFeeItem.id = list.get(position - 1).id;
                    installFeeItem.name = list.get(position - 1).name;
                    installFeeItem.price = list.get(position - 1).price;
                    installFeeItem.num = 1;
                    lstSelectInstallFee.add(installFeeItem);
                }
                // Redraws the rows so the changed tick icon shows.
                taskCommonATAAdapter.notifyDataSetChanged();
            }
        });

        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, reloads from the first page. An emptied
                // box sends an empty string rather than null.
                key = s.toString().trim();
                getCustomerList(0);
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Marks each fetched item whose id appears in the current selection. It only ever sets flags
     * and never clears them, so unmatched items keep whatever selected value they were parsed
     * with. The cost is rows times selections: a page of 10 against 3 selections makes 30
     * comparisons.
     */
    private void initInfo(ArrayList<CustomerOperateInstallFeeItemsGet.InstallFeeItem> lstdata) {
        for (int i = 0; i < lstdata.size(); i++) {
            for (int j = 0; j < lstSelectInstallFee.size(); j++) {
                if (lstdata.get(i).id == lstSelectInstallFee.get(j).id) {
                    lstdata.get(i).selected = true;
                }
            }
        }
    }
    /**
     * what 0 fetches from offset 0 and replaces the rows; what 1 fetches the next page from offset
     * list.size() and appends. With 23 rows shown, a load-more asks for start 23, count 10. The
     * reply is handled asynchronously in the IGetJason callback.
     */
    private void getCustomerList(int what) {
        int start = 0;
        if (what == 1)
            start = list.size();

        CustomerOperateInstallFeeListSend customerOperateInstallFeeListSend = new CustomerOperateInstallFeeListSend();
        customerOperateInstallFeeListSend.userId = ddzCache.getAccountEncryId();
        customerOperateInstallFeeListSend.key = key;
        customerOperateInstallFeeListSend.start = start;
        customerOperateInstallFeeListSend.count = 10;
        customerOperateInstallFeeListSend.typeCode = typeCode;
        String jsonStr = customerOperateInstallFeeListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/InstallFeeItem/GetList", jsonStr,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        CustomerOperateInstallFeeItemsGet customerOperateInstallFeeItemsGet = new Gson().fromJson(
                                data, CustomerOperateInstallFeeItemsGet.class);
                        // On any nonzero rc the response is dropped without a message, and only the
                        // list's refresh or load state is completed.
                        if (customerOperateInstallFeeItemsGet.rc == 0) {
                            ArrayList<CustomerOperateInstallFeeItemsGet.InstallFeeItem> lstdata = customerOperateInstallFeeItemsGet.items;
                            initInfo(lstdata);
                            // A refresh clears the rows only here, after a successful reply, so
                            // the old rows stay visible while the request is pending.
                            switch (what) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    list.clear();
                                    list.addAll(lstdata);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    list.addAll(lstdata);
                                    break;
                            }
                            // Passes the size of this page to the list view, which it can use to
                            // judge whether more pages remain.
                            alv_data.setResultSize(lstdata.size());
                            taskCommonATAAdapter.notifyDataSetChanged();
                        } else if (what == 0) {
                            alv_data.onRefreshComplete();
                        } else {
                            alv_data.onLoadComplete();
                        }
                    }
                });
    }
}
