package com.landavel.bts.business.jasondata;

/**
 * Request for invoice data about a customer; id is the invoice history id.
 */
public class InvoiceCustInfoSend extends JsondataSend {

    public long custId;
    /**
     * userId : string
     * id : 0
     * type : 0
     * invoiceId : 0
     * code : string
     */
    public long invoiceId;
    //发票历史id
    public long id;

    public int type;

    public String code;
    public String userId;
}
