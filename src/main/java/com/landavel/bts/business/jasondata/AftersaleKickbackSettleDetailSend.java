package com.landavel.bts.business.jasondata;

/**
 * Request for one settlement detail by code or by main table id.
 */
public class AftersaleKickbackSettleDetailSend extends JsondataSend{
//    0	<params>	参数
//
//1	    <userId></userId>	登录用户ID
//
//2	    <code></code>	单号

//        状态描述:
//        1未审核，2审核中，3审核通过，4审核未通过
    public String userId;
    public String code;
    public long id;//主表ID
}
