/*
 * Request body for adding contacts to a repair, holding the user, the repair id and a list of name
 * and phone pairs.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class RepairAddLinkmanSend extends JsondataSend {
    public String userId;
    /**
     * Boxed Long, so it can be null.
     */
    public Long repairId;
    /**
     * Starts empty, so callers append entries without creating the list.
     */
    public ArrayList<Linkman> Linkmans = new ArrayList<Linkman>();

    public static class Linkman {
        public String name;
        public String phoneNo;
    }
}
