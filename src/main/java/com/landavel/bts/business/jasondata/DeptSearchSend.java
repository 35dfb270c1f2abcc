/*
 * Search request with a keyword, a boxed type, one deptId and a list of deptIds created empty.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class DeptSearchSend extends JsondataSend {
    public String userId;
    public Integer type;
    public String key;
    public long deptId;
    public ArrayList<Long> deptIds = new ArrayList<>();

}
