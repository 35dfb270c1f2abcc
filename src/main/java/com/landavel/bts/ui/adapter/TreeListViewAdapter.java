/*
 * Shows a tree of DeptPersonnelTree.Children as a flat ListView and lets subclasses build each row
 * through getConvertView. The tree is flattened depth-first into allChildrens, which is then
 * filtered into showChildrens, the rows actually listed. A row click toggles that node's
 * expansion, rebuilds showChildrens and then informs the optional listener. Check state is pushed
 * down to every descendant and up through ancestors, and the adapter is notified after each
 * change.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.landavel.bts.business.jasondata.DeptPersonnelTree;
import com.landavel.bts.business.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeListViewAdapter extends BaseAdapter {
	/**
	 * 这个是原始的children树
	 */
	protected ArrayList<DeptPersonnelTree.Children> childrens;
	/**
	 * 这个是获取得到所有的childrens的树
	 */
	protected ArrayList<DeptPersonnelTree.Children> allChildrens;
	/**
	 * 长度会变化的childrens树，也就是ListView中真正显示的节点的相关信息
	 */
	protected ArrayList<DeptPersonnelTree.Children> showChildrens;
	/**
	 * 上下文:
	 */
	protected Context context;
	/**
	 * 用户点击的ListView的条目
	 */
	private OnTreeNodeClickListener onTreeNodeClickListener;


	/**
	 * 是否单选
	 */
	private boolean isSingle = false;


	/**
	 * @param listView 将要被呈现数据的容器
	 * @param childrens 树的数据源
	 */
	public TreeListViewAdapter(Context context, ListView listView, ArrayList<DeptPersonnelTree.Children> childrens,boolean isSingle) {
		this.context = context;
		this.listview = listView;
		this.childrens = childrens;
		this.isSingle = isSingle;
		// initData must run after listview and childrens are assigned, because it flattens
		// childrens and attaches the click listener to listview.
		this.initData();
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	/**
	 * 为mListView设置点击
	 */
	private void initData() {
		allChildrens = getAllChildrens(childrens);
		showChildrens = getVisibleChildrens(allChildrens);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Expansion runs first, so the listener reads the rebuilt list. Only the clicked
				// node's direct children change visibility, and they sit after it in depth-first
				// order, so position still refers to the clicked node.
				expandOrCollapse(position);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(showChildrens.get(position), position);
				}
			}
		});
	}

	/**
	 * 展开和关闭也用一个方法搞定
	 *
	 * @param position
	 */
	public void expandOrCollapse(int position) {

		DeptPersonnelTree.Children children = showChildrens.get(position);
		if (children == null) {
			return;
		}
		// Nodes with itemType 1 are never toggled and cause no refresh.
		if (children.itemType==1) {
			return;
		}
		//如果不为空:对isExpand的状态进行设置，
		children.setExpand(!children.isExpand);
		// The visible list is rebuilt from the full flat list rather than patched, so it always
		// matches the current expand flags.
		showChildrens = getVisibleChildrens(allChildrens);
		//然后让ListView重新生成视图的树了
		this.notifyDataSetChanged();
	}

	/**
	 * 设置选中
	 */
	protected void setChecked(DeptPersonnelTree.Children children, boolean ischeck) {
		// Both modes check or uncheck the node's whole subtree and propagate to ancestors. Single
		// mode then also applies the node's own setChecked.
		if (isSingle) {
			setChildChecked(children, ischeck);
			// 如果子选中，那么其所有的状态都会变化上去
			if (children.parent != null) {
				setNodeParentChecked(children.parent, ischeck);
			}
			children.setChecked(ischeck);
			this.notifyDataSetChanged();
		} else {
			children.ischeck = ischeck;
			setChildChecked(children, ischeck);
			if (children.parent != null) {
				setNodeParentChecked(children.parent, ischeck);
			}
			this.notifyDataSetChanged();
		}
	}
	/**
	 * 设置下边的孩子
	 */
	public void setChildChecked(DeptPersonnelTree.Children children, boolean ischeck) {
		// Leaves only get their flag set. Other nodes set theirs and recurse, so a non-leaf must
		// have a non-null children list.
		if (!children.isLeaf()) {
			children.ischeck = ischeck;
			for (DeptPersonnelTree.Children item : children.children) {
				setChildChecked(item, ischeck);
			}
		} else {
			children.ischeck = ischeck;
		}
	}

	/**
	 * 设置上边的父亲一直到根目录
	 */
	protected void setNodeParentChecked(DeptPersonnelTree.Children children, boolean ischeck) {
		// Checking marks every ancestor up to the root. Unchecking clears a parent only when none
		// of its direct children is still checked, but the climb continues either way. For R > P >
		// {A, B}: checking A marks P and R; unchecking A clears P, which has no checked child
		// left, and then R.
		if (ischeck) {
			//如果为true:
			children.ischeck = ischeck;
			if (children.parent != null) {
				setNodeParentChecked(children.parent, ischeck);
			}
		} else {
			boolean ischecked = false;
			//检查子项中是否还有选中的
			for (DeptPersonnelTree.Children item : (List<DeptPersonnelTree.Children>) children.children) {
				if (item.ischeck) {
					ischecked = true;
				}
			}
			if (!ischecked) {
				children.ischeck = ischeck;
			}
			if (children.parent != null) {
				setNodeParentChecked(children.parent, ischeck);
			}
		}
	}

	/**
	 * 获得childrens目录
	 */
	public ArrayList<DeptPersonnelTree.Children> getAllChildrens(ArrayList<DeptPersonnelTree.Children> childrens) {
		// Pre-order flattening: roots R1 (children C1, C2) and R2 give [R1, C1, C2, R2]. A null
		// children list adds nothing, so leaves may have null children.
		ArrayList<DeptPersonnelTree.Children> result = new ArrayList<>();
		if (childrens != null) {
			for (int i = 0; i < childrens.size(); i++) {
				result.add(childrens.get(i));
				result.addAll(getAllChildrens(childrens.get(i).children));
			}
		}
		return result;
	}

	/** 过滤所有Nodes，将可见的nodes筛选出来
	 */
	public ArrayList<DeptPersonnelTree.Children> getVisibleChildrens(ArrayList<DeptPersonnelTree.Children> childrens) {
		ArrayList<DeptPersonnelTree.Children> result = new ArrayList<>();
		for (int i = 0; i < childrens.size(); i++) {
		    //如果获取的子项在顶层或者父项在其展开状态下，就添加其至新的List中，即为可见的。
			if (childrens.get(i).level == 0 || childrens.get(i).parent.isExpand) {
				result.add(childrens.get(i));
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return showChildrens.size();
	}

	@Override
	public Object getItem(int position) {
		if (showChildrens == null) {
			return 0;
		}
		return showChildrens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeptPersonnelTree.Children children = showChildrens.get(position);
		View view = getConvertView(children, position, convertView, parent);
		// Indents each row by 20dp per level, converted to pixels; for example, level 2 gets 40dp
		// of left padding. The other sides get 3px.
		view.setPadding(children.level * DensityUtil.dip2px(context, 20), 3, 3, 3);
		return view;
	}

	public abstract View getConvertView(DeptPersonnelTree.Children children, int position, View convertView,
			ViewGroup parent);
	/**
	 * Assigned in the constructor before initData, which attaches the click listener to it.
	 */
	protected ListView listview;


	/**
	 * 点击节点回调接口
	 */
	public interface OnTreeNodeClickListener {
		/**
		 * Receives the clicked node and its position in the visible list.
		 */
		void onClick(DeptPersonnelTree.Children children, int position);
	}

}
