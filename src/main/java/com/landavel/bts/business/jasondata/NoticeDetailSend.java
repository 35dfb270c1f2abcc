/*
 * JsondataSend subclass carrying a user id and the long id of one notice.
 */
package com.landavel.bts.business.jasondata;

public class NoticeDetailSend extends JsondataSend {

    public String userId;
    public long noticeId;
}
