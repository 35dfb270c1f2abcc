/*
 * Customer id, an int turnType, a remark, a phrase and a user id.
 */
package com.landavel.bts.business.jasondata;

public class CustomerTurnSend extends  JsondataSend {
    public  long custId;
    public  int turnType; // 转向类型
    public  String  remark;  // 回访
    public  String userId;
    public String  phrase;
}
