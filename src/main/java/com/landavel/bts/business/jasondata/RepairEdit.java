package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * Reply to adding or editing a repair order; repairId gives the saved order's id.
 */
public class RepairEdit extends BaseGet {
    /**
     * ret : 1
     * app_code : 添加成功
     * app_msg : 添加成功
     */


    /**
     * ret : 1
     * app_code : 201610201630432
     * hasMoreSubFiles : false
     * app_msg : 修改成功
     */

    public long repairId;
}
