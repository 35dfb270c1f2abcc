/*
 * Response with contract settings: a default discount and a lower discount limit as floats, and
 * three boxed Boolean switches that are null when absent. It is marked Serializable.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.io.Serializable;

public class ContractParam extends BaseGet implements Serializable {
    public Boolean checkMoney;

    public float defaultDiscount;

    public float lowDiscount;

    public Boolean needProduct;

    public Boolean useDiscount;
}
