/*
 * Shows a department-and-person tree in a ListView with a check icon on every row, on top of
 * TreeListViewAdapter, which gets the context, list view, nodes and single-choice flag.
 * getConvertView draws leaves with itemType 1 as person rows with a round photo, and every other
 * node as a department row with its leaf count and an expand arrow. Tapping a check icon toggles
 * the node through the base class's setChecked. The overridden setChildChecked passes the new
 * state down the subtree and, in multi-choice mode, keeps the caller's datas list in step with the
 * checked persons.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.DeptPersonnelTree.Children;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CustomerTreeAdapter extends TreeListViewAdapter {

    /**
     * The same list object passed in as datas, so additions and removals here are seen by the
     * caller.
     */
    private ArrayList<Children> returnData;
    private boolean isSingle = false;
    private Children lastSelectedNode;

    /**
     * In single-choice mode datas must hold at least one node, because its first element is taken
     * as lastSelectedNode.
     */
    public CustomerTreeAdapter(Context mcontext, ListView lsTreeView, ArrayList<Children> childrenSet, ArrayList<Children> datas,
                            boolean isSingle) {
        super(mcontext, lsTreeView,childrenSet, isSingle);
        returnData = datas;
        if (isSingle) {
            lastSelectedNode  = datas.get(0);
        }
        this.isSingle = isSingle;
    }
    @Override
    public View getConvertView(final Children node, int position, View convertView, ViewGroup parent) {
        CusViewHolder cusViewHolder;
        DepViewHolder depViewHolder;

        // Two layouts share recycled views, so R.id.tag_class records which one a view holds: 1
        // for person rows and 0 for department rows. A view is reused only when its label matches
        // the layout needed.
        if (node.isLeaf() && node.itemType == 1) {

            int holderLable = 1;
            if (convertView != null && ((Integer)convertView.getTag(R.id.tag_class)) == holderLable) {
                cusViewHolder = (CusViewHolder)convertView.getTag(R.id.tag_view);
            }else{
                convertView = ((LayoutInflater)context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_customer_check,null);

                cusViewHolder = new CusViewHolder();

                cusViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                cusViewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
                cusViewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);

                convertView.setTag(R.id.tag_class,holderLable);
                convertView.setTag(R.id.tag_view,cusViewHolder);
            }

            cusViewHolder.tvName.setText(node.name);

            if (node.ischeck) {
                cusViewHolder.iv_check.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_after_select));
            }else{
                cusViewHolder.iv_check.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_after_notselect));
            }

            // The listener is set again on every bind, so a recycled icon toggles the node now
            // shown rather than the one it was first built for.
            cusViewHolder.iv_check.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setChecked(node, !node.ischeck);
                        }
                    }
            );

            // xUtils loads photosUrls into the head view as a circle and falls back to the default
            // portrait if loading fails.
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setCircular(true).setFailureDrawableId(R.drawable.ic_common_protrait).build();

            x.image().bind(cusViewHolder.iv_head,node.photosUrls,imageOptions);


        }else{
            int holderLable = 0;
            if (convertView != null && ((Integer)convertView.getTag(R.id.tag_class)) == holderLable) {
                depViewHolder = (DepViewHolder)convertView.getTag(R.id.tag_view);
            }else{
                convertView = ((LayoutInflater)context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_department_check,null);

                depViewHolder = new DepViewHolder();

                depViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                depViewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
                depViewHolder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);

                convertView.setTag(R.id.tag_class,holderLable);
                convertView.setTag(R.id.tag_view,depViewHolder);
            }

            // For example, a node named Sales with leafCount 12 shows as Sales (12).
            depViewHolder.tvName.setText(node.name + " (" + node.leafCount + ")");

            if (node.ischeck) {
                depViewHolder.iv_check.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_after_select));
            }else{
                depViewHolder.iv_check.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_after_notselect));
            }

            depViewHolder.iv_check.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setChecked(node, !node.ischeck);
                        }
                    }
            );

            // A down arrow marks an expanded department and the insert icon a collapsed one.
            if (node.isExpand) {
                depViewHolder.iv_expand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delivery_down));
            }else{
                depViewHolder.iv_expand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delivery_insert));
            }

        }
        return convertView;
    }

    @Override
    public void setChildChecked(Children bean,boolean ischeck) {
        // Single-choice mode: a department takes the new state and passes it down, while every
        // person leaf is set unchecked. Checking a department therefore leaves all persons under
        // it unchecked, and returnData is not touched.
        if (isSingle) {
            if (!bean.isLeaf()) {
                bean.ischeck = ischeck;
                for (Children node : bean.children) {
                    setChildChecked(node,ischeck);
                }
                return;
            }else{
                bean.ischeck = false;
            }

        }else {
            // Multi-choice mode: a leaf takes the new state, but only leaves with itemType 1 are
            // added to or removed from returnData. The contains check stops a person from being
            // added twice.
            if (bean.isLeaf()) {
                bean.ischeck = ischeck;
                if (bean.itemType == 1) {
                    if (ischeck) {

                        if (!returnData.contains(bean)) {
                            returnData.add(bean);
                        }
                    }else {

                        if (returnData.contains(bean)){
                            returnData.remove(bean);
                        }
                    }
                }
                return;
            }else{
                // A department takes the state and recurses, so checking it checks every
                // descendant and adds each person leaf beneath it to returnData.
                bean.ischeck = ischeck;
                for (Children node : bean.children) {
                    setChildChecked(node,ischeck);
                }
            }
        }
    }


    /**
     * Holder for department rows; getConvertView fills tvName, iv_expand and iv_check.
     */
    class DepViewHolder {
        TextView tvName;
        TextView tvCount;
        ImageView iv_expand;
        ImageView iv_check;
        CheckBox cb;
    }

    class CusViewHolder {
        TextView tvName;
        ImageView iv_head;
        ImageView iv_check;
    }
}
