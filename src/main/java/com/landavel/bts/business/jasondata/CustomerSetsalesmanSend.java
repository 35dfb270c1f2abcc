/*
 * The ids are ints here, while other types in this package hold customer ids as long.
 */
package com.landavel.bts.business.jasondata;

public class CustomerSetsalesmanSend extends JsondataSend{
    public int custId;  //客户id
    public int salesmanId;
    public String userId;

}
