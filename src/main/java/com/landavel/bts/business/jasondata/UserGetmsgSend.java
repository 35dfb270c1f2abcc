package com.landavel.bts.business.jasondata;

/**
 * Paged message request; start and count pick the page, projectKey filters by type.
 */
public class UserGetmsgSend extends JsondataSend {

	public String userId;
	public int count;//每次获取的数量
	public int start;// 分页查询末条记录索引
	public String projectKey;// 获取数据的类型：全部：""、物业管理：wuye、 渠道管理：qudao、 员工管理：yuangong
}
