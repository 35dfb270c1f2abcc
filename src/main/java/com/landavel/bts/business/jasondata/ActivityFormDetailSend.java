package com.landavel.bts.business.jasondata;

/**
 * Request fields for one activity form detail: user, id, userHandlerId and code.
 */
public class ActivityFormDetailSend extends JsondataSend {

    public String userId;
    public long id;
    public long userHandlerId;
    public String code;
}
