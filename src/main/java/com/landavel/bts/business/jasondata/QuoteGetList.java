/*
 * Holds a parsed quote list response: one entry per quote with its id, customer name, customer
 * address and add time.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 报价 获取列表 响应
 */

public class QuoteGetList  extends BaseGet{

    public ArrayList<Quote>             quotes;

    public static class Quote {
        public long     id;
        public String   custName;
        public String   custAddr;
        public long     addTime;
    }
}
