package com.landavel.bts.business.jasondata;

/**
 * Request saving a user's default invoice title, type and tax details.
 */
public class InvoiceModeSend extends JsondataSend {

    /**
     * userId : string
     * billTitle : string
     * billType : 0
     * taxNo : string
     * taxBank : string
     * taxAccount : string
     * taxAddr : string
     * taxPhoneNo : string
     */

    public String userId;
    public String billTitle;
    public int billType;
    public String taxNo;
    public String taxBank;
    public String taxAccount;
    public String taxAddr;
    public String taxPhoneNo;
}
