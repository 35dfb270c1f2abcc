/*
 * Names a module by boxed id and lists function keys for it; neither is pre-initialised.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class GroupFunctionEditsend extends JsondataSend {
    public String userId;
    public Integer moduleId;
    public ArrayList<String> functionKeys;
}
