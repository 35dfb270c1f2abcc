/*
 * Holds a list of invoice records, each a nested Invoice made only of public fields with no
 * behavior. Amounts and the tax rate are kept as strings, while the dates and the id are primitive
 * longs that read 0 when unset.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 发票列表
 */
public class RepairInvoiceList extends BaseGet{
    public static class Invoice{
        public long  reqBillingDate;//申请开票日期
        public String reqCode;//申请开票编号
        public long  billingDate;//开票日期
        public String code;//发票编号
        public String checkCode;//校验码
        public String money;//不含税金额
        public String tax;//税额
        public String taxes;//税率
        public String userName;//经办人
        public int status;//发票状态
        public long id;
        public String invoiceType;//票据类型
    }

    /**
     * Initialized to an empty list, so it is non-null unless reassigned.
     */
    public ArrayList<Invoice> retList = new ArrayList<Invoice>();
}
