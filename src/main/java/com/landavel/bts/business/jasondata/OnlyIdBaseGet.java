/*
 * BaseGet subclass adding only a private long id field.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class OnlyIdBaseGet extends BaseGet {
    private long id;

}
