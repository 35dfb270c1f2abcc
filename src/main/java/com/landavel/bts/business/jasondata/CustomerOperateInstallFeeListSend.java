/*
 * Paging by start and count, plus a search key, a type code and a user id.
 */
package com.landavel.bts.business.jasondata;

public class CustomerOperateInstallFeeListSend extends JsondataSend {


    public int count;  // 默认分页条目
    public int start;
    public String  key; // 搜索关键字
    public String typeCode; //分类
    public String userId;
}
