/*
 * Customer id, a type int, a listId held as a String, and a user id.
 */
package com.landavel.bts.business.jasondata;

public class CustomerSolutionDeleteSend extends JsondataSend {
    public long custId;
    public int type;
    public String listId;
    public  String userId;

}
