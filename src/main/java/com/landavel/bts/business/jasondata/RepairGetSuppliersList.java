package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * One page of suppliers; the list starts empty.
 */
public class RepairGetSuppliersList extends BaseGet {
    /**
     * ret : 1
     * app_code : 0000
     * app_msg : 成功！
     * hasMoreSubFiles : false
     * nums : 0
     * suppliers : [{"id":0,"name":"前缀"}]
     */

    public ArrayList<Supplier> suppliers = new ArrayList<>();

    public static class Supplier {
        /**
         * id : 0
         * name : 前缀
         */

        public long id;
        public String name;
    }
}
