/*
 * Response model for a tree of nodes. organTree starts empty, and each Children node holds an id,
 * a name and nested children, with TreeUI parameterized by the node type itself.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.TreeUI;

import java.util.ArrayList;

public class KnowledgePublicType extends BaseGet {

	/**
	 * id : 1
	 * organTree : [{"id":2,"children":[{"id":5,"children":[],"privilegeType":1,"name":"销售支持"}],"privilegeType":1,"name":"基础数据"},{"id":3,"children":[],"privilegeType":1,"name":"系统参数"},{"id":4,"children":[],"privilegeType":1,"name":"系统参数"}]
	 */

	public ArrayList<Children> organTree = new ArrayList<>();

	/**
	 * Static, so nodes can be created without an enclosing KnowledgePublicType.
	 */
	public static class Children extends TreeUI<Children> {
		/**
		 * id : 2
		 * children : [{"id":5,"children":[],"privilegeType":1,"name":"销售支持"}]
		 */

		public Integer id;
		public String name;

		public ArrayList<Children> children;


	}
}
