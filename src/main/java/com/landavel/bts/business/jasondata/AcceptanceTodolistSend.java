package com.landavel.bts.business.jasondata;

/**
 * Request fields for the to-do list: user, key, an int type, and start and count.
 */
public class AcceptanceTodolistSend extends JsondataSend{
    public String userId;
    public String key;
    public int type;
    public int start;
    public int count;
}
