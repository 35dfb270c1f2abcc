/*
 * Lets the user choose a node from a base-data tree of type BASEDATA_TYPE_CUSTFROM, loaded from
 * "/basedata/get", and returns its code and name as PRODUCT_BIG_TYPECODE and PRODUCT_BIG_TYPENAME
 * with RESULT_OK. onCreate reads the TYPE and NAME extras, sets the title and the optional clear
 * action, wires the search box, then loads the tree; a search submit reloads it with a key, and
 * closing the search reloads it without one. improveData links each node to its parent and
 * children and sets its depth before a new CommonTreeAdapter is set on lv_tree. parseJson and
 * creatItemView instead build flat, levelled row views into ll_container and record entries in
 * list.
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

public class CustomerFromTreeActivity extends DDZTitleActivity {

    private CommonTreeAdapter commonTreeAdapter;
    /**
     * A null value sends no key; it is set on search submit and reset to null when the search
     * closes.
     */
    private String searchContent = null;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.sav_search)
    SearchATAView SearchATAView;
    @ViewInject(R.id.lv_tree)
    ListView lv_tree;

    ArrayList<BasedataTreeGet.SubData> subDatas;
    public ArrayList<ProductType> list = new ArrayList();
    public StringBuilder sb = new StringBuilder();
    public int floor = 1;
    /**
     * Overwritten by the NAME extra, which may be null; in that case initView keeps the "产品类型"
     * title.
     */
    private String fromTitle = "产品类型";

    /**
     * From the TYPE extra; only 1 adds the "清除" action.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tree);
        x.view().inject(this);
        // Must run before initView, because the title and the clear action depend on the extras.
        initIntent();
        initView();
        loadEvent();
        getProductType();
    }

    private void loadEvent() {
        SearchATAView.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchContent = SearchATAView.getSearchviewText();
                getProductType();
                return false;
            }
        });
        SearchATAView.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search drops the key and reloads the unfiltered tree.
                searchContent = null;
                getProductType();
                return false;
            }
        });
    }

    private void initIntent() {
        type = this.getIntent().getIntExtra("TYPE", 0);
        fromTitle = this.getIntent().getStringExtra("NAME");
    }

    private void initView() {
        setTitleBarText("产品类型");
        if (!ATAStringUtils.isNullOrEmpty(fromTitle)) {
            setTitleBarText(fromTitle);
        }

        if (type == 1) {
            setTitleBarRightText("清除", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    Intent intent = new Intent();
                    // Empty strings returned with RESULT_OK tell the caller that the selection was
                    // cleared.
                    intent.putExtra("PRODUCT_BIG_TYPECODE", "");
                    intent.putExtra("PRODUCT_BIG_TYPENAME", "");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void getProductType() {
        BaseDataGetTreeSend send = new BaseDataGetTreeSend();

        send.userId = ddzCache.getAccountEncryId();
        send.type = BasedataTypes.BASEDATA_TYPE_CUSTFROM;
        send.key = searchContent;
        String jsondata = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", jsondata, new IGetJason() {
            @Override
            public void onSuccess(String strJson) {
                BasedataTreeGet tree = new Gson().fromJson(strJson, BasedataTreeGet.class);
                if (tree.rc == 0) {
                    subDatas = tree.datas;
                    // Runs before the adapter is built, so parent, level and UIchildrens are
                    // already set on every node.
                    improveData(subDatas);
                    // A new adapter is created on every load and replaces the previous one on
                    // lv_tree.
                    commonTreeAdapter = new CommonTreeAdapter<BasedataTreeGet.SubData>(CustomerFromTreeActivity.this, subDatas, R.layout.item_fault_code, lv_tree) {
                        @Override
                        public void convert(ViewATAHolder holder, final BasedataTreeGet.SubData item, int position) {
                            ImageView ic_arrow = (ImageView) holder.getConvertView().findViewById(R.id.iv_expand);
                            final ImageView iv_right = (ImageView) holder.getConvertView().findViewById(R.id.iv_insert);
                            // Tapping the select icon returns this node's code and name and closes
                            // the screen.
                            iv_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("PRODUCT_BIG_TYPECODE", item.code);
                                    intent.putExtra("PRODUCT_BIG_TYPENAME", item.name);
                                    setResult(RESULT_OK, intent);
                                    CustomerFromTreeActivity.this.finish();
                                }
                            });
                            // Only leaves show the select icon; branches show an arrow whose image
                            // follows isExpand.
                            if (item.isLeaf()) {
                                ic_arrow.setVisibility(View.INVISIBLE);
                                iv_right.setVisibility(View.VISIBLE);
                            } else {
                                ic_arrow.setVisibility(View.VISIBLE);
                                iv_right.setVisibility(View.INVISIBLE);
                                if (item.isExpand) {
                                    ic_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_down));
                                } else {
                                    ic_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_insert));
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

    public class ProductType {
        String code1;
        String name1;
    }

    /**
     * Depth-first pass over the tree: each node with subDatas exposes them as UIchildrens and
     * becomes each child's parent. A node with a parent gets level parent.level + 1, and parents
     * are set before the pass recurses into the children, so depth builds up: with a root at level
     * 0, a child gets 1 and a grandchild 2. A root's level is left as it came from the response.
     */
    public void improveData(ArrayList<BasedataTreeGet.SubData> levels) {
        if (levels != null) {
            for (int i = 0; i < levels.size(); i++) {
                BasedataTreeGet.SubData level = levels.get(i);
                if (level.subDatas != null) {
                    level.UIchildrens = level.subDatas;
                    for (int n = 0; n < level.subDatas.size(); n++) {
                        level.subDatas.get(n).parent = levels.get(i);
                    }
                }
                if (level.parent != null) {
                    level.level = level.parent.level + 1;
                }
                improveData(level.subDatas);
            }
        }
    }


    /**
     * Walks the array depth-first: each object gets a row view and a ProductType, then its
     * subDatas are walked at level + 1. A JSONException is caught per element; if subDatas is
     * missing, the node's row and entry are already added but its children are skipped, and if
     * code or name is missing, nothing is added for that object.
     */
    public void parseJson(JSONArray jsonArray, int level) {
        JSONObject jsonObject;
        for (int n = 0; n < jsonArray.length(); n++) {
            try {
                jsonObject = (JSONObject) jsonArray.get(n);
                ProductType productType = new ProductType();

                final String s1 = jsonObject.getString("code");
                final String s2 = jsonObject.getString("name");

                creatItemView(s1, s2, level);

                productType.code1 = s1;
                productType.name1 = s2;
                list.add(productType);

                JSONArray level_jsonArray = jsonObject.getJSONArray("subDatas");
                if (level_jsonArray != null && level_jsonArray.length() > 0) {
                    parseJson(level_jsonArray, (level + 1));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a ProductTypeView from name and level and appends it to ll_container; tapping it
     * returns arg as the code and name as the name with RESULT_OK.
     */
    private void creatItemView(final String arg, final String name, int level) {
        ProductTypeView ptv = new ProductTypeView(CustomerFromTreeActivity.this);
        ptv.refreshView(name, level);
        ptv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("PRODUCT_BIG_TYPECODE", arg);
                intent.putExtra("PRODUCT_BIG_TYPENAME", name);
                setResult(RESULT_OK, intent);
                CustomerFromTreeActivity.this.finish();
            }
        });
        ll_container.addView(ptv);
    }
}
