package com.landavel.bts.business.jasondata;

/**
 * Request body naming the user and the userHandleId that the accept call targets.
 */
public class ActivityFormAcceptSend extends JsondataSend {
        public String userId;
        public long userHandleId;
}
