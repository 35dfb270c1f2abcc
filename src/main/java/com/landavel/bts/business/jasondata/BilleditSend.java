/*
 * Outgoing payload with a bill's id, time, type, title, tax bank and address details, remark,
 * amount, photo ids and product lines; photoIds and products stay null until the caller assigns
 * them.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class BilleditSend extends JsondataSend {

    public String userId;
    public String taxNo;
    public long billId;
    public long billTime;
    public int billType;
    public String billTitle;
    public String taxBank;
    public String taxAccount;
    public String taxAddr;
    public String taxPhoneNo;
    public String remark;
    public double money;
    public ArrayList<Long> photoIds;
    public ArrayList<InvoiceProduct> products;

}
