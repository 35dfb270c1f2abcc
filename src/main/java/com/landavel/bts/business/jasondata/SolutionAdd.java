/*
 * Response with no fields of its own beyond BaseGet, and an empty constructor.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

//方案设计
public class SolutionAdd extends BaseGet {

    public SolutionAdd() {
    }

}
