/*
 * Request carrying the fields of a prepayment, with its photo ids.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class PrePaymentEditSend extends JsondataSend {
    public String userId;
    /**
     * prePaymentId, flowId and accountId are boxed types, so each can be left null. The primitive
     * fields default to zero instead.
     */
    public Long prePaymentId;
    public Long flowId;
    public long custId;
    public int custType;
    public Integer accountId;
    public String payType;
    public float money;
    public long payTime;
    public String remark;
    public ArrayList<Long> photoIds;

}
