/*
 * Holds a list of accounts, each with an id, name, bank code and bank name. retList has no
 * initializer, so it is null until assigned.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class RepaymentAccountGet extends BaseGet {

    public static class Account {
        public int id;
        public String accountName;
        public String bankCode;
        public String bankName;
    }

    public ArrayList<Account> retList;


}
