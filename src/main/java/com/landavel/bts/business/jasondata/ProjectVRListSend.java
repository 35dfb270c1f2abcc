/*
 * Request naming a user, a type, a customer, a key, and the start and count.
 */
package com.landavel.bts.business.jasondata;

public class ProjectVRListSend extends JsondataSend {

    public String userId;
    /**
     * 1 根据客户获取列表 userId(经销商Id) custId(客户Id)
     * -1，不根据客户获取云模板列表
     */
    public int type;
    public long custId;
    public String key;
    public int start;
    public int count;
}
