/*
 * Shows the user's own stock of parts from the /repair/mystoreproduct endpoint in pages of 10. It
 * supports pull-to-refresh, load-more at the bottom, and a search box that re-queries as the text
 * changes. One products list is shared as the adapter's backing data. Mode 0 asks from offset 0
 * and replaces the list when the reply arrives, while mode 1 asks from the current list size and
 * appends. Either way, the matching refresh or load indicator on the list view is reset when a
 * reply is handled.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.MyProduct;
import com.landavel.bts.business.jasondata.MyProductGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *我的配件
 */
public class AfterMyProductActivity extends DDZTitleActivity{

    @ViewInject(R.id.alv_myproduct)
    AutoListView alv_myproduct;

    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;

    /**
     * The adapter holds this same list object, so it is only cleared and added to, never
     * reassigned; notifyDataSetChanged then redraws from it.
     */
    private ArrayList<MyProduct.Product> products;
    private CommonATAAdapter<MyProduct.Product> commonATAAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_myproduct);
        x.view().inject(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitleBarText("我的配件");
    }

    private void initData() {
        products = new ArrayList<>();
        commonATAAdapter = new CommonATAAdapter<MyProduct.Product>(AfterMyProductActivity.this,products,R.layout.item_after_myproduct) {
            @Override
            public void convert(ViewATAHolder holder, MyProduct.Product entity, int position) {
                holder.setText(R.id.tv_name,entity.name);
                holder.setText(R.id.tv_model,entity.model);
                holder.setText(R.id.tv_bland_name,entity.blandName);
                holder.setText(R.id.tv_num,entity.num+"");
            }
        };
        alv_myproduct.setAdapter(commonATAAdapter);
        // The first page is requested as a refresh, starting at offset 0.
        getMyProductInfo(0);
    }

    private void initEvent() {
        //上拉加载更多
        alv_myproduct.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more continues from however many rows are already held.
                getMyProductInfo(1);
            }
        });


        //下拉刷新
        alv_myproduct.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyProductInfo(0);
            }
        });

        //内容变化时重新加载数据
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every text change, deletions included, re-queries from offset 0 with the box's
                // current contents as the key.
                getMyProductInfo(0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * 数据初始化（0：下拉刷新，1：上拉加载）
     */
    private void getMyProductInfo(final int what) {

        // The offset is derived from what is loaded. For example, with 20 rows already shown, mode
        // 1 asks for start 20, count 10, while mode 0 always asks for start 0.
        final int start;
        if (what == 1) {
            start = products.size();//下一页
        } else {
            start = 0;
        }
        MyProductGetSend myProductGetSend = new MyProductGetSend();
        myProductGetSend.count = 10;
        myProductGetSend.start = start;
        myProductGetSend.userId = ddzCache.getAccountEncryId();
        // The key is only set when the box has text, and it is trimmed, so text of only spaces
        // still sends a key, but an empty one.
        if (et_searchview_text.getText().toString().length() > 0)
            myProductGetSend.key = et_searchview_text.getText().toString().trim();
        String myProductSendJsonString = myProductGetSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(AfterMyProductActivity.this, ddzCache.getEnterpriseUrl(), "/repair/mystoreproduct", myProductSendJsonString, new IGetJason() {
            @Override
            public void onSuccess(String s) {
                MyProduct myProduct = new Gson().fromJson(s, MyProduct.class);
                //刷新页面
                if (myProduct.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_myproduct.onRefreshComplete();
                            // Clearing waits for a successful reply, so the old rows stay visible
                            // until the new first page replaces them.
                            products.clear();
                            break;
                        case 1:
                            alv_myproduct.onLoadComplete();
                            break;
                    }
                    // After a refresh these rows are the whole list; after a load-more they are
                    // appended behind the earlier pages.
                    products.addAll(myProduct.products);
                    commonATAAdapter.notifyDataSetChanged();
                    // The number of rows this page returned is reported to the list view, for
                    // example 10 for a full page or fewer at the end of the data.
                    alv_myproduct.setResultSize(myProduct.products.size());
                } else {

                    // On error the refresh or load indicator is reset and a toast is shown.
                    if (what == 0) {
                        // Indicators are reset by mode even on failure, so a failed reply leaves
                        // neither spinner running and keeps the old rows.
                        alv_myproduct.onRefreshComplete();
                    } else {
                        alv_myproduct.onLoadComplete();
                    }
                    Toast.makeText(AfterMyProductActivity.this, DDZResponseUtils.GetReCode(myProduct), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
