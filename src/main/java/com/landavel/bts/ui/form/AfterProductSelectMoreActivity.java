/*
 * Shows a searchable, paged list of parts from the /repairparts/sellist endpoint for one repair
 * and lets the user tick several of them. On confirm, the ticked parts go back to the caller as a
 * Product list under the PRODUCES extra. The incoming PRODUCES list seeds two parallel
 * collections: listProducts, which is what gets returned, and codes, which holds the codes of
 * ticked parts and drives each row's tick icon. Search edits, pull-to-refresh and resume all
 * reload from offset 0, while load-more appends from the current list size.
 */
package com.landavel.bts.ui.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairPartsSellist;
import com.landavel.bts.business.jasondata.RepairPartsSellistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterProductSelectMoreActivity extends DDZTitleActivity {


    @ViewInject(R.id.alv_product)
    AutoListView alv_product;

    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;

    @ViewInject(R.id.tv_add)
    TextView tv_add;

    /**
     * Rows of the current search result in display order; the adapter renders this list directly,
     * so it is changed in place and followed by notifyDataSetChanged.
     */
    ArrayList<RepairPartsSellist.Product> list;
    CommonATAAdapter<RepairPartsSellist.Product> ataAdapter;
    /**
     * Products handed back on confirm; replaced in initIntent by the list read from the launching
     * intent.
     */
    ArrayList<Product>listProducts;
    /**
     * Search key sent with every request; it stays null until the search box fires its first
     * event.
     */
    private String searchContent;
    /**
     * Repair id from the launching intent, 0 if absent, sent with each request.
     */
    private long repairId;
    /**
     * Kept in step with listProducts: a code is added or removed together with its product, and a
     * code already present is not added a second time.
     */
    ArrayList<String> codes;// 这个值存放的是选中的code


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the search box can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_after_productselectmore);
        // Binds the @ViewInject fields; must run after setContentView and before any of them is
        // used.
        x.view().inject(this);
        // initIntent runs before initView and initEvent so codes and listProducts exist before a
        // row is bound or the confirm button is pressed.
        initIntent();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page each time the screen comes to the foreground, which also performs
        // the first load after onCreate and reloads again on return from the add screen.
        getProductGet(0);
    }

    private void initEvent() {
        alv_product.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load more: asks for the next page, starting at the current row count.
                getProductGet(1);
            }
        });
        alv_product.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductGet(0);
            }
        });
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke sends a request from offset 0; an emptied box sets the key to an
                // empty string so the next request no longer carries the previous text.
                if (!TextUtils.isEmpty(s.toString())) {
                    searchContent = s.toString();
                    getProductGet(0);
                } else {
                    searchContent = "";
                    getProductGet(0);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //响应软键盘回车键事件，并关闭键盘
        et_searchview_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                //虚拟键盘搜索按钮执行逻辑
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchContent = et_searchview_text.getText().toString();
                    getProductGet(0);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }

        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without asking for a result; the reload in onResume covers the return.
                Intent intent = new Intent(AfterProductSelectMoreActivity.this, AfterAddProductActivity.class);
                startActivity(intent);
            }
        });


    }

    private void initView() {
        setTitleBarText("选择配件材料");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                Log.e("DDZTAG", "onRightClick:这个长度类："+listProducts.size() );
                // Returns the whole selection, including products passed in by the caller and
                // never touched on this screen.
                intent.putExtra("PRODUCES", listProducts);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        list = new ArrayList<>();
        ataAdapter = new CommonATAAdapter<RepairPartsSellist.Product>(this, list, R.layout.view_produce_add_list) {
            @Override
            public void convert(ViewATAHolder holder, final RepairPartsSellist.Product item, int position) {
                // The brand prefix is added only when blandName is non-empty: brand "A", name "B",
                // code "C" gives "名称：A-B" and "编码：C" on the next line, and an empty brand gives
                // "名称：B".
                holder.setText(R.id.tv_name, "名称：" + (item.blandName == null || item.blandName.equals("") ? "" : item.blandName + "-") + item.name
                        + "\n编码：" + item.code);
                holder.setText(R.id.tv_model, item.model);
                holder.setText(R.id.tv_num, item.num + "");
                final ImageView iv_radio = (ImageView) holder.getView(R.id.iv_radio);
                FrameLayout view = (FrameLayout) holder.getView(R.id.fl_radio);
                if (list == null) {
                    view.setVisibility(View.GONE);
                } else {
                    // The icon follows membership in codes rather than item.selected, so rows that
                    // come back after a refresh or a new search still show parts ticked earlier or
                    // passed in by the caller.
                    if (codes.contains(item.code)) {
                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                    } else {
                        iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A fresh Product with quantity 1 is built on every tap; product.bland
                            // must already be non-null after construction for the two bland
                            // assignments below.
                            final Product product = new Product();
                            product.code = item.code;
                            product.name = item.name;
                            product.bland.name = item.blandName;
                            product.bland.code = item.blandCode;
                            product.model = item.model;
                            product.num = 1;
                            product.price = item.price;
                            product.costPrice=item.costPrice;
                            // The row's own flag, not codes, decides whether this tap adds or
                            // removes the part.
                            item.selected = !item.selected;
                            if (item.selected == true) {
                                iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                                // Prevents a second copy when the part is already in the
                                // selection.
                                if (codes.contains(item.code) == false) {
                                    listProducts.add(product);
                                    codes.add(item.code);
                                }
                            } else {
                                iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                                // Removal tries the freshly built product, then the list row
                                // itself, and otherwise scans listProducts for entries whose code
                                // matches.
                                if (codes.contains(item.code)) {
                                    listProducts.remove(product);
                                    if (listProducts.remove(item) == false) {
                                        for (int i = 0; i < listProducts.size(); i++) {
                                            Product p = listProducts.get(i);
                                            if (p.code.equals(item.code)) {
                                                listProducts.remove(p);

                                            }
                                        }
                                    }
                                    // The code is dropped last so codes and listProducts leave
                                    // this branch together.
                                    codes.remove(item.code);
                                }
                            }
                        }
                    });
                }
            }

        };
        alv_product.setAdapter(ataAdapter);
    }

    private void initIntent() {
        repairId =  getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID",0);
        listProducts = new ArrayList<>();
        // Replaces the empty list above with the caller's list; the loop below needs this extra to
        // be present.
        listProducts = this.getIntent().getParcelableArrayListExtra("PRODUCES");
        codes = new ArrayList<>();
        // Rebuilds codes from the incoming products so those rows show as ticked once loaded.
        for (int i=0;i<listProducts.size();i++){
            codes.add(listProducts.get(i).code);
        }
    }

    /**
     * loadType 0 fetches the first page and replaces the rows, 1 fetches the next page and
     * appends; any other value requests offset 0 and the response leaves the rows untouched.
     */
    private void getProductGet(int loadType) {
        int start = 0;
        if (loadType == 0) {
            start = 0;
        } else if (loadType == 1) {
            // Offset equals the rows already shown, e.g. after two full pages of 30 the next
            // request starts at 60.
            start = list.size();
        }
        RepairPartsSellistSend send = new RepairPartsSellistSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = searchContent;
        send.start = start;
        send.count = 30;
        send.repairId = repairId;
        String jsonString = send.getJsonString();
        // Copy read by the callback to tell a refresh from a load-more.
        final int what = loadType;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/sellist", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                RepairPartsSellist bean = new Gson().fromJson(result, RepairPartsSellist.class);
                // rc 0 marks success; any other value is shown as a toast through DDZResponseUtils
                // and the rows stay as they were.
                if (bean.rc == 0) {
                    ArrayList<RepairPartsSellist.Product> datas = bean.products;
                    switch (what) {
                        case 0:
                            alv_product.onRefreshComplete();
                            // Clearing waits for the response, so the old rows stay visible until
                            // the new page replaces them.
                            list.clear();
                            list.addAll(datas);
                            break;

                        case 1:
                            alv_product.onLoadComplete();
                            list.addAll(datas);
                            break;
                    }
                    // Reports to the list view how many rows this page returned, e.g. 30 for a
                    // full page or fewer for the last one.
                    alv_product.setResultSize(datas.size());
                    ataAdapter.notifyDataSetChanged();
                } else {
                    // On an error code the refresh or load indicator is completed here as well.
                    if (what == 0) {
                        alv_product.onRefreshComplete();
                    } else if (what == 1) {
                        alv_product.onLoadComplete();
                    }
                    Toast.makeText(AfterProductSelectMoreActivity.this, DDZResponseUtils.GetReCode(bean), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
