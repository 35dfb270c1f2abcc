/*
 * Carries a user id, a boxed record id and a code; id is boxed and may be null.
 */
package com.landavel.bts.business.jasondata;

public class IntegralDetailSend extends JsondataSend {

    /**
     * userId
     */
    public String userId;
    /**
     * 流转Id
     */
    public Long id;
    /**
     * 积分code 用于清除新消息状态
     */
    public String code;
}
