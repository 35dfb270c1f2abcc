/*
 * Shows a tree of base data, either fault types or, when FROM is "WARRANTY_TYPE", warranty
 * categories, and returns the picked node's code and name as PRODUCT_BIG_TYPECODE and
 * PRODUCT_BIG_TYPENAME. onCreate reads the TYPE and FROM extras, sets the title (adding a clear
 * button when TYPE is 1), then requests /basedata/get. On success, improveData links every node to
 * its parent and sets its level, and a CommonTreeAdapter renders the nodes into lv_tree, where
 * only leaf rows offer a selection. parseJson and creatItemView are a second path that turns raw
 * JSON into one clickable view per node inside ll_container.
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

public class AfterErrorTypesActivity extends DDZTitleActivity {
    private CommonTreeAdapter commonTreeAdapter;
    @ViewInject(R.id.lv_tree)ListView lv_tree;
    @ViewInject(R.id.ll_container)LinearLayout ll_container;
    ArrayList<BasedataTreeGet.SubData> subDatas;
    /**
     * Code and name pairs collected by parseJson in depth-first order.
     */
    public ArrayList<ProductType> list = new ArrayList<>();
    public StringBuilder sb = new StringBuilder();
    public int floor = 1;
    private int type=0;
    private String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tree);
        x.view().inject(this);
        initIntent();
        initView();
        getProductType();
    }

    private void initIntent() {
        // TYPE 1 enables the clear button; a missing extra defaults to 0.
        type = getIntent().getIntExtra("TYPE",0);
        from = getIntent().getStringExtra("FROM");
    }

    private void initView() {
        setTitleBarText("故障类型");
        // FROM may be absent, so it is checked for null or empty before equals is called.
        if(!ATAStringUtils.isNullOrEmpty(from)){
            if(from.equals("WARRANTY_TYPE")){
                setTitleBarText("保修类别");
            }
        }
        if(type==1){
            // Clear still returns RESULT_OK, but with empty code and name, so the caller receives
            // a removed selection rather than a cancel.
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
        BaseDataGetTreeSend send = new BaseDataGetTreeSend();
        send.userId=ddzCache.getAccountEncryId();
        // base data type of the tree: fault types, or warranty types for WARRANTY_TYPE
        send.type = BasedataTypes.BASEDATA_TYPE_AFTER_ERRORTYPE;
        if(!ATAStringUtils.isNullOrEmpty(from)){
            if(from.equals("WARRANTY_TYPE")){
                send.type = BasedataTypes.BASEDATA_TYPE_AFTER_WARRANTY;
            }
        }
        String jasonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                Gson gson = new Gson();
                BasedataTreeGet get = gson.fromJson(jason, BasedataTreeGet.class);
                // On a nonzero rc no adapter is set, so the tree stays empty and no message is
                // shown.
                if (get.rc == 0) {
                    subDatas = get.datas;
                    // Parent links, levels and UIchildrens are filled in before the adapter
                    // receives the root list.
                    improveData(subDatas);
                    final ArrayList<BasedataTreeGet.SubData> productTypeSongs = subDatas;
                    commonTreeAdapter =new CommonTreeAdapter<BasedataTreeGet.SubData>(AfterErrorTypesActivity.this, productTypeSongs, R.layout.item_fault_code, lv_tree) {
                        @Override
                        public void convert(ViewATAHolder holder, final BasedataTreeGet.SubData item, int position) {
                            ImageView ivExpand = (ImageView) holder.getConvertView().findViewById(R.id.iv_expand);
                            ImageView ivInsert = (ImageView) holder.getConvertView().findViewById(R.id.iv_insert);
                            // The listener is attached on every bind; for branch rows it sits on
                            // an INVISIBLE icon.
                            ivInsert.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("PRODUCT_BIG_TYPECODE", item.code);
                                    intent.putExtra("PRODUCT_BIG_TYPENAME", item.name);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                            // Leaf rows show only the insert icon that returns a selection. Branch
                            // rows show only the expand icon, drawn as a down arrow while
                            // expanded.
                            if (item.isLeaf()) {
                                ivExpand.setVisibility(View.INVISIBLE);
                                ivInsert.setVisibility(View.VISIBLE);
                            } else {
                                ivExpand.setVisibility(View.VISIBLE);
                                ivInsert.setVisibility(View.INVISIBLE);
                                if (item.isExpand) {
                                    ivExpand.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_down));
                                } else {
                                    ivExpand.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_insert));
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
     * Walks the tree recursively and returns at a null list. Each node's UIchildrens points to the
     * same list as subDatas, and each child's parent is set before recursing, so the child's level
     * is computed from its parent's already updated level. For example, a root at level L gives a
     * child L+1 and a grandchild L+2; roots keep their parsed level.
     */
    public void improveData(ArrayList<BasedataTreeGet.SubData> list){
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                final BasedataTreeGet.SubData songItem = list.get(i);
                if (songItem.subDatas != null) {
                    songItem.UIchildrens = songItem.subDatas;
                    for (int j = 0; j < songItem.subDatas.size(); j++) {
                        songItem.subDatas.get(j).parent = list.get(i);
                    }
                }
                if (songItem.parent != null) {
                    songItem.level = songItem.parent.level + 1;
                }
                improveData(songItem.subDatas);
            }
        }
    }


    /**
     * Depth-first walk in which each node's view and list entry are added before its children,
     * which are visited with depth+1. For example, a root at depth 1 has children at 2.
     * getJSONArray throws when "subDatas" is missing, so a childless node without that key is
     * still added, and the catch lets the loop go on to the next sibling.
     */
    public void parseJson(JSONArray array, int depth) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = (JSONObject) array.get(i);
                ProductType productType = new ProductType();
                final String code =object.getString("code") ;
                final String name   =object.getString("name") ;
                creatItemView(code, name, depth);
                productType.code1 = code;
                productType.name1 = name;
                list.add(productType);
                JSONArray subArray = object.getJSONArray("subDatas");
                if (subArray!=null&&subArray.length() > 0) {
                    parseJson(subArray, depth + 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Views are appended in call order, so the order in ll_container follows the traversal. A
     * click returns the same extras as a tree-row selection.
     */
    private void creatItemView(final String code,final String name, final int depth){
        ProductTypeView productTypeView = new ProductTypeView(this);
        productTypeView.refreshView(name, depth);
        productTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("PRODUCT_BIG_TYPECODE", code);
                intent.putExtra("PRODUCT_BIG_TYPENAME", name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ll_container.addView(productTypeView);
    }
    /**
     * Plain code and name pair for one node collected by parseJson.
     */
    public class ProductType{
        String code1;
        String name1;
    }
}
