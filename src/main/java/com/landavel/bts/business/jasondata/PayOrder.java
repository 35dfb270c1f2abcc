/*
 * BaseGet subclass returning an order code, a pay URL, and a PayParam holding sign, noncestr,
 * partnerid, appid, timestamp and prepayid.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 支付订单
 */
public class PayOrder extends BaseGet {

    //支付code
    public String orderCode;
    //返回url
    public String payUrl;
    //支付参数
    public PayParam payParam;

    public static class PayParam {

        public String sign;
        public String noncestr;
        public String partnerid;
        public String appid;
        /**
         * The only numeric PayParam field; the others are strings.
         */
        public long timestamp;
        public String prepayid;
    }
}
