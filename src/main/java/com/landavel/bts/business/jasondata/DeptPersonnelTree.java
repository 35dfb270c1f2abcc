/*
 * A tree response of departments and people in which each node holds its children and, once
 * linked, a reference to its parent. Changes to expansion and checking walk that structure:
 * collapsing recurses down through all descendants, while checking recurses down and then climbs
 * the parent chain.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 部门人员树：itemType 0 为部门，1 为人员
 */
public class DeptPersonnelTree extends BaseGet {
    public ArrayList<Children> children;

    /**
     * 树节点；parent、level、leafCount 由界面在取回后补全
     */
    public static class Children {
        public Long id;
        public String name;
        public String photosUrls;
        public int itemType;
        public ArrayList<Children> children;
        /**
         * Back-reference that setChecked climbs; it is transient so that serialization which
         * honours the modifier does not follow the cycle between parent and child.
         */
        public transient Children parent;
        public int level;
        public int leafCount;
        public boolean ischeck;
        public boolean isExpand;

        public boolean isLeaf() {
            // A null child list and an empty one both count as a leaf.
            return children == null || children.size() == 0;
        }

        /**
         * 折叠时连同全部子孙一起折叠，展开只展开本节点
         */
        public void setExpand(boolean isOpen) {
            isExpand = isOpen;
            if (!isOpen && children != null) {
                for (Children child : children) {
                    child.setExpand(false);
                }
            }
        }

        /**
         * 选中向下传给全部子孙；向上时选中传给全部祖先，取消只在兄弟都未选中时取消父节点
         */
        public void setChecked(boolean isCheck) {
            // Descendants change first, so the sibling scan below already sees this node's new
            // state.
            setChildChecked(this, isCheck);
            // Without a parent link, only this node and its descendants change.
            for (Children p = parent; p != null; p = p.parent) {
                if (isCheck) {
                    p.ischeck = true;
                } else {
                    boolean childChecked = false;
                    // Example: A has children B and C, and C is checked. Unchecking B leaves A
                    // checked because C still is. Unchecking C as well finds no checked child and
                    // clears A, and the same test then runs on A's parent.
                    for (Children c : p.children) {
                        childChecked |= c.ischeck;
                    }
                    if (!childChecked) {
                        p.ischeck = false;
                    }
                }
            }
        }

        private static void setChildChecked(Children node, boolean isCheck) {
            node.ischeck = isCheck;
            if (node.children != null) {
                for (Children c : node.children) {
                    setChildChecked(c, isCheck);
                }
            }
        }
    }
}
