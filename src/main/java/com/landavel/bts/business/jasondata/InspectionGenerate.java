/*
 * Holds a list of item names, each wrapped in an Item with a single name field.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class InspectionGenerate extends BaseGet {
    public ArrayList<Item> items = new ArrayList<>();
    public static class Item{
        public String name;
    }
}
