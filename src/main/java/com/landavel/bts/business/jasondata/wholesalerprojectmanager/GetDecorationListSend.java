/*
 * Plain data holder extending JsondataSend for a paged, filtered list: start and count page it,
 * while key, the time range, timeType, status and decorationeType narrow it.
 */
package com.landavel.bts.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts.business.jasondata.JsondataSend;

public class GetDecorationListSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
    public String key;
    public long beginTime;//开始时间(2018-01-01 = 1514764800)
    public long endTime;//结束时间(2018-01-01 = 1514764800)
    public int status;//项目状态0未提交1审核中2驳回3接受4未成功/客户丢失
    public int decorationeType;//-1-10为所有项目
    public int timeType;//时间类型（1-创建时间/2-转交经销商）
}
