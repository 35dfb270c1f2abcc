/*
 * Track type, customer id, content and user id, plus two lists of Long values: photoUrls, which
 * holds Longs despite its name, and pushUserIds.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class CustomertrackAddSend extends JsondataSend {
    public  String userId;

    public String  trackType;

    public long custId;
    public String content;
    public ArrayList<Long> photoUrls;

    public ArrayList<Long>  pushUserIds;


}
