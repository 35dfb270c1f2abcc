/*
 * Plain data holder extending JsondataSend that pairs a record id and stepStatus with a list of
 * image ids.
 */
package com.landavel.bts.business.jasondata.inspection;

import com.landavel.bts.business.jasondata.JsondataSend;

import java.util.ArrayList;

public class SetInspectionDetailSend extends JsondataSend {
    public String userId;
    public long id;
    public int stepStatus;
    public ArrayList<Long> imageIds;

    /**
     * Creates imageIds as an empty list so callers can add ids directly without first creating it.
     */
    public SetInspectionDetailSend() {
        imageIds = new ArrayList<>();
    }
}
