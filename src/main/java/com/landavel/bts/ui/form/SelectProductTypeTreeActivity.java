/*
 * Shows the product-type base-data tree fetched from the server and returns the chosen type's code
 * and name to the caller. onCreate reads TYPE, sets the title (plus a clear action when TYPE is
 * 1), then requests the tree. On success, improveData links parents and levels in place before a
 * CommonTreeAdapter binds the rows to lv_tree. The pick button is visible only on leaf rows and
 * finishes with PRODUCT_BIG_TYPECODE and PRODUCT_BIG_TYPENAME. parseJson and creatItemView form a
 * second path, building one view per JSON node into ll_container.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BaseDataGetTreeSend;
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

public class SelectProductTypeTreeActivity extends DDZTitleActivity {
    /**
     * Holds one code and name pair that parseJson appends to list as it walks the JSON tree.
     */
    public class ProductType {
        String code1;
        String name1;
    }

    public ArrayList<ProductType> list = new ArrayList<>();
    public StringBuilder sb = new StringBuilder();
    public int floor = 1;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.lv_tree)
    ListView lv_tree;

    /**
     * Root nodes of the fetched tree; improveData changes them in place, and the same list is
     * handed to the adapter.
     */
    ArrayList<BasedataTreeGet.SubData> subDatas;
    //返回当前页面的标识
    private int type = 0;
    private CommonTreeAdapter commonTreeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tree);
        x.view().inject(this);
        // initIntent must run before initView, because initView reads type to decide whether to
        // add the clear action.
        initIntent();
        initView();
        getProductType();
    }

    private void initIntent() {
        type = getIntent().getIntExtra("TYPE", 0);
    }

    private void initView() {
        setTitleBarText("产品类型");
        if (type == 1) {
            // Clearing returns RESULT_OK with an empty code and name, so the caller gets an
            // explicit reset rather than a cancel.
            setTitleBarRightText("清除", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    Intent intent = new Intent();
                    intent.putExtra("PRODUCT_BIG_TYPECODE", "");
                    intent.putExtra("PRODUCT_BIG_TYPENAME", "");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void getProductType() {
        BaseDataGetTreeSend baseDataGetTreeSend = new BaseDataGetTreeSend();
        baseDataGetTreeSend.userId = ddzCache.getAccountEncryId();
        // The type selects which base-data tree the server returns; the request body carries no
        // other selector.
        baseDataGetTreeSend.type = SelectBasedataTypeActivity.TYPE_PRODUCT_TYPE;
        String json = baseDataGetTreeSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", json, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                BasedataTreeGet getTree = new Gson().fromJson(jason, BasedataTreeGet.class);
                // A nonzero rc leaves lv_tree without an adapter, so the screen stays empty and
                // nothing is reported.
                if (getTree.rc == 0) {
                    subDatas = getTree.datas;
                    // improveData runs before the adapter is created, so every node already has
                    // its parent, level and UIchildrens set when rows are first bound.
                    improveData(subDatas);
                    commonTreeAdapter = new CommonTreeAdapter<BasedataTreeGet.SubData>(SelectProductTypeTreeActivity.this, subDatas, R.layout.item_fault_code, lv_tree) {
                        @Override
                        public void convert(ViewATAHolder holder, final BasedataTreeGet.SubData item, final int position) {
                            ImageView iv_expand = (ImageView) holder.getConvertView().findViewById(R.id.iv_expand);
                            ImageView iv_insert = (ImageView) holder.getConvertView().findViewById(R.id.iv_insert);
                            // The listener is attached on every bind, but the button is made
                            // visible only on leaf rows below, so only leaves can be picked.
                            iv_insert.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("PRODUCT_BIG_TYPECODE", item.code);
                                    intent.putExtra("PRODUCT_BIG_TYPENAME", item.name);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                            if (item.isLeaf()) {
                                iv_expand.setVisibility(View.INVISIBLE);
                                iv_insert.setVisibility(View.VISIBLE);
                            } else {
                                iv_expand.setVisibility(View.VISIBLE);
                                iv_insert.setVisibility(View.INVISIBLE);
                                // An expanded node shows the down arrow; a collapsed one shows the
                                // insert icon.
                                if (item.isExpand) {
                                    iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_down));
                                } else {
                                    iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_insert));
                                }
                            }
                            holder.setText(R.id.tv_name, item.name);
                        }
                    };

                    lv_tree.setAdapter(commonTreeAdapter);
                }
            }
        });
    }

    /**
     * Walks the tree depth-first: it copies each node's subDatas into UIchildrens, points every
     * child's parent at that node, and sets level to parent.level + 1. A node's children get their
     * parent before the recursive call reaches them, so levels fill top-down; a root at 0 gives
     * children at 1 and grandchildren at 2. Roots have no parent and keep the level they were
     * parsed with. A null list, or a node with null subDatas, ends that branch.
     */
    public void improveData(ArrayList<BasedataTreeGet.SubData> subDatas) {
        if (subDatas != null) {
            for (int i = 0; i < subDatas.size(); i++) {

                BasedataTreeGet.SubData subData = subDatas.get(i);
                if (subData.subDatas != null) {
                    subData.UIchildrens = subData.subDatas;
                    //处理父节点指向
                    for (int j = 0; j < subData.subDatas.size(); j++) {
                        subData.subDatas.get(j).parent = subDatas.get(i);
                    }
                }
                //处理level
                if (subData.parent != null) {
                    subData.level = subData.parent.level + 1;
                }
                // Recursing only after the parent links are set lets each child read its parent's
                // finished level.
                improveData(subData.subDatas);
            }
        }
    }

    /**
     * 解析json
     *
     * @param jsonArray
     */
    public void parseJson(JSONArray jsonArray, int floor) {
        // Visits objects in array order and creates one view and one list entry per object before
        // descending into its subDatas with floor + 1, so views appear pre-order with floor as the
        // depth. A missing code or name throws before anything is added for that object. A missing
        // subDatas throws after the view and entry are added. Either exception is caught, and the
        // loop moves on to the next object.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = (JSONObject) jsonArray.get(i);
                ProductType productType = new ProductType();
                final String code = jsonObject.getString("code");
                final String name = jsonObject.getString("name");
                creatItemView(code, name, floor);
                productType.code1 = code;
                productType.name1 = name;
                list.add(productType);
                JSONArray jsonArray2 = jsonObject.getJSONArray("subDatas");
                if (jsonArray2 != null && jsonArray2.length() > 0) {
                    parseJson(jsonArray2, floor + 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 动态创建view
     */
    private void creatItemView(final String code, final String name, int floor) {
        // refreshView receives the name and depth, and tapping the view returns the same two
        // extras as picking a tree row.
        ProductTypeView productTypeView = new ProductTypeView(this);
        productTypeView.refreshView(name, floor);
        productTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("PRODUCT_BIG_TYPECODE", code);
                intent.putExtra("PRODUCT_BIG_TYPENAME", name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ll_container.addView(productTypeView);
    }
}
