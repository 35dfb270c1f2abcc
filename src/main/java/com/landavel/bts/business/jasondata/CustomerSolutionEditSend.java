/*
 * Id, name, remarks and user id, with no defaults.
 */
package com.landavel.bts.business.jasondata;

public class CustomerSolutionEditSend extends JsondataSend {
    public long id;
    public String name;
    public String remarks;
    public  String userId;
}
