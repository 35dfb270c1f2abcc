/*
 * Holds two deductible amounts as doubles, premoney and flmoney.
 */
package com.landavel.bts.business.jasondata.wholesalerquery;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 可抵扣金额：预付款与返利
 */
public class DeductionInfoGet extends BaseGet {
    public double premoney;
    public double flmoney;
}
