/*
 * BaseGet subclass adding two URL strings, viewUrl and statUrl.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class PersonalCardUrl extends BaseGet {

    public String viewUrl;
    public String statUrl;
}
