package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Customer addresses; addrs has no initializer and stays null when absent.
 */
public class RepairGetCustAddr extends BaseGet {

    /**
     * ret : 1
     * app_code : 0000
     * app_msg : 成功
     * addrs : [{"addr":"地址","latitude":28.0,"longitude":13.0,"linkMan":"联系人","linkTel":"联系电话"}]
     */

    public ArrayList<Addr> addrs;

    /**
     * One stored address with its contact and coordinates.
     */
    public static class Addr {
        /**
         * addr : 地址
         * latitude : 28.0
         * longitude : 13.0
         * linkMan : 联系人
         * linkTel : 联系电话
         */

        public String addr;
        public double latitude;
        public double longitude;
        public String linkMan;
        public String linkTel;
    }
}
