/*
 * Customer fields for an edit. Numbers use boxed types such as Long and Float so each can be left
 * null, while sex is a primitive int that starts at 1.
 */
package com.landavel.bts.business.jasondata;

public class CustomerEditIntentSend extends JsondataSend {
    public  Long custId; // 客户id

    public Long photoId;
    public String custName;
    public String telNo;
    public String phoneNo;

    public int sex = 1;
    public Long birthday;
    public String profession;

    public Float area;

    public Long countyId;

    public Long cityId;

    public Long communityId;
    public String houseType;

    public String houseLayout;
    public String unit;
    public String roomNo;

    public String block;

    public Long designerId;
    public String remark;

    public String userId;

    /**
     * custFrom is a plain String here, not the code plus name object that CustomerDetail uses.
     */
    public String custFrom;


}
