/*
 * Lets the user pick customers from a paged, searchable list filtered by customer type, in one of
 * two modes chosen by the ISRATIO extra. With ISRATIO false it is a multi-select: the incoming
 * PARCELABLE_ARRAYLIST seeds lstSelectCustomer, fetched rows with a matching custId are
 * pre-marked, taps toggle rows in and out of that list, and the title button returns it. With
 * ISRATIO true a single tap returns that customer's name, address, type and id and closes the
 * screen. initIntent must run before initView, since the title button, the adapter and the first
 * fetch all read isRatio.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts.business.jasondata.ReimbursementCustomerListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReimbursementCustomerListActivity extends DDZTitleActivity {

    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Rows shown in the list; cleared and refilled in place because the adapter holds this same
     * object.
     */
    ArrayList<ReimbursementCustomerList.Customer> list;
    /**
     * The current multi-select choice; initIntent replaces it with the list passed in, and the
     * confirm button returns it.
     */
    ArrayList<ReimbursementCustomerList.Customer> lstSelectCustomer = new ArrayList<>();
    CommonATAAdapter<ReimbursementCustomerList.Customer> taskCommonATAAdapter;
    private PopupWindow popupFilterWindow; //筛选
    /**
     * The filter view and its popup are built once in initFilter and reused each time the filter
     * button is tapped.
     */
    private PopFilterView popFilterView;

    /**
     * key and custType go out with every request; key stays null until the first text change, and
     * custType 0 matches the filter's preselected first entry.
     */
    private String key;
    private int custType;
    /**
     * Boxed Boolean read unboxed throughout; set from ISRATIO, which defaults to false.
     */
    private Boolean isRatio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement_customer_list);
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        lstSelectCustomer = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        isRatio = intent.getBooleanExtra("ISRATIO", false);
    }

    private void initView() {
        setTitleBarText("客户列表");
        if (!isRatio) {
            // Only multi-select mode gets a confirm button, which returns lstSelectCustomer under
            // PARCELABLE on the launching intent, so the extras it arrived with are sent back too.
            setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    //返回数据
                    Intent data = getIntent();
                    data.putExtra("PARCELABLE", lstSelectCustomer);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(ReimbursementCustomerListActivity.this, list, R.layout.item_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder holder, ReimbursementCustomerList.Customer item, final int position) {
                ImageView iv_type = (ImageView) holder.getView(R.id.iv_type);
                // Types 1, 2 and 3 each get their own icon; any other value falls back to the type
                // 1 icon.
                switch (item.custType) {
                    case 1:
                        iv_type.setImageDrawable(ContextCompat.getDrawable(ReimbursementCustomerListActivity.this, R.drawable.ic_contract_customer));
                        break;
                    case 2:
                        iv_type.setImageDrawable(ContextCompat.getDrawable(ReimbursementCustomerListActivity.this, R.drawable.ic_after_customer));
                        break;
                    case 3:
                        iv_type.setImageDrawable(ContextCompat.getDrawable(ReimbursementCustomerListActivity.this, R.drawable.ic_wholesale_customer));
                        break;
                    default:
                        iv_type.setImageDrawable(ContextCompat.getDrawable(ReimbursementCustomerListActivity.this, R.drawable.ic_contract_customer));
                        break;
                }
                holder.setText(R.id.tv_task_content, "客户名称：" + item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                // The insert mark is hidden on every row in this screen.
                holder.setViewVisible(R.id.iv_insert_sign, View.GONE);
                ImageView iv = (ImageView) holder.getView(R.id.iv_selected);
                // The check icon is shown and then hidden again in single-pick mode, so a recycled
                // row never keeps an earlier state; in multi-select it reflects item.selected.
                iv.setVisibility(View.VISIBLE);
                if (isRatio) {
                    iv.setVisibility(View.GONE);
                } else {
                    if (item.selected) {
                        iv.setImageDrawable(ContextCompat.getDrawable(ReimbursementCustomerListActivity.this, R.drawable.ic_after_select));
                    } else {
                        iv.setImageDrawable(ContextCompat.getDrawable(ReimbursementCustomerListActivity.this, R.drawable.ic_after_notselect));
                    }
                }
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
        //第一次获取
        getCustomerList(0);
        //初始化筛选
        initFilter();
    }

    //初始化分类
    private void initFilter() {
        // One single-choice filter lists the four customer types with codes 0 to 3; picking one
        // only stores its code in custType, and the list reloads later when the popup's submit
        // callback runs.
        FilterData filterData = new FilterData();
        final ArrayList<FilterData.Filter.ListData> lstCustomerType = new ArrayList<>();
        lstCustomerType.add(new FilterData.Filter.ListData("全部", 0, true));
        lstCustomerType.add(new FilterData.Filter.ListData("合同客户", 1));
        lstCustomerType.add(new FilterData.Filter.ListData("售后客户", 2));
        lstCustomerType.add(new FilterData.Filter.ListData("批发客户", 3));
        FilterData.Filter status = new FilterData.Filter("客户类别", FilterData.TYPE_LIST, lstCustomerType, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData item) {
                custType = item.code;
            }
        });
        filterData.lstFilter.add(status);
        popFilterView = new PopFilterView(ReimbursementCustomerListActivity.this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void initEvent() {
        // Load-more continues from the rows already held; pull-to-refresh starts again from row 0.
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
                // Row data sits at position - 1 because position 0 is the list view's own leading
                // row; e.g. position 1 is list.get(0).
                if (isRatio) {
                    //返回数据
                    Intent data = getIntent();
                    data.putExtra("CUST_NAME", list.get(position - 1).custName);
                    data.putExtra("CUST_ADDR", list.get(position - 1).addr);
                    data.putExtra("CUST_TYPE", list.get(position - 1).custType);
                    data.putExtra("CUST_ID", list.get(position - 1).custId);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // Deselecting removes the first entry in lstSelectCustomer with the same
                    // custId, so a customer seeded from the incoming list is removed even though
                    // it is a different object from the row.
                    if (list.get(position - 1).selected) {
                        list.get(position - 1).selected = false;
                        for (int i = 0; i < lstSelectCustomer.size(); i++) {
                            if (list.get(position - 1).custId == lstSelectCustomer.get(i).custId) {
                                lstSelectCustomer.remove(i);
                                break;
                            }
                        }
                    } else {
                        // Selecting adds the row object itself; the selected flag keeps taps from
                        // adding a row twice.
                        list.get(position - 1).selected = true;
                        lstSelectCustomer.add(list.get(position - 1));
                    }
                    taskCommonATAAdapter.notifyDataSetChanged();
                }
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
                // Every edit, including each typed character, trims the text into key and reloads
                // from row 0.
                key = s.toString().trim();
                getCustomerList(0);
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit callback is set again each time the popup opens; on submit it reloads
                // from row 0 with whatever custType the filter stored, then closes the popup.
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getCustomerList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Marks each fetched row whose custId appears in lstSelectCustomer so new pages show earlier
     * choices as checked; rows are never unmarked here. The work grows with rows times choices,
     * e.g. 10 rows and 5 choices make 50 comparisons.
     */
    private void initInfo(ArrayList<ReimbursementCustomerList.Customer> list) {
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < lstSelectCustomer.size(); j++) {
                if (list.get(i).custId == lstSelectCustomer.get(j).custId) {
                    list.get(i).selected = true;
                }
            }
        }
    }

    /**
     * mode 0 starts at row 0 and replaces list; mode 1 starts at the current list size and
     * appends, e.g. with 30 rows held it sends start=30, count=10.
     */
    private void getCustomerList(int mode) {
        int pageIndex = 0;
        if (mode == 1)
            pageIndex = list.size();

        ReimbursementCustomerListSend send = new ReimbursementCustomerListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = key;
        send.start = pageIndex;
        send.count = 10;
        send.type = custType;
        String str = send.getJsonString();
        final int finalMode = mode;
        DDZGetJason.getEnterpriseJasonData(ReimbursementCustomerListActivity.this, ddzCache.getEnterpriseUrl(), "/reimburse/getcustlist", str, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ReimbursementCustomerList re = new Gson().fromJson(result, ReimbursementCustomerList.class);
                if (re.rc == 0) {
                    ArrayList<ReimbursementCustomerList.Customer> temp = re.customers;
                    // Pre-marking runs before the rows reach list, and only in multi-select mode
                    // where the check icon is shown.
                    if (!isRatio) {
                        initInfo(temp);
                    }
                    if (finalMode == 0) {
                        alv_data.onRefreshComplete();
                        // The old rows are replaced only when the response succeeds. A non-zero rc
                        // is ignored silently apart from ending the refresh or load indicator.
                        list.clear();
                        list.addAll(temp);
                    } else if (finalMode == 1) {
                        alv_data.onLoadComplete();
                        list.addAll(temp);
                    }
                    // The list view is given the size of this page only.
                    alv_data.setResultSize(temp.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (finalMode == 0) {
                    alv_data.onRefreshComplete();
                } else if (finalMode == 1) {
                    alv_data.onLoadComplete();
                }
            }
        });
    }
}
