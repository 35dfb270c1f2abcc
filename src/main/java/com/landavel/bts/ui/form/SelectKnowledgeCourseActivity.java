/*
 * Shows the knowledge-base course tree fetched from /knowledgebase/gettree and returns the picked
 * leaf's id and name. After a successful reply improveData links each node to its parent and sets
 * levels, then a CommonTreeAdapter draws the tree in lv_tree. Tapping a leaf's insert icon ends
 * the activity with RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.KnowledgeCourseGet;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.adapter.CommonTreeAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择知识 课程
 */
public class SelectKnowledgeCourseActivity extends DDZTitleActivity {

    @ViewInject(R.id.lv_tree)
    ListView lv_tree;

    private CommonTreeAdapter commonTreeAdapter;
    /**
     * Null until the tree request succeeds; the adapter is built around this same list.
     */
    ArrayList<KnowledgeCourseGet.Children> lstData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_knowledge_course);
        x.view().inject(this);
        initView();
        getKnowledgeCourse();
    }

    private void initView(){
        setTitleBarText("选择课程");
    }

    //获取知识库课程列表数据
    private void getKnowledgeCourse() {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        String jasonData = onlyUserIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/knowledgebase/gettree", jasonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                KnowledgeCourseGet knowledgeCourseGet = new Gson().fromJson(result,KnowledgeCourseGet.class);
                // Any other rc leaves the list empty and shows no message.
                if (knowledgeCourseGet.rc ==0 ){
                    lstData = knowledgeCourseGet.organTree;
                    // Runs before the adapter is built, so every node already has parent, level
                    // and UIchildrens when the first row is drawn.
                    improveData(lstData);
                    commonTreeAdapter = new CommonTreeAdapter<KnowledgeCourseGet.Children>(SelectKnowledgeCourseActivity.this,lstData,R.layout.item_fault_code,lv_tree) {
                        @Override
                        public void convert(ViewATAHolder holder, final KnowledgeCourseGet.Children children, int position) {
                            ImageView iv_expand = (ImageView) holder.getConvertView().findViewById(R.id.iv_expand);
                            ImageView iv_insert = (ImageView) holder.getConvertView().findViewById(R.id.iv_insert);
                            // Returns the node's id as EXTRA_DATA and its name as NAME; the icon
                            // is only visible on leaves, so only leaves can be chosen.
                            iv_insert.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.putExtra("EXTRA_DATA",children.id);
                                    intent.putExtra("NAME",children.name);
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }
                            });
                            // Leaves show the insert icon; branches show an arrow that points down
                            // while expanded.
                            if (children.isLeaf()){
                                iv_expand.setVisibility(View.INVISIBLE);
                                iv_insert.setVisibility(View.VISIBLE);
                            } else {
                                iv_expand.setVisibility(View.VISIBLE);
                                iv_insert.setVisibility(View.INVISIBLE);
                                if (children.isExpand){
                                    iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_down));
                                }else {
                                    iv_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_delivery_insert));
                                }
                            }
                            holder.setText(R.id.tv_name,children.name);
                        }
                    };
                    lv_tree.setAdapter(commonTreeAdapter);
                }
            }
        });
    }

    /**
     * For each node, exposes its children as UIchildrens, points each child at the node, sets its
     * own level from its parent, then recurses. Parents are linked and levelled before their
     * children are visited, so levels cascade: a root at level 0 gives children 1 and
     * grandchildren 2. Roots have no parent and keep their parsed level.
     */
    public void improveData(ArrayList<KnowledgeCourseGet.Children> children) {
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                KnowledgeCourseGet.Children children1 = children.get(i);
                if (children1.children !=null){
                    // UIchildrens refers to the same list object as children.
                    children1.UIchildrens = children1.children;
                    for (int j = 0; j < children1.children.size(); j++) {
                        children1.children.get(j).parent = children.get(i);
                    }
                }
                if (children1.parent !=null){
                    //UI需要的层数数据
                    children1.level = (children1.parent.level+1);
                }
                improveData(children1.children);
            }
        }
    }
}
