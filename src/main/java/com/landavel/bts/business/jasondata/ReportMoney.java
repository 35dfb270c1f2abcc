/*
 * Response data grouping amounts by type, each type carrying its own per-department amounts.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

//入账报表
public class ReportMoney extends BaseGet {
    public ArrayList<Money> moneys = new ArrayList<>();

    public static class Money {
        public int type;
        public String typeName;
        /**
         * Boxed Float that may be null; it is not summed from the department amounts here.
         */
        public Float money;

        public ArrayList<Dept> depts = new ArrayList<>();

        public static class Dept {
            public long id;
            public String name;
            public Float money;
        }
    }
}
