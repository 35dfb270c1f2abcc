/*
 * Carries the user ID, a long track ID, text content and attached photos. photoUrls holds Long
 * values rather than strings and stays null unless assigned.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class CustomertrackReplySend extends JsondataSend {
    public String userId;
    public long trackId;//日志ID
    public String content;//内容
    public ArrayList<Long> photoUrls;
}
