/*
 * Request body that asks for the ratings of the customer custId for the given user.
 */
package com.landavel.bts.business.jasondata;

/**
 * 客户 评级 请求
 */

public class RatedGetSend extends JsondataSend {

    public String userId;
    public long   custId;
}
