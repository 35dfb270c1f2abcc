package com.landavel.bts.business.jasondata;

/**
 * Request fields that set a form's preTime by id, with a remark and the user.
 */
public class ActivityFormPreTimeSend extends JsondataSend {


    public String userId;
    public long id;
    public long preTime;
    public String remark;
}
