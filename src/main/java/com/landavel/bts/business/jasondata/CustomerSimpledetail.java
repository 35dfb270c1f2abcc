/*
 * Holds one short Customer record whose salesmans field is a single Salesmans object with name and
 * organName; the customer starts null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class CustomerSimpledetail extends BaseGet {

    public static class Customer
    {
        public static class Salesmans
        {
            public String name;
            public String organName;
        }

        public long custId;
        public String custName;
        public String phoneNo;
        public String addr;
        public String custCode;
        public int custType;
        public Salesmans  salesmans;
        public String dispatchRemark;
        /**
         * Coordinates are named lat and lon here, not latitude and longitude as in CustomerDetail.
         */
        public  double lat;
        public double lon;

    }

    public  Customer customer;
}
