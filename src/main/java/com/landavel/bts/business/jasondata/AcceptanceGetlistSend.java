/*
 * Request fields for an acceptance list; here status is a String, unlike the int status used in
 * other list queries.
 */
package com.landavel.bts.business.jasondata;

public class AcceptanceGetlistSend extends JsondataSend {
    public String userId;
    public String key;
    public String status;
    public int start;
    public int count;
}
