/*
 * Lets the user pick a mill type from a base-data tree fetched from the enterprise server's
 * /basedata/get endpoint, then returns the chosen code and name to the caller through setResult
 * before finishing. Each load sends the current search keyword. On success, improveData links
 * every node to its children, parent and depth, and a new CommonTreeAdapter shows the nodes in
 * lv_tree. Submitting a search reloads with the typed keyword, and closing the search reloads with
 * no keyword. parseJson and creatItemView offer a second path: they walk a raw JSONArray and add
 * one clickable ProductTypeView per node to ll_container, and each view returns the same two
 * extras.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BaseDataGetTreeSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.jasondata.BasedataTreeGet;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.adapter.CommonTreeAdapter;
import com.landavel.bts.ui.widget.ProductTypeView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerMillTypeTreeActivity extends DDZTitleActivity {

    /**
     * These views are filled by x.view().inject(this) in onCreate, so they are null until that
     * call has run.
     */
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    @ViewInject(R.id.sav_search)
    SearchATAView SearchATAView;

    @ViewInject(R.id.lv_tree)
    ListView lv_tree;

    private CommonTreeAdapter commonTreeAdapter;

    /**
     * Holds the top-level nodes of the last successful response and is replaced on every
     * successful load.
     */
    ArrayList<BasedataTreeGet.SubData> subDatas;
    //当前搜索关键字

    private String searchContent = null;

    /**
     * Code and name pair that parseJson fills for each node it reads.
     */
    public class ProductType {
        String code1;
        String name1;
    }

    /**
     * parseJson only ever appends to this list, so calling it repeatedly piles up entries from
     * every call.
     */
    public ArrayList<ProductType> list = new ArrayList<>();

    public StringBuilder sb = new StringBuilder();


    //类型：为1时标题栏显示清除按钮
    private int type = 0;
    /**
     * initIntent overwrites this default with the NAME extra, which is null when the extra is
     * absent, so initView has to fall back to a fixed title.
     */
    private String fromTitle = "产品类型";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tree);
        // Injection has to run before initView and loadEvent, because both of them use the
        // injected views.
        x.view().inject(this);
        // initIntent runs before initView because initView reads the type and fromTitle values
        // that it sets.
        initIntent();
        initView();
        loadEvent();
        getProductType();

    }

    private void loadEvent() {
        this.SearchATAView.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The keyword is read from the view itself rather than from the callback argument.
                searchContent = SearchATAView.getSearchviewText();
                getProductType();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        this.SearchATAView.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // A null keyword makes the next request unfiltered, so closing the search brings
                // back the full tree.
                searchContent = null;
                getProductType();
                return false;
            }
        });


    }

    private void initIntent() {
        Intent intent = getIntent();
        // TYPE defaults to 0, and only the value 1 adds the clear button in initView.
        type = intent.getIntExtra("TYPE", 0);
        fromTitle = intent.getStringExtra("NAME");
    }

    private void initView() {
        // A fixed title is set first and is replaced only when NAME holds a non-empty string.
        setTitleBarText("产品类型");
        if (!ATAStringUtils.isNullOrEmpty(fromTitle)) {
            setTitleBarText(fromTitle);
        }
        if (type == 1) {
            setTitleBarRightText("清除", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    Intent resultIntent = new Intent();
                    // Clearing returns RESULT_OK with an empty code and an empty name, so the
                    // caller receives a blank selection.
                    resultIntent.putExtra("PRODUCT_BIG_TYPECODE", "");
                    resultIntent.putExtra("PRODUCT_BIG_TYPENAME", "");
                    setResult(RESULT_OK, resultIntent);
                    CustomerMillTypeTreeActivity.this.finish();
                }
            });
        }
    }

    private void getProductType() {
        BaseDataGetTreeSend send = new BaseDataGetTreeSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = BasedataTypes.BASEDATA_TYPE_CUSTMILLTYPE; //磨机
        // The keyword is null when no search is active.
        send.key = searchContent;

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/basedata/get", jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String s) {
                        Gson gson = new Gson();
                        BasedataTreeGet cmdStatusInfo = gson.fromJson(s, BasedataTreeGet.class);
                        // Only rc 0 rebuilds the list; any other code leaves the previous tree on
                        // screen without a message.
                        if (cmdStatusInfo.rc == 0) {
                            subDatas = cmdStatusInfo.datas;
                            // improveData has to run before the adapter is built, so that each
                            // node already has its child list, parent and level in place.
                            improveData(subDatas);
                            commonTreeAdapter = new CommonTreeAdapter<BasedataTreeGet.SubData>(CustomerMillTypeTreeActivity.this, subDatas, R.layout.item_fault_code, lv_tree) {
                                @Override
                                public void convert(ViewATAHolder viewHolder, final BasedataTreeGet.SubData item, int position) {
                                    ImageView iv_expand = (ImageView) viewHolder.getConvertView().findViewById(R.id.iv_expand);
                                    final ImageView iv_insert = (ImageView) viewHolder.getConvertView().findViewById(R.id.iv_insert);
                                    // The listener is set again on every bind, so the item it
                                    // captures is the one the row currently shows.
                                    iv_insert.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent resultIntent = new Intent();
                                            resultIntent.putExtra("PRODUCT_BIG_TYPECODE", item.code);
                                            resultIntent.putExtra("PRODUCT_BIG_TYPENAME", item.name);
                                            setResult(RESULT_OK, resultIntent);
                                            CustomerMillTypeTreeActivity.this.finish();
                                        }
                                    });
                                    // Only leaves can be picked. INVISIBLE rather than GONE keeps
                                    // the icon's space, so the names stay aligned across rows.
                                    if (item.isLeaf()) {
                                        iv_expand.setVisibility(View.INVISIBLE);
                                        iv_insert.setVisibility(View.VISIBLE);
                                    } else {
                                        iv_expand.setVisibility(View.VISIBLE);
                                        iv_insert.setVisibility(View.INVISIBLE);
                                        // An expanded branch shows the down arrow, and a collapsed
                                        // branch shows the insert icon.
                                        if (item.isExpand) {
                                            iv_expand.setImageDrawable(CustomerMillTypeTreeActivity.this.getResources().getDrawable(R.drawable.ic_delivery_down));

                                        } else {
                                            iv_expand.setImageDrawable(CustomerMillTypeTreeActivity.this.getResources().getDrawable(R.drawable.ic_delivery_insert));
                                        }
                                    }

                                    viewHolder.setText(R.id.tv_name, item.name);
                                }

                            };
                            lv_tree.setAdapter(commonTreeAdapter);
                        }

                    }
                });

    }


    /**
     * Walks the tree depth-first. A null list returns at once, which is what ends the recursion
     * below each leaf. Top-level nodes have no parent, so their level is left as it was. For a
     * root at level L, its child becomes L+1 and its grandchild L+2.
     */
    public void improveData(ArrayList<BasedataTreeGet.SubData> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                BasedataTreeGet.SubData subdata = list.get(i);
                if (subdata.subDatas != null) {
                    // UIchildrens points to the same list object as subDatas, not to a copy.
                    subdata.UIchildrens = subdata.subDatas;//设置子节点列表
                    for (int j = 0; j < subdata.subDatas.size(); j++) {
                        subdata.subDatas.get(j).parent = list.get(i);//同时设置子节点的父节点

                    }
                }
                // A child's parent was set while its parent was being visited, which happens
                // before the recursion reaches the child, so the parent's level is already final
                // here.
                if (subdata.parent != null) {
                    subdata.level = subdata.parent.level + 1;
                }
                improveData(subdata.subDatas);
            }
        }
    }


    /**
     * 数据解析
     */
    public void parseJson(JSONArray jsonArray, int level) {

        // Adds nodes in pre-order: each node's row and list entry come before its children, whose
        // level is one higher. Each array item is wrapped in its own try, so a bad item does not
        // stop its siblings.
        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                JSONObject object = (JSONObject) jsonArray.get(i);

                ProductType dbtrees = new ProductType();
                // If code or name is missing, getString throws, and nothing is added for that
                // item.
                final String code1 = object.getString("code");
                final String name1 = object.getString("name");
                creatItemView(code1, name1, level);
                dbtrees.code1 = code1;
                dbtrees.name1 = name1;
                list.add(dbtrees);
                // If subDatas is missing, getJSONArray throws after the row and the list entry
                // were already added, so the node appears but its children are skipped.
                JSONArray jsonArray2 = object.getJSONArray("subDatas");
                if (jsonArray2 != null && jsonArray2.length() > 0) {
                    parseJson(jsonArray2, level + 1);

                }


            } catch (JSONException e) {

                e.printStackTrace();

            }
        }

    }

    private void creatItemView(final String code1, final String name1, int level) {
        ProductTypeView view = new ProductTypeView(this);
        // The level is passed to the view together with the name.
        view.refreshView(name1, level);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("PRODUCT_BIG_TYPECODE", code1);
                resultIntent.putExtra("PRODUCT_BIG_TYPENAME", name1);
                setResult(RESULT_OK, resultIntent);
                CustomerMillTypeTreeActivity.this.finish();
            }
        });
        // Views are appended in call order, so they follow parseJson's pre-order.
        ll_container.addView(view);
    }

}
