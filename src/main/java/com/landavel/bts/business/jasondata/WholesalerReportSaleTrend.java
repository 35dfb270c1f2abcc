/*
 * Sales trend response: datasCur holds monthly sales for the current period and datasPre the
 * matching earlier period, in separate but identically shaped classes; both lists start null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/*
 * 经销商统计获取销售趋势
 */
public class WholesalerReportSaleTrend extends BaseGet {

	public ArrayList<SaleTrendDataCur> datasCur;//当前期间销售数据
	public ArrayList<SaleTrendDataPre> datasPre;//同期销售数据
	public static class SaleTrendDataCur{
		public int year;//	年度
		public int month;//	月度
		public float val;//	当月销量
	}
	public static class SaleTrendDataPre{
		public int year;//	年度
		public int month;//	月度
		public float val;//	同期月销量
	}
}
