/*
 * Holds one operation entry: display name, normal and gray icon resource ids, handling Activity
 * class, and the right code checked by CustomerOperateAdapter.
 */
package com.landavel.bts.ui.adapter;

public class CustomerOperateType {
	public String operateName;//操作说明
	public int operateSrc;//操作图标
	public int operateGraySrc;//操作置灰图标

	public Class activityClass;//处理类
	public String right;
	
	public CustomerOperateType(String name,int src,int graySrc, Class activityClass,String right){
		this.operateName = name;
		this.operateSrc = src;
		this.operateGraySrc = graySrc;
		this.activityClass = activityClass;
		this.right = right;
	}
}
