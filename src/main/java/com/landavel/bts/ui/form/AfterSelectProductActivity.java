/*
 * Lets the user pick products for a customer from a searchable list that the server sends one page
 * at a time, and returns the picks to the caller under "PRODUCES". The incoming selection fills
 * two parallel collections: listProducts holds the product objects that are returned, and codes
 * holds their codes, which are used to draw each row's checkmark. Every toggle updates both
 * collections together. getProductsList is the only loader: what 0 replaces the rows starting from
 * offset 0 (refresh, search, type filter), and what 1 appends the next page starting at the
 * current row count.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PartProductGetlist;
import com.landavel.bts.business.jasondata.PartProductGetlistSend;
import com.landavel.bts.business.jasondata.RepairEditSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterSelectProductActivity extends DDZTitleActivity {
    /**
     * Customer id from the "CUST_ID" extra, defaulting to 0; it is sent with every product query.
     */
    int custId;
    /**
     * Customer type from the "CUSTOM_TYPE" extra, -1 when the extra is absent; it is also sent
     * with every query.
     */
    int custType;
    /**
     * Products chosen so far; this list is what the confirm button hands back to the caller.
     */
    ArrayList<RepairEditSend.Repair.Product> listProducts;
    @ViewInject(R.id.iv_product_type)
    ImageView iv_product_type;
    PopCustTypeView popTypeView;
    PopupWindow popupWindow_float;
    PopupWindow popupWindow;
    /**
     * Type picked in the popup. It stays null until the first pick, and while it is null no
     * queryType is sent.
     */
    CustType selectType;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_product)
    AutoListView alv_product;

    /**
     * Rows backing the adapter; its size is the offset used for the next page request.
     */
    ArrayList<PartProductGetlist.Product> list;
    CommonATAAdapter<PartProductGetlist.Product> ataAdapter;

    /**
     * Kept in step with listProducts so that convert can test whether a row is selected by its
     * code alone.
     */
    ArrayList<String> codes;//选择产品的code

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_select_product);
        // Injection must run before initView and initEvent, which use sav_search, alv_product and
        // iv_product_type.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
        // The first page loads after initIntent, so custId and custType are already set when the
        // request is built.
        getProductsList(0);
    }

    public void initIntent() {
        //客户ID
        custId = getIntent().getIntExtra("CUST_ID", 0);
        custType = getIntent().getIntExtra("CUSTOM_TYPE", -1);
        listProducts = getIntent().getParcelableArrayListExtra("PRODUCES");
        codes = new ArrayList<>();
        // A missing extra becomes an empty list, so the confirm button and the toggles always have
        // a list to work on.
        if (listProducts == null) {
            listProducts = new ArrayList<>();
        }
        // Rebuilds codes from the incoming products so that rows chosen earlier show as selected
        // on first display.
        for (int i = 0; i < listProducts.size(); i++) {
            codes.add(listProducts.get(i).code);
        }
    }

    public void initView() {
        setTitleBarText("产品添加");
        // Confirm returns the whole current listProducts under "PRODUCES" with RESULT_OK and
        // closes the screen.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                Log.e("DDZTAG","onRightClick:这个长度类："+listProducts.size());
                intent.putExtra("PRODUCES", listProducts);
                setResult(RESULT_OK, intent);
                AfterSelectProductActivity.this.finish();
            }
        });
        popTypeView = new PopCustTypeView(this);
        // The popup lists the types from CustType.getProductType(); its click callback is attached
        // each time the popup is shown.
        popTypeView.refreshCustTypes(CustType.getProductType());
        popupWindow = new PopupWindow(popTypeView);
        // A background drawable combined with outside-touchable and focusable lets a tap outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        list = new ArrayList<>();
        ataAdapter = new CommonATAAdapter<PartProductGetlist.Product>(
                this, list, R.layout.view_produce_add_list) {
            @Override
            public void convert(ViewATAHolder holder, final PartProductGetlist.Product item, int position) {
                // The brand prefix is added only when the item has a brand with a non-empty name.
                // For example, brand "A" and name "Pump" display as "A-Pump".
                String bland = "";
                if (item.bland != null && !item.bland.name.equals("")) {
                    bland = item.bland.name + "-";
                }
                holder.setText(R.id.tv_name, "名称：" + bland + item.name + "\n编码：" + item.code);
                holder.setText(R.id.tv_model, item.model);
                holder.getView(R.id.tv_num).setVisibility(View.GONE);
                final ImageView iv_radio = (ImageView) holder.getView(R.id.iv_radio);
                FrameLayout flRadio = (FrameLayout) holder.getView(R.id.fl_radio);
                //判断是已经被选取
                if (codes.contains(item.code)) {
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                } else {
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                }
                flRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the row into the result type. Brand fields are copied only when
                        // the row has a brand; type fields are copied in every case.
                        RepairEditSend.Repair.Product product = new RepairEditSend.Repair.Product();
                        product.code = item.code;
                        product.name = item.name;
                        if (item.bland != null) {
                            product.bland.name = item.bland.name;
                            product.bland.code = item.bland.code;
                        }
                        product.type.name = item.type.name;
                        product.type.code = item.type.code;
                        product.model = item.model;

                        // Each click flips item.selected. When adding, the codes check keeps the
                        // same code from being added to listProducts twice.
                        item.selected = !item.selected;
                        if (item.selected) {
                            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                            if (!codes.contains(item.code)) {
                                listProducts.add(product);
                                codes.add(item.code);
                            }
                        } else {
                            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                            if (codes.contains(item.code)) {
                                // On deselect, removal is tried first with the copied product and
                                // then with the row item. If the second attempt reports nothing
                                // removed, listProducts is scanned for entries whose code equals
                                // the row's code.
                                listProducts.remove(product);
                                if (!listProducts.remove(item)) {
                                    for(int i = 0;i <listProducts.size();i++){
                                        RepairEditSend.Repair.Product p = listProducts.get(i);
                                        if(p.code.equals(item.code)){
                                            listProducts.remove(p);
                                        }
                                    }
                                }
                                // The code is dropped from codes so that the row draws as
                                // unselected the next time it is bound.
                                codes.remove(item.code);
                            }
                        }
                    }
                });

            }
        };
        alv_product.setAdapter(ataAdapter);
    }

    private void initEvent() {
        // Scrolling to the end requests the next page, which appends after the current rows.
        alv_product.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getProductsList(1);
            }
        });

        // Pull-to-refresh reloads from offset 0 and replaces all rows.
        alv_product.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductsList(0);
            }
        });

        // Both submitting and each text change restart from offset 0 with whatever text is
        // currently in the search box.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getProductsList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                getProductsList(0);
                return true;
            }
        });

    }

    /**
     * what 0 starts at offset 0 and replaces the rows; what 1 starts at list.size() and appends.
     * With 20 rows loaded, a load-more sends start 20 and count 10.
     */
    public void getProductsList(final int what) {
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        PartProductGetlistSend sendData = new PartProductGetlistSend();
        sendData.count = 10;
        sendData.start = start;
        sendData.key = sav_search.getSearchviewText();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.custId = this.custId;
        sendData.custType = this.custType;
        // The type filter is sent only after a type has been picked in the popup.
        if (selectType != null)
            sendData.queryType = selectType.code;
        String jsonString = sendData.getJsonString();

        DDZGetJason.getEnterpriseJasonData(AfterSelectProductActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/repair/getpartproductlist", jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String jsonData) {
                        PartProductGetlist data = new Gson().fromJson(jsonData, PartProductGetlist.class);
                        // rc 0 means success. Any other code ends both the refresh and load states
                        // and shows the message from DDZResponseUtils.
                        if (data.rc == 0) {
                            ArrayList<PartProductGetlist.Product> p = data.products;
                            switch (what) {
                                case 0:
                                    list.clear();
                                    list.addAll(p);
                                    alv_product.onRefreshComplete();
                                    break;
                                case 1:
                                    list.addAll(p);
                                    alv_product.onLoadComplete();
                                    break;
                            }
                            //更新数据集合 通知数据更新
                            alv_product.setResultSize(p.size());
                            ataAdapter.notifyDataSetChanged();
                        } else {
                            alv_product.onLoadComplete();
                            alv_product.onRefreshComplete();
                            Toast.makeText(
                                    AfterSelectProductActivity.this,
                                    DDZResponseUtils.GetReCode(data),Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

    @Event(value = {
            R.id.iv_product_type
    })
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_product_type:
                showCustTypePopupWindow();
                break;
        }

    }

    private void showCustTypePopupWindow() {
        // Acts only when the popup is hidden, so tapping the icon while the popup is open does
        // nothing here.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(iv_product_type, 0, 0);

            popTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    // Picking a type stores it, closes the popup and reloads from offset 0, so the
                    // rows reflect the new type together with the current search text.
                    selectType = custType;
                    popupWindow.dismiss();
                    getProductsList(0);
                }
            });
        }
    }
}
