/*
 * One request body serves both adding and editing an address. addrId is a primitive long
 * defaulting to 0, so it must be set explicitly to match the -1 in the add sample.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

/**
 * 添加地址
 * {"spareLinkName":"","linkName":"","address":"","addrId":-1,"spareTellNo":"","tellNo":"","userId":"1"}
 * 修改地址
 * {"spareLinkName":"","linkName":"","address":"","addrId":4,"spareTellNo":"","tellNo":"","userId":"1"}
 */
public class WholeSalerAddressEditSend extends JsondataSend{

    public String userId;
    public long addrId;
    public String address;
    public String linkName;
    public String spareLinkName;
    public String spareTellNo;
    public String tellNo;

}
