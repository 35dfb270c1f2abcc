/*
 * VIP purchase options response; buyitems starts empty, and each BuyItem holds its price, its
 * discounted price and a select flag that starts false.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 获取VIP购买项信息
 */
public class VipBuyItem extends BaseGet {

	public ArrayList<BuyItem> buyitems=new ArrayList<BuyItem>();
	public static class BuyItem{
		public long id;
		public String name;
		public float money;
		public float discountMoney;//打折后价格
		public boolean select;//是否选中
	}
}
