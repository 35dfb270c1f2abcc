/*
 * Searches fault codes from a remote service, with paging, a brand and category filter popup and a
 * model picker. On start it loads the first page of faults and, one after the other, the brand
 * list and then the category list. The filter popup is built only after both lists succeed.
 * getListData does every list load: mode 0 replaces the rows from the start and mode 1 appends the
 * next page of 10, and each request carries the current brandId, categoryId, model and search key.
 * A search submit or a filter submit clears model, while a result from DefaultModelScreenActivity
 * sets model and reloads.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GetBrandList;
import com.landavel.bts.business.jasondata.GetCategoryList;
import com.landavel.bts.business.jasondata.GetModelListSend;
import com.landavel.bts.business.jasondata.OnlyUserIdKeyListSend;
import com.landavel.bts.business.jasondata.PlatFormGetFault;
import com.landavel.bts.business.jasondata.PlatFormGetFaultSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DefaultLookActivity extends DDZTitleActivity {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_list)
    AutoListView alv_list;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.ll_model_screen)
    LinearLayout ll_model_screen;
    /**
     * Rows shown by the list view. The adapter is built on this same list, so loads clear and
     * refill it in place.
     */
    ArrayList<PlatFormGetFault.Fault> list;
    /** Search text that the rows currently in list were loaded with. */
    private String listKey;
    CommonATAAdapter<PlatFormGetFault.Fault> adapter;

    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    /**
     * Filters for the popup. The brand filter is added first and the category filter second,
     * following the order of the two requests.
     */
    private FilterData filterData = new FilterData();
    /**
     * Brand id sent with each list load. It is 0 until the popup's brand callback sets it, and a
     * null choice resets it to 0.
     */
    private int brandId;
    /**
     * Category id sent with each list load. It works like brandId and is set by the category
     * callback.
     */
    private int categoryId;
    /**
     * Model filter sent with each list load. It is set only from the model picker's result and is
     * cleared back to "" by a search submit or a filter submit.
     */
    private String model = "";
    /**
     * Request code for the model picker. onActivityResult handles only results that carry this
     * code.
     */
    public static final int REQUEST_CODE = 7;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though a search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_default_look);
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        setTitleBarText("故障代码查询");
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<PlatFormGetFault.Fault>(DefaultLookActivity.this, list, R.layout.item_default_look) {
            @Override
            public void convert(ViewATAHolder holder, PlatFormGetFault.Fault item, int position) {
                holder.setText(R.id.tv_code, Html.fromHtml("代码：<font color=\"#ff6900\">" + item.code + "</font>"));
                holder.setText(R.id.tv_info, item.description);
                holder.setText(R.id.tv_model, item.model);
            }
        };
        alv_list.setAdapter(adapter);
        // The filter lists are requested alongside the first page of faults, not after it.
        initFilter();
        getListData(0);
    }

    private void initFilter() {
        getBrandList();
    }

    private void getBrandList() {
        OnlyUserIdKeyListSend onlyUserIdKeyListSend = new OnlyUserIdKeyListSend();
        onlyUserIdKeyListSend.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(DefaultLookActivity.this, "https://faultcodes.example", "/troublecode/getbrandlist", onlyUserIdKeyListSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                GetBrandList getBrandList = new Gson().fromJson(json, GetBrandList.class);
                if (getBrandList.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> brandData = new ArrayList<>();
                    for (int i = 0; i < getBrandList.brandList.size(); i++) {
                        // Each brand becomes an entry with its display name and its id, and that
                        // id becomes brandId when the user submits.
                        brandData.add(new FilterData.Filter.ListData(getBrandList.brandList.get(i).brandName, getBrandList.brandList.get(i).id));
                    }
                    FilterData.Filter filterBrand = new FilterData.Filter("品牌", FilterData.TYPE_LIST, brandData, new FilterData.Filter.ListSingleSubmitCallback<FilterData.Filter.ListData>() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData) {
                            if (listData != null) {
                                brandId = listData.code;
                            } else {
                                brandId = 0;
                            }
                        }
                    });
                    filterData.lstFilter.add(filterBrand);
                    // Categories are requested only after brands succeed. If the brand request
                    // fails, neither the category filter nor the popup is built.
                    getCategoryList();
                } else {
                    Toast.makeText(DefaultLookActivity.this, DDZResponseUtils.GetReCode(getBrandList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void getCategoryList() {
        OnlyUserIdKeyListSend onlyUserIdKeyListSend = new OnlyUserIdKeyListSend();
        onlyUserIdKeyListSend.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(DefaultLookActivity.this, "https://faultcodes.example", "/troublecode/getcategorylist", onlyUserIdKeyListSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                GetCategoryList getCategoryList = new Gson().fromJson(json, GetCategoryList.class);
                if (getCategoryList.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> categoryData = new ArrayList<>();
                    for (int i = 0; i < getCategoryList.categoryList.size(); i++) {
                        // Each category becomes an entry with its name and its id, and that id
                        // becomes categoryId when the user submits.
                        categoryData.add(new FilterData.Filter.ListData(getCategoryList.categoryList.get(i).categoryName, getCategoryList.categoryList.get(i).id));
                    }
                    FilterData.Filter filterBrand = new FilterData.Filter("品类", FilterData.TYPE_LIST, categoryData, new FilterData.Filter.ListSingleSubmitCallback<FilterData.Filter.ListData>() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData listData) {
                            if (listData != null) {
                                categoryId = listData.code;
                            } else {
                                categoryId = 0;
                            }
                        }
                    });
                    filterData.lstFilter.add(filterBrand);
                    // The popup exists only after both filter lists have loaded. Until then
                    // popupFilterWindow is null, and a tap on tv_screen does nothing.
                    popFilterView = new PopFilterView(DefaultLookActivity.this,filterData);
                    popupFilterWindow=popFilterView.getPopupWindow(popFilterView);
                } else {
                    Toast.makeText(DefaultLookActivity.this, DDZResponseUtils.GetReCode(getCategoryList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void initEvent() {
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A new search clears any model chosen earlier, so the reload filters only by key,
                // brand and category.
                model = "";
                getListData(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        alv_list.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getListData(1);
            }
        });
        alv_list.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListData(0);
            }
        });
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupFilterWindow == null) {
                    return;
                }
                popupFilterWindow.showAsDropDown(v,0,0);
                // The submit callback is set again each time the popup opens. It clears model,
                // reloads from the start and closes the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        model = "";
                        getListData(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        ll_model_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives the current brand, category and search text in a
                // GetModelListSend under PARCELABLE, and its choice comes back through
                // onActivityResult.
                Intent intent = new Intent(DefaultLookActivity.this,DefaultModelScreenActivity.class);
                GetModelListSend getModelListSend = new GetModelListSend();
                getModelListSend.brandId = brandId;
                getModelListSend.categoryId = categoryId;
                getModelListSend.key = sav_search.getSearchviewText();
                intent.putExtra("PARCELABLE",getModelListSend);
                startActivityForResult(intent,REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // The returned string becomes model, replacing any earlier choice, and the list
            // reloads from the start.
            model = data.getStringExtra("EXTRA_DATA");
            getListData(0);
        }
    }

    /**
     * @param what 0、刷新；1、加载更多
     */
    private void getListData(final int what) {
        int start = 0;
        // For paging, start is the number of rows already shown. After two full pages of 10 it is
        // 20.
        if (what == 1) {
            start = list.size();
        }
        PlatFormGetFaultSend send = new PlatFormGetFaultSend();
        send.userId = ddzCache.getAccountEncryId();
        send.brandId = brandId;
        send.categoryId = categoryId;
        send.model = model;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        // Page size is 10 rows per request.
        send.count = 10;
        send.start = start;
        DDZGetJason.getEnterpriseJasonData(DefaultLookActivity.this, "https://faultcodes.example", "/troublecode/getlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                PlatFormGetFault platFormGetFault = new Gson().fromJson(json, PlatFormGetFault.class);
                if (platFormGetFault.rc == 0) {
                    if (what == 0) {
                        alv_list.onRefreshComplete();
                        listKey = key;
                        list.clear();
                        list.addAll(platFormGetFault.list);
                        // The model picker row is shown only when a reload returns more than one
                        // fault. For example, it is shown for 2 rows and hidden for 0 or 1. Paging
                        // does not change its visibility.
                        if (list.size()>1){
                            ll_model_screen.setVisibility(View.VISIBLE);
                        }else {
                            ll_model_screen.setVisibility(View.GONE);
                        }
                    } else if (what == 1) {
                        alv_list.onLoadComplete();
                        list.addAll(platFormGetFault.list);
                    }
                    // The list view gets the length of this page, not the total. For example, it
                    // gets 10 for a full page and fewer on the last one.
                    alv_list.setResultSize(platFormGetFault.list.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // When the server returns a non-zero rc, the current rows are left as they are,
                    // the loading state is ended and a message is shown.
                    if (what == 0) {
                        alv_list.onRefreshComplete();
                    } else if (what == 1) {
                        alv_list.onLoadComplete();
                    }
                    Toast.makeText(DefaultLookActivity.this, DDZResponseUtils.GetReCode(platFormGetFault), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
