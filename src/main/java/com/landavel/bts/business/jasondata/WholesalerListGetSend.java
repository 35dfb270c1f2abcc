package com.landavel.bts.business.jasondata;

/**
 * Paged dealer list request; start and count pick the page, key filters.
 */
public class WholesalerListGetSend extends JsondataSend {

	public String userId;//用户ID
	public int status;//	信息状态(默认:-1 在职:0、离职:非0全部:1)
	public int count;//每次获取的数量
	public int start;// 分页查询末条记录索引
	public String key;// 搜索关键字
}
