package com.landavel.bts.business.jasondata;

/**
 * Paged customer search; start is the offset and count the page size.
 */
public class RepairGetCustListSend extends JsondataSend {
    /**
     * userId : 3
     * start : 0
     * count : 20
     * key : key   //对客户名称模糊
     */

    public String userId;
    public int start;
    public int count;
    public String key;
}
