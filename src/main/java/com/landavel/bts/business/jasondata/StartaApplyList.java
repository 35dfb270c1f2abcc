/*
 * Response list of applications, each with the applicant's name and phone, customer details, a
 * long time, status, opinion, and the step name and id.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

//申请开工列表
public class StartaApplyList extends BaseGet {

    /**
     * Starts empty rather than null.
     */
    public ArrayList<Apply> applys = new ArrayList<>();

    public static class Apply{

        public String userName;

        public String phoneNo;

        public String custName;

        public long time;

        public String addr;

        public long custId;

        public String remark;

        public int custType;

        public int status;

        public String opinion;

        public String stepName;

        public long stepId;

    }
}
