/*
 * Base class for nodes of a checkable, expandable tree, where T is the node subclass so that
 * children and parent keep their concrete type. Collapsing a node collapses its whole subtree,
 * while expanding touches only that node. Checking a node marks it and every descendant, then
 * walks up through the parents. The upward rule differs for checking and unchecking.
 */
package com.landavel.bts.business.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的模型
 * @param <T> 树的数据对象
 */
public class TreeUI<T extends TreeUI> {
    public ArrayList<T> UIchildrens;
    public T parent;
    public boolean ischeck=false;
    public boolean isExpand=false;
    public int leafCount;
    public int level;
    public String initial;

    /**
     * 是否叶子节点
     * @return true  是叶子节点 false 有子节点
     */
    public boolean isLeaf(){
        return UIchildrens == null || UIchildrens.size() == 0;
    }

    /**
     * 设置展开/折叠状态
     * @param isOpen 是否展开
     */
    public void setExpand(boolean isOpen) {
        isExpand = isOpen;
        // Only collapse cascades, so reopening a node shows its children still collapsed.
        if (!isOpen) {
            if (UIchildrens != null) {
                for (T ui : UIchildrens) {
                    ui.setExpand(isOpen);
                }
            }
        }
    }

    /**
     * 设置选中
     * @param isCheck 选中状态
     */
    public void setChecked(boolean  isCheck){
        ischeck=isCheck;
        // This node is set before the parent walk so that, on unchecking, the parent's scan of its
        // children already sees this node cleared.
        setChildChecked(this,isCheck);
        if (this.parent != null){
            setNodeParentChecked(parent,isCheck);
        }

    }

    /**
     * 设置子节点选中或取消选中
     * @param node  父节点
     * @param check 选中或取消选中
     */
    private void setChildChecked(TreeUI node,boolean check){
        if (!node.isLeaf()){
            node.ischeck=check;
            if (node.UIchildrens!=null){
                for (int i=0;i<node.UIchildrens.size();i++){
                    setChildChecked((TreeUI) node.UIchildrens.get(i),check);
                }
            }

        }else{
            node.ischeck=check;

        }

    }
    /**
     * 设置父节点选中或取消选中
     * @param node  当前节点
     * @param check 选中或取消选中
     */
    private void setNodeParentChecked(TreeUI node,boolean check){
        if(node!=null){
            // Checking propagates unconditionally, so every ancestor up to the root becomes
            // checked.
            if (check){
                node.ischeck=check;
                if (node.parent!=null){
                    setNodeParentChecked(node.parent,check);
                }
            }else{
                // On unchecking, a node keeps its check if any direct child is still checked. For
                // example, take root R with children A and B, where A has leaf a1 and B is
                // checked: unchecking a1 clears A but leaves R checked.
                boolean  childCheck_flag=false;
                List<TreeUI> childrens=node.UIchildrens;
                for(TreeUI ui: childrens){
                    if (ui.ischeck){
                        childCheck_flag=true;
                        break;
                    }
                }
                if(!childCheck_flag){
                    node.ischeck=check;
                }
                if (node.parent!=null){
                    setNodeParentChecked(node.parent,check);
                }
            }
        }

    }

}
