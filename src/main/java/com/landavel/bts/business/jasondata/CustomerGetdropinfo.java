/*
 * Wraps one Dropinfo with a type name, time and remark.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class CustomerGetdropinfo extends BaseGet {
    public static class Dropinfo
    {
        public String typeName;
        public long dropTime;
        public String remark;
    }



    /**
     * Starts as a fresh Dropinfo, so a new instance never has null here.
     */
    public  Dropinfo dropinfo=new Dropinfo();
}
