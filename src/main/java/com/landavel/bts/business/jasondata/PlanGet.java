/*
 * Response listing plan steps, each with an id, name, start and end dates, and status. Both
 * classes implement Serializable, so the whole object can be written with Java serialization.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanGet extends BaseGet implements Serializable {
    public ArrayList<PlanStep> planSteps = new ArrayList<>();

    public static class PlanStep implements Serializable {
        public long id;
        public String name;
        public long startDate;
        public long endDate;
        public int status;

    }
}
