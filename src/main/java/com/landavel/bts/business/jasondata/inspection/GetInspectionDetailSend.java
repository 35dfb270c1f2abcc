/*
 * Plain data holder extending JsondataSend that picks one record by id and stepStatus for a
 * userId.
 */
package com.landavel.bts.business.jasondata.inspection;

import com.landavel.bts.business.jasondata.JsondataSend;

public class GetInspectionDetailSend extends JsondataSend {
    public String userId;
    public long id;
    public int stepStatus;
}
