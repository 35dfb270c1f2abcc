package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * Response with one introducer, including its salesman and type.
 */
public class IntroducerDetail extends BaseGet {


    /**
     * introducer : {"id":0,"name":"string","phoneNo":"string","typeName":"string","work":"string","defaultFee":0,"remark":"string","salesman":{"id":0,"name":"string"},"type":{"code":"string","name":"string"}}
     */

    public Introducer introducer;

    public static class Introducer {
        /**
         * id : 0
         * name : string
         * phoneNo : string
         * typeName : string
         * work : string
         * defaultFee : 0
         * remark : string
         * salesman : {"id":0,"name":"string"}
         * type : {"code":"string","name":"string"}
         */

        public long id;
        public String name;
        public String phoneNo;
        public String work;
        /**
         * The sample also lists typeName, but no field here receives it.
         */
        public float defaultFee;
        public String remark;
        /**
         * Salesman and type are nested objects and are null when the server omits them.
         */
        public Salesman salesman;
        public Type type;
    }

    public static class Salesman {
        /**
         * id : 0
         * name : string
         */

        public long id;
        public String name;
    }

    public static class Type {
        /**
         * code : string
         * name : string
         */

        public String code;
        public String name;
    }
}
