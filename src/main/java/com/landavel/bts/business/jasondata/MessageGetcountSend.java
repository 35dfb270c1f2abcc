/*
 * Request body asking for the message count of userId.
 */
package com.landavel.bts.business.jasondata;

public class MessageGetcountSend extends JsondataSend {//消息数量

    /**
     * userId : string
     */

    public String userId;
}
