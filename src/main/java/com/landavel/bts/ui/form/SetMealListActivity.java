/*
 * Shows a searchable, pageable list of set-meal records for one contract and lets the user pick
 * one to return to the caller. The caller's current selection arrives as JSON in the intent, and
 * the selection is sent back as JSON under the same key when the title-bar confirm button is
 * tapped. Each fetch posts userId, contractId, the trimmed search text and a start/count window to
 * /product/getSetmealProduct. The first page is reloaded on creation, on every search edit and on
 * pull-to-refresh, and the next page is appended on scrolling to the bottom. The records and
 * selectedRecords lists are shared by the row binder, the click handlers and the network callback.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.SetmealProduct;
import com.landavel.bts.business.jasondata.SetmealProductSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.ListviewInListview;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 套餐列表
 */
public class SetMealListActivity extends DDZTitleActivity {

    /**
     * Intent extra key used both for the incoming JSON selection and for the JSON selection
     * returned with RESULT_OK, so the caller reads and writes the same format.
     */
    public final static String SETMEAL_SELECT = "SETMEAL_SELECT";

    /**
     * Contract filter sent with every query; it is 0 when the caller omits the "CONTRACT_ID"
     * extra.
     */
    private int contractId;

    @ViewInject(R.id.rv_setmeal)
    RecycleSwipeView rv_setmeal;
    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;

