/*
 * Wholesaler overview totals, each paired with a Pre value; all are boxed Doubles, null when
 * unset, so unboxing one then throws.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/*
 * 经销商总览
 */
public class WholesalerReportOverview extends BaseGet {

	public Double saleMoney,saleMoneyPre;//	销量
	public Double profitMoney,profitMoneyPre;//	利润
	public Double billMoney,billMoneyPre;//	账单
	public Double restMoney,restMoneyPre;//	剩余
	public Double rebateMoney,rebateMoneyPre;//	返利
}
