/*
 * A list of code and name pairs under datas, empty rather than null on construction.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomerStageGet extends BaseGet {

    public  static  class Data {
        public String code;
        public String name;
    }

    public ArrayList<Data> datas= new ArrayList<>();
}
