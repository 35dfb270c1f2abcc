/*
 * Plain data holder extending JsondataSend that names a project by projectId and decorationeType
 * for a userId.
 */
package com.landavel.bts.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts.business.jasondata.JsondataSend;

public class ProgrameeInfoSend extends JsondataSend {
    public String userId;
    public long projectId;
    public int decorationeType;
}
