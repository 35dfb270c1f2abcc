/*
 * Identifies one file within one folder, plus the user id.
 */
package com.landavel.bts.business.jasondata;

public class CustomerFileDeleteSend extends JsondataSend {
    public  long fileId;
    public long folderId;
    public String userId;

}
