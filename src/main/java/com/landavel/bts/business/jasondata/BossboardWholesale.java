/*
 * Response listing monthly rows, each with a month number and float num and money values; the list
 * starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class BossboardWholesale extends BaseGet {
    public ArrayList<Wholesale> wholesales = new ArrayList<>();
    public static class Wholesale {
        public int month;
        public float num;
        public float money;
    }
}
