/*
 * Response carrying a single url string on top of BaseGet.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class CompanyInfoGet extends BaseGet{
    public String url;
}
