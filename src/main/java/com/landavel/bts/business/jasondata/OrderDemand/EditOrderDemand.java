/*
 * Response to adding or editing an order demand; it returns the affected demandId, which reads 0
 * if absent.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.bean.BaseGet;

/**
 * 添加
 * {"status":0,"demandId":14,"message":"新建完成"}
 * 修改
 * {"status":0,"demandId":8,"message":"修改完成"}
 */


public class EditOrderDemand extends BaseGet{
    public long demandId;


}
