/*
 * Carries a user ID and an int id, unlike the long IDs used by the other delete types here.
 */
package com.landavel.bts.business.jasondata;

public class DeleteMessageSend extends JsondataSend {
    public String userId;
    public int id;
}
