/*
 * Plain data holder extending JsondataSend that names a project by projectId together with its
 * decorationeType.
 */
package com.landavel.bts.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts.business.jasondata.JsondataSend;

public class ContractInfoSend extends JsondataSend {
    public String userId;
    public long projectId;
    public int decorationeType;//装修加盟添加1，商务代表添加2，商务拓展添加3
}
