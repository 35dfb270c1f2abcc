/*
 * Serializable response describing a plan: its time range, remark, names, audio files, and a
 * two-level list of steps. planSteps groups steps under a typeName with a progress value. Each
 * Step carries dates, people, flags, and its own Confirm and Rated records. Every nested class
 * implements Serializable, which Java serialization requires for the whole object graph.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanGetNew extends BaseGet implements Serializable {
    public long planStartTime;
    public long planEndTime;
    public String remark;
    public String installTypeName;
    public String dispatcher;
    /**
     * audiofiles and planSteps have no initializer, so they are null until set.
     */
    public ArrayList<Audiofile> audiofiles;
    public ArrayList<PlanStep> planSteps ;
    public static class Audiofile implements Serializable{
        public String id;
        public String url;
    }

    public static class PlanStep implements Serializable {
        public String typeName;
        public int progress;
        public ArrayList<Step> steps;

        public static class Step implements Serializable {
            public long id;
            public String name;
            public long startDate;
            public long endDate;
            public long realStartDate;
            public long realEndDate;
            public String empName;
            public String checkerName;
            public boolean needHandle;
            public String addr;
            public String remark;
            public int status;
            public boolean canTurn;


            /**
             * confirm and rated start as empty objects, so their fields can be read without a null
             * check unless they are replaced with null.
             */
            public Confirm confirm = new Confirm();
            public Rated rated = new Rated();

            public static class Confirm implements Serializable{
                public long time;
                public String sign;
            }

            public static class Rated implements Serializable{
                public String remark;
                public int star;
                public long time;
            }
        }

    }

}
