/*
 * Carries a user id and an ordered list of boxed module ids.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class HomeSortGroupsend extends JsondataSend {
    public String userId;
    public ArrayList<Integer> ids;
}
