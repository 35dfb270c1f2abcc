/*
 * Holds a parsed response with the tax and invoice values the user entered most recently.
 * invoiceType and invoiceRise are boxed, so they stay null when the JSON leaves them out.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 用户最近一次填写的默认值
 */

public class RecentInfo extends BaseGet{
    public String     taxBank;
    public String     taxAccount;
    public String  taxAddr;
    public String  taxPhoneNo;
    public String  taxNo;
    public Integer invoiceType;
    public String invoiceTitle;
    public Integer invoiceRise;

}
