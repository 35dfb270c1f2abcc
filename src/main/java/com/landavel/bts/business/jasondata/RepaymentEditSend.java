/*
 * Holds a repayment to create or edit. formList starts empty and takes one FormListModel per loan
 * id, each with a string amount. The boxed fields and photoIds start null.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class RepaymentEditSend extends JsondataSend {
    public static class FormListModel{
        public long loanId;
        public String money;
    }

    /** 若是修改时传入该Id */
    public long id;
    /** 申请人ID */
    public long applyUserId;
    public String remark;
    public Long loanTime;
    public Integer accountId;
    public Double money;
    public Integer type;
    public String loanReason;
    public Long flowId;
    public ArrayList<Integer> photoIds;
    public ArrayList<FormListModel> formList = new ArrayList<FormListModel>();

    public String userId;
}
