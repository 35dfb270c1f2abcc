package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * Response with four int counts, dispatchCount, closeCount, acceptCount and dealCount, each 0 when
 * unset.
 */
public class ActivityFormGetCount extends BaseGet {


    public int dispatchCount;
    public int closeCount;
    public int acceptCount;
    public int dealCount;
}
