/*
 * Paging by start and count, plus a search key and a user id.
 */
package com.landavel.bts.business.jasondata;

public class CustomerShareGetreslistSend extends JsondataSend {
    public int count;  // 默认分页条目
    public int start;
    public String  key; // 搜索关键字
    public String userId;
}
