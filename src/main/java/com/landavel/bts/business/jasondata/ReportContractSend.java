package com.landavel.bts.business.jasondata;

/**
 * Paged contract query, filtered by time range, type and whether subordinates are included.
 */
public class ReportContractSend extends JsondataSend {
	
	public String userId;
	public int count;//拉取数量
	public int start;//从第几条记录开始拉取
	public boolean containSub;//是否包含下级人员
	public String key;//搜索内容
	public long beginTime;//筛选合同开始时间
	public long endTime;//筛选合同结束时间
	public String contractType;//要查询的合同类型id
}
