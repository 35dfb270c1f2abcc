/*
 * Gathers the figures for a quotation request: two counts, an area, a box and a slot each with
 * price and quantity, and a list of priced items.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class GetQuotationSend extends JsondataSend {
    public String userId;
    public float waterNum;
    public float innerNum;
    public float area;
    /**
     * box, slot and items are created eagerly, so callers can set price and num or add items
     * without a null check.
     */
    public Box box = new Box();
    public Slot slot = new Slot();
    public ArrayList<Item> items = new ArrayList<>();

    public static class Box {
        public float price;
        public float num;
    }

    public static class Slot {
        public float price;
        public float num;
    }


    public static class Item {
        public long id;
        public int type;//* 1 灶台 2 吊柜 3 塔柜
        public float price;
        public float num;
    }

}
