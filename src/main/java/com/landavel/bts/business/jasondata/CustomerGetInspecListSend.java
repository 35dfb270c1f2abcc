/*
 * Paging, search and ordering inputs; custType is an int array that starts null.
 */
package com.landavel.bts.business.jasondata;

public class CustomerGetInspecListSend extends JsondataSend {
    public int count;  // 默认分页条目
    public int start;
    public String  key; // 搜索关键字
    public String type; //分类
    public String userId;
    public String order;
    public int[] custType;
}
