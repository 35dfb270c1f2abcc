/*
 * Response listing monthly rows, each with a month number and float num and profit values.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class BossboardAfterSale extends BaseGet {
    /**
     * Initialized empty so iteration needs no null check.
     */
    public ArrayList<Aftersale> aftersale = new ArrayList<>();
    public static class Aftersale {
        public int month;
        public float num;
        public float finalprofit;
    }

}
