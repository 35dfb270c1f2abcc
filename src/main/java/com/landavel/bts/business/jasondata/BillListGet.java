package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Invoice list entries.
 */
public class BillListGet extends BaseGet{
    public ArrayList<Bill> bills;

    public static class Bill {
    //            1		<id></id>	编码id
    //<rowKeywod></rowKeywod>  标识符
    //2		<code></code>	编码
        public long id;  //编码id
        public String code;	//	编码
            public float money;	//	金额
    //3		<money></money>	金额
    //4		<billTitle></billTitle>	发票抬头
        public String billTitle;	//	发票抬头
    //5		<billTime></billTime>	开票时间
        public long billTime;	//	开票时间
    //6		<status></status>	状态
        public int status;	//	状态 1审核中 2通过3拒绝 4已提交
        /**
         * 1 special VAT, 2 ordinary VAT, 3 transport, 4 machine-printed.
         */
        public int billType;//billType 	发票类型  1增专 2增普 3运输 4机打发票
    }
}
