/*
 * Response model for sign-in history: a total count plus records grouped by date. Each date holds
 * detail entries with place, customer, times, coordinates, a checkout flag and photos. All three
 * nested levels are non-static inner classes, so every instance belongs to an enclosing object of
 * the level above. None of the lists has an initializer, so each is null when absent.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class MySignlist extends BaseGet {


    /**
     * records : [{"date":0,"details":[{"addr":"string","time":"string","custName":"string","timeOut":"string","placeName":"string","id":0,"remark":"string","data_date":0,"longitude":0,"canCheckout":false,"photos":[{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"}],"latitude":0},{"addr":"string","time":"string","custName":"string","timeOut":"string","placeName":"string","id":0,"remark":"string","data_date":0,"longitude":0,"canCheckout":false,"photos":[{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"}],"latitude":0}]},{"date":0,"details":[{"addr":"string","time":"string","custName":"string","timeOut":"string","placeName":"string","id":0,"remark":"string","data_date":0,"longitude":0,"canCheckout":false,"photos":[{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"}],"latitude":0},{"addr":"string","time":"string","custName":"string","timeOut":"string","placeName":"string","id":0,"remark":"string","data_date":0,"longitude":0,"canCheckout":false,"photos":[{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"}],"latitude":0}]}]
     * signTotalNum : 0
     */

    public int signTotalNum;
    /**
     * records, details and photos each stay null if their key is missing, so nested loops need a
     * null check at every level.
     */
    public ArrayList<Record> records;

    /**
     * One day's group. Its date is a long, while the detail times below are strings.
     */
    public class Record {
        /**
         * date : 0
         * details : [{"addr":"string","time":"string","custName":"string","timeOut":"string","placeName":"string","id":0,"remark":"string","data_date":0,"longitude":0,"canCheckout":false,"photos":[{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"}],"latitude":0},{"addr":"string","time":"string","custName":"string","timeOut":"string","placeName":"string","id":0,"remark":"string","data_date":0,"longitude":0,"canCheckout":false,"photos":[{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"}],"latitude":0}]
         */

        public long date;
        public ArrayList<Detail> details;

        public class Detail {
            /**
             * addr : string
             * time : string
             * custName : string
             * timeOut : string
             * placeName : string
             * id : 0
             * remark : string
             * data_date : 0
             * longitude : 0
             * canCheckout : false
             * photos : [{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"}]
             * latitude : 0
             */

            public String addr;
            /**
             * time and timeOut are Strings, not timestamps, so sorting entries by them compares
             * text rather than instants.
             */
            public String time;
            public String custName;
            public String timeOut;
            public String placeName;
            public long id;
            public String remark;
            /**
             * data_date keeps the underscore of its JSON key, so renaming it breaks name-based
             * binding.
             */
            public long data_date;
            /**
             * The coordinates are floats. Near 116 degrees a float steps by 2^-17, about 0.0000076
             * degrees, so a stored longitude is only exact to under one metre.
             */
            public float longitude;
            /**
             * canCheckout is a primitive, so a missing key reads as false.
             */
            public boolean canCheckout;
            public float latitude;
            public ArrayList<Photo> photos;

            /**
             * The photo id is a boxed Long, null when absent, unlike the primitive long ids
             * elsewhere.
             */
            public class Photo {
                /**
                 * id : 0
                 * url : string
                 * smallurl : string
                 * ext : string
                 */

                public Long id;
                public String url;
                public String smallurl;
                public String ext;

            }
        }
    }
}
