/*
 * Names a customer and a folder and lists the ids of the files.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class CustomerFileAddSend extends JsondataSend {
    public  long custId;
    public  long folderId;

    public ArrayList<Long> filesIds;
    public  String userId;
}
