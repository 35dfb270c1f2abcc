/*
 * Lets the user pick one approval flow from a list handed over by the launching screen, and
 * returns the chosen flow's id as the activity result. onCreate injects the views, reads the
 * FunctionFlowGet from the intent, then builds the list, so initIntent must run before initView
 * because the adapter reads functionFlow.flows. Each row shows the flow name, a selected or
 * unselected marker, and a nested grid of portraits for the users of every step. Tapping a row
 * stores its id in flowId and redraws the list; the title-bar button returns flowId under
 * "FUNCTION_FLOW_ID", or shows a toast if none is chosen.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.jasondata.FunctionFlowGet;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FunctionFlowListActivity extends DDZTitleActivity{

    /**
     * Null until a row is tapped, and holds only the id of the single selected flow.
     */
    private Long flowId;
    @ViewInject(R.id.lv_data)
    ListView lv_data;
    CommonATAAdapter<FunctionFlowGet.Flow> adapter;

    private FunctionFlowGet functionFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_flow_list);
        x.view().inject(this);
        initIntent();
        initView();
    }
    private void initIntent(){
        Intent in = getIntent();
        functionFlow = in.getParcelableExtra("FUNCTION_FLOW_DATA");
    }
    private void initView(){
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (flowId == null){
                    Toast.makeText(FunctionFlowListActivity.this,"请至少选择一个审批步骤",Toast.LENGTH_SHORT).show();
                }else {
                    Intent data = new Intent();
                    data.putExtra("FUNCTION_FLOW_ID", flowId);
                    setResult(RESULT_OK,data);
                    finish();
                }

            }
        });
        adapter = new CommonATAAdapter<FunctionFlowGet.Flow>(this,functionFlow.flows,R.layout.item_function_flow) {
            @Override
            public void convert(ViewATAHolder holder, final FunctionFlowGet.Flow item, int position) {
                holder.setText(R.id.tv_flow_name,item.name);
                // equals compares the boxed Long ids by value, so the marker shows even when the
                // two ids are distinct Long objects.
                if (flowId != null && flowId.equals(item.id)){
                    holder.setImageViewResource(R.id.iv_selected,R.drawable.ic_common_selected);
                }else{
                    holder.setImageViewResource(R.id.iv_selected,R.drawable.ic_common_unselected);
                }
                GridViewNoScroll gvNoScroll = (GridViewNoScroll)holder.getView(R.id.gv_portrait);
                // Rebuilt on every convert call, so each row flattens the users of all its steps
                // into one portrait list.
                List<PortraitInfo> portraits = new ArrayList<PortraitInfo>();
                for (FunctionFlowGet.Step step:item.steps) {
                    for (FunctionFlowGet.User user:step.users){
                        PortraitInfo portrait = new PortraitInfo();
                        portrait.id = user.id;
                        portrait.name = user.name;
                        portrait.url = user.url;
                        portraits.add(portrait);
                    }
                    // Flags the last portrait added so far, so the arrow falls at each step
                    // boundary; for steps [A,B] and [C], B and then C are flagged, and a step with
                    // no users re-flags the previous last.
                    if (portraits.size() > 0) {
                        portraits.get(portraits.size() - 1).showArrow = true;
                    }
                }
                // Clears the flag on the very last portrait so no arrow trails the final step; in
                // the example above only B keeps its arrow.
                if (portraits.size() > 0) {
                    portraits.get(portraits.size() - 1).showArrow = false;
                }
                // This per-row adapter shadows the activity's adapter field, which is why the
                // click handler names FunctionFlowListActivity.this.adapter explicitly.
                CommonATAAdapter<PortraitInfo> adapter = new CommonATAAdapter<PortraitInfo>(FunctionFlowListActivity.this,portraits,R.layout.view_image_text) {
                    @Override
                    public void convert(ViewATAHolder holder, PortraitInfo info,int position) {
                        if (info.showArrow){
                            holder.getView(R.id.im_arrows).setVisibility(View.VISIBLE);
                        }else{
                            // INVISIBLE rather than GONE keeps the arrow's space, so portraits
                            // stay aligned whether or not an arrow shows.
                            holder.getView(R.id.im_arrows).setVisibility(View.INVISIBLE);
                        }
                        ImageView iv_portrait = (ImageView)holder.getView(R.id.iv_portrait);
                        x.image().bind(iv_portrait,info.url,
                                new ImageOptions.Builder().setCircular(true).setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait)).build());
                        holder.setText(R.id.tv_name,info.name);
                    }
                };
                gvNoScroll.setAdapter(adapter);
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flowId = item.id;
                        // The whole list is refreshed so the previously selected row switches back
                        // to the unselected marker.
                        FunctionFlowListActivity.this.adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        lv_data.setAdapter(adapter);
    }
}
