/*
 * Shows a tree of TreeUI nodes as a flat, indented list that expands and collapses on click. The
 * constructor flattens the roots depth-first into allChildrens, filters that into showChildrens,
 * and installs an item-click listener on the given ListView. Each click toggles the node's expand
 * flag and rebuilds showChildrens from the same flattened list. getView indents each row by its
 * level.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts.business.bean.TreeUI;
import com.landavel.bts.business.util.DensityUtil;

import java.util.ArrayList;

/***
 * 
 * 树形结构的Adapter
 */
public abstract class CommonTreeAdapter<T extends TreeUI> extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<T> childrens;
	/**
	 * 根据树中的层级关系遍历整个树形结构得到的所有数据
	 */
	protected ArrayList<T> allChildrens;
	/**
	 * 需要在listView中显示的数据
	 */
	protected ArrayList<T> showChildrens;
	protected final int mItemLayoutId;
	public ListView listView;
	
	
	public CommonTreeAdapter(Context mContext, ArrayList<T> childrens,
			int mItemLayoutId, ListView listView) {
		this.mContext = mContext;
		this.childrens = childrens;
		this.mItemLayoutId = mItemLayoutId;
		this.listView=listView;
		// initData needs listView already set, because it installs the click listener and replaces
		// any listener the ListView had.
		initData();
	}

	private void initData() {
		allChildrens=getAllChildrens(childrens);
		showChildrens = getVisibleChildrens(allChildrens);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				expandOrCollapse(position);
			}
		});
	}

	/**点击后展开或者收缩
	 * @param position 在listview中的位置
	 */
	public void expandOrCollapse(int position) {
		 TreeUI  ui = showChildrens.get(position);
		if (ui != null) {
			
			// Only nodes with a non-null UIchildrens list toggle, and a null list marks a leaf
			// whose click does nothing. The filter runs over allChildrens, which is built once in
			// the constructor.
			if (ui.UIchildrens != null) {
				// 有孩子节点，可以展开和收缩
				boolean currentExpand = ui.isExpand;
				ui.setExpand(!currentExpand);
				// 根据元素的展开和关闭状态改变在ListView中需要展示的数据
				showChildrens = getVisibleChildrens(allChildrens);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 遍历所有的子节点，包括孩子的孩子
	 * @param childrens 当前要遍历的孩子节点
	 */
	public ArrayList<T> getAllChildrens(ArrayList<T> childrens) {
		ArrayList<T> trees=new ArrayList<T>();
		// Pre-order: each node is added before its descendants, and getVisibleChildrens relies on
		// this when it checks whether a parent is already shown. A null or empty list returns an
		// empty list, which ends the recursion.
		if (childrens!=null&&childrens.size()>0) {
			for (int i = 0; i < childrens.size(); i++) {
				trees.add(childrens.get(i));
				trees.addAll(getAllChildrens(childrens.get(i).UIchildrens));
			}
		}
		return trees;
	}

	/**得到所有节点中需要显示的节点数据
	 * */
	public ArrayList<T> getVisibleChildrens(ArrayList<T> allChildrens) {
		ArrayList<T> trees=new ArrayList<T>();
		for (int i = 0; i < allChildrens.size(); i++) {
			// A node is shown when its level is 0 or its direct parent is expanded and shown. A
			// collapsed grandparent also hides a grandchild whose parent stayed expanded. A node with a
			// non-zero level needs a non-null parent.
			if (allChildrens.get(i).level==0||(allChildrens.get(i).parent.isExpand&&trees.contains(allChildrens.get(i).parent))) {
				trees.add(allChildrens.get(i));
			}
		}
		return trees;
	}

	@Override
	public int getCount() {
		return showChildrens.size();
	}

	@Override
	public T getItem(int position) {
		return showChildrens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = showChildrens.get(position);
		ViewATAHolder viewHolder = getViewHolder(convertView,parent);
    	convert(viewHolder, showChildrens.get(position),position);
    	// Left padding grows with depth: a level 2 row gets twice the pixel width
    	// DensityUtil.dip2px returns for 20, and the other sides get 3 pixels.
    	viewHolder.getConvertView().setPadding(item.level*DensityUtil.dip2px(mContext, 20), 3, 3, 3);
		return viewHolder.getConvertView();
	}
	
    /**
     * Gets or creates the view holder for the item view.
     */
    private ViewATAHolder getViewHolder(View convertView, ViewGroup parent) {
        return ViewATAHolder.getViewHolder(mContext, convertView, parent, mItemLayoutId);
    }
    
    public abstract void convert(ViewATAHolder viewHolder, T item, int position);

}
