/*
 * Response model for a tree of nodes. organTree holds the top-level Children, and each node has an
 * id, a name and its own children list.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.TreeUI;

import java.util.ArrayList;

public class KnowledgeCourseGet extends BaseGet {
	public ArrayList<Children> organTree;

	/**
	 * A non-static inner class, so each instance is tied to an enclosing KnowledgeCourseGet,
	 * unlike the static KnowledgePublicType.Children.
	 */
	public class Children extends TreeUI<Children> {
		/**
		 * id : 1
		 * children : [{"id":2,"children":[{"id":5,"children":[],"privilegeType":1,"name":"销售支持"}],"privilegeType":1,"name":"基础数据"},{"id":3,"children":[],"privilegeType":1,"name":"系统参数"},{"id":4,"children":[],"privilegeType":1,"name":"系统参数"}]
		 */

		public Integer id;
		public String name;

		public ArrayList<Children> children;
	}
}
