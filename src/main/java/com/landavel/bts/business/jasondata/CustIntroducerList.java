/*
 * Response listing introducers, each with an id, name, type name, work, phone number, fee and
 * remark, together with a float totalMoney; the list starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustIntroducerList extends BaseGet {

    public float totalMoney;
    public ArrayList<Introducer> introducers = new ArrayList<>();

    public static class Introducer {
        public long id;
        public String name;
        public String typeName;
        public String work;
        public String phoneNo;
        public float fee;
        public String remark;
    }
}
