/*
 * User id, paging by start and count, a search key and an onlyMySelf int.
 */
package com.landavel.bts.business.jasondata;

public class CustomerGetreslistSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public  String key; // 搜索关键字
    public int onlyMySelf;
}
