/*
 * Response holding one int count, which is 0 when it is unset.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class RepairCountGet extends BaseGet {
    public int count; //待办条数
}
