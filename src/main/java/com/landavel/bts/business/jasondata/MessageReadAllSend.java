/*
 * Request body asking to clear the messages of userId.
 */
package com.landavel.bts.business.jasondata;

public class MessageReadAllSend extends JsondataSend {//清空消息.

    /**
     * userId : string
     */
    public String userId;
}