    private CommonSwipeRecycleViewAdapter setmealAdapter;
    /**
     * Tag values stored on row views; the expand toggle reads them as open/closed and the check
     * toggle reuses them as checked/unchecked.
     */
    private final int EXPANDED = 1, NO_EXPANDED = 2;
    /**
     * Backing list handed to setmealAdapter; it is changed in place and then followed by
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private ArrayList<SetmealProduct.Record> records = new ArrayList<>();
    /**
     * Read while binding rows to draw check marks, and serialized as the result on confirm.
     */
    private ArrayList<SetmealProduct.Record> selectedRecords = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setmeal_list);
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {

        Intent intent = getIntent();
        contractId = intent.getIntExtra("CONTRACT_ID", 0);

        String selectString = intent.getStringExtra(SetMealListActivity.SETMEAL_SELECT);
        // The TypeToken makes Gson build typed Record objects for the list rather than generic
        // maps.
        ArrayList<SetmealProduct.Record> selectrecords = new Gson().fromJson(selectString, new TypeToken<List<SetmealProduct.Record>>() {
        }.getType());
        selectedRecords.addAll(selectrecords);

    }

    private void initView() {

        setTitleBarText("套餐选择");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                //点击确定
                Intent intent = new Intent();
                // Returns the current selection as JSON under the same key the caller used to pass
                // it in.
                intent.putExtra(SetMealListActivity.SETMEAL_SELECT, new Gson().toJson(selectedRecords));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        rv_setmeal.setItemDecoration(new RecycleViewDivider(SetMealListActivity.this, 1, 0, 0));
        // Each row shows a summary, a collapsible list of the record's products and a check box
        // tied to selectedRecords.
        setmealAdapter = new CommonSwipeRecycleViewAdapter<SetmealProduct.Record>(this, records, R.layout.item_product_setmeal) {
            @Override
            public void convert(final CommonSwipeRecycleViewAdapter.ViewHolder holder, final SetmealProduct.Record item, int i) {

                holder.setText(R.id.tv_name, item.name);
                // startTime and endTime are turned into java.util.Date values as epoch
                // milliseconds and printed to the minute.
                holder.setText(R.id.tv_time_start, ATADateUtils.getStrTime(new Date(item.startTime), "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_time_end, ATADateUtils.getStrTime(new Date(item.endTime), "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_num, item.num + "");
                holder.setText(R.id.tv_price, item.totalMoney + "");

                final LinearLayout ll_detail = (LinearLayout) holder.getView(R.id.ll_detail);

                //展开折叠
                final FrameLayout fl_expand = (FrameLayout) holder.getView(R.id.fl_expand);
                final ImageView iv_expand = (ImageView) holder.getView(R.id.iv_expand);
                // The tag is reset to collapsed on every bind because row views are reused; the
                // first click then shows the details and swaps the icon to minus.
                fl_expand.setTag(NO_EXPANDED);
                fl_expand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if ((Integer) v.getTag() == NO_EXPANDED) {
                            iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_minu));
                            v.setTag(EXPANDED);
                            ll_detail.setVisibility(View.VISIBLE);
                        } else {
                            iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_plus));
                            v.setTag(NO_EXPANDED);
                            ll_detail.setVisibility(View.GONE);
                        }
                    }
                });

                //checkbox
                final FrameLayout fl_check = (FrameLayout) holder.getView(R.id.fl_check);
                final ImageView iv_check = (ImageView) holder.getView(R.id.iv_check);
                // Check state is rebuilt on each bind: the row starts unchecked and is marked
                // checked if any selected record has the same specialId. Matching is by specialId
                // rather than by object, since the incoming selection is a separately parsed list.
                fl_check.setTag(NO_EXPANDED);
                iv_check.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                //如果与选择列表匹配则设置为选中
                for (SetmealProduct.Record record : selectedRecords) {

                    if (record.specialId == item.specialId) {
                        fl_check.setTag(EXPANDED);
                        iv_check.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                        break;
                    }
                }
                fl_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if ((Integer) v.getTag() == NO_EXPANDED) {
                            v.setTag(EXPANDED);
                            iv_check.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                            // Checking a row replaces the whole selection with this item, so right
                            // after a check click exactly one record is selected.
                            // notifyDataSetChanged makes the other visible rows rebind and drop
                            // their old check marks.
                            item.selectnum = 1;//选择数量默认为1
                            //添加到匹配列表
                            selectedRecords.clear();
                            selectedRecords.add(item);
                            setmealAdapter.notifyDataSetChanged();

                        } else {

                            v.setTag(NO_EXPANDED);
                            iv_check.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                            //从匹配列表删除
                            for (int i = 0; i < selectedRecords.size(); i++) {

                                if (selectedRecords.get(i).specialId == item.specialId) {
                                    selectedRecords.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                });


                //填充套餐明细
                ListviewInListview lv_setmeal_detail = (ListviewInListview) holder.getView(R.id.lv_setmeal_detail);
                // A new detail adapter over this record's products list is built on every bind.
                CommonATAAdapter setmealDetailAdapter = new CommonATAAdapter<SetmealProduct.Record.Product>(SetMealListActivity.this, item.products, R.layout.item_product_setmeal_detail) {
                    @Override
                    public void convert(ViewATAHolder holder, SetmealProduct.Record.Product item, int i) {

                        holder.setText(R.id.tv_name, item.name);
                        holder.setText(R.id.tv_model, item.model);
                        holder.setText(R.id.tv_price, item.price + "");
                        holder.setText(R.id.tv_num, item.num + "");
                        holder.setText(R.id.tv_origin_price, item.originalPrice + "");
                    }
                };
                lv_setmeal_detail.setAdapter(setmealDetailAdapter);

            }
        };
        rv_setmeal.setAdapter(setmealAdapter);

        // Loads the first page as soon as the adapter is attached.
        getSetmealProduct(0);
    }


    private void initEvent() {

        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every edit reloads page one with the new search text, and the list is replaced
                // when the reply succeeds.
                getSetmealProduct(0);
            }
        });

        rv_setmeal.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                getSetmealProduct(0);
            }
        });

        rv_setmeal.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {

                // Reaching the bottom asks for the next page, starting after the records already
                // shown.
                getSetmealProduct(1);
            }
        });
    }

    /* 获取套餐产品
     *
     * @param what  0：第一页  1：加载更多
     */
    private void getSetmealProduct(final int what) {

        // The offset is 0 for a first-page load and the current list size for load-more; with 20
        // records shown, a load-more asks for start 20 and count 10.
        int start = 0;
        if (what == 1) {
            start = records.size();
        }

        SetmealProductSend getcustomerproduct = new SetmealProductSend();
        getcustomerproduct.userId = ddzCache.getAccountEncryId();
        getcustomerproduct.count = 10;
        getcustomerproduct.start = start;
        getcustomerproduct.contractId = contractId;
        getcustomerproduct.key = et_searchview_text.getText().toString().trim();

        String sendStr = getcustomerproduct.getJsonString();
        DDZGetJason.getEnterpriseJasonData(SetMealListActivity.this, ddzCache.getEnterpriseUrl(), "/product/getSetmealProduct", sendStr, new IGetJason() {
            @Override
            public void onSuccess(String response) {

                // rc 0 marks success; any other value shows the message that DDZResponseUtils
                // derives from the reply.
                SetmealProduct data = new Gson().fromJson(response, SetmealProduct.class);
                if (data.rc == 0) {

                    if (what == 0) {
                        // Clearing inside the success callback keeps the old rows visible until
                        // the new first page arrives.
                        records.clear();
                    }

                    // A reply whose data.records is null is treated as an empty page.
                    if (data.records != null) {
                        records.addAll(data.records);
                    }
                    setmealAdapter.notifyDataSetChanged();
                    // The view is told how many records this page held, which is 0 for an empty or
                    // failed reply.
                    rv_setmeal.setResultSize(data.records != null ? data.records.size() : 0);

                } else {
                    rv_setmeal.setResultSize(0);
                    Toast.makeText(SetMealListActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
