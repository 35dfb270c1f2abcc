/*
 * Lets the user browse a wholesaler's products page by page, filter them by search text and
 * product type, and tick products to hand back to the caller. initIntent reads the caller's
 * options and any products already chosen, initView builds the row adapter and loads the first
 * page, and initEvent wires pull-to-refresh, load-more and search to getProductGet. The selection
 * is kept in two parallel lists, the chosen BDProduct objects and their codes, which both row taps
 * and radio taps keep in step. doSubmit returns the chosen list under the same extra it arrived
 * in.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BDProduct;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OrderDemand.BDProductGetWholeSaleProduct;
import com.landavel.bts.business.jasondata.OrderDemand.ProductGetWholeSaleProductSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BDOrderProductListActivity extends DDZTitleActivity {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_product)
    AutoListView alv_product;
    /**
     * Filled in place with clear and addAll rather than reassigned, because this is the list
     * object handed to the adapter in initView.
     */
    ArrayList<BDProductGetWholeSaleProduct.Product> lstProduct;//网络
    /**
     * Chosen products, taken from the PRODUCES extra; when the caller sends none it is null, which
     * hides the radio buttons and leaves row taps unhandled.
     */
    ArrayList<BDProduct> list;//选中的
    /**
     * Codes of the entries in list, kept in step with it; a row counts as chosen when its code is
     * present here, whatever object it came from. Null whenever list is null.
     */
    ArrayList<String> codes;//产品编码
    CommonATAAdapter<BDProductGetWholeSaleProduct.Product> commonATAAdapter;
    /** Search text that the rows currently in lstProduct were loaded with. */
    String listKey;
    private boolean isShowKucun = false;//默认隐藏库存

    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.fl_confirm)
    FrameLayout fl_confirm;

    @ViewInject(R.id.iv_title)
    ImageView iv_title;
    @ViewInject(R.id.ll_title)
    LinearLayout ll_title;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    /**
     * One request object serves every call; getProductGet overwrites each field before serialising
     * it.
     */
    ProductGetWholeSaleProductSend productGetWholeSaleProductSend = new ProductGetWholeSaleProductSend();
    private long wholesalerId;//经销商对应客户的id
    /**
     * Null until a type is picked in the type tree screen; sent as productType.
     */
    private String typeCode;
    /**
     * Set to 11 only when the caller passes FROM 11, which switches requests to the all-products
     * endpoint.
     */
    private int fromTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_productlist);
        x.view().inject(this);

        initIntent();
        initView();
        initEvent();

    }

    private void initEvent() {
        // Load-more asks for the next page (mode 1); pull-to-refresh reloads from the start (mode
        // 0).
        alv_product.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getProductGet(1);
            }
        });
        alv_product.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductGet(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a search reloads from offset 0 with the new text, which becomes
                // listKey on success; onQueryTextChange returns false, so typing alone sends no
                // request.
                getProductGet(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }
    /**
     * 进入产品类型选择页面
     */
    public void judgeActivity() {
        // The pick comes back in onActivityResult, which acts on any RESULT_OK without checking
        // the request code 987.
        startActivityForResult(new Intent(this, SelectProductTypeTreeActivity.class),987);

    }

    private void initView() {
        tv_title.setText("产品选择");
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judgeActivity();
            }
        });
        iv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judgeActivity();
            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judgeActivity();
            }
        });

        lstProduct = new ArrayList<>();
        commonATAAdapter = new CommonATAAdapter<BDProductGetWholeSaleProduct.Product>(this, lstProduct, R.layout.item_order_product) {
            @Override
            public void convert(ViewATAHolder holder,  BDProductGetWholeSaleProduct.Product item, int position) {
                // The brand and a dash are prefixed only when blandName is non-empty: brand A,
                // name B and code C give 名称：A-B with 编码：C on the next line, plus a 库存 stock line
                // when isShowKucun is set.
                if (isShowKucun){
                    holder.setText(R.id.tv_name, "名称：" + ((item.blandName == null || item.blandName.equals("")) ? "" : (item.blandName + "-")) + item.name + "\n编码：" + item.code+"\n库存："+item.storeNum);
                }else {
                    holder.setText(R.id.tv_name, "名称：" + ((item.blandName == null || item.blandName.equals("")) ? "" : (item.blandName + "-")) + item.name + "\n编码：" + item.code);
                }
                     holder.setText(R.id.tv_model, item.model);
                     holder.setText(R.id.tv_num, item.price+"");
                final ImageView iv_radio = (ImageView) holder.getView(R.id.iv_radio);
                FrameLayout fl_radio = (FrameLayout) holder.getView(R.id.fl_radio);
                // With no incoming selection the radio area is removed, so the list is
                // browse-only.
                if (list == null) {
                    fl_radio.setVisibility(View.GONE);
                } else {
                    // The icon is set from codes on every bind, so a row view reused for another
                    // product does not keep the previous product's mark.
                    if (codes.contains(item.code))
                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                    else
                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));


                    fl_radio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BDProduct product = new BDProduct();
                            product.id = item.id;
                            product.type.name = item. typeName;
                            product.code = item.code;
                            product.name = item.name;
                            product.bland.code = item.blandCode;
                            product.bland.name = item.blandName;
                            product.model = item.model;
                            product.price = item.price;
                            product.warranty = item.warranty;

                            // The new state is the opposite of whether the code is already chosen,
                            // so each tap toggles: a chosen product is dropped, any other is added
                            // along with its code.
                            item.selected=!codes.contains(item.code);
                            if (item.selected) {
                                iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                                if (!codes.contains(item.code)) {
                                    list.add(product);
                                    codes.add(item. code);
                                }
                            } else {
                                iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                                // Removal first tries the freshly built object and the row itself,
                                // then falls back to removing entries whose code matches, and
                                // finally drops the code, keeping list and codes in step.
                                if (codes.contains(item.code)) {
                                    list.remove(product);
                                    if (!list.remove(item)) {
                                        for (int j = 0; j < list.size(); j++) {
                                            BDProduct product1 = list.get(j);
                                            if (product1.code.equals(item.code)) {
                                                list.remove(product1);
                                            }
                                        }
                                    }
                                    codes.remove(item.code);
                                }
                            }
                        }
                    });
                }
            }
        };
        alv_product.setAdapter(commonATAAdapter);
        // The first page loads as soon as the adapter is attached, with no type chosen and the
        // current search box text.
        getProductGet(0);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // FROM is checked twice: 11 only selects the endpoint and 12 only lets the caller turn on
        // the stock line; any other value keeps both defaults.
        if (intent.getIntExtra("FROM", 0) == 11){
            fromTag = 11;
        }
        if (intent.getIntExtra("FROM", 0) == 12){
            isShowKucun = intent.getBooleanExtra("isShowKucun",false);
        }
        // The customer id defaults to 0 when the caller omits it and is sent as wholesalerId on
        // every request.
        wholesalerId = intent.getLongExtra("CUST_ID", 0);
        list = new ArrayList<>();
        list = intent.getParcelableArrayListExtra("PRODUCES");
        // Without a PRODUCES list the method returns here, so codes stays null and no row click
        // listener is set; the adapter checks list before it touches codes.
        if (list == null) return;
        codes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++)
            codes.add(list.get(i).code);
        // The list reports positions one above the lstProduct index, so position 1 maps to
        // lstProduct.get(0); the toggle mirrors the radio handler and then redraws every row to
        // refresh the icons.
        alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BDProduct product = new BDProduct();
                product.id = lstProduct.get(position-1).id;
                product.type.name = lstProduct.get(position-1).typeName;
                product.code = lstProduct.get(position-1).code;
                product.name = lstProduct.get(position-1).name;
                product.bland.code = lstProduct.get(position-1).blandCode;
                product.bland.name = lstProduct.get(position-1).blandName;
                product.model = lstProduct.get(position-1).model;
                product.price = lstProduct.get(position-1).price;
                product.warranty = lstProduct.get(position-1).warranty;

                lstProduct.get(position - 1).selected = !codes.contains(lstProduct.get(position - 1).code);
                if (lstProduct.get(position - 1).selected) {
                    if (!codes.contains(lstProduct.get(position - 1).code)) {
                        list.add(product);
                        codes.add(lstProduct.get(position - 1).code);
                    }
                } else {
                    if (codes.contains(lstProduct.get(position - 1).code)) {
                        list.remove(product);
                        if (!list.remove(lstProduct.get(position - 1))) {
                            for (int j = 0; j < list.size(); j++) {
                                BDProduct product1 = list.get(j);
                                if (product1.code.equals(lstProduct.get(position - 1).code)) {
                                    list.remove(product1);
                                }
                            }
                        }
                        codes.remove(lstProduct.get(position - 1).code);
                    }
                }
                commonATAAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getProductGet(final int what) {
        // Mode 1 continues from the number of rows already shown, so with 30 rows loaded the next
        // request sends start 30 and count 30; mode 0 starts again at 0.
        int start = (what == 1) ? lstProduct.size() : 0;
        productGetWholeSaleProductSend.userId = ddzCache.getAccountEncryId();
        productGetWholeSaleProductSend.productType = typeCode;
        productGetWholeSaleProductSend.count = 30;
        productGetWholeSaleProductSend.start = start;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        productGetWholeSaleProductSend.key = key;
        productGetWholeSaleProductSend.wholesalerId = wholesalerId;
        String j = productGetWholeSaleProductSend.getJsonString();
        String url = "";
        // fromTag 11 asks for all of the wholesaler's products; any other caller uses the regular
        // product endpoint.
        if (fromTag == 11){
            url = "/product/getwholesaleallproduct";
        }else
            url = "/product/getwholesaleproduct";
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),url,
                j, new IGetJason() {
                    @Override
                    public void onSuccess(String jsonstr) {
                        Gson gson = new Gson();
                        BDProductGetWholeSaleProduct productGet = gson.fromJson(jsonstr, BDProductGetWholeSaleProduct.class);
                        // A non-zero rc leaves the rows as they were and ends the refresh or load
                        // indicator.
                        if (productGet.rc == 0) {
                            ArrayList<BDProductGetWholeSaleProduct.Product> lst = productGet.products;
                            switch (what) {
                                case 0:
                                    alv_product.onRefreshComplete();
                                    // listKey is recorded only after a successful reload, so a
                                    // failed search keeps paging with the text the shown rows came
                                    // from.
                                    listKey = key;
                                    lstProduct.clear();
                                    lstProduct.addAll(lst);
                                    break;
                                case 1:
                                    alv_product.onLoadComplete();
                                    lstProduct.addAll(lst);
                                    break;
                            }
                            // After either mode the row count of the page just received is passed
                            // to the list view.
                            alv_product.setResultSize(lst.size());
                            commonATAAdapter.notifyDataSetChanged();
                        } else {
                            if (what == 0) {
                                alv_product.onRefreshComplete();
                            } else if (what == 1) {
                                alv_product.onLoadComplete();
                            }
                            Toast.makeText(BDOrderProductListActivity.this, DDZResponseUtils.GetReCode(productGet), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }


    private void doSubmit() {
        Intent intent = getIntent();
        // The incoming intent is sent back with PRODUCES replaced by the current selection.
        intent.putExtra("PRODUCES", list);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is treated as a type pick: the type name becomes the title, the code
        // becomes the filter and the list reloads from offset 0.
        if (resultCode == RESULT_OK) {
            String productBigTypeCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
            String productBigTypeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
            tv_title.setText(productBigTypeName);
            typeCode = String.valueOf(productBigTypeCode);
            getProductGet(0);
        }
    }
}
