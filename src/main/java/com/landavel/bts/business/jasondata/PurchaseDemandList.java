/*
 * Holds a parsed purchase demand list response: one entry per demand with its id, date, code, user
 * name and a numeric status.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 采购申请 列表
 */

public class PurchaseDemandList extends BaseGet {
    public ArrayList<Demand> demands;

    public static class Demand {
        public long id;
        public long date;
        public String code;
        public String userName;
        public int status;
    }
}
