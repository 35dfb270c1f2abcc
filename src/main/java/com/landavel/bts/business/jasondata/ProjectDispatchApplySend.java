/*
 * Request naming a user, a customer, a list of template ids and a remark.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class ProjectDispatchApplySend extends JsondataSend {

    public String userId;
    public long custId;
    public ArrayList<Long> templateIds;
    public String remark;
}
