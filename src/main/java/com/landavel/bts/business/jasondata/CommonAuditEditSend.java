/*
 * Request payload for saving an audit flow: type code, ids, text, ordered approval steps of user
 * ids, file ids, notify user ids and customers.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class CommonAuditEditSend extends JsondataSend {
    public String userId;

    public String typeCode;
    public long id;
    /**
     * Boxed Long, so it can be left null when no flow id applies, unlike the primitive id above
     * that defaults to 0.
     */
    public Long flowId;
    public String content;
    public String remark;

    public ArrayList<AuditStep> auditSteps;
    public ArrayList<Integer> fileIds;
    public ArrayList<Long> notifyUserIds;
    /**
     * Only customer starts as an empty list; the other three lists remain null until assigned.
     */
    public ArrayList<Customer> customer = new ArrayList<>();

    public static class AuditStep {
        public ArrayList<Long> userIds;
    }

    public static class Customer {
        /**
         * Both fields are boxed, so either can stay null rather than defaulting to 0.
         */
        public Long id;
        public Integer custType;
    }
}
