/*
 * Response carrying one sign-in configuration. It holds clock-in and clock-out times and places
 * for the normal and middle shifts, four start and end time windows, and address and Wi-Fi lists.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 获取签到信息
 */

public class Signinfo  extends BaseGet{
    /**
     * Null until assigned.
     */
    public Sign sign;

    public static class Sign{

        /**
         * Primitive boolean, so it defaults to false when unset.
         */
        public boolean flag; //空代表:有指令  false 代表:无指令

        /**
         * The work-on and work-off times are Strings here, while the class times below are long
         * values.
         */
        public String workonTime;

        public String workoffTime;

        //工作日工时 1-8点-12点 ,2上午-下午
        public int  status;

        public long workonClassTime; //上班上门时间

        public long workoffClassTime;//下班打卡时间

        public String workonMiddleTime; //中班上门时间

        public String workoffMiddleTime; //中班打卡时间

        public long workonMiddleClassTime; //中班上班时间

        public long workoffMiddleClassTime;//中班下班时间

        /**
         * Addresses are plain strings, separate from the coordinate entries in addrList.
         */
        public String workoffAddr;//下班的位置

        public String workoffMiddleAddr;  //中班下班的位置

        public String workonAddr;//上班的位置

        public String workonMiddleAddr;// 中班上班的位置

        //上班的第一时间段
        public long workonTimeStart1;
        //上班的第1时间段-1
        public long workonTimeEnd1;
        //上班的第二时间段
        public long workonTimeStart2;
        //上班的第2时间段-2
        public long workonTimeEnd2;


        //上班的第三时间段
        public long workonTimeStart3;
        //上班的第三时间段-3
        public long workonTimeEnd3;
        //上班的第四时间段
        public long workonTimeStart4;
        //上班的第四时间段-4
        public long workonTimeEnd4;

        /**
         * Both lists start empty rather than null.
         */
        public  ArrayList<Addr> addrList = new ArrayList<>();

        public  ArrayList<Wifi> wifiList = new ArrayList<>();

    }

    /**
     * Address entry with float coordinates and a double scope value.
     */
    public static class Addr{
        public String addr;
        public float longitude;
        public float latitude;
        public double scope;

    }

    /**
     * Network entry with a name and a mac string.
     */
    public static class Wifi{

        /**
         * name : joy live
         * mac : 84:zf:19:97:ed:zf
         */

        public String name;
        public String mac;
    }
}
