package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * Payment edit request in which every field except the Strings and the photo list is boxed, so
 * unset values stay null instead of 0. disType and payType are plain Strings here, while
 * AfterReceiptDetail returns them as objects with a code and a name.
 */
public class AfterReceiptEditSend extends JsondataSend {

    public String userId;
    public String remark;
    public String disType;
    public Long accountId;
    public Float disMoney;
    public Float money;
    public Long paymentId;
    public Long payTime;
    public String payType;
    public Long repairId;

    public Long flowId;


    public ArrayList<Integer> photoIds;

}
