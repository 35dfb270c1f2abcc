/*
 * Carries customer, parent folder and folder ids, a name and a user id.
 */
package com.landavel.bts.business.jasondata;

public class CustomerFolderAddSend extends JsondataSend {
    public long custId;
    public  long parentId;
    public String name;

    public  long folderId;

    public String userId;
}
