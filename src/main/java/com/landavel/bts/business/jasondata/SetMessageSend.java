/*
 * Request sending a user's notice settings, reusing the Notice type nested in GetMessageSet.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class SetMessageSend extends JsondataSend {
    public String userId;
    public ArrayList<com.landavel.bts.business.jasondata.GetMessageSet.Notice> notices = new ArrayList<>();
}
