package com.landavel.bts.business.jasondata;

/**
 * Dispatch request fields; managerIds and fileIds are each a single String, and everyFlag is a
 * boolean that defaults to false.
 */
public class ActivityFormDispatchSend extends JsondataSend {
    public String userId;
    public long id;
    public String fileIds;
    public String remark;
    public String managerIds;
    public boolean everyFlag;
}
