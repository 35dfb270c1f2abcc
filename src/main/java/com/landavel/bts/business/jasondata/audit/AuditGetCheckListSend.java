/*
 * Plain data holder extending JsondataSend, with a user id, a key, status and type filters, and a
 * start and count pair.
 */
package com.landavel.bts.business.jasondata.audit;

import com.landavel.bts.business.jasondata.JsondataSend;

public class AuditGetCheckListSend extends JsondataSend {
    public String userId;

    public String key;
    public int status;
    public int type;
    public int start;
    public int count;
}
