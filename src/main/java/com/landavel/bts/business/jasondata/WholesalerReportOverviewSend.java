package com.landavel.bts.business.jasondata;

/*
 * 经销商总览
 */
public class WholesalerReportOverviewSend extends JsondataSend {
	/**
	 * Overview request; beginTime and endTime apply only when timeType is 3.
	 */
	public String userId;
	/**
	 * 0：本月
	 * 1：本季
	 * 2：本年
	 * 3、选择时段
	 */
	public int timeType;
	//选择时段的
	public long beginTime;
	public long endTime;
}
