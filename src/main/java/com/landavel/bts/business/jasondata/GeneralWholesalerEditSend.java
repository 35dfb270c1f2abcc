package com.landavel.bts.business.jasondata;

/**
 * 客户编辑发送类
 * 
 */
public class GeneralWholesalerEditSend extends JsondataSend {
	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * Id
	 */
	public long id;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 类型代码(所用参数详情看:getCustTypes)
	 */
	public String typeCode;
	/**
	 * 业务员Id
	 */
	public long salesmanId;
	/**
	 * 状态
	 */
	public int status;
	/**
	 * 联系电话
	 */
	public String telno;
	/**
	 * 联系人
	 */
	public String linkman;
	/**
	 * 地址
	 */
	public String addr;
	/**
	 * 应拿市值
	 */
	public double money;
	/**
	 * 备注
	 */
	public String remark;
	/**
	 * 合同过期时间
	 */
	public long validtime;
}
