/*
 * Response model carrying the message count. A missing key reads as 0.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class MessageGetcount extends BaseGet {//消息数量.

    /**
     * msgCount : 0
     */

    public int msgCount;
}
