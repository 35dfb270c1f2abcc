/*
 * Customer id, folder id and user id, none with a default.
 */
package com.landavel.bts.business.jasondata;

public class CustomerFolderListSend extends JsondataSend {
    public long custId;

    public  long folderId;

    public String userId;
}
