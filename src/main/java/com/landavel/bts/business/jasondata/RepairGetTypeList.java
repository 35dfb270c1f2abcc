/*
 * Response listing repair types, each an id and a name; types starts as an empty list rather than
 * null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class RepairGetTypeList extends BaseGet {
    /**
     * ret : 1
     * app_code : 0000
     * app_msg : 成功
     * nums : 0
     * types : [{"id":0,"name":""}]
     */

    public ArrayList<Type> types = new ArrayList<>();

    public static class Type {
        /**
         * id : 0
         * name :
         */

        public long id;
        public String name;
    }
}
