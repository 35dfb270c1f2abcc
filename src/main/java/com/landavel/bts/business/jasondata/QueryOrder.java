/*
 * Holds a parsed order query response: the order code, its pay time, whether it is paid, and
 * numeric pay and order types.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 查询订单 响应
 */

public class QueryOrder extends BaseGet {
    public Order order;
    public static class Order {
        public String code;
        public long   payTime;
        public boolean hasPay;
        public int payType;
        public int orderType;
    }
}
