/*
 * Plain data holder extending JsondataSend whose only own field is userId.
 */
package com.landavel.bts.business.jasondata.quote;

import com.landavel.bts.business.jasondata.JsondataSend;

public class GetRoomListSend extends JsondataSend {
    public String userId;
}
