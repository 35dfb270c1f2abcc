/*
 * Holds the acting user's ID and a long customer ID as a JsondataSend payload.
 */
package com.landavel.bts.business.jasondata;

public class CustomertrackNotifyusersSend extends JsondataSend {// 联系记录提醒人员获取
    public String userId;//操作用户ID
    public long custId;//客户ID
}
