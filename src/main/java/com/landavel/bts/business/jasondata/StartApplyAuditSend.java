package com.landavel.bts.business.jasondata;

/**
 * 开工审核
 */

public class StartApplyAuditSend extends JsondataSend {

    /**
     * userId : 8
     * planStepId : 1680
     * pass : true
     * remark : 同意
     */

    public String userId;
    /**
     * Boxed Long, so it may be null.
     */
    public Long planStepId;
    public boolean pass;
    public String remark;
}
