/*
 * Response holding one Record with a total count and four typed counters.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class BirthdayStat extends BaseGet {
    /**
     * Null until assigned; read the counters only after checking it.
     */
    public Record record;
    public static class Record {
        public int sumNum;
        public int typeOne;
        public int typeTwo;
        public int typeThree;
        public int typeFour;
    }
}
