package com.landavel.bts.business.jasondata;

/**
 * 获取指定时间,部门签到信息
 */
public class WorkSignGetSend extends JsondataSend {
	public String userId;
	public int deptId;
	/**
	 * beginTime and endTime apply only when timeType is 3.
	 */
	public int timeType;//0当天 ，1本周 2 本月 3，选择时间段
	public long beginTime,endTime;
	/**
	 * Both flags start false, so by default all staff are listed, including those not signed.
	 */
	public boolean isMy = false;//是否只是获取自己的签到
	public boolean hideNoSign = false;//	是否隐藏未签到
	public String key;//查询关键字
	public int start;// 分页查询末条记录索引
	public int count;//每次获取的数量
}
