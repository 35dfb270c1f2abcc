package com.landavel.bts.business.jasondata;

/**
 * Request to create or edit an introducer.
 */
public class IntroducerEditSend extends JsondataSend {


    /**
     * id : 0
     * defaultFee : 0
     * name : string
     * phoneNo : string
     * remark : string
     * salesmanId : 0
     * typeCode : string
     * userId : string
     * work : string
     */

    public Long id;
    public Float defaultFee;
    public String name;
    public String phoneNo;
    public String remark;
    /**
     * Primitive, so a salesman id of 0 is always sent when unset.
     */
    public long salesmanId;
    public String typeCode;
    public String userId;
    public String work;
}
