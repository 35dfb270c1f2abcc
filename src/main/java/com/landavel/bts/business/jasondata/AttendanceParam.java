/*
 * Wraps one Record of two float values on top of BaseGet; record stays null until assigned.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class AttendanceParam extends BaseGet {

    public Record record;

    public static class Record{
        public float signTimes;
        public float holidays;//	<holidays>请假时长</holidays>
    }
}
