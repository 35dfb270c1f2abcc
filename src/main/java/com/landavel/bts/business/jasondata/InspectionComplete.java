/*
 * Adds no fields of its own; only what BaseGet declares is carried.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class InspectionComplete extends BaseGet {
    //预处理任务完成
}
