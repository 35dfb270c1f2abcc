/*
 * Response for the account statement: arrival and prepayment totals, the balance, and a page of
 * document records.
 */
package com.landavel.bts.business.jasondata.wholesalerquery;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 往来账：到货总额、预付总额、余额和单据记录
 */
public class AmountExchange extends BaseGet {
    public double arrivalTotalMoney;
    public double preTotalMoney;
    public double balanceMoney;
    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public int type;//0-收货单 1-付款单 2-退货单
        public long sendTime;
        public double totalMoney;
        public int status;//1-送货中 2-已到货 3-已退回 4-已到账
    }
}
