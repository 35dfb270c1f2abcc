/*
 * Lets the user browse wholesale products page by page, search them, filter them by a product type
 * and, when a selection list is passed in, tick products on or off and send that selection back.
 * onCreate injects the views, reads the intent, builds the list adapter and starts the first load.
 * getProductGet does every load: mode 0 replaces the rows from the start, and mode 1 appends the
 * next page, starting at the current row count. The selection is held in two parallel lists, list
 * with Product objects and codes with their codes. The tick area in each row and the whole-row
 * click listener both update these two lists together, and the confirm button returns list under
 * the same extra key it came in with.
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
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OrderDemand.ProductGetWholeSaleProduct;
import com.landavel.bts.business.jasondata.OrderDemand.ProductGetWholeSaleProductSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DecodeProductListActivity extends DDZTitleActivity {


    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.iv_title)
    ImageView iv_title;
    @ViewInject(R.id.fl_confirm)
    FrameLayout fl_confirm;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.ll_title)
    LinearLayout ll_title;
    @ViewInject(R.id.alv_product)
    AutoListView alv_product;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_price)
    TextView tv_price;

    /**
     * Rows shown by the list view. The adapter is built on this same list, so loads clear and
     * refill it in place rather than assigning a new list.
     */
    ArrayList<ProductGetWholeSaleProduct.Product> lstProduct;
    /** Search text that the rows currently in lstProduct were loaded with. */
    private String listKey;
    CommonATAAdapter<ProductGetWholeSaleProduct.Product> commonATAAdapter;
    /**
     * One request object is reused for every load, and getProductGet overwrites userId, count,
     * start, key and productType before each serialization.
     */
    ProductGetWholeSaleProductSend productGetWholeSaleProductSend;
    /**
     * Product type filter sent with each request. It stays null until a type is picked in
     * SelectProductTypeTreeActivity.
     */
    private String typeCode;
    /**
     * Selected products that doSubmit returns. It is null when the caller passed no PRODUCES
     * extra, and convert then hides the tick area in every row.
     */
    ArrayList<Product> list;
    /**
     * Codes of the products in list, which the contains checks use to decide tick state. It is
     * created only when list is non-null.
     */
    ArrayList<String> codes;
    public DecodeProductListActivity() {
        productGetWholeSaleProductSend = new ProductGetWholeSaleProductSend();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_productlist);
        x.view().inject(this);
        // initIntent must run before initView, because the adapter's convert reads list and codes,
        // and initView starts the first load.
        initIntent();
        initView();
        initEvent();
    }

    private void initEvent() {
        // Load-more passes 1 so the next page starts after the rows already shown. Pull-to-refresh
        // and search submit pass 0 to reload from the start.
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

                getProductGet(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void initView() {
        tv_price.setVisibility(View.GONE);
        tv_title.setText("产品选择");
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        // The title row, its icon and its text all open the product type tree, and its result
        // comes back through onActivityResult.
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                judgeActivity();
            }
        });
        iv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                judgeActivity();
            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                judgeActivity();
            }
        });
        lstProduct = new ArrayList<>();
        commonATAAdapter = new CommonATAAdapter<ProductGetWholeSaleProduct.Product>(this, lstProduct, R.layout.item_order_product) {
            @Override
            public void convert(ViewATAHolder holder, final ProductGetWholeSaleProduct.Product item, int position) {
                // A non-empty brand name is followed by a dash. For example, blandName "X" with
                // name "Pump" shows "X-Pump", while a null or empty brand shows "Pump" alone.
                String bland = item.blandName != null && !item.blandName.equals("")? item.blandName+"-" : "";
                holder.setText(R.id.tv_name, "名称：" + bland + item.name + "\n编码：" + item.code);
                holder.setText(R.id.tv_model, item.model);
                holder.getView(R.id.tv_num).setVisibility(View.GONE);
                final ImageView iv_radio = (ImageView) holder.getView(R.id.iv_radio);
                FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.fl_radio);
                // Without a passed-in selection list, the tick area is hidden and no click handler
                // is attached to it.
                if (list == null) {
                    frameLayout.setVisibility(View.GONE);
                } else {
                    // The tick image follows membership in codes, not the item's selected flag, so
                    // a reloaded or reused row shows the current selection.
                    if (codes.contains(item.code)) {

                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                    } else {

                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                    }
                    frameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A Product is built from the row's fields so it can be added to list
                            // if this click selects the row.
                            final Product product = new Product();
                            product.id = item.id;
                            product.type.name = item.typeName;
                            product.code = item.code;
                            product.name = item.name;
                            product.bland.code =  item.blandCode;
                            product.bland.name =  item.blandName;
                            product.model = item.model;
                            product.price = item.price;
                            product.warranty = item.warranty;
                            // The flag is set to the opposite of the row's current membership in
                            // codes. A click on a ticked row unticks it, and a click on an
                            // unticked row ticks it.
                            item.selected = !codes.contains(item.code);

                            if (item.selected) {
                                iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                                // The contains check keeps a code from being added to list and
                                // codes twice.
                                if (!codes.contains(item.code)){
                                    list.add(product);
                                    codes.add(item.code);
                                }
                            } else {
                                iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                                // Removal first tries the new Product, then the row item. If the
                                // second attempt removes nothing, it scans list for a Product with
                                // the same code. The code is then dropped from codes.
                                if (codes.contains(item.code)){
                                    list.remove(product);
                                    if (!list.remove(item)) {
                                        for (int i = 0; i < list.size(); i++) {
                                            Product delProduct = list.get(i);
                                            if (delProduct.code.equals(item.code)) {
                                                list.remove(delProduct);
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


        // First load, using the search text and typeCode as they stand now. typeCode is still null
        // at this point.
        getProductGet(0);
    }

    public void judgeActivity() {
        // onActivityResult does not check request code 987 and reacts to any RESULT_OK result.
        Intent intent1 = new Intent(DecodeProductListActivity.this, SelectProductTypeTreeActivity.class);
        startActivityForResult(intent1, 987);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The type name replaces the title, and the type code becomes the filter for the
            // reload below.
            String typeCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
            String typeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
            tv_title.setText(typeName);
            this.typeCode = String.valueOf(typeCode);
            getProductGet(0);
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        // If the PRODUCES extra is missing, list ends up null and codes stays null. Row selection
        // is then off, and doSubmit puts a null list into the result.
        list = new ArrayList<>();
        if ((list = intent.getParcelableArrayListExtra("PRODUCES")) != null) {
            codes = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                codes.add(list.get(i).code);
            }
            // Whole-row clicks toggle selection the same way the tick area does, and they are set
            // up only when a selection list was passed in. Position i is read as row i - 1 of
            // lstProduct.
            alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final Product product = new Product();
                    product.id = lstProduct.get(i - 1).id;
                    product.type.name = lstProduct.get(i - 1).typeName;
                    product.code = lstProduct.get(i - 1).code;
                    product.name = lstProduct.get(i - 1).name;
                    product.bland.code =  lstProduct.get(i - 1).blandCode;
                    product.bland.name =  lstProduct.get(i - 1).blandName;
                    product.model = lstProduct.get(i - 1).model;
                    product.price = lstProduct.get(i - 1).price;
                    product.warranty = lstProduct.get(i - 1).warranty;
                    // The item's selected flag is set to the opposite of its state in codes before
                    // the branch, so the branch below tests the new state. Selection shown on
                    // screen follows codes, not this flag.
                    lstProduct.get(i - 1).selected = !codes.contains(lstProduct.get(i - 1).code);
                    if (lstProduct.get(i - 1).selected) {
                        if (!codes.contains(lstProduct.get(i - 1).code)) {
                            list.add(product);
                            codes.add(lstProduct.get(i - 1).code);
                        }
                    } else {
                        if (codes.contains(lstProduct.get(i - 1).code)) {
                            list.remove(product);
                            if (!list.remove(lstProduct.get(i - 1))) {
                                for (int j = 0; j < list.size(); j++) {
                                    Product delProduct = list.get(j);
                                    if (delProduct.code.equals(lstProduct.get(i - 1).code)) {
                                        list.remove(delProduct);
                                    }
                                }
                            }
                            codes.remove(lstProduct.get(i - 1).code);
                        }
                    }
                    // Redraws the rows so their tick images pick up the change to codes.
                    commonATAAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    //    0、刷新
//    1、加载更多
    private void getProductGet(final int what) {
        int start = 0;
        // For paging, start is the number of rows already shown. After two full pages of 30 it is
        // 60.
        if (what == 1) {
            start = lstProduct.size();
        }
        productGetWholeSaleProductSend.userId = ddzCache.getAccountEncryId();
        // Page size is 30 rows per request.
        productGetWholeSaleProductSend.count = 30;
        productGetWholeSaleProductSend.start = start;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        productGetWholeSaleProductSend.key = key;
        productGetWholeSaleProductSend.productType = typeCode;
        String json = productGetWholeSaleProductSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/getwholesaleproduct", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                ProductGetWholeSaleProduct productGetWholeSaleProduct = new Gson().fromJson(json, ProductGetWholeSaleProduct.class);
                // rc 0 means success. Any other value ends the loading state, leaves the rows as
                // they are and shows the message that DDZResponseUtils builds from the response.
                if (productGetWholeSaleProduct.rc == 0) {
                    ArrayList<ProductGetWholeSaleProduct.Product> products = productGetWholeSaleProduct.products;
                    if (what == 0) {
                        alv_product.onRefreshComplete();
                        // The key is recorded only on a reload, because only a reload replaces the
                        // rows it describes.
                        listKey = key;
                        lstProduct.clear();
                        lstProduct.addAll(products);
                    } else if (what == 1) {
                        alv_product.onLoadComplete();
                        lstProduct.addAll(products);
                    }
                    // The list view gets the length of this page, not the total. For example, it
                    // gets 30 for a full page and fewer on the last one.
                    alv_product.setResultSize(products.size());
                    commonATAAdapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_product.onRefreshComplete();
                    } else if (what == 1) {
                        alv_product.onLoadComplete();
                    }
                    Toast.makeText(DecodeProductListActivity.this, DDZResponseUtils.GetReCode(productGetWholeSaleProduct), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doSubmit() {
        Intent intent = getIntent();
        // The intent the activity was started with is sent back, with PRODUCES replaced by the
        // current selection.
        intent.putExtra("PRODUCES", list);
        setResult(RESULT_OK, intent);
        finish();
    }
}
