/*
 * Lists products fetched page by page from the enterprise "/product/get" endpoint, with search,
 * pull-to-refresh and load-more all going through getProductGet, which reuses one ProductGetSend
 * so filters set earlier stay in later requests. When the launching intent carries a "PRODUCES"
 * list the screen is a picker: taps toggle products into the parallel lists list and codes, and
 * confirm returns them with setResult. Without that extra it is a lookup screen whose rows open
 * ProductDetailActivity. When "TYPE" is "CPCX" a filter popup adds stock-status and warehouse
 * conditions, the warehouses being loaded from "/storage/getlist". onCreate must run loadIntent
 * before loadView, because loadView picks its adapter from the type that loadIntent reads.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ProductGet;
import com.landavel.bts.business.jasondata.ProductGetSend;
import com.landavel.bts.business.jasondata.StorageGetList;
import com.landavel.bts.business.jasondata.StorageGetListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ImageUtil;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductAddListActivity extends DDZTitleActivity {
    /**
     * Quote and room values read from the intent; 0 stands for "not given" and such fields are
     * left out of the product request.
     */
    private long quoteType;
    private float totalKw;
    private float roomArea;
    private long roomId;
    private float coolStandard;
    /**
     * Built in loadView with one of two row layouts, chosen by the type read in loadIntent.
     */
    CommonATAAdapter commonATAAdapter;
    @ViewInject(R.id.alv_product)
    AutoListView alv_product;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.fl_confirm)
    FrameLayout fl_confirm;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.rl_special)
    RelativeLayout rl_special;
    @ViewInject(R.id.tv_operate)
    TextView tv_operate;
    @ViewInject(R.id.iv_title)
    ImageView iv_title;
    @ViewInject(R.id.tv_brand)
    TextView tv_brand;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.ll_row)
    LinearLayout ll_row;
    @ViewInject(R.id.lay_stockMoney)
    LinearLayout lay_stockMoney;
    @ViewInject(R.id.tv_stockMoney)
    TextView tv_stockMoney;
    /**
     * Rows shown in the list, in server order; a list position p maps to index p - 1 here.
     */
    ArrayList<ProductGet.Product> lstProduct;
    /*代表商品选择的结果*/
    ArrayList<Product> list;
    /*代表商品的编号*/
    ArrayList<String> codes;
    /**
     * Reused for every request, so productType, stockId and isInStock set by the intent, the type
     * picker or the filter carry over to later refreshes and pages.
     */
    ProductGetSend productGetSend = new ProductGetSend();
    /** Search text that the rows currently in lstProduct were loaded with. */
    private String listKey;
    CustType selectCustType;
    private int selectProductType;
    /**
     * Set from the "FROM" extra; when true, selecting a product replaces any earlier choice
     * instead of adding to it.
     */
    private boolean isSingle = false;
    public static final String INTENT_EXTRA_CPCX = "CPCX";
    /**
     * Read in loadIntent; only the value INTENT_EXTRA_CPCX enables the filter popup and the CPCX
     * row layout.
     */
    private String type;

    //是否有金额权限
    private boolean hasMoneyRight = false;
    //库存金额
    private double stockMoney = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_add_list);
        x.view().inject(this);
        // Must precede loadView: it sets type, list and codes, which the adapter chosen in
        // loadView reads.
        loadIntent();
        loadView();
        loadEvent();

    }

    private void loadIntent() {
        Intent intent = getIntent();
        // Missing extras give 0, which getProductGet treats as "not set".
        quoteType = intent.getLongExtra("INTENT_EXTRA_QUOTE_TYPE_ID", 0);
        totalKw = intent.getFloatExtra("INTENT_EXTRA_QUOTE_WARM_OR_COLD", 0);
        String typeName = intent.getStringExtra("ITEM_NAME");
        String productTypeId = intent.getStringExtra("ITEM_CODE");
        // Type name and code are used only when both are present, so a half-filled pair leaves the
        // title and productType untouched.
        if (!ATAStringUtils.isNullOrEmpty(typeName) && !ATAStringUtils.isNullOrEmpty(productTypeId)) {
            tv_title.setText(typeName);
            productGetSend.productType = String.valueOf(productTypeId);
        }
        // A missing extra gives 0, the same code the "全部" warehouse filter entry uses; the long is
        // narrowed to int.
        productGetSend.stockId = (int) intent.getLongExtra("STORAGES_ID", 0); //如果选了仓库，则限制仓库



        list = new ArrayList<>();
        list = intent.getParcelableArrayListExtra("PRODUCES");
        // A null list means no "PRODUCES" extra, which puts the screen in lookup mode with the
        // confirm button hidden.
        if (list == null) {
            tv_title.setText("产品查询");
            fl_confirm.setVisibility(View.INVISIBLE);
            alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The isClicked flag is cleared after the detail screen is started, so further
                    // taps open nothing while it stays false.
                    if (isClicked) {
                        Intent intent1 = new Intent(ProductAddListActivity.this, ProductDetailActivity.class);
                        // The list position is one past the lstProduct index, so position 1 opens
                        // lstProduct[0].
                        intent1.putExtra("PRODUCT_TYPE_ID", lstProduct.get(position - 1).id);
                        startActivity(intent1);
                        isClicked = false;
                    }

                }
            });

        } else {
            // codes holds the code of each entry of list in the same order and is what the rows
            // check to show their selected state.
            codes = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                codes.add(list.get(i).code);
            }
            roomId = intent.getLongExtra("ROOM_ID", 0);
            roomArea = intent.getFloatExtra("ROOM_AREA", 0);
            coolStandard = intent.getFloatExtra("COOLSTANDARD", 0);
            // Room and cooling values are only read in picker mode, so a lookup request never
            // carries them.
            isSingle = intent.getBooleanExtra("FROM", false);
            alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
                    // A fresh Product is copied from the row so the returned list holds the
                    // Product type the caller expects rather than the server row type.
                    Product product = new Product();
                    product.id = lstProduct.get(arg2 - 1).id;
                    product.type.name = lstProduct.get(arg2 - 1).typeName;
                    product.code = lstProduct.get(arg2 - 1).code;
                    product.name = lstProduct.get(arg2 - 1).name;
                    product.bland.code = lstProduct.get(arg2 - 1).blandCode;
                    product.bland.name = lstProduct.get(arg2 - 1).blandName;
                    product.model = lstProduct.get(arg2 - 1).model;
                    product.unitName = lstProduct.get(arg2 - 1).unitName;
                    product.coolKw = lstProduct.get(arg2 - 1).coolKw;
                    product.warmKw = lstProduct.get(arg2 - 1).warmKw;
                    product.windNum = lstProduct.get(arg2 - 1).windNum;
                    product.volume = lstProduct.get(arg2 - 1).volume;
                    product.waterVolume = lstProduct.get(arg2 - 1).waterVolume;
                    product.price = lstProduct.get(arg2 - 1).price;
                    product.installFee = lstProduct.get(arg2 - 1).installFee;
                    product.lowerPrice = lstProduct.get(arg2 - 1).lowerPrice;
                    product.costPrice = lstProduct.get(arg2 - 1).costPrice;
                    product.warranty = lstProduct.get(arg2 - 1).warranty;
                    product.stock = lstProduct.get(arg2 - 1).stock;
                    // The row's selected flag is set to the opposite of its state in codes before
                    // branching, so the branch below sees the new state.
                    lstProduct.get(arg2 - 1).selected = !codes.contains(lstProduct.get(arg2 - 1).code);
                    // In single mode tapping the row that is already chosen changes nothing,
                    // because selected comes out false and only the true branch acts.
                    if (isSingle) {
                        if (lstProduct.get(arg2 - 1).selected) {
                            // Example: with one product chosen, picking another clears both lists,
                            // so list and codes each end with one entry.
                            if (codes.size() > 0) {
                                codes.clear();
                                list.clear();
                            }
                            list.add(product);
                            codes.add(lstProduct.get(arg2 - 1).code);
                            commonATAAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // In multi mode a newly selected row is added only if its code is not yet
                        // in codes, keeping each code at most once.
                        if (lstProduct.get(arg2 - 1).selected) {
                            if (!codes.contains(lstProduct.get(arg2 - 1).code)) {
                                list.add(product);
                                codes.add(lstProduct.get(arg2 - 1).code);
                            }
                        } else {
                            if (codes.contains(lstProduct.get(arg2 - 1).code)) {
                                // Removal first tries the new copy, then the server row; whether
                                // either matches depends on the element types' equals, so entries
                                // are also removed by matching code.
                                list.remove(product);
                                if (!list.remove(lstProduct.get(arg2 - 1))) {
                                    for (int i = 0; i < list.size(); i++) {
                                        Product product1 = list.get(i);
                                        if (product1.code.equals(lstProduct.get(arg2 - 1).code)) {
                                            list.remove(product1);
                                        }
                                    }
                                }
                                // codes is updated last so the rows redrawn below read the new
                                // state.
                                codes.remove(lstProduct.get(arg2 - 1).code);
                            }
                        }
                        commonATAAdapter.notifyDataSetChanged();
                    }
                }

            });
        }
        type = intent.getStringExtra("TYPE");
        // The filter popup and its tv_screen trigger exist only in CPCX mode; elsewhere tv_screen
        // stays hidden, so popupFilterWindow is never shown while null.
        if (type != null && type.equals(INTENT_EXTRA_CPCX)) {
            tv_screen.setVisibility(View.VISIBLE);
            ll_row.setVisibility(View.GONE);
            initFilter();
        } else {
            tv_screen.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the product type tree under request code 987; its result arrives in onActivityResult.
     */
    public void judgeActivity() {
        startActivityForResult(new Intent(this, SelectProductTypeTreeActivity.class), 987);
    }


    private void loadView() {
        rl_special.setVisibility(View.GONE);
        tv_brand.setVisibility(View.GONE);
        // Reached only in CPCX mode, since tv_screen is hidden otherwise and initFilter has then
        // created popupFilterWindow.
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set each time the popup opens; a submit reloads from the
                // first row with the new filter values and closes the popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getProductGet(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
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


        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // fl_confirm is made invisible in lookup mode, so doSubmit is only reached when list is
        // non-null.
        fl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSubmit();
            }
        });
        // The adapter is bound to this same list object, so later clear and addAll calls on it
        // show up after notifyDataSetChanged.
        lstProduct = new ArrayList<>();
        if (type != null && type.equals(INTENT_EXTRA_CPCX)) {
            commonATAAdapter = new CommonATAAdapter<ProductGet.Product>(this, lstProduct, R.layout.item_produce_cpcx_list) {
                @Override
                public void convert(ViewATAHolder holder, final ProductGet.Product item, int position) {

                    // hasMoneyRight comes from the last response and is set before the adapter is
                    // notified, so every row redraw follows the newest permission.
                    if (hasMoneyRight) {
                        holder.setViewVisible(R.id.lay_pmoney, View.VISIBLE);
                        holder.setText(R.id.tv_show_productStockMoney, "" + item.productStockMoney);
                    } else {
                        holder.setViewVisible(R.id.lay_pmoney, View.GONE);
                        holder.setText(R.id.tv_show_productStockMoney, "");
                    }


                    holder.setText(R.id.tv_name, item.name);
                    holder.setText(R.id.tv_bland, item.code);
                    holder.setText(R.id.tv_model, item.model);
                    holder.setText(R.id.tv_num, "" + item.stock);
                    holder.setText(R.id.tv_virtualNum, item.virtualNum + "");
                    holder.setText(R.id.tv_money, "" + item.price);
                }


            };
            // The CPCX layout separates rows with a 10 dp gap, converted to pixels.
            alv_product.setDividerHeight(ImageUtil.dp2px(this, 10));
        } else {
            commonATAAdapter = new CommonATAAdapter<ProductGet.Product>(this, lstProduct, R.layout.view_produce_add_list) {
                @Override
                public void convert(final ViewATAHolder holder, final ProductGet.Product item, int position) {

                    // A non-empty brand is put before the name, giving for example "名称：B-N" with
                    // the code on the next line.
                    if (item.blandName != null && !item.blandName.equals("")) {
                        holder.setText(R.id.tv_name, "名称：" + item.blandName + "-" + item.name +
                                "\n编码：" + item.code);
                    } else {
                        holder.setText(R.id.tv_name, "名称：" + item.name +
                                "\n编码：" + item.code);
                    }

                    holder.setText(R.id.tv_model, item.model);
                    // Stock and virtual count are cast to int, so any fractional part is dropped
                    // from the shown value.
                    holder.setText(R.id.tv_num, "" + (int) item.stock);
                    holder.setText(R.id.tv_virtualNum, (int) item.virtualNum+"");
                    final ImageView iv_radio = (ImageView) holder.getView(R.id.iv_radio);
                    final FrameLayout radioLayout = (FrameLayout) holder.getView(R.id.fl_radio);
                    // In lookup mode the selection control is hidden and the price is shown
                    // instead.
                    if (list == null) {
                        radioLayout.setVisibility(View.GONE);
                        holder.setViewVisible(R.id.tv_money, View.VISIBLE);
                        holder.setText(R.id.tv_money, item.price + "");
                    } else {
                        // The tick is drawn from codes rather than item.selected, since codes
                        // survives reloads that replace the row objects.
                        if (codes.contains(item.code)) {
                            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                        } else {
                            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                        }
                        // The selection control repeats the row tap logic, but also sets its own
                        // image at once.
                        radioLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Product product = new Product();

                                product.id = item.id;
                                product.type.name = item.typeName;
                                product.code = item.code;
                                product.name = item.name;
                                product.bland.code = item.blandCode;
                                product.bland.name = item.blandName;
                                product.model = item.model;
                                product.unitName = item.unitName;
                                product.coolKw = item.coolKw;
                                product.warmKw = item.warmKw;
                                product.windNum = item.windNum;
                                product.volume = item.volume;
                                product.waterVolume = item.waterVolume;
                                product.price = item.price;
                                product.installFee = item.installFee;
                                product.lowerPrice = item.lowerPrice;
                                product.costPrice = item.costPrice;
                                product.warranty = item.warranty;
                                product.stock = item.stock;

                                // item.selected is taken from codes, since fresh rows start
                                // unselected after a reload.
                                item.selected = !codes.contains(item.code);
                                // As with row taps, in single mode tapping the already chosen
                                // product leaves it chosen.
                                if (isSingle) {
                                    if (item.selected) {
                                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                                        if (codes.size() > 0) {
                                            codes.clear();
                                            list.clear();
                                        }
                                        list.add(product);
                                        codes.add(item.code);
                                        commonATAAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // In multi mode the image is changed directly and no list
                                    // redraw is requested.
                                    if (item.selected) {
                                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                                        if (!codes.contains(item.code)) {
                                            list.add(product);
                                            codes.add(item.code);
                                        }
                                    } else {
                                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                                        if (codes.contains(item.code)) {
                                            // Removal falls back to a code match when neither
                                            // object is found in list by equals.
                                            list.remove(product);
                                            if (!list.remove(item)) {
                                                for (int i = 0; i < list.size(); i++) {
                                                    Product product1 = list.get(i);
                                                    if (product1.code.equals(item.code)) {
                                                        list.remove(product1);
                                                    }
                                                }
                                            }
                                            codes.remove(item.code);
                                        }
                                    }

                                }
                            }
                        });
                    }
                }
            };
        }
        // The first page is requested only after the adapter is attached, so the response has a
        // list to fill.
        alv_product.setAdapter(commonATAAdapter);

        getProductGet(0);
    }

    /**
     * Load-more appends from the end of lstProduct; refresh and search submit both restart at row
     * 0.
     */
    private void loadEvent() {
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

    /**
     * what is 1 to append the next page and 0 to replace the list; any other value sends a request
     * from row 0 whose result is not added.
     */
    private void getProductGet(final int what) {
        int startId;
        // Example: with 60 rows shown, a load-more asks for start 60 and count 30.
        if (what == 1) {
            startId = lstProduct.size();
        } else {
            startId = 0;
        }
        // The account id is refreshed on every call rather than set once.
        productGetSend.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        productGetSend.key = key;
        productGetSend.start = startId;
        productGetSend.count = 30;
        // Each value is copied only when non-zero, so an unset value leaves whatever
        // productGetSend already holds.
        if (roomArea != 0) productGetSend.roomArea = roomArea;
        if (roomId != 0) productGetSend.roomId = roomId;
        if (coolStandard != 0) productGetSend.totalCoolKw = coolStandard;
        if (quoteType != 0) productGetSend.quoteType = quoteType;
        if (totalKw != 0) productGetSend.totalKw = totalKw;

        // The request body is built after all fields are set, so it reflects this call's key,
        // start and filters.
        String jsonString = productGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/get", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                ProductGet productGet = new Gson().fromJson(jason, ProductGet.class);
                // rc 0 is the only success code; anything else shows the message DDZResponseUtils
                // derives from the response.
                if (productGet.rc == 0) {
                    ArrayList<ProductGet.Product> lstProduct_temp = productGet.products;


                    //产品总库存金额
                    hasMoneyRight = productGet.hasMoneyRight;
                    // The total stock value and permission are kept from every successful
                    // response, but the header is only updated on a refresh.
                    stockMoney = productGet.stockMoney;

                    switch (what) {
                        case 0://刷新
                            if (hasMoneyRight) {
                                lay_stockMoney.setVisibility(View.VISIBLE);
                                tv_stockMoney.setText(stockMoney + "");
                            } else {
                                lay_stockMoney.setVisibility(View.GONE);
                                tv_stockMoney.setText("");
                            }
                            // listKey is saved only on a successful refresh, so later pages reuse
                            // the text that produced the current first page.
                            alv_product.onRefreshComplete();
                            listKey = key;
                            // The list is cleared only once the new page has arrived, so a failed
                            // refresh keeps the old rows.
                            lstProduct.clear();
                            lstProduct.addAll(lstProduct_temp);
                            break;
                        case 1://加载
                            alv_product.onLoadComplete();
                            // Appending relies on start having been the list size when the request
                            // was sent; a refresh finishing in between would leave a gap or
                            // overlap.
                            lstProduct.addAll(lstProduct_temp);
                            break;
                    }
                    // Passes the size of this page only, not the total row count.
                    alv_product.setResultSize(lstProduct_temp.size());
                    commonATAAdapter.notifyDataSetChanged();
                } else {
                    // On a non-zero rc the refresh or load indicator is completed too, so the list
                    // stops showing its spinner.
                    if (what == 0) {
                        alv_product.onRefreshComplete();
                    } else if (what == 1) {
                        alv_product.onLoadComplete();
                    }
                    // Shown for both refresh and load failures, after the list's indicator has
                    // been stopped.
                    Toast.makeText(ProductAddListActivity.this, DDZResponseUtils.GetReCode(productGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Reuses the launching intent, so the caller receives its own extras back along with the
     * chosen products and the type shown in the title.
     */
    private void doSubmit() {
        Intent intent = getIntent();
        // list is returned in the order products were picked, with earlier picks that were not
        // removed kept as passed in.
        intent.putExtra("PRODUCES", list);
        intent.putExtra("ITEM_NAME", tv_title.getText().toString());
        intent.putExtra("ITEM_CODE", productGetSend.productType);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The request code is not checked; any RESULT_OK reply is read as a type chosen in
     * SelectProductTypeTreeActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {

            String productType = intent.getStringExtra("PRODUCT_BIG_TYPECODE");
            String productName = intent.getStringExtra("PRODUCT_BIG_TYPENAME");
            tv_title.setText(productName);
            // A new type replaces productType and reloads from the first row, keeping the search
            // text and other filters.
            productGetSend.productType = String.valueOf(productType);
            getProductGet(0);
        }
    }


    //以下是筛选功能的方法，用于产品列表
    private FilterData filterData = new FilterData();
    /**
     * Created only by initFilter, so both stay null outside CPCX mode.
     */
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;


    /**
     * Builds the stock-status filter at once and the warehouse filter later from a server call,
     * then creates the popup from the shared filterData.
     */
    private void initFilter() {
        //添加筛选项    库存情况
        ArrayList<FilterData.Filter.ListData> stocks = new ArrayList<>();
        // The code of each entry is sent as isInStock, from 0 for all to 2 for out of stock; "全部"
        // starts selected.
        stocks.add(new FilterData.Filter.ListData("全部", 0, true));
        stocks.add(new FilterData.Filter.ListData("有库存", 1));
        stocks.add(new FilterData.Filter.ListData("无库存", 2));

        FilterData.Filter stock_conditionFill = new FilterData.Filter(
                "库存情况", FilterData.TYPE_LIST, stocks, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData selectData) {

                // Only stores the choice; the request is sent when the popup's own submit callback
                // runs.
                productGetSend.isInStock = selectData.code;
            }
        });
        filterData.lstFilter.add(stock_conditionFill);

        // The warehouse request is sent before popFilterView exists; its callback refreshes that
        // view, so it depends on being run after this method finishes.
        initHouses();


        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * Fetches the user's warehouses and puts them in front of the stock filter in the popup.
     */
    private void initHouses() {

        StorageGetListSend storageGetListSend = new StorageGetListSend();
        storageGetListSend.userId = ddzCache.getAccountEncryId();
        String jsonString = storageGetListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/storage/getlist", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                StorageGetList storageGetList = new Gson().fromJson(jason, StorageGetList.class);
                if (storageGetList.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> houses = new ArrayList<>();
                    // "全部" uses code 0, which as stockId means no warehouse limit; picking any
                    // entry overrides the warehouse passed in by the intent.
                    houses.add(new FilterData.Filter.ListData("全部", 0, true));
                    for (int i = 0; i < storageGetList.storages.size(); i++) {
                        // Storage ids are narrowed from long to int to fit the filter entry code.
                        houses.add(new FilterData.Filter.ListData(storageGetList.storages.get(i).name, (int) storageGetList.storages.get(i).id));
                    }

                    FilterData.Filter houseFill = new FilterData.Filter(
                            "仓库", FilterData.TYPE_LIST, houses, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData selectData) {

                            // Like the stock filter, this only sets stockId; the reload happens on
                            // submit.
                            productGetSend.stockId = selectData.code;
                        }
                    });

                    // Inserted at index 0 so the warehouse filter is listed above the stock filter
                    // added earlier.
                    filterData.lstFilter.add(0, houseFill);
                    popFilterView.refreshFilterData(filterData);
                }
            }
        });

    }


}
