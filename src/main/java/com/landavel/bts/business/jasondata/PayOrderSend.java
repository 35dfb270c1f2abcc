/*
 * JsondataSend subclass with user id, orderType, company code, itemId, payType and an int
 * payMoney.
 */
package com.landavel.bts.business.jasondata;

public class PayOrderSend extends JsondataSend {
    /**
     * 参考服务器接口
     */

    public String userId;
    public int orderType;
    public String companyCode;
    public long itemId;
    public int payType;
    public int payMoney;
}
