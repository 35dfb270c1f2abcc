/*
 * Holds one Sign with four numbered start and end pairs of long times, the sign-on, sign-off and
 * midday times and addresses as Strings, and a boolean flag. sign starts null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class EmployeeGetsigninfo extends BaseGet {//签到信息
    public static class Sign {
        public long workonTimeEnd4;
        public long workonTimeStart4;
        public long workonTimeEnd3;
        public long workonTimeStart3;
        public long workonTimeEnd2;
        public long workonTimeStart2;
        public long workonTimeEnd1;
        public long workonTimeStart1;
        /**
         * The midday and regular sign times are Strings, unlike the long workon window fields
         * above.
         */
        public String workoffMiddleTime;
        public String workoffMiddleAddr;
        public String workonMiddleTime;
        public String workonMiddleAddr;
        public boolean flag;
        public String workoffTime;
        public String workoffAddr;
        public String workonTime;
        public String workonAddr;
    }
    public Sign sign;
}
