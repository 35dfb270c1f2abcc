/*
 * Response for a contract list. Each Contract gives the customer name, address, id and type, the
 * salesman, the add time, and total and paid money; the response also carries overall totalMoney
 * and payMoney as BigDecimal.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ContractGet extends BaseGet {

    /**
     * Starts empty, so a result with no contracts reads as zero entries rather than null.
     */
    public ArrayList<Contract> contracts = new ArrayList<>();
    /**
     * totalMoney : 0
     * payMoney : 0
     * contracts : [{"custName":"string","custAddr":"string","saleMan":"string","totalMoney":0,"payMoney":0,"addTime":0,"custId":0,"custType":0}]
     */

    public BigDecimal totalMoney;
    public BigDecimal payMoney;

    public static class Contract {
        /**
         * custName : string
         * custAddr : string
         * saleMan : string
         * totalMoney : 0
         * payMoney : 0
         * addTime : 0
         * custId : 0
         * custType : 0
         */

        public String custName;
        public String custAddr;
        public String saleMan;
        public long addTime;
        public long custId;
        public int custType;
        public BigDecimal totalMoney;
        public BigDecimal payMoney;
    }
}
