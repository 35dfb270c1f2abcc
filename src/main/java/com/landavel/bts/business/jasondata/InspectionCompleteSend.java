/*
 * Carries an item id, a remark and uploaded image ids; the id list starts empty.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class InspectionCompleteSend extends JsondataSend {
    public String userId;
    public long itemId;
    public String remark;
    public ArrayList<Long> imageIds = new ArrayList<>();
}
