/*
 * Response carrying an overall receivable total and a per-item list of amounts and remaining
 * amounts.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class BossboardAccountReceivable extends BaseGet {

    /**
     * A boxed Double that can be null; unboxing it into a double then throws NullPointerException.
     */
    public Double totalMoney;
    public ArrayList<Result> results = new ArrayList<>();
    public static class Result {
        public int id;
        public String name;
        public Double money;
        public Double restMoney;
    }
}
