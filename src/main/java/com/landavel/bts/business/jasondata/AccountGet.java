package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * Response holding creditMoney, canBillMoney, leftMoney and billMoney, all as double.
 */
public class AccountGet extends BaseGet {
    public double creditMoney;
    public double canBillMoney;
    public double leftMoney;
    public double billMoney;
}
