/*
 * Response model for a page of messages, each with content, read flag, time, id, functionId and
 * param. The list starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class MessageGet extends BaseGet {

    /**
     * messages : [{"content":"string","isRead":true,"time":0,"id":0,"functionId":0,"param":"string"},{"content":"string","isRead":true,"time":0,"id":0,"functionId":0,"param":"string"}]
     */

    public ArrayList<Message> messages = new ArrayList<>();

    public static class Message {
        public String content;
        /**
         * isRead is a primitive, so a missing key reads as false.
         */
        public boolean isRead;
        /**
         * 时间戳.
         */
        public long time;
        /**
         * 消息id.
         */
        public long id;
        public int functionId;
        public String param;

    }
}
