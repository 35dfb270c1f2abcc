/*
 * Request payload for a filtered, paged list: status and type codes, a time range, a search
 * keyword, and start with count for paging.
 */
package com.landavel.bts.business.jasondata;

public class GetConstructionInspectionListSend extends JsondataSend {
	/**
	 * 用户id
	 */
	public String userId;

	/**
	 * 状态代码
	 */
	public String status;
	/**
	 * 探勘类型
	 */
	public String type;
	/**
	 * 勘探日期开始时间
	 */
	public long beginTime;
	/**
	 * 勘探日期结束时间
	 */
	public long endTime;
	/**
	 * 搜索关键词
	 */
	public String key;
	/**
	 * 起始位置
	 */
	public int start;
	/**
	 * 个数
	 */
	public int count;
}
