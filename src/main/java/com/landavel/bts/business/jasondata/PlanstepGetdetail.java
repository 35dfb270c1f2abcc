/*
 * Response holding one plan step's details: planned and actual dates, start and end remarks, a
 * confirmation, a rating and two photo groups. startPhotos and endPhotos each list photo types.
 * Each type has a mustUpload flag, a standard description, uploaded typePhotos, and standard
 * example images as ImageIcon. StartPhoto and EndPhoto have the same shape but declare separate
 * nested TypePhoto classes, so their items are different types.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class PlanstepGetdetail extends BaseGet{
    /**
     * planStep has no initializer and is null until set.
     */
    public PlanStep planStep;

    public static class PlanStep{
        public long id;
        public String name;
        public long startDate;
        public long endDate;
        public long realStartDate;
        public long realEndDate;
        public String startRemark;
        public String endRemark;

        /**
         * confirm is null until set, while rated starts as an empty Rate. Callers must null-check
         * confirm but can read rated directly unless it is replaced.
         */
        public Comfirm confirm;
        public Rate rated = new Rate();

        public ArrayList<StartPhoto> startPhotos = new ArrayList<>();
        public ArrayList<EndPhoto> endPhotos = new ArrayList<>();

        public static class StartPhoto{
            public long typeId;
            public String typeName;
            public boolean mustUpload;
            public String standardDes;
            public ArrayList<TypePhoto> typePhotos = new ArrayList<>();
            public ArrayList<ImageIcon> standardImages = new ArrayList<>();
            public static class TypePhoto{
                public long id;
                public String ext;
                public String url;
                public String smallurl;
            }
        }

        public static class EndPhoto{
            public long typeId;
            public String typeName;
            public boolean mustUpload;
            public String standardDes;
            public ArrayList<TypePhoto> typePhotos = new ArrayList<>();
            public ArrayList<ImageIcon> standardImags = new ArrayList<>();
            public static class TypePhoto{
                public long id;
                public String ext;
                public String url;
                public String smallurl;
            }
        }

        public static class Rate{
            public long time;
            public String remark;
            public int star;
        }

        /**
         * Holds a time and a sign string. It is the type of the confirm field.
         */
        public static class Comfirm{
            public long time;
            public String sign;
        }

    }
}
