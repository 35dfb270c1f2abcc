/*
 * Holds a list of contracts, each with its id, code, salesman, total amount, still-owed amount and
 * a nested Customer. It also keeps an overall owed total as a string. contracts starts as an empty
 * list, while each Contract's customer starts null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ReportContract extends BaseGet
{

    public  ArrayList<Contract> contracts = new ArrayList<>();

    public String owedTotalMoney;

    public static class Contract
    {
        
        /** 合同Id */
        public int id;
        
        /** 客户 */
        public Customer customer ;
        
        /** 合同编号 */
        public String code;
        
        /** 业务员 */
        public String salesman;
        
        
        
        /** 合同总金额 */
        public double totalMoney;
        
        /** 剩余未收款总额 */
        public double owedMoney;



        public static class Customer
        {
            /** 客户Id */
            public long custId;
            
            /** 客户名 */
            public String custName;

            public String addr;
            
        }

    }
    
    
}
