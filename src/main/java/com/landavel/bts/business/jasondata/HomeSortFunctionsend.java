/*
 * Carries a user id, a boxed module id and an ordered list of function keys.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class HomeSortFunctionsend extends JsondataSend {
    public String userId;
    public Integer moduleId;
    public ArrayList<String> functionKeys;
}
