/*
 * Response listing Fault records with id, code, description, branName, model and categoryName.
 * list has no initializer and stays null until set.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PlatFormGetFault extends BaseGet {
    public ArrayList<Fault> list;

    public static class Fault
    {
        public long id;
        public String code;
        public String description;
        public String branName;
        public String model;
        public String categoryName;
    }
}
