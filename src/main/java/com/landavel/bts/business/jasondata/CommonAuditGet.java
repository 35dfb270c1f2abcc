/*
 * Response listing flows with type, status, code, id, text, user name and time.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CommonAuditGet extends BaseGet {

    public ArrayList<Commflow> commflows = new ArrayList<>();
    /**
     * A separate class from CommonAuditDetail.Commflow.Type with the same two fields; instances of
     * one cannot be assigned to the other.
     */
    public static class Type {
        public String name;
        public String code;
    }

    public static class Commflow {
        public Type type;
        /**
         * Boxed Integer, so a missing status stays null and unboxing it would throw.
         */
        public Integer status;
        public String code;
        public long id;
        public String content;
        public String remark;
        public String opinion;
        public String userName;
        public long time;
    }
}
