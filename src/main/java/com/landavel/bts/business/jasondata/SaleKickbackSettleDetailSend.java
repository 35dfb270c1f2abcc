/*
 * Request for one settlement, identified by both a String code and a long id.
 */
package com.landavel.bts.business.jasondata;

public class SaleKickbackSettleDetailSend extends JsondataSend {

    /**
     * userId : 8
     * code : 2525
     * id : 2525
     */

    public String userId;
    public String code;
    public long id;
}
