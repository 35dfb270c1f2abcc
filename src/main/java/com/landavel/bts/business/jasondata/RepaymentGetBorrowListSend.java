/*
 * Holds a user id, a record id and the loan user's id; every field except userId is a primitive.
 */
package com.landavel.bts.business.jasondata;

public class RepaymentGetBorrowListSend extends JsondataSend {
    public String userId;
    public long id;
    public long loanUserId;
}
