package com.landavel.bts.business.jasondata;

/**
 * Request for one message by id.
 */
public class MessageDetailSend extends JsondataSend {//消息详情.

    /**
     * userId : string
     * id : 0
     */

    public String userId;
    public long id;
}
