/*
 * Plain data holder extending JsondataSend that names a project by projectId for a userId.
 */
package com.landavel.bts.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts.business.jasondata.JsondataSend;

public class DecorationInfoSend extends JsondataSend {
    public String userId;
    public long projectId;
}
