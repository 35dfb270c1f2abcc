/*
 * Response type for a product edit; it adds no fields to BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class RepairEditProduct extends BaseGet {
    /**
     * ret : 1
     * app_code : 1111110506
     * app_msg : 添加成功！
     */


}
