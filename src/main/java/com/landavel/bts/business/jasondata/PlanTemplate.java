/*
 * Response listing templates, each with an id, name, desc and an isChoose flag. templates starts
 * as an empty list.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PlanTemplate extends BaseGet {
    public ArrayList<Template> templates = new ArrayList<>();


    public static class Template{
        public long id;
        public String name;
        public String desc;
        public boolean isChoose;
    }
}
