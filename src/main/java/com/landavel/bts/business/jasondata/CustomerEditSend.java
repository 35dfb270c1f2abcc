/*
 * Repeats every field of CustomerEditIntentSend and adds custNo, linkMan, brandCode, model,
 * otherAddr and prompt. Nullable numbers use boxed types, and sex starts at 1; fields the two
 * types share have to be changed in both.
 */
package com.landavel.bts.business.jasondata;

public class CustomerEditSend extends JsondataSend {
    public  Long custId; // 客户id

    public String custNo; //客户编号
    public String linkMan; //联系人
    public Long photoId;
    public String custName;
    public String telNo;
    public String phoneNo;

    public int sex = 1;
    public Long birthday;
    public String profession;

    public Float area;

    /**
     * countyId, cityId and communityId are plain ids here, not the id plus name objects of
     * CustomerDetail.
     */
    public Long countyId;

    public Long cityId;

    public Long communityId;
    public String houseType;

    public String houseLayout;
    public String unit;
    public String roomNo;

    public String block;


    public String brandCode; //品牌
    public String model;//型号
    public String otherAddr; // 另一个地址
    public String prompt;  //个性提示

    public Long designerId;
    public String remark;


    public String userId;

    public String custFrom;

}
