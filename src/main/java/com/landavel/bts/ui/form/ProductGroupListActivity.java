/*
 * Lets the user pick product combinations for a store and hands their products back to the calling
 * screen. onCreate injects the views, reads the store id, builds the list and loads the first
 * page. A search submit or a pull-to-refresh reloads from the start, and reaching the bottom
 * appends the next ten rows to the shared records list. Row check frames add or remove the row's
 * specialId in selectSpecialId. The title-bar confirm sends the chosen ids to
 * /product/getCombProduct and, on success, returns the converted products as a RESULT_OK extra and
 * finishes.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CombProduct;
import com.landavel.bts.business.jasondata.GetCombProductSend;
import com.landavel.bts.business.jasondata.OnlyUserIdKeyListSend;
import com.landavel.bts.business.jasondata.ProductGroup;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.ListviewInListview;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Iterator;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductGroupListActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.rv_setmeal)
    RecycleSwipeView rv_setmeal;
    private CommonSwipeRecycleViewAdapter adapter;

    /**
     * Tag values for a row's expand frame. The check frame reuses them, with EXPANDED meaning
     * checked and NO_EXPANDED meaning unchecked.
     */
    private final int EXPANDED = 1;
    private final int NO_EXPANDED = 2;
    /**
     * Rows the adapter shows. getProductGroup clears this list on a successful reload and appends
     * to it on paging, then notifies the adapter in place.
     */
    private ArrayList<ProductGroup.Record> records = new ArrayList<ProductGroup.Record>();
    /** Search text that the rows currently in records were loaded with. */
    private String listKey;
    /**
     * specialIds of the checked rows. Nothing here clears this list, so a selection stays checked
     * across search, refresh and paging, and is redrawn whenever its row is bound again.
     */
    private ArrayList<Long> selectSpecialId = new ArrayList<Long>();
    /**
     * Store id from the STORAGES_ID long extra, narrowed to int, and 0 when the extra is absent.
     * Only getCombProduct sends it.
     */
    private int storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_group_list);
        // Injection must run before initView and initEvent, because both use sav_search and
        // rv_setmeal right away.
        x.view().inject(this);
        loadIntent();
        initView();
        initEvent();

    }

    private void loadIntent(){
        Intent intent = getIntent();
        storeId = (int) intent.getLongExtra("STORAGES_ID",0);
    }

    private void initView() {
        setTitleBarText("产品组合选择");
        setTitleBarRightText("确定",new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The confirm acts only while isClicked is true, and it clears the flag, so
                // repeated taps do not send the request again. getCombProduct sets the flag back
                // after an error reply. With nothing selected, the screen just closes without
                // setting a result.
                if(isClicked) {
                    if(selectSpecialId.size()>0) {
                        getCombProduct();
                    }else{
                        finish();
                    }
                    isClicked = false;
                }
            }
        });

        rv_setmeal.setItemDecoration(new RecycleViewDivider(this,
                1,0,0));

        adapter = new CommonSwipeRecycleViewAdapter<ProductGroup.Record>(this,
                records,R.layout.item_product_group) {

            @Override
            public void convert(CommonSwipeRecycleViewAdapter.ViewHolder holder, final ProductGroup.Record item, int position) {
                holder.setText(R.id.tv_name,item.name);

                final LinearLayout ll_detail = (LinearLayout)holder.getView(R.id.ll_detail);

                final FrameLayout expandView = (FrameLayout)holder.getView(R.id.fl_expand);
                final ImageView iv_expand = (ImageView)holder.getView(R.id.iv_expand);
                // Every bind resets the expand tag to collapsed. A tap then toggles the tag, the
                // plus/minus icon and the detail panel's visibility together.
                expandView.setTag(NO_EXPANDED);
                expandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(((int)view.getTag()) == NO_EXPANDED){
                            iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_minu));
                            view.setTag(EXPANDED);
                            ll_detail.setVisibility(View.VISIBLE);
                        }else{
                            iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_plus));
                            view.setTag(NO_EXPANDED);
                            ll_detail.setVisibility(View.GONE);
                        }
                    }
                });

                final FrameLayout checkView = (FrameLayout)holder.getView(R.id.fl_check);
                final ImageView iv_check = (ImageView)holder.getView(R.id.iv_check);
                // Check state is rebuilt from selectSpecialId on every bind, so a recycled row
                // view shows its current item's selection rather than the previous item's.
                checkView.setTag(NO_EXPANDED);
                iv_check.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                for(Long specialId:selectSpecialId){
                    if(specialId == item.specialId){
                        checkView.setTag(EXPANDED);
                        iv_check.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                        break;
                    }
                }

                checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(((int)view.getTag()) == NO_EXPANDED){
                            view.setTag(EXPANDED);
                            iv_check.setImageDrawable(getResources().getDrawable
                                    (R.drawable.ic_common_selected));
                            // Checking only appends the id. The unchecking branch below removes
                            // one matching entry.
                            selectSpecialId.add(item.specialId);
                        }else{
                            view.setTag(NO_EXPANDED);
                            iv_check.setImageDrawable(getResources().getDrawable
                                    (R.drawable.ic_common_unselected));
                            //不能直接删除item，比较未对象值比较
                            for(Long specialId:selectSpecialId){
                                if(specialId == item.specialId){
                                    // Breaking right after remove matters: continuing a for-each
                                    // over the ArrayList after removing from it would throw
                                    // ConcurrentModificationException.
                                    selectSpecialId.remove(specialId);
                                    break;
                                }
                            }
                        }
                    }
                });

                // The nested list shows the record's products, with price, quantity and original
                // price turned into plain strings by concatenation.
                ListviewInListview lv = (ListviewInListview)holder.getView(R.id.lv_setmeal_detail);
                lv.setAdapter(new CommonATAAdapter<ProductGroup.Record.Product>(ProductGroupListActivity.this,
                        item.products,R.layout.item_product_setmeal_detail) {
                    @Override
                    public void convert(ViewATAHolder holder, ProductGroup.Record.Product product, int position) {
                        holder.setText(R.id.tv_name,product.name);
                        holder.setText(R.id.tv_model,product.model);
                        holder.setText(R.id.tv_price,product.price+"");
                        holder.setText(R.id.tv_num,product.num+"");
                        holder.setText(R.id.tv_origin_price,product.originalPrice+"");
                    }
                });
            }
        };

        rv_setmeal.setAdapter(adapter);

        // First load from offset 0, using whatever text the search view holds at that moment.
        getProductGroup(0);
    }

    private void initEvent(){
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                getProductGroup(0);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        // Pull-to-refresh reloads from the first record with the current search text.
        rv_setmeal.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductGroup(0);
            }
        });
        // Reaching the bottom requests the page that follows the rows already held.
        rv_setmeal.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                getProductGroup(1);
            }
        });
    }

    // way: 0 reloads from the first record, 1 appends the next page
    private void getProductGroup(final int way){
        // Paging starts at the number of rows already held. For example, with 23 rows loaded, the
        // request asks for 10 records starting at offset 23.
        int start = way==1?records.size():0;
        OnlyUserIdKeyListSend send = new OnlyUserIdKeyListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.count = 10;
        send.start = start;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (way == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/product/getCombList", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ProductGroup product = new Gson().fromJson(result,ProductGroup.class);
                if(product.rc == 0){
                    // records is cleared only after a reload succeeds, so a failed reload keeps
                    // the old rows and the old listKey.
                    if(way == 0){
                        listKey = key;
                        records.clear();
                    }
                    if(product.records != null){
                        records.addAll(product.records);
                    }
                    adapter.notifyDataSetChanged();
                    // The list view is told how many rows this reply carried. It is 0 when records
                    // is null or the call returned a non-zero rc.
                    rv_setmeal.setResultSize(product.records!=null?product.records.size():0);
                }else{
                    rv_setmeal.setResultSize(0);
                    Toast.makeText(ProductGroupListActivity.this,
                            DDZResponseUtils.GetReCode(product), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getCombProduct(){
        GetCombProductSend send = new GetCombProductSend();
        send.userId = ddzCache.getAccountEncryId();
        // Each selected id is appended with a leading comma. The first comma is stripped below.
        StringBuilder l = new StringBuilder();
        for(Long list:selectSpecialId){
            l.append( "," + list.toString());
        }
        send.storeId = storeId;
        // deleteCharAt(0) drops the leading comma: ids 5 and 9 build ",5,9" and send "5,9". An
        // empty selection would throw StringIndexOutOfBoundsException here, which is why the
        // confirm calls this method only when selectSpecialId is non-empty.
        send.specialId = l.deleteCharAt(0).toString();
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/product/getCombProduct", json, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        CombProduct product = new Gson().fromJson(result,CombProduct.class);
                        if(product.rc == 0){
                            ArrayList<com.landavel.bts.business.bean.Product> products =
                                    new ArrayList<com.landavel.bts.business.bean.Product>();
                            // Each reply product is copied field by field into a business Product,
                            // including the nested type and bland code and name.
                            for(CombProduct.Product temp:product.products){
                                com.landavel.bts.business.bean.Product p = new com.landavel.bts.business.bean.Product();
                                p.type.name = temp.typeName;
                                p.type.code = temp.typeCode;
                                p.code = temp.code;
                                p.name = temp.name;
                                p.bland.code = temp.blandCode;
                                p.bland.name = temp.blandName;
                                p.model = temp.model;
                                p.warranty = temp.warranty;
                                p.coolKw = temp.coolKw;
                                p.warmKw = temp.warmKw;
                                p.windNum = temp.windNum;

                                p.price = temp.price;
                                p.costPrice = temp.costPrice;
                                p.originalPrice = temp.originalPrice;
                                p.num = temp.num;
                                p.stock = temp.stock;
                                p.unitName = temp.unitName;
                                p.saleInstallFee = temp.saleInstallFee;
                                products.add(p);
                            }
                            Intent intent = new Intent();
                            // The converted list goes back under the PRODUCES key with RESULT_OK,
                            // and the screen then closes.
                            intent.putExtra("PRODUCES",products);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else{
                            Toast.makeText(ProductGroupListActivity.this,
                                    DDZResponseUtils.GetReCode(product), Toast.LENGTH_SHORT).show();
                            // After an error reply the confirm is re-armed, so the user can retry
                            // with the same selection.
                            isClicked = true;
                        }
                    }
                });
    }

}
