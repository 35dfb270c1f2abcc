package com.landavel.bts.business.jasondata;

/*
 * 获取任务列表
 */

public class TaskGetlistSend extends JsondataSend {

	//获取我的:userId为空；获取用户下的:userId不为空
	public String userId;
	//获取所有:custId为-1；获取单个客户:custId不为-1
	public int custId;
	//获取所有:type为-1
	public int type;
	//获取"我的"完成：0；未完成：1
	public int finishFlag;
	//分页查询末条记录索引
	public int start;
	//分页条数
	public int count;
	//查询关键字
	public String key;
	// 任务类别编码
	public String typeCode;
	
}
