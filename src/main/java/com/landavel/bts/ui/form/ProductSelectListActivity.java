/*
 * Shows a paged, searchable list of products from the server, lets the user pick products from it,
 * and returns the picks to the caller. When launched with a PRODUCES list it runs in picking mode.
 * In that mode codes holds the codes of the Product entries in list, each row bind reads its tick
 * from codes, and taps on a row or its radio button add or remove entries in both lists together.
 * Without that extra the screen only browses, and a row tap opens the product's detail page.
 * Products with more than one special offer are picked through a popup that lists the offers.
 * Loading goes through getAllProduct, which either replaces the rows or appends a page of 30, and
 * the type picker, search box and special toggle all trigger a fresh reload.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AllProduct;
import com.landavel.bts.business.jasondata.AllProductSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 产品二级页面
 *
 */
public class ProductSelectListActivity extends DDZTitleActivity {

    /***此状态下不显示特价*/
    public static int STATUS_NO_SPECIAL = 1;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;

    @ViewInject(R.id.fl_confirm)
    FrameLayout fl_confirm;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.iv_title)
    ImageView iv_title;
    @ViewInject(R.id.tv_operate)
    TextView tv_operate;

    @ViewInject(R.id.alv_product)
    AutoListView alv_product;
    CommonATAAdapter allProductAdapter;
    /**
     * Launch mode from the STATUS extra, 0 when absent; compared against STATUS_NO_SPECIAL to hide
     * the special badges, the special-only toggle and the offer popup.
     */
    private int status;
    /**
     * Rows currently shown, in display order; click handlers treat the row at position pos as
     * lstAllProduct index pos - 1.
     */
    ArrayList<AllProduct.Product> lstAllProduct = new ArrayList<>();
    /** Search text that the rows currently in lstAllProduct were loaded with. */
    private String listKey;
    /**
     * Offers of the product whose radio button opened the popup; refilled before each showing and
     * read by index when the popup is confirmed.
     */
    ArrayList<AllProduct.Product.Special> lstTaoCan = new ArrayList<>();

    private ListView lv_taocan;
    View pop_float;
    PopupWindow popupWindow;
    PopupWindow popupWindow_float;
    private TextView tv_comfirm;
    private TextView tv_cancel;
    private long roomId;
    private float roomArea;
    private float coolStandard;
    /**
     * Special-only filter sent with every request; flipped by the special toggle, which then
     * reloads from the first row.
     */
    private boolean onlySpecial;
    @ViewInject(R.id.rl_special)
    RelativeLayout rl_special;
    @ViewInject(R.id.iv_special)
    ImageView iv_special;

    CommonATAAdapter taocanAdapter;

    PopCustTypeView popCustTypeView;
    CustType selectCustType;
    private int selectProductType;
    /**
     * Type filter sent with each request; null until a type is chosen in the tree picker.
     */
    private String typeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_add_list);
        // Injection fills the annotated view fields, so it must run before loadIntent and
        // loadView, which both write to those views.
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    ArrayList<CustType> productTypes = new ArrayList<CustType>();

    /**
     * Selected products handed back by doSubmit; in picking mode it starts as the caller's
     * PRODUCES list.
     */
    ArrayList<Product> list;
    /**
     * Codes of the products in list, kept in step with it; membership here decides whether each
     * row is ticked.
     */
    ArrayList<String> codes;
    /**
     * True when the FROM extra asks for single choice, where picking a product first drops every
     * earlier pick.
     */
    private boolean isSingle = false;

    private void loadIntent() {
        Intent i = getIntent();
        status = i.getIntExtra("STATUS", 0);
        //这个判断是否需要确定和拦截点击事件
        list = new ArrayList<>();
        list = i.getParcelableArrayListExtra("PRODUCES");
        // No PRODUCES extra means browse-only mode: the confirm button and operate label are
        // hidden, and row taps open the detail page.
        if (list == null) {
            // 仅查询时也需要空的已选列表，列表项绑定时会用到
            list = new ArrayList<>();
            codes = new ArrayList<>();
            tv_title.setText("产品查询");
            fl_confirm.setVisibility(View.INVISIBLE);
            tv_operate.setVisibility(View.GONE);
            alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The detail page opens only while isClicked is true, and the flag is cleared
                    // right after, so further taps do nothing until the flag is set again.
                    if (isClicked) {
                        Intent intent = new Intent(ProductSelectListActivity.this, ProductDetailActivity.class);
                        // Position 1 maps to index 0 of lstAllProduct, hence pos - 1.
                        intent.putExtra("PRODUCT_TYPE_ID", lstAllProduct.get(pos - 1).id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            });
        } else {
            // Rebuild codes from the caller's picks so that products already chosen show as ticked
            // on their first bind.
            codes = new ArrayList<>();
            for (int j = 0; j < list.size(); j++) {
                codes.add(list.get(j).code);
            }
            roomId = i.getLongExtra("ROOM_ID", 0);
            roomArea = i.getFloatExtra("ROOM_AREA", 0);
            coolStandard = i.getFloatExtra("COOLSTANDARD", 0);
            isSingle = i.getBooleanExtra("FROM", false);
            alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, final long id) {
                    // A product with several special offers is picked as its radio button picks it,
                    // through the popup that asks which offer to take.
                    if (!lstAllProduct.get(pos - 1).selected && lstAllProduct.get(pos - 1).recordNum > 1F
                            && status != ProductSelectListActivity.STATUS_NO_SPECIAL) {
                        // Delegates to the row's radio click, so the offer popup opens with the
                        // radio view as its anchor.
                        view.findViewById(R.id.fl_radio).performClick();
                        return;
                    }
                    // A row tap builds the pick from the product's base priceInfo, with quantity
                    // starting at 1 and stock set to the priced count.
                    final Product p = new Product();
                    p.id = lstAllProduct.get(pos - 1).id;
                    p.type.name = lstAllProduct.get(pos - 1).typeName;
                    p.type.code = lstAllProduct.get(pos - 1).typeCode;
                    p.code = lstAllProduct.get(pos - 1).code;
                    p.name = lstAllProduct.get(pos - 1).name;
                    p.bland.code = lstAllProduct.get(pos - 1).blandCode;
                    p.bland.name = lstAllProduct.get(pos - 1).blandName;
                    p.model = lstAllProduct.get(pos - 1).model;
                    p.costPrice = lstAllProduct.get(pos - 1).priceInfo.costPrice;
                    p.originalPrice = lstAllProduct.get(pos - 1).priceInfo.originalPrice;
                    p.saleInstallFee = lstAllProduct.get(pos - 1).saleInstallFee;
                    p.coolKw = lstAllProduct.get(pos - 1).coolKw;
                    p.num = 1F;
                    p.stock = lstAllProduct.get(pos - 1).priceInfo.num;
                    p.price = lstAllProduct.get(pos - 1).priceInfo.price;
                    // As with the radio button, a single offer tags the product as a special.
                    if (lstAllProduct.get(pos - 1).recordNum == 1) {
                        p.productFrom = 2;
                    }
                    p.warranty = lstAllProduct.get(pos - 1).warranty;
                    // Flip the row flag first; the branches below act on its new value.
                    lstAllProduct.get(pos - 1).selected = !lstAllProduct.get(pos - 1).selected;
                    // In single mode only a new tick changes the picks: earlier picks are cleared
                    // and this product becomes the sole entry.
                    if (isSingle) {
                        if (lstAllProduct.get(pos - 1).selected) {
                            if (codes.size() > 0) {
                                codes.clear();
                                list.clear();
                            }
                            list.add(p);
                            codes.add(lstAllProduct.get(pos - 1).code);
                            allProductAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // In multi mode a tick adds the product unless its code is already listed,
                        // and an untick drops the entries that carry that code.
                        if (lstAllProduct.get(pos - 1).selected) {
                            if (!codes.contains(lstAllProduct.get(pos - 1).code)) {
                                list.add(p);
                                codes.add(lstAllProduct.get(pos - 1).code);
                            }
                        } else {
                            if (codes.contains(lstAllProduct.get(pos - 1).code)) {
                                list.remove(p);
                                // If neither removal by object takes an entry out, entries are
                                // matched on code instead.
                                if (!list.remove(lstAllProduct.get(pos - 1))) {
                                    for (int i = 0; i < list.size(); i++) {
                                        Product returnProduct = list.get(i);
                                        if (returnProduct.code.equals(lstAllProduct.get(pos - 1).code)) {
                                            list.remove(returnProduct);
                                        }
                                    }
                                }
                                // Removes the first occurrence of the code as a String object, not
                                // by index.
                                codes.remove(lstAllProduct.get(pos - 1).code);
                            }
                        }
                        allProductAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Opens the product type tree with request code 987; the chosen type comes back through
     * onActivityResult.
     */
    public void judgeActivity(){
        Intent i = new Intent(ProductSelectListActivity.this,SelectProductTypeTreeActivity.class);
        startActivityForResult(i,987);
    }

    private void loadView() {
        // Under STATUS_NO_SPECIAL the special-only toggle is hidden, so onlySpecial stays false.
        if (status == STATUS_NO_SPECIAL) {
            rl_special.setVisibility(View.GONE);
        }
        // The offer popup fills the screen over an overlay colour; its list and buttons are looked
        // up once here and reused by every showing.
        pop_float = View.inflate(this, R.layout.popup_produce_add_list, null);
        pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float = new PopupWindow(pop_float, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lv_taocan = (ListView) pop_float.findViewById(R.id.lv_taocan);
        tv_comfirm = (TextView) pop_float.findViewById(R.id.tv_comfirm);
        tv_cancel = (TextView) pop_float.findViewById(R.id.tv_cancel);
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

        // Rows of the offer popup show each offer's name, validity dates, count and price, plus a
        // radio mark for the offer currently chosen.
        taocanAdapter = new CommonATAAdapter<AllProduct.Product.Special>(this, lstTaoCan, R.layout.item_select_product_popup) {

            @Override
            public void convert(ViewATAHolder helper, AllProduct.Product.Special item, final int position) {
                helper.setText(R.id.tv_name, item.name);
                // startTime and endTime are taken as epoch milliseconds and shown as yyyy-MM-dd
                // dates.
                Date start = new Date(item.startTime);
                String day = ATADateUtils.getStrTime(start, "yyyy-MM-dd");
                helper.setText(R.id.tv_time_start, day);
                Date end = new Date(item.endTime);
                day = ATADateUtils.getStrTime(end, "yyyy-MM-dd");
                helper.setText(R.id.tv_time_end, day);
                // The int casts drop fractions, so a price of 199.9 shows as 199.
                helper.setText(R.id.tv_num, (int) item.num + "");
                helper.setText(R.id.tv_price, (int) item.price + "");
                ImageView radio = (ImageView) helper.getView(R.id.iv_radio);
                // Only the row at popupSelectPosition shows as chosen; tapping another row moves
                // that index and redraws the popup list.
                if (popupSelectPosition == position) {
                    radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                } else {
                    radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                }
                helper.getView(R.id.fl_radio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupSelectPosition = position;
                        taocanAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        lv_taocan.setAdapter(taocanAdapter);
        // Main product rows; each row's selection state is rebuilt from codes on every bind.
        allProductAdapter = new CommonATAAdapter<AllProduct.Product>(this, lstAllProduct, R.layout.view_produce_add_list_new) {
            @Override
            public void convert(ViewATAHolder helper, final AllProduct.Product item, int position) {
                // The brand and a dash prefix the name only when the brand is non-empty; brand A
                // with name B gives 名称：A-B.
                String blandName = "";
                if (item.blandName != null && !item.blandName.equals("")) {
                    blandName = item.blandName + "-";
                }
                helper.setText(R.id.tv_name, "名称：" + blandName + item.name + "\n" + "编码：" + item.code);
                helper.setText(R.id.tv_model, item.model);
                helper.setText(R.id.tv_num, item.stock + "");
                helper.setText(R.id.tv_virtualNum,item.virtualNum+"");
                if (status == ProductSelectListActivity.STATUS_NO_SPECIAL) {
                    helper.getView(R.id.iv_special).setVisibility(View.GONE);
                } else {
                    // A product with at least one offer shows the special badge; otherwise the
                    // badge is INVISIBLE, so the row keeps its layout space.
                    if (item.recordNum > 0) {
                        helper.getView(R.id.iv_special).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.iv_special).setVisibility(View.INVISIBLE);
                    }

                }
                ImageView iv_radio = (ImageView) helper.getView(R.id.iv_radio);
                FrameLayout fl_radio = (FrameLayout) helper.getView(R.id.fl_radio);
                // item.selected is rewritten from codes here, so codes is the record that counts,
                // and flags on reused rows are corrected at bind.
                if (codes.contains(item.code)) {
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                    item.selected = true;
                } else {
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                    item.selected = false;
                }
                fl_radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Tapping a ticked radio unticks it and removes every codes and list entry
                        // with this code; i-- rechecks the index that the next element slid into.
                        if (item.selected) {
                            item.selected = !item.selected;
                            for (int i = 0; i < codes.size(); i++) {
                                if (codes.get(i).equals(item.code)) {
                                    codes.remove(i);
                                    i--;
                                }
                            }
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).code.equals(item.code)) {
                                    list.remove(i);
                                    i--;
                                }
                            }
                            allProductAdapter.notifyDataSetChanged();
                            return;
                        }
                        // With more than one offer and specials allowed, the choice is made in the
                        // popup, and nothing changes until the popup is confirmed.
                        if (item.recordNum > 1F && status != ProductSelectListActivity.STATUS_NO_SPECIAL ) {
                            lstTaoCan.clear();
                            // The popup reads from the shared lstTaoCan, so the product's
                            // specialList is copied into it before showing.
                            lstTaoCan.addAll(item.specialList);
                            taocanAdapter.notifyDataSetChanged();
                            setPopupWindowShow(true, v, new onSelectListener() {
                                @Override
                                public void onConfirm(AllProduct.Product.Special t) {
                                    // Built from the chosen offer's prices and count instead of
                                    // the base priceInfo, and always tagged productFrom 2.
                                    Product info = new Product();
                                    info.id = item.id;
                                    info.type.name = item.typeName;
                                    info.type.code = item.typeCode;
                                    info.code = item.code;
                                    info.name = item.name;
                                    info.bland.code = item.blandCode;
                                    info.bland.name = item.blandName;
                                    info.model = item.model;
                                    info.costPrice = t.costPrice;
                                    info.originalPrice = t.originalPrice;
                                    info.num = 1F;
                                    info.stock = t.num;
                                    info.coolKw = item.coolKw;
                                    info.price = t.price;
                                    info.productFrom = 2;
                                    info.warranty = item.warranty;
                                    item.selected = !item.selected;
                                    // Single mode replaces any earlier pick with this one.
                                    if (isSingle) {
                                        codes.clear();
                                        list.clear();
                                    }
                                    codes.add(item.code);
                                    list.add(info);
                                    allProductAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // No popup is needed here, because the product has zero or one offer
                            // or specials are off, so the base priceInfo is used; exactly one
                            // offer still tags it as special.
                            Product info = new Product();
                            info.id = item.id;
                            info.type.name = item.typeName;
                            info.type.code = item.typeCode;
                            info.code = item.code;
                            info.name = item.name;
                            info.bland.code = item.blandCode;
                            info.bland.name = item.blandName;
                            info.model = item.model;
                            info.costPrice = item.priceInfo.costPrice;
                            info.originalPrice = item.priceInfo.originalPrice;
                            info.saleInstallFee = item.saleInstallFee;
                            info.coolKw = item.coolKw;
                            info.num = 1F;
                            info.stock = item.priceInfo.num;
                            info.price = item.priceInfo.price;
                            if (item.recordNum == 1) {
                                info.productFrom = 2;
                            }
                            info.warranty = item.warranty;
                            item.selected = !item.selected;
                            if (isSingle) {
                                codes.clear();
                                list.clear();
                            }
                            codes.add(item.code);
                            list.add(info);
                            allProductAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

        };
        alv_product.setAdapter(allProductAdapter);
        // First load of the list, starting from row 0.
        getAllProduct(0);
    }

    private void loadEvent() {
        // The list's load callback appends the next page (what 1); refresh, search submit, closing
        // the search and the special toggle each reload from the start (what 0).
        alv_product.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAllProduct(1);
            }
        });
        alv_product.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllProduct(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getAllProduct(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Typing alone sends no query; only a submit or close reloads the list.
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getAllProduct(0);
                return false;
            }
        });
        rl_special.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlySpecial = !onlySpecial;
                if (onlySpecial) {
                    iv_special.setImageDrawable(getResources().getDrawable(R.drawable.ic_tejia_select));
                } else {
                    iv_special.setImageDrawable(getResources().getDrawable(R.drawable.ic_tejia_unselect));
                }
                getAllProduct(0);
            }
        });
    }

    /**
     * Index into lstTaoCan of the offer picked in the popup; reset to 0 on each showing, so the
     * first offer is chosen by default.
     */
    private int popupSelectPosition = 0;

    /**
     * 此方法用于指定点击的viewgroup显示和隐藏
     */
    public void setPopupWindowShow(boolean show, View v, final onSelectListener listener) {
        if (show) {
            popupSelectPosition = 0;
            popupWindow_float.showAtLocation(v, Gravity.CENTER, 7, 112);
            // Confirm and cancel are rebound on every showing, so confirm reports to the listener
            // of the product that opened the popup.
            tv_comfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over the offer at the current index and then closes the popup; the
                    // listener does the adding.
                    listener.onConfirm(lstTaoCan.get(popupSelectPosition));
                    popupWindow_float.dismiss();
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow_float.dismiss();
                }
            });
        } else {
            popupWindow_float.dismiss();
        }
    }

    /***
     * 此方法用于提供一个回调事件
     */
    public interface onSelectListener {
        void onConfirm(AllProduct.Product.Special t);
    }

    /***
     * 获取所有产品
     */
    private void getAllProduct(final int what) {
        // what 0 reloads from row 0, while what 1 starts after the rows already held; for example,
        // after two full pages of 30, start is 60.
        int start = 0;
        if (what == 1) {
            start = lstAllProduct.size();
        }
        AllProductSend send = new AllProductSend();
        send.userId = ddzCache.getAccountEncryId();
        send.count = 30;
        send.start = start;
        send.typeCode = typeCode;
        // A null typeCode means no type has been chosen yet and is sent as is; the search text is
        // trimmed first.
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText().trim();
        send.key = key;
        send.onlySpecial = onlySpecial;
        String json = send.getJsonString();
        // The request is sent as JSON to the enterprise server's /product/getallproduct path, and
        // the reply arrives in onSuccess.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/getallproduct", json, new IGetJason() {
            @Override
            public void onSuccess(String ret) {
                // Gson parses the reply into AllProduct, whose products field holds this page of
                // rows.
                AllProduct returnRoom = new Gson().fromJson(ret, AllProduct.class);
                ArrayList<AllProduct.Product> list = returnRoom.products;
                // Only rc == 0 counts as success; any other code shows the server's message, leaves
                // the list unchanged and ends the refresh or load state.
                if (returnRoom.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_product.onRefreshComplete();
                            // Only a successful reload records its search text for later pages.
                            listKey = key;
                            lstAllProduct.clear();
                            lstAllProduct.addAll(list);
                            break;
                        case 1:
                            alv_product.onLoadComplete();
                            lstAllProduct.addAll(list);
                            break;
                    }
                    // After either kind of load, the list view is given this page's row count, 30
                    // for a full page or fewer at the end.
                    alv_product.setResultSize(list.size());
                    allProductAdapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_product.onRefreshComplete();
                    } else if (what == 1) {
                        alv_product.onLoadComplete();
                    }
                    Toast.makeText(ProductSelectListActivity.this, DDZResponseUtils.GetReCode(returnRoom), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /***
     * 点击确定回传已选产品
     */
    private void doSubmit() {
        // The picks go back on the launching intent under the same PRODUCES key the caller
        // supplied them with.
        Intent i = getIntent();
        i.putExtra("PRODUCES", list);
        // Returns RESULT_OK even when list is empty.
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK answer is taken as a type choice; the request code is not checked, and
        // only 987 is started from this screen.
        if (resultCode == RESULT_OK){
            String bigProductType = data.getStringExtra("PRODUCT_BIG_TYPECODE");
            String BigTpyeName= data.getStringExtra("PRODUCT_BIG_TYPENAME");
            tv_title.setText(BigTpyeName);
            // String.valueOf turns a missing type extra into the text null, not a null reference.
            typeCode = String.valueOf(bigProductType);
            // A new type reloads the list from the first row under the new filter.
            getAllProduct(0);
        }
    }
}
