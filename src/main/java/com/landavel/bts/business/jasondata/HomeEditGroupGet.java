/*
 * Returns a single boxed module id, which stays null if absent.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class HomeEditGroupGet extends BaseGet {
    public Integer moduleId;
}
