/*
 * Shows a searchable, paged list of product barcodes fetched from the enterprise server for the
 * product code passed in, and lets the user tick barcodes and return them to the caller. The
 * ISRATIO extra switches the screen between a multi-select mode and a view-only mode. Refresh,
 * load-more and every search edit all go through getCustomerList, which either replaces or extends
 * the shared list before redrawing the adapter. The selections live in lstSelectCustomer and
 * outlast refreshes and searches, so ticked barcodes that are no longer shown are still returned.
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
import com.landavel.bts.business.jasondata.StorageScanGetBarcodesListSend;
import com.landavel.bts.business.jasondata.StorageScanGetBarcodestList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 仓库扫码入库-通过查询条码选择列表
 */
public class StorageScanConfirmSelectBarcodesActivity extends DDZTitleActivity {
    /**
     * When true, the screen is view-only: there is no confirm button, the tick icon is hidden and
     * item clicks are ignored.
     */
    private Boolean isRatio;
    private String productCode;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    CommonATAAdapter<String> taskCommonATAAdapter;
    ArrayList<String> list;
    /**
     * Kept apart from list, so a reload that clears list never drops a selection.
     */
    ArrayList<String> lstSelectCustomer = new ArrayList<>(); //选中的条码

    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;//筛选

    private int custType;
    /**
     * Search text sent with each request. It stays null until the user first types.
     */
    private String key;

    //筛选项注册
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;//筛选浮动界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_scan_select_barcodes_list);
        // Injection must run before initView and initEvent, because both use the injected views.
        x.view().inject(this);

        // initIntent has to run first, because initView reads isRatio, which is unboxed there.
        initIntent();
        initView();
        initEvent();
    }

    /**
     * 获取传递过来的值
     */
    private void initIntent() {
        Intent intent = getIntent();
        isRatio = intent.getBooleanExtra("ISRATIO", false);
        productCode=intent.getStringExtra("CODE");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setTitleBarText("选择产品条码");
        if (!isRatio)
            setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    Intent intent = getIntent();
                    // Sends the selection back on the same intent that started this screen, under
                    // the key PARCELABLE.
                    intent.putExtra("PARCELABLE", lstSelectCustomer);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<String>(this, list, R.layout.item_storage_scan_select_barcodes) {
            @Override
            public void convert(ViewATAHolder helper, final String item, int position) {
                helper.setText(R.id.tv_barcode, item);

                ImageView imageView = helper.getView(R.id.iv_selected);
                // The visibility is reset every time because item views can be reused from rows
                // that were hidden.
                imageView.setVisibility(View.VISIBLE);
                if (isRatio)
                    imageView.setVisibility(View.GONE);
                else if (lstSelectCustomer.contains(item))
                    imageView.setImageDrawable(ContextCompat.getDrawable(StorageScanConfirmSelectBarcodesActivity.this, R.drawable.ic_after_select));
                else
                    imageView.setImageDrawable(ContextCompat.getDrawable(StorageScanConfirmSelectBarcodesActivity.this, R.drawable.ic_after_notselect));
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);

        // Loads the first page as a refresh from offset 0.
        getCustomerList(0);
    }

    /**
     * 初始化事件
     */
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

        //item点击事件
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (!isRatio) {
                    // The clicked position is treated as one ahead of the data index, so position
                    // 1 maps to list.get(0). Clicking a ticked barcode unticks it, and clicking an
                    // unticked one ticks it.
                    if (lstSelectCustomer.contains(list.get(arg2 - 1))) {
                        for (int i = 0; i < lstSelectCustomer.size(); i++) {
                            if (list.get(arg2 - 1).equals(lstSelectCustomer.get(i))) {
                                // Removes only the first equal entry. The contains check before
                                // each add keeps the selection free of duplicates.
                                lstSelectCustomer.remove(i);
                                break;
                            }
                        }
                    } else {
                        lstSelectCustomer.add(list.get(arg2 - 1));
                    }
                    taskCommonATAAdapter.notifyDataSetChanged();
                }
            }
        });

        //搜索条码
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts paging from offset 0 with the trimmed text. Clearing the box
                // therefore reloads the list with an empty key.
                key = s.toString().trim();
                getCustomerList(0);
            }
        });
    }

    /**
     * 获取条码列表
     */
    private void getCustomerList(final int what) {
        // For what 0 (refresh) the request starts at 0. For what 1 (load more) it starts at the
        // current list size. For example, with 20 rows loaded it asks for rows 20 to 29.
        int offset = 0;//起始位置
        // Page size for each request.
        int size = 10;
        switch (what) {
            case 1:
                offset = list.size();
                break;
        }

        StorageScanGetBarcodesListSend send = new StorageScanGetBarcodesListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key=key;
        send.start = offset;
        send.count = size;
        send.productCode=productCode;

        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(StorageScanConfirmSelectBarcodesActivity.this, ddzCache.getEnterpriseUrl(), "/storage/getbarcodes", json, new IGetJason() {

            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                StorageScanGetBarcodestList modelRc = gson.fromJson(json, StorageScanGetBarcodestList.class);
                // rc 0 marks success. Any other value only stops the matching refresh or load
                // indicator and leaves the list unchanged.
                if (modelRc.rc == 0) {
                    ArrayList<String> tempData = modelRc.barcodes;
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            // A refresh replaces the rows, while a load-more appends them to the
                            // rows already shown.
                            list.clear();
                            list.addAll(tempData);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            list.addAll(tempData);
                            break;
                    }
                    // Reports how many rows this page returned, which can be anywhere from 0 to
                    // 10.
                    alv_data.setResultSize(tempData.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (what == 0) {
                    alv_data.onRefreshComplete();
                } else if (what == 1) {
                    alv_data.onLoadComplete();
                }
            }
        });
    }
}
