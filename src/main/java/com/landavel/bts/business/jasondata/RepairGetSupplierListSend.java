/*
 * Paged supplier search: start and count select the page, key narrows the results.
 */
package com.landavel.bts.business.jasondata;

public class RepairGetSupplierListSend extends JsondataSend {
    /**
     * userId : 1
     * start : 0
     * count : 50
     * key : 搜索关键词
     */

    public String userId;
    public int start;
    public int count;
    public String key;
}
