package com.landavel.bts.business.jasondata;

/**
 * Request body for adding an activity form that links a customer, a flow and a template; fileIds
 * is one String, not a list.
 */
public class ActivityFormAddSend extends JsondataSend {

    public long id;
    public String userId;
    public long custId;
    public long flowId;

    public long templateId;
    public String remark;
    public String fileIds;
}
