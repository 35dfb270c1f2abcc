/*
 * Asks for the sub-departments of the department given by deptId.
 */
package com.landavel.bts.business.jasondata;

public class DeptGetsublistSend extends JsondataSend {
    public String userId;
    public long deptId;//查询部门的子部门列表
}
