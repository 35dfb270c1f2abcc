/*
 * Request carrying userId, custId and a list of PlanStep entries. Each entry holds a tempStepId, a
 * name, and start and end dates as longs. planSteps starts empty.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class PlanAddSend extends JsondataSend {
    public String userId;
    public long custId;
    public ArrayList<PlanStep> planSteps = new ArrayList<>();

    public static class PlanStep{
        public long tempStepId;
        public String name;
        public long startDate;
        public long endDate;

    }
}
