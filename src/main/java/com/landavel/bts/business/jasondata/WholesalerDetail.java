package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/*
 * 获取经销商详情
 */
public class WholesalerDetail extends BaseGet {

	/**
	 * Single dealer detail; validtime is the authorization end time.
	 */
	public Wholesaler wholesaler;
	public static class Wholesaler{
		public long id;
		public String code;
		public String name;//	名称
		public String linkman;//	联系人
		public String telno;//	联系方式
		public String addr;//	地址
		public String salesman;//	业务员
		public String remark;//	备注
		public String typeName;//	品牌
		public double money;//	目前金额
		public long validtime;//	授权截止时间
	}
}
