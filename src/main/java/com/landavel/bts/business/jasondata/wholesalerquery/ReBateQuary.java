/*
 * Response for the rebate query, holding the balance and a page of records; records starts empty
 * rather than null.
 */
package com.landavel.bts.business.jasondata.wholesalerquery;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 返利查询：余额和返利单记录
 */
public class ReBateQuary extends BaseGet {
    public double balanceMoney;
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public long id;
        public String code;
        public long sendTime;
        public double totalMoney;
    }
}
