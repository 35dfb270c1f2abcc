/*
 * Request naming a user, a key and the start and count of the list.
 */
package com.landavel.bts.business.jasondata;

public class ProjectDispatchedlistSend extends JsondataSend {

    public String userId;
    public int count;
    public int start;
    public String key;
}
