/*
 * Sales trend request scoped to a single query year.
 */
package com.landavel.bts.business.jasondata;

/*
 * 经销商统计获取销售趋势
 */
public class WholesalerReportSaleTrendSend extends JsondataSend {

	public String userId;
	public int year;//查询年份（默认当前年）

}
