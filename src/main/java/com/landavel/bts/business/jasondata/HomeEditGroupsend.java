/*
 * Carries a user id, a boxed module id and a module name.
 */
package com.landavel.bts.business.jasondata;

public class HomeEditGroupsend extends JsondataSend {
    public String userId;
    public Integer id;
    public String moduleName;
}
