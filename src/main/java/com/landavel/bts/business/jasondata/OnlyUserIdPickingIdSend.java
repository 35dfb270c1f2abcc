/*
 * JsondataSend subclass carrying only a user id string and a long pickingId.
 */
package com.landavel.bts.business.jasondata;

public class OnlyUserIdPickingIdSend extends JsondataSend {
    /**
     * userID 和 pickingID
     */

    public String userId;

    public long pickingId;
}
